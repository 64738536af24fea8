/*
 * Opens channels of the main screen's first tab and checks the card page: the view type its
 * CardAdapter gives each card, the page_no order of its card_list requests, and the activity and
 * extras that each tap starts. channel() launches the app, taps a channel tab, records the visible
 * KidCardPageFragment in mPage and waits until paging has settled. Requests are counted from
 * AbstractCardPageFragment's log lines that carry label=kid_home, so the paging checks depend on
 * those lines. The h1600dp qualifier keeps enough cards laid out for their view holders to exist.
 */
package com.evtetor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.utils.PreUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J03: a channel's card page from the main screen's channel tabs, its paging, templates and KidCardRouter's clicks. */
@Config(qualifiers = "h1600dp")
public class KidCardPageTest extends AppRun {

    /**
     * Set by channel(); the refresh and load-more test calls the fragment's callbacks through it,
     * so channel must run first.
     */
    private KidCardPageFragment mPage;

    /** Opens the app and taps the given channel tab of the first tab; returns its card list once paging has settled. */
    private RecyclerView channel(String channelTitle) {
        MainActivity main = launch();
        Fragment frame = main.getSupportFragmentManager().getFragments().get(0);
        tapText(frame.getView().findViewById(R.id.tl_tab), channelTitle);
        RecyclerView list = null;
        for (Fragment page : frame.getChildFragmentManager().getFragments()) {
            // Only the selected channel has its user-visible hint set; the pager's other pages are
            // fragments too. If none is visible, list stays null and the adapter read below fails.
            if (page.getUserVisibleHint()) {
                mPage = (KidCardPageFragment) page;
                list = page.getView().findViewById(R.id.rv_list);
            }
        }
        CardAdapter cards = (CardAdapter) list.getAdapter();
        // An item count equal to the data size means no load-more footer row is shown, i.e. the
        // last page was empty and paging stopped.
        idleUntil(() -> cards.getData().size() > 0 && cards.getItemCount() == cards.getData().size());
        return list;
    }

    private View card(RecyclerView list, int position) {
        // Positions off screen or not yet laid out have no holder, so this waits for layout before
        // reading it.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View item(RecyclerView list, int position, int item) {
        RecyclerView items = card(list, position).findViewById(R.id.rv_card_list);
        // Reads the card's inner list without waiting, so the card must already be laid out, as
        // card() ensures.
        return items.findViewHolderForAdapterPosition(item).itemView;
    }

    private Intent tapAndNext(View view) {
        view.performClick();
        return nextStarted();
    }

