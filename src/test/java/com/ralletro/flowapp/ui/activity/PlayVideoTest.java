/*
 * Robolectric tests that drive the app's video pages end to end. They cover playing from a web
 * page's play button, switching episode in the set popup, playing a media URL that a hidden
 * WebView requests, the sniff timeout, a recycled episode row, a page the video-info API rejects,
 * and the detail page. The @Before method registers media for three mp4 URLs so ShadowMediaPlayer
 * can prepare them. playsOnSurface supplies the surface that Robolectric never creates and then
 * waits for PLAYING. played() reads the LitePal play history that each successful playback is
 * expected to write, keyed by the page URL.
 */
package com.ralletro.flowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.AppRun;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.listener.event.MatchVideoEvent;
import com.ralletro.flowapp.model.bean.VideoSetBean;
import com.ralletro.flowapp.model.entity.PlayHistoryEntity;
import com.ralletro.flowapp.ui.adapter.VideoSetAdapter;
import com.ralletro.flowapp.utils.GsonUtil;
import com.ralletro.flowapp.widget.view.MVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** J06: the framework's video pages (WebPageActivity's play button, PlayVideoActivity, DetailVideoActivity). */
public class PlayVideoTest extends AppRun {

    /**
     * A video page: its play button opens PlayVideoActivity with this URL as the videoUrl extra,
     * and the same URL is the key of its play-history row.
     */
    private static final String PAGE_1 = "http://kids.example/web/xy/1.html";

    @Before
    public void media() {
        // Only these three sources get media info; the detail test plays xy1.mp4, and the sniff
        // tests hand over xy4.mp4.
        for (String src : new String[]{"http://kids.example/media/video/xy1.mp4", "http://kids.example/media/video/xy2.mp4",
                "http://kids.example/media/video/xy4.mp4"}) {
            // Duration 30000 ms and a preparation delay of 0 ms, so prepare completes as soon as
            // the looper runs.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(30000, 0);
            // The rendering-start info fires 1 ms into playback, which the 10 ms steps in
            // playsOnSurface are sure to pass.
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            // The key is the exact source string, so the player must set the same URL for this
            // info to apply.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), info);
        }
    }

