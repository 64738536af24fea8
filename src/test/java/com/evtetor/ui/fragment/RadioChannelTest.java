/*
 * Exercises the radio channel list opened through RouterUtils: its mini player bar, the play queue
 * dialog, and cards that start an album without leaving the list. openRadio sets the shared mCards
 * and mBar fields, so every test calls it first, either directly or through
 * playFirstTrackAndOpenQueue. The player reached through the static AudioPlayer.get() is reset
 * before and after each test. Its state (playing, pausing, article list, play_mode preference) is
 * asserted next to the bar and queue texts. Queue rows are reached through the dialog's play_list
 * RecyclerView and removed with each row's own delete button.
 */
package com.evtetor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evtetor.AppRun;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.ui.activity.CardListActivity;
import com.evtetor.ui.activity.PlayAudioActivity;
import com.evtetor.ui.card.view.AudioWalkManCardView;
import com.evtetor.ui.card.view.CircleImgBottomTextCardView;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.RouterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The radio channel: J12 mini player bar and play queue, J13 play in place from the cards of type 40 and 38. */
public class RadioChannelTest extends AppRun {

    /**
     * Set by openRadio: the channel's card list. Positions 0, 1 and 2 are the walkman card, the
     * circle card and the first track row.
     */
    private RecyclerView mCards;
    /**
     * First child of audio_control_view. The tests tap its children by index: 2 toggles play and
     * pause, 3 opens the queue, and a tap on the bar itself opens the player screen.
     */
    private ViewGroup mBar;

    /** A fresh process has no player yet; the stand-in's audio tracks get media info. */
    @Before
    @After
    public void freshPlayer() throws Exception {
        // Running the reset both before and after each test keeps player state from one test out
        // of the next, since every test uses the same static AudioPlayer.get().
        freshAudioPlayer();
    }

    /** The home icon 儿歌 opens the radio channel. */
    private CardListActivity openRadio() {
        // The route carries label kid_radio and a title; startNext then takes the activity this
        // navigation started.
        RouterUtils.navigation("http://kids.example/card/list?label=kid_radio&title=儿歌");
        CardListActivity radio = startNext();
        mCards = radio.findViewById(R.id.rv_list);
        // Position 2 is the first track row. Waiting for it to be bound means all three positions
        // the tests use are available.
        idleUntil(() -> mCards.findViewHolderForAdapterPosition(2) != null);
        mBar = (ViewGroup) ((ViewGroup) radio.findViewById(R.id.audio_control_view)).getChildAt(0);
        return radio;
    }

    /** Taps the first track row (J03), then the bar's play-list button. */
    private PlayQueueFragment playFirstTrackAndOpenQueue() {
        CardListActivity radio = openRadio();
        // Before anything plays, the bar shows only its empty hint.
        assertEquals("[暂无播放的音频]", texts(mBar).toString());
        mCards.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The track tap also starts an activity, which startNext takes before the test waits on
        // the player.
        startNext();
        idleUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("[小兔子乖乖]", texts(mBar).toString());
        mBar.getChildAt(3).performClick();
        // A one-element array lets the lambda keep the fragment it finds. The queue sits in the
        // child fragment manager of the list's first fragment under the tag playlistframent, and
        // the wait also requires row 0 to be bound.
        PlayQueueFragment[] queue = new PlayQueueFragment[1];
        idleUntil(() -> (queue[0] = (PlayQueueFragment) radio.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("playlistframent")) != null && row(queue[0], 0) != null);
        return queue[0];
    }