    /** The page_no of each card_list answer the first channel got, in order. */
    private static List<String> homePageRequests() {
        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AbstractCardPageFragment")) {
            if (log.msg.contains("label=kid_home")) {
                // Keeps only page_no=N from a matching line; a line without page_no would be kept
                // whole, since replaceAll leaves it unchanged.
                requests.add(log.msg.replaceAll(".*(page_no=\\d+).*", "$1"));
            }
        }
        return requests;
    }

    @Test
    public void firstChannelShowsStandInCards_pagesOnLoadMore_albumCardOpensAlbum() {
        RecyclerView list = channel("推荐");

        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
            assertEquals(View.VISIBLE, card(list, i).getVisibility());
            // Heights are in pixels; a card taller than 300 would mean a template stretched to
            // page size.
            assertTrue(card(list, i).getHeight() < 300); // a card, not a page
        }
        // the unknown type 99 of the stand-in falls back to the default template (-1)
        assertEquals(Arrays.asList(28, 2, 18, 19, 22, 24, 23, -1, 100001), types);
        assertEquals(Arrays.asList("热门专辑", "3首", "经典儿歌", "2首", "睡前故事", "2本", "宝宝绘本合集"), texts(card(list, 2)));
        assertEquals(Arrays.asList("小兔子乖乖动画", "共3集", "23.0万"), texts(card(list, 3)));

        // the load-more footer asked for page 2; its empty answer ended paging (no footer, no page 3)
        assertEquals(Arrays.asList("page_no=1", "page_no=2"), homePageRequests());
        assertEquals(9, list.getAdapter().getItemCount());

        // Item 0 of the album card's inner list opens AlbumAudioActivity with that album's id.
        Intent album = tapAndNext(item(list, 2, 0));
        assertEquals("com.evtetor.ui.activity.AlbumAudioActivity", album.getComponent().getClassName());
        assertEquals("2001", album.getStringExtra("album_id"));
    }

    @Test
    public void failedRefreshKeepsThePageCount_loadMoreAsksForTheNextPage() {
        RecyclerView list = channel("推荐");
        idleUntil(() -> homePageRequests().size() == 2);
        // From here every card_list request fails.
        mBackend.fail("/api/v1/card_list");
        // Calls the pull-to-refresh callback directly, with no layout, which re-requests page_no
        // 1.
        mPage.onBGARefreshLayoutBeginRefreshing(null);
        idleUntil(() -> homePageRequests().size() == 3);
        // The failed refresh leaves the 9 cards already shown in place.
        assertEquals(9, list.getAdapter().getItemCount());   // the shown cards stay
        mPage.onLoadMoreRequested();
        idleUntil(() -> homePageRequests().size() == 4);
        // Load-more asks for page 3, not 2: the failed refresh did not reset the page count
        // reached before it.
        assertEquals(Arrays.asList("page_no=1", "page_no=2", "page_no=1", "page_no=3"), homePageRequests());
    }

    @Test
    public void cardRouterOpensWhatEachCardPointsTo() {
        RecyclerView list = channel("推荐");
        // The first item of card 4 is the video article that must later head the audio queue.
        ArticleBean video = (ArticleBean) ((CardAdapter) list.getAdapter()).getItem(4).getFirstItem();

        BGABanner banner = card(list, 0).findViewById(R.id.banner_focus);
        // The banner is moved to item 1 first, so the tapped view is the one shown.
        banner.setCurrentItem(1);
        Intent bannerItem = tapAndNext(banner.getItemView(1));
        assertEquals("com.evtetor.ui.activity.AlbumVideoActivity", bannerItem.getComponent().getClassName());
        assertEquals("2101", bannerItem.getStringExtra("album_id"));

        Intent icon = tapAndNext(item(list, 1, 0));
        assertEquals("com.evtetor.ui.activity.CardListActivity", icon.getComponent().getClassName());
        assertEquals("kid_radio", icon.getStringExtra("label"));

        Intent albumCard = tapAndNext(card(list, 3));
        assertEquals("com.evtetor.ui.activity.AlbumVideoActivity", albumCard.getComponent().getClassName());
        assertEquals("2101", albumCard.getStringExtra("album_id"));

        // a video article plays with the page's single-article cards as its list
        Intent play = tapAndNext(card(list, 4));
        assertEquals("com.evtetor.ui.activity.PlayVideoActivity", play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("video_list", false));
        assertEquals("3104", ((ArticleBean) play.getSerializableExtra("current_video")).articleId);
        // The saved list holds the page's single-article cards in page order: video 3104, audio
        // 3003, book 3201.
        assertTrue(PreUtils.getString("sp_key_video_list", "").matches(".*3104.*3003.*3201.*"));

        // an audio article fills the player's queue with the same cards and opens the audio page
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://k.content.example/media/audio/3003.mp3"),
                new ShadowMediaPlayer.MediaInfo(40000, 0));
        Intent audio = tapAndNext(card(list, 5));
        assertEquals("com.evtetor.ui.activity.PlayAudioActivity", audio.getComponent().getClassName());
        // Three queued articles, the same single-article cards, with the video article first as in
        // the page.
        assertEquals(3, AudioPlayer.get().getmArticleList().size());
        assertEquals(video, AudioPlayer.get().getmArticleList().get(0));
        assertEquals("3003", AudioPlayer.get().getPlayArticleBean().articleId);

        Intent book = tapAndNext(card(list, 6));
        assertEquals("com.evtetor.ui.activity.PlayBookActivity", book.getComponent().getClassName());
        assertEquals("3201", ((ArticleBean) book.getSerializableExtra("article_bean")).articleId);

        // The more-link of card 8 opens the full list of that card's label, with its title as an
        // extra.
        Intent more = tapAndNext(card(list, 8).findViewById(R.id.tv_link));
        assertEquals("com.evtetor.ui.activity.CardListActivity", more.getComponent().getClassName());
        assertEquals("kid_book", more.getStringExtra("label"));
        assertEquals("绘本", more.getStringExtra("title"));

        // Item 1 of the same card's inner list opens the book reader for article 3202.
        Intent listItem = tapAndNext(item(list, 8, 1));
        assertEquals("com.evtetor.ui.activity.PlayBookActivity", listItem.getComponent().getClassName());
        assertEquals("3202", ((ArticleBean) listItem.getSerializableExtra("article_bean")).articleId);
    }

    @Test
    public void radioChannel_walkmanCardIgnoresClicks() {
        RecyclerView list = channel("儿歌");
        // The radio channel's first card uses type 40.
        assertEquals(40, list.getAdapter().getItemViewType(0));
        card(list, 0).performClick();
        idleUntil(() -> true);
        // null: the card's click started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