    /** The host's part: JiaoZi prepares once its TextureView's surface is there, which Robolectric never draws. */
    private void playsOnSurface(MVideoPlayer player) {
        // Waiting for PREPARING first means the surface callback below reaches the TextureView set
        // up for this playback rather than whatever JZMediaManager held before.
        idleUntil(() -> player.getCurrentState() == JZVideoPlayer.CURRENT_STATE_PREPARING);
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        // Each poll moves the main looper's clock by 10 ms, so the media events scheduled in
        // media() can fire between checks.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the first frame is rendered after 1 ms
            return player.getCurrentState() == JZVideoPlayer.CURRENT_STATE_PLAYING;
        });
    }

    /**
     * True once LitePal holds a PlayHistoryEntity whose url column equals the page URL (not the
     * mp4 URL).
     */
    private static boolean played(String pageUrl) {
        return DataSupport.isExist(PlayHistoryEntity.class, "url = ?", pageUrl);
    }

    @Test
    public void playButtonOnAVideoPage_playsItsLine_otherEpisodeFromTheSetList() {
        launch();
        WebPageActivity web = start(new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .putExtra("url", "http://kids.example/web/activity.html"));
        WebView page = webView(web.getWindow().getDecorView());
        // Makes each later loadUrl call the client's page-started and page-finished callbacks,
        // which the activity uses to decide whether the play button shows.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        page.loadUrl("http://kids.example/web/activity.html");
        idleUntil(() -> true);
        // A non-video page keeps the play button hidden; loading PAGE_1 next must reveal it.
        assertEquals(View.GONE, web.findViewById(R.id.btn_play).getVisibility());
        page.loadUrl(PAGE_1);
        idleUntil(() -> web.findViewById(R.id.btn_play).getVisibility() == View.VISIBLE);

        web.findViewById(R.id.btn_play).performClick();
        PlayVideoActivity play = startNext();
        // The activity gets the page URL, not a media URL, so it has to resolve the video itself.
        assertEquals(PAGE_1, play.getIntent().getStringExtra("videoUrl"));
        MVideoPlayer player = play.findViewById(R.id.video_player);
        playsOnSurface(player);
        assertEquals("动画片 第1集", ((TextView) play.findViewById(R.id.tv_video_title)).getText().toString());
        assertTrue(played(PAGE_1));

        // The set selector opens a PopupWindow; the latest one the shadow application recorded
        // holds the episode list.
        play.findViewById(R.id.btn_select_set).performClick();
        RecyclerView sets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_video_set);
        idleUntil(() -> texts(sets).contains("第2集"));
        // Adapter position 1 is the second episode; the same player view is reused, so
        // playsOnSurface runs again on it.
        sets.findViewHolderForAdapterPosition(1).itemView.performClick();
        playsOnSurface(player);
        assertEquals("动画片 第2集", ((TextView) play.findViewById(R.id.tv_video_title)).getText().toString());
        // The second episode's history key is its own page, 2.html.
        assertTrue(played("http://kids.example/web/xy/2.html"));
    }

    @Test
    public void sniffedLine_playsTheVideoItsPageLoadsInTheShownPlayer() {
        PlayVideoActivity play = start(new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("videoUrl", "http://kids.example/web/xy/4.html").putExtra("videoTitle", "动画片 第4集"));
        View playerLayer = play.findViewById(R.id.fl_player_layer);
        // The player layer is hidden while the page is being sniffed.
        idleUntil(() -> playerLayer.getVisibility() == View.GONE);
        // the host's part: the sniffing page's WebView requests the page's video
        WebView sniffer = webView(play.findViewById(R.id.fl_webview_layer));
        // Calling the client's shouldInterceptRequest with the mp4 URL acts as the hidden page
        // requesting its video.
        shadowOf(sniffer).getWebViewClient().shouldInterceptRequest(sniffer, "http://kids.example/media/video/xy4.mp4");
        playsOnSurface(play.findViewById(R.id.video_player));
        // The layer is shown again once the sniffed video plays.
        assertEquals(View.VISIBLE, playerLayer.getVisibility());
        assertTrue(played("http://kids.example/web/xy/4.html"));
    }

    @Test
    public void sniffTimesOut_asksForAnotherSource_lateSniffResultIsIgnored() {
        PlayVideoActivity play = start(new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("videoUrl", "http://kids.example/web/xy/4.html").putExtra("videoTitle", "动画片 第4集"));
        idleUntil(() -> play.findViewById(R.id.fl_player_layer).getVisibility() == View.GONE);
        // Ten seconds of main-looper time pass with no sniffed request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // the only line found no video
        // the old page's late result, while the next source is asked for
        EventBus.getDefault().post(new MatchVideoEvent("http://kids.example/media/video/xy4.mp4"));
        // the next source is asked for with the current one
        idleUntil(() -> ShadowLog.getLogsForTag(PlayVideoActivity.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("video info api") && log.msg.contains("source=kids")));
        // The sniffer is looked up again after the next source is asked for, since that request
        // loads a page of its own.
        WebView sniffer = webView(play.findViewById(R.id.fl_webview_layer));
        shadowOf(sniffer).getWebViewClient().shouldInterceptRequest(sniffer, "http://kids.example/media/video/xy4.mp4");
        // Playback here shows that the second sniff is acted on, even though the late event was
        // posted before it.
        playsOnSurface(play.findViewById(R.id.video_player));
    }

    @Test
    public void recycledEpisodeRowShowsItsOwnSelection() {
        VideoSetAdapter sets = new VideoSetAdapter(GsonUtil.JsonToList("[{'setTitle':'第1集','selected':true},"
                + "{'setTitle':'第2集','selected':false}]", VideoSetBean.class));
        BaseViewHolder row = sets.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding row 0 (selected) and then row 1 on the same holder recycles the holder for
        // another item.
        sets.onBindViewHolder(row, 0);
        sets.onBindViewHolder(row, 1);
        // Row 1 is unselected, so this grey must replace the background left over from row 0's
        // selected state.
        assertEquals(0xFFD8D8D8, ((ColorDrawable) row.getView(R.id.tv_video_set_title).getBackground()).getColor());
    }

    @Test
    public void pageTheServerCannotParse_showsItsMessageAndNothingPlays() {
        PlayVideoActivity play = start(new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("videoUrl", "http://kids.example/web/xy/3.html").putExtra("videoTitle", "动画片 第3集"));
        // The toast carries the API's error message for a page it cannot parse.
        idleUntil(() -> "无法解析该视频页面".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(play.findViewById(R.id.lv_loading)).contains(play.getString(R.string.video_err_loading)));
        // Nothing played, so no history row exists for the page.
        assertEquals(false, played("http://kids.example/web/xy/3.html"));
    }

    @Test
    public void detailVideoPage_playsTheArticleItIsGiven() {
        // The article arrives as a JSON extra whose video_src is xy1.mp4, one of the sources
        // registered in media().
        DetailVideoActivity detail = start(new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class)
                .putExtra("article", "{\"title\":\"动画片 第1集\",\"thumbnails\":[{\"url\":\"http://kids.example/media/img/v3101.png\"}],"
                        + "\"videos\":[{\"video_src\":\"http://kids.example/media/video/xy1.mp4\",\"type\":\"mp4\"}]}"));
        playsOnSurface(detail.findViewById(R.id.video_player));
    }
}
