/*
 * Covers the video album list, the video player and the launcher's continue-watching hint under
 * Robolectric. Every test starts on Wi-Fi, with 30 s of media registered for the mp4 URLs of four
 * articles and with both ban-time settings at 0:00. Screens are reached through routes, album
 * rows, channel cards or intents, picked up with nextIntent, and playback is awaited through the
 * video view's isPlaying. Timed behaviour, such as episode completion, control hiding and the
 * hint's fade, is driven by idling the main looper for set durations.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.evtetor.ui.adpter.VideoPlayAdapter;
import com.evtetor.ui.fragment.KidCardPageFragment;
import com.evtetor.widget.IVideoPlayListener;
import com.evtetor.widget.VideoPlayer;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.RouterUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

/** The video jobs: J09 video album, J14 the player, J37 the continue-watching hint. */
public class VideoTest extends AppRun {

    @Before
    public void wifiMediaAndNoBanHours() {
        // Wi-Fi is the default so the mobile-data prompt, which one test sets up on purpose, does
        // not hold up playback elsewhere.
        network(ConnectivityManager.TYPE_WIFI);
        // Each listed article's mp4 gets 30000 ms of media, so idling 30 s reaches its end.
        for (String id : new String[]{"3101", "3102", "3104", "3105"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://k.contentapi.example/media/video/" + id + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        // Both ban-time settings are 0:00, so the ban-hours check does not stop playback.
        PreUtils.putString("sp_key_ban_time_first", "0:00");
        PreUtils.putString("sp_key_ban_time_second", "0:00");
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is always reported connected and available, differing only in type, so tests
        // vary just Wi-Fi versus mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private PlayVideoActivity playing(Intent intent) {
        // Returns only once playback has started, so callers read the title of a prepared video.
        PlayVideoActivity play = start(intent);
        idleUntil(play.getVideoView()::isPlaying);
        return play;
    }

    private static String title(PlayVideoActivity play) {
        return ((TextView) play.findViewById(R.id.tv_title)).getText().toString();
    }

    private Intent nextIntent() {
        // Consumes the next recorded start intent; once none are left it returns null, which the
        // hint test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The launcher's main screen on its video channel (动画). */
    private KidCardPageFragment videoChannel() {
        // The launcher opens fresh and the 动画 tab text is tapped; the channel is then sought among
        // the child fragments of the first top-level fragment and picked by its label, kid_video.
        MainActivity main = launch();
        tap(main.getWindow().getDecorView(), "动画");
        Fragment frame = main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : frame.getChildFragmentManager().getFragments()) {
            if (f instanceof KidCardPageFragment && "kid_video".equals(((KidCardPageFragment) f).getLabel())) {
                return (KidCardPageFragment) f;
            }
        }
        // An AssertionError turns a missing channel into a test failure rather than a later null
        // dereference.
        throw new AssertionError("no video channel");
    }

    private static boolean tap(View v, String text) {
        // Depth-first search for a TextView with exactly this text; it clicks the first match,
        // stops, and returns whether anything was clicked. The loop re-checks instanceof, so a
        // leaf view runs no iterations.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void videoAlbum_rowPlaysItsEpisode_playAllResumesFromHistory() {
        RouterUtils.navigation("http://kids.example/album/video?album_id=2101");
        AlbumVideoActivity album = startNext();
        RecyclerView rows = album.findViewById(R.id.rv_album_list);
        // The wait lasts until the album header, the episode count and the last episode are all
        // bound.
        idleUntil(() -> texts(rows).containsAll(Arrays.asList("小兔子乖乖动画", "(共3集)", "小兔子乖乖 第3集")));

        // Adapter position 2 is the row for 第2集, as the title check below shows.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        PlayVideoActivity play = playing(nextIntent());
        assertEquals("2101", play.getIntent().getStringExtra("album_id"));
        assertEquals("小兔子乖乖 第2集", title(play));
        play.findViewById(R.id.iv_video_favorite).performClick();
        assertTrue(play.findViewById(R.id.iv_video_favorite).isSelected());

        // Play all sends no current_video, yet playback starts at 第2集, the episode played earlier
        // in this test.
        album.findViewById(R.id.btn_play_all).performClick();
        Intent all = nextIntent();
        assertNull(all.getSerializableExtra("current_video"));
        assertEquals("小兔子乖乖 第2集", title(playing(all)));
    }

    @Test
    public void currentVideoNotInTheAlbum_playsItsFirstEpisode() {
        // Only the id is set; 3101 is not in album 2102, so the player falls back to the album's
        // first episode.
        ArticleBean elsewhere = new ArticleBean();
        elsewhere.articleId = "3101";
        PlayVideoActivity play = playing(new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("album_id", "2102").putExtra("current_video", elsewhere));
        assertEquals("小星星 动画", title(play));
    }

    @Test
    public void videoCardTap_playsItsArticle_completionPlaysTheNextAndSavesHistory() {
        RecyclerView cards = videoChannel().getView().findViewById(R.id.rv_list);
        idleUntil(() -> texts(cards).contains("小兔子乖乖 第1集"));
        // The card at adapter position 1 is tapped; the wait above only ensures the list's text is
        // bound.
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        PlayVideoActivity play = start(nextIntent());
        idleUntil(play.getVideoView()::isPlaying);
        assertEquals("小兔子乖乖 第1集", title(play));

        // 30 s matches the registered media length, so the episode completes and the next one
        // starts; the second wait covers its preparation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        idleUntil(play.getVideoView()::isPlaying);
        assertEquals("小兔子乖乖 第2集", title(play));
        VideoPlayAdapter episodes = (VideoPlayAdapter) ((RecyclerView) play.findViewById(R.id.rv_list)).getAdapter();
        // After the advance the list has five episodes, position 1 is selected, and that episode
        // is saved in history.
        assertEquals(5, episodes.getData().size());
        assertEquals(1, episodes.getSelectedPosition());
        assertTrue(ArticleCacheSupport.existHistory(episodes.getItem(1)));
    }

    @Test
    public void mobileDataWithoutTheSwitch_asksBeforePlaying() {
        // Switching to mobile data before the route makes the player ask before it plays.
        network(ConnectivityManager.TYPE_MOBILE);
        RouterUtils.navigation("http://k.evtetor.example/play/video?article_id=3101");
        PlayVideoActivity play = startNext();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Playback holds until the dialog is answered; its positive button starts playback and
        // stores the switch as true.
        assertFalse(play.getVideoView().isPlaying());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(play.getVideoView()::isPlaying);
        assertTrue(PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", false));
    }

    @Test
    public void htmlYoukuVideo_opensTheYoukuPage() {
        // Article 3103 goes to the Youku page: the player finishes itself and starts that page,
        // which shows the episode title.
        RouterUtils.navigation("http://k.evtetor.example/play/video?article_id=3103");
        PlayVideoActivity play = startNext();
        PlayVideoYoukuActivity youku = startNext();
        assertTrue(play.isFinishing());
        assertTrue(texts(youku.getWindow().getDecorView()).contains("小兔子乖乖 第3集"));
    }

    @Test
    public void back_pausesAndShowsRecommendations_continueResumes() {
        RouterUtils.navigation("http://k.evtetor.example/play/video?article_id=3104");
        PlayVideoActivity play = playing(nextIntent());
        // Back does not leave here; it pauses playback and shows the recommendation panel.
        play.onBackPressed();
        assertFalse(play.getVideoView().isPlaying());
        idleUntil(() -> texts(play.findViewById(R.id.rl_video_recommend)).contains("小兔子乖乖 第1集"));
        // The continue button hides the panel and resumes playback.
        play.findViewById(R.id.btn_video_go_play).performClick();
        idleUntil(play.getVideoView()::isPlaying);
        assertEquals(View.GONE, play.findViewById(R.id.rl_video_recommend).getVisibility());
    }

    @Test
    public void untouchedControlsHideThenLock_firstTapOnLockedScreenExplains() {
        RouterUtils.navigation("http://k.evtetor.example/play/video?article_id=3104");
        PlayVideoActivity play = playing(nextIntent());
        View screen = play.findViewById(R.id.rl_main_container);
        // 21 s without touches is long enough for the controls to hide and lock; the next screen
        // tap shows the hint, and confirming it stores the first-play flag as false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        screen.performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.rl_hint).getVisibility());
        play.findViewById(R.id.iv_confirm).performClick();
        assertFalse(PreUtils.getBoolean("sp_key_first_video_play", true));
        // Once the hint is confirmed, the lock button is visible, and tapping it hides it.
        View lock = play.findViewById(R.id.exomedia_controls_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void controlsTakenOffAndPutBack_stillShowHideAndLock() {
        RouterUtils.navigation("http://k.evtetor.example/play/video?article_id=3104");
        PlayVideoActivity play = playing(nextIntent());
        // Detaching and re-adding the control view checks that show, hide and lock still work
        // after it leaves and rejoins the window.
        ViewGroup parent = (ViewGroup) play.videoControlView.getParent();
        parent.removeView(play.videoControlView);
        parent.addView(play.videoControlView);
        View screen = play.findViewById(R.id.rl_main_container);
        // The first tap shows the controls; after 21 s untouched, a second tap brings up the same
        // hint as in the test above.
        screen.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        screen.performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.rl_hint).getVisibility());
    }

    @Test
    public void webPlayer_eachVideoIsReportedPrepared() {
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        // A one-element array lets the handler lambda change the count, because captured locals
        // must be effectively final.
        int[] prepared = {0};
        player.setVideoPlayListener((IVideoPlayListener) Proxy.newProxyInstance(IVideoPlayListener.class.getClassLoader(),
                new Class<?>[]{IVideoPlayListener.class}, (p, m, a) -> m.getName().equals("onPrepared") ? prepared[0]++ : null));
        for (String url : new String[]{"http://kids.example/web/xy/1.html", "http://kids.example/web/xy/2.html"}) {
            player.play(url, VideoPlayer.IQIYI_PLAYER);
            WebView web = webView(player);
            // The installed client's onPageFinished is fired by hand for each URL, standing for
            // the page finishing its load.
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
        }
        // Two URLs give two onPrepared calls, so the second video is reported as well as the
        // first.
        assertEquals(2, prepared[0]);
    }

    @Test
    public void videoChannel_offersTheLastVideo_tapReopensIt_fadesAfter8s() {
        RouterUtils.navigation("http://k.evtetor.example/play/video?album_id=2102");
        // Playing and finishing a video records it as the last one, which the channel then offers.
        playing(nextIntent()).finish();
        View hint = videoChannel().getView().findViewById(R.id.video_pepaly_view);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("上次看到：小星星 动画，点击继续观看", texts(hint).get(0));
        hint.performClick();
        PlayVideoActivity again = playing(nextIntent());
        assertEquals("2102", again.getIntent().getStringExtra("album_id"));
        assertEquals("小星星 动画", title(again));

        // After 10 s the hint has faded to alpha 0 and a tap starts nothing; nextIntent is null
        // because the reopen's intent was consumed above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0f, hint.getAlpha(), 0f);
        hint.performClick();
        assertNull(nextIntent());
    }
}