    private static View row(PlayQueueFragment queue, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) queue.getDialog().findViewById(R.id.play_list))
                .findViewHolderForAdapterPosition(position);
        // Returns null while the row is not laid out, so the conditions passed to idleUntil can
        // keep waiting.
        return holder == null ? null : holder.itemView;
    }

    private static String shown(PlayQueueFragment queue) {
        return texts(queue.getDialog().getWindow().getDecorView()).toString();
    }

    private void delete(PlayQueueFragment queue, int position) {
        row(queue, position).findViewById(R.id.play_list_delete).performClick();
        // Lets 500 ms of main-looper time pass after the tap, so anything the delete posts within
        // that time runs before the queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Set<String> playerQueue() {
        // A TreeSet sorts the titles and drops duplicates, so comparisons ignore queue order.
        Set<String> titles = new TreeSet<>();
        for (ArticleBean article : AudioPlayer.get().getmArticleList()) {
            titles.add(article.title);
        }
        return titles;
    }

    @Test
    public void miniBarAndQueue_playPauseOpenPlayer_tapModeDeleteDeleteAll() {
        PlayQueueFragment queue = playFirstTrackAndOpenQueue();
        // The header shows the mode, then each row's title and position number. The playing row
        // shows no number: here row 0 is playing, so the list reads title, 2, title, 3, title.
        assertTrue(shown(queue).startsWith("[列表循环, 小兔子乖乖, 2, 小星星, 3, 两只老虎"));
        // The first track's album fills the queue with five articles.
        assertEquals(5, AudioPlayer.get().getmArticleList().size());

        mBar.getChildAt(2).performClick();
        assertTrue(AudioPlayer.get().isPausing());
        mBar.getChildAt(2).performClick();
        assertTrue(AudioPlayer.get().isPlaying());
        mBar.performClick();
        PlayAudioActivity player = startNext();
        assertEquals("[小兔子乖乖]", texts(player.findViewById(R.id.tv_title)).toString());

        // Tapping row 1 plays it. In the next header, row 0 shows 1 and row 1 loses its 2,
        // confirming that the missing number marks the playing row.
        row(queue, 1).performClick();
        idleUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("[小星星]", texts(mBar).toString());
        queue.getDialog().findViewById(R.id.tv_repeat_title).performClick();
        // The repeat button stores mode 1 in the play_mode preference, and the header switches
        // from 列表循环 to 随机播放.
        assertEquals(1, PreUtils.getInt("play_mode", 0));
        assertTrue(shown(queue).startsWith("[随机播放, 1, 小兔子乖乖, 小星星, 3, 两只老虎"));

        // Deleting row 0, which is not playing, leaves four articles. The playing track becomes
        // row 0 and still shows no number.
        delete(queue, 0);
        assertEquals(4, AudioPlayer.get().getmArticleList().size());
        assertTrue(shown(queue).startsWith("[随机播放, 小星星, 2, 两只老虎"));

        queue.getDialog().findViewById(R.id.iv_delete_all).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[确定清空所有歌曲？, 取消, 确定]", texts(confirm.getWindow().getDecorView()).toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled after the positive button so the clearing runs. Afterwards only the
        // header and close texts remain, the player list is empty and the bar is back to its empty
        // hint.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[随机播放, 关闭]", shown(queue));
        assertEquals(0, AudioPlayer.get().getmArticleList().size());
        assertEquals("[暂无播放的音频]", texts(mBar).toString());
    }

    @Test
    public void deletingThePlayingItem_playsTheNext_orOnlySelectsItWhenPaused() {
        PlayQueueFragment queue = playFirstTrackAndOpenQueue();
        // Deleting the playing row while playing moves playback on to the next track.
        delete(queue, 0);
        idleUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("[小星星]", texts(mBar).toString());
        assertTrue(shown(queue).startsWith("[列表循环, 小星星, 2, 两只老虎"));

        // Pausing first changes the outcome: deleting the playing row now only selects the next
        // track without playing or preparing it, leaving three of the five articles.
        mBar.getChildAt(2).performClick();
        delete(queue, 0);
        assertEquals("[两只老虎]", texts(mBar).toString());
        assertFalse(AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing());
        assertEquals(3, AudioPlayer.get().getmArticleList().size());
    }

    @Test
    public void walkmanAndCircleCards_playTheirAlbumInPlace() {
        openRadio();
        View walkman = mCards.findViewHolderForAdapterPosition(0).itemView;
        View walkmanPlay = walkman.findViewById(R.id.iv_play);
        // Before playing, the walkman's first text is a listener count, for example 12人正在听.
        assertTrue(texts(walkman).get(0).matches("\\d+人正在听"));
        walkmanPlay.performClick();
        idleUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("[小熊的晚安故事, 月亮船]", playerQueue().toString());
        // Once playing, that first text shows the title of the playing article.
        assertEquals(AudioPlayer.get().getPlayArticleBean().title, texts(walkman).get(0));
        // The play icon's selected state follows play and pause.
        assertTrue(walkmanPlay.isSelected());
        walkmanPlay.performClick();
        assertTrue(AudioPlayer.get().isPausing());
        assertFalse(walkmanPlay.isSelected());

        View circle = ((RecyclerView) mCards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_card_list))
                .findViewHolderForAdapterPosition(0).itemView;
        assertEquals("[经典儿歌]", texts(circle).toString());
        circle.findViewById(R.id.main_container).performClick();
        idleUntil(() -> AudioPlayer.get().isPlaying());
        // The circle card's first album holds three tracks, compared here sorted.
        assertEquals("[两只老虎, 小兔子乖乖, 小星星]", playerQueue().toString());
        assertTrue(circle.findViewById(R.id.iv_audio_play).isSelected());
        // A null intent shows that the circle tap played the album in place and started no
        // activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A card view bound to another item (recycled) plays that item's album, also while its last request runs. */
    @Test
    public void reboundWalkmanAndCircleCards_playTheirNewAlbum() {
        openRadio();
        // Items of the circle card at position 1. Index 0 is the album played below; index 1
        // starts with its articles unloaded.
        List<Object> albums = ((CardAdapter) mCards.getAdapter()).getItem(1).getItemList();
        View row = ((RecyclerView) mCards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_card_list))
                .findViewHolderForAdapterPosition(0).itemView;
        CircleImgBottomTextCardView circle = row.findViewById(R.id.circle_card_view);
        circle.findViewById(R.id.main_container).performClick();
        // The view is rebound right after the tap, while its request may still be running. The
        // tapped album still plays, and the icon follows whichever item is currently bound.
        circle.setItem(albums.get(1));
        idleUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("[两只老虎, 小兔子乖乖, 小星星]", playerQueue().toString());
        assertEquals(3, ((CardItemBean) albums.get(0)).albumBean.artilces.size());
        // The rebound item's articles stay null, so its icon cannot match the playing album.
        assertNull(((CardItemBean) albums.get(1)).albumBean.artilces);
        assertFalse(circle.findViewById(R.id.iv_audio_play).isSelected());
        // Rebinding to the playing album selects the icon again, and switching back to item 1
        // clears it.
        circle.setItem(albums.get(0));
        assertTrue(circle.findViewById(R.id.iv_audio_play).isSelected());
        circle.setItem(albums.get(1));
        assertFalse(circle.findViewById(R.id.iv_audio_play).isSelected());

        View walkmanPlay = mCards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play);
        walkmanPlay.performClick();
        // The walkman album must be the whole queue and playing before the card is rebound.
        idleUntil(() -> playerQueue().toString().equals("[小熊的晚安故事, 月亮船]") && AudioPlayer.get().isPlaying());
        // A new bean whose target names album 2001. Binding it clears the selected icon, and the
        // next tap loads that album, whose queue contains 两只老虎.
        CardBean songs = new CardBean();
        songs.target = "http://kids.example/album/audio?album_id=2001";
        ((AudioWalkManCardView) mCards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audio_walk_man_view))
                .setItem(songs);
        assertFalse(walkmanPlay.isSelected());
        walkmanPlay.performClick();
        idleUntil(() -> playerQueue().contains("两只老虎") && AudioPlayer.get().isPlaying());
    }
}
