/*
 * Drives the audio player activity under Robolectric: a route or intent opens it, each test waits
 * for the shared AudioPlayer singleton to report playback, then taps buttons and reads back
 * titles, times, toasts and drawn lyrics. The player is global state, so every check that follows
 * a track change first waits for isPlaying again. Lyrics are read by letting LrcView draw onto a
 * canvas that records each text call, rather than by inspecting the view's fields.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.ralletro.flowapp.utils.RouterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.wcy.lrcview.LrcView;

/** J11 the audio player page. */
public class PlayAudioTest extends AppRun {

    /** A fresh process has no player yet; the stand-in's audio tracks get media info. */
    @Before
    @After
    public void freshPlayer() throws Exception {
        // Running on both sides of each test keeps one test's playlist, play mode or pause state
        // from leaking into the next.
        freshAudioPlayer();
    }

    /**
     * Navigates the route, takes the activity it started and blocks until the singleton player is
     * playing, so callers see a loaded track with its title and duration already bound.
     */
    private PlayAudioActivity open(String route) {
        RouterUtils.navigation(route);
        PlayAudioActivity player = startNext();
        idleUntil(() -> AudioPlayer.get().isPlaying());
        return player;
    }

    private static String text(PlayAudioActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** The lines a lyrics view draws; the highlighted (current) one is marked with "> ". */
    private static List<String> drawn(LrcView lrc) {
        // Only the drawText(String, float, float, Paint) overload is overridden, and it never
        // calls super, so those calls never reach the 1x1 bitmap; the bitmap only gives the canvas
        // a target.
        List<String> lines = new ArrayList<>();
        lrc.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // A line gets the marker only when its paint colour equals 0xFFFF4081 exactly; any
                // other colour records the bare text.
                lines.add((paint.getColor() == 0xFFFF4081 ? "> " : "") + text);
            }
        });
        return lines;
    }

    @Test
    public void albumRoute_playsFirst_nextPrevModesSeekAndLyrics() {
        PlayAudioActivity player = open("http://kids.example/play/audio?album_id=2001");
        LrcView lyrics = player.findViewById(R.id.lrc_view_single);
        SeekBar seek = player.findViewById(R.id.sb_progress);
        // Lyrics arrive after playback starts, so waiting for hasLrc keeps the later lyric check
        // from reading an empty view.
        idleUntil(lyrics::hasLrc);
        assertEquals("小兔子乖乖", text(player, R.id.tv_title));
        // The duration is 62000 ms: the seek bar max holds it in milliseconds, and the label shows
        // 62 s as 01:02.
        assertEquals("01:02", text(player, R.id.tv_total_time));
        assertEquals(62000, seek.getMax());
        assertTrue(player.findViewById(R.id.iv_play).isSelected());

        // Mimics a drag: the progress is set, then the release callback is invoked by hand so the
        // activity acts on 5000 ms, shown as 00:05, and highlights the lyric line for that moment.
        seek.setProgress(5000);
        player.onStopTrackingTouch(seek);
        assertEquals("00:05", text(player, R.id.tv_current_time));
        assertTrue(drawn(lyrics).contains("> 小兔子乖乖 把门儿开开"));

        player.findViewById(R.id.iv_next).performClick();
        // A track change restarts playback, so the test waits again before reading the new title
        // and its 48 s length.
        idleUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("小星星", text(player, R.id.tv_title));
        assertEquals("00:48", text(player, R.id.tv_total_time));

        // Each tap on the mode button moves to the next mode and announces it in a toast; the
        // toast is read after every tap to follow the cycle.
        player.findViewById(R.id.iv_mode).performClick();
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.iv_mode).performClick();
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        // In the mode reached by the second tap, next keeps the same track, so the title stays
        // 小星星.
        player.findViewById(R.id.iv_next).performClick();
        idleUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("小星星", text(player, R.id.tv_title));

        player.findViewById(R.id.iv_mode).performClick();
        assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
        // After the third mode tap, two prev taps from 小星星 end on 两只老虎; only the final track
        // change is awaited.
        player.findViewById(R.id.iv_prev).performClick();
        player.findViewById(R.id.iv_prev).performClick();
        idleUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("两只老虎", text(player, R.id.tv_title));

        // Tapping play while playing pauses the player, and the button's selected state follows it
        // to false.
        player.findViewById(R.id.iv_play).performClick();
        assertTrue(AudioPlayer.get().isPausing());
        assertFalse(player.findViewById(R.id.iv_play).isSelected());
    }

    @Test
    public void navIconRoute_showsCurrent_relatedCardTapPlaysThatArticle() {
        // Starting the album first leaves a current track; the route without album_id then opens
        // the player on that track instead of loading a new list.
        open("http://kids.example/play/audio?album_id=2001");
        RouterUtils.navigation("http://evtetor.example/play/audio");
        PlayAudioActivity player = startNext();
        assertEquals("小兔子乖乖", text(player, R.id.tv_title));
        RecyclerView related = player.findViewById(R.id.rl_recommend);
        // The recommendation list fills after a request, so its first holder is awaited before its
        // card is read.
        idleUntil(() -> related.findViewHolderForAdapterPosition(0) != null);
        View card = related.findViewHolderForAdapterPosition(0).itemView;
        // texts gives the card header followed by its items in order, so item position 1 is 两只老虎.
        assertEquals("[其他小朋友也在听, 小星星, 两只老虎, 小熊的晚安故事, 月亮船]", texts(card).toString());

        RecyclerView items = card.findViewById(R.id.rv_card_list);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        PlayAudioActivity article = startNext();
        idleUntil(() -> AudioPlayer.get().isPlaying() && "两只老虎".equals(text(article, R.id.tv_title)));
        // Tapping one article replaces the playlist with just that article, leaving a size of 1.
        assertEquals(1, AudioPlayer.get().getmArticleList().size());
    }

    @Test
    public void newIntentWithAnArticleId_playsThatArticle() {
        Intent album = new Intent(RuntimeEnvironment.getApplication(), PlayAudioActivity.class).putExtra("album_id", "2001");
        // setup() runs the full create, start and resume cycle, so newIntent reaches a running
        // activity.
        ActivityController<PlayAudioActivity> controller = Robolectric.buildActivity(PlayAudioActivity.class, album).setup();
        idleUntil(() -> AudioPlayer.get().isPlaying());
        // The new intent carries only article_id, and the same activity instance switches to that
        // article.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), PlayAudioActivity.class).putExtra("article_id", "3004"));
        idleUntil(() -> AudioPlayer.get().isPlaying() && "小熊的晚安故事".equals(text(controller.get(), R.id.tv_title)));
    }

    @Test
    public void trackWithoutLyrics_showsNoLyricsOnBothPages() {
        PlayAudioActivity player = open("http://kids.example/play/audio?album_id=2002");
        LrcView single = player.findViewById(R.id.lrc_view_single);
        LrcView full = player.findViewById(R.id.lrc_view_full);
        // Both views are awaited, because the single-line and full lyric views each get their
        // lyrics separately.
        idleUntil(() -> single.hasLrc() && full.hasLrc());
        assertEquals("小熊的晚安故事", text(player, R.id.tv_title));

        player.findViewById(R.id.iv_next).performClick();
        // The next track has no lyrics, so the wait ends once the single view has dropped the old
        // track's lyrics.
        idleUntil(() -> AudioPlayer.get().isPlaying() && !single.hasLrc());
        assertEquals("月亮船", text(player, R.id.tv_title));
        // Without lyrics the single view draws one highlighted placeholder line, while the full
        // view holds no lyrics at all.
        assertEquals("[> 暂无歌词]", drawn(single).toString());
        assertFalse(full.hasLrc());
    }
}
