/*
 * Opens a picture book from the home screen's second tab and checks that pages turn on their own
 * as each page's audio ends, including a page whose audio throws on load. Page audio is registered
 * per URL with ShadowMediaPlayer before the activity starts, and time moves only by idling the
 * main looper by exact amounts. Favourite and history storage are checked on the same book, and a
 * book with no page audio is opened directly by intent.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.utils.PreUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.time.Duration;

public class PlayBookTest extends AppRun {

    /**
     * Page N's audio is this prefix plus N and ".mp3", matching the keys registered with
     * ShadowMediaPlayer.
     */
    private static final String PAGE = "http://k.evtetor.example/media/audio/3201-";

    /**
     * findViewsWithText matches contained text case-insensitively, not the whole text; the first
     * hit in traversal order is returned, or null when there is none.
     */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String page(PlayBookActivity book) {
        return ((TextView) book.findViewById(R.id.tv_title)).getText() + " "
                + ((TextView) book.findViewById(R.id.tv_page_num)).getText();
    }

    @Test
    public void bookCardReadsPageAfterPage_aPageWhoseAudioFailsStillAdvances() {
        // no ban hours (the ban-hours quiz: ParentalControDialogTest)
        PreUtils.putString("sp_key_ban_time_first", "0:00");
        PreUtils.putString("sp_key_ban_time_second", "0:00");
        // Page 1 lasts 8000 ms, page 2 fails to load with an IOException, and page 3 lasts 7000
        // ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PAGE + "1.mp3"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(PAGE + "2.mp3"), new IOException("no audio"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PAGE + "3.mp3"), new ShadowMediaPlayer.MediaInfo(7000, 0));
        // Child 0 of the TabLayout is its tab strip, and child 1 of that strip is the second tab,
        // tapped to reach the book card.
        View home = launch().getWindow().getDecorView();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tl_main)).getChildAt(0)).getChildAt(1).performClick();
        idleUntil(() -> find(home, "小熊过生日") != null);
        View card = find(home, "小熊过生日");
        // The matched title sits inside the card, so the walk climbs until the parent is the
        // RecyclerView; that view is the item whose click opens the book.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        PlayBookActivity book = startNext();

        assertEquals("小熊过生日 1 ", page(book));
        // At 7900 ms page 1's 8000 ms audio has not ended, so the page is unchanged; 200 ms more
        // passes 8000 and turns to page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertEquals("小熊过生日 1 ", page(book));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("小熊过生日 2 2/3", page(book));
        // page 2's audio fails: 3 s later the next page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("小熊过生日 3 3/3", page(book));

        book.findViewById(R.id.iv_favorite).performClick();
        assertTrue(book.findViewById(R.id.iv_favorite).isSelected());
        // The intent's article bean is the key for both checks: reading the book put it in
        // history, and the heart tap put it in favourites.
        assertTrue(ArticleCacheSupport.existFavorite(book.getIntent().getSerializableExtra("article_bean")));
        assertTrue(ArticleCacheSupport.existHistory(book.getIntent().getSerializableExtra("article_bean")));
        // a favourite book opens with its heart on
        assertTrue(start(book.getIntent()).findViewById(R.id.iv_favorite).isSelected());
    }

    @Test
    public void bookWithoutPageAudios_opensWithNoPages() {
        ArticleBean bare = new ArticleBean();
        bare.articleId = "3299";
        bare.articleType = "book";
        // Only id and type are set, so the bean carries no page audio and the pager adapter must
        // report zero pages.
        PlayBookActivity book = start(new Intent(RuntimeEnvironment.getApplication(), PlayBookActivity.class)
                .putExtra(PlayBookActivity.KEY_ARTICLE_BEAN, bare));
        assertEquals(0, ((ViewPager) book.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
