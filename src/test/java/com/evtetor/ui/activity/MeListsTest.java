/*
 * Robolectric tests for the Me lists (favourites, history and downloads), each filled by actions
 * in other screens first and then opened from the Me page or nav bar. Before each test, every
 * media data source is recorded in mPlayed with a 5000 ms duration, and external storage is
 * mounted with write permission for downloads. finishDownload plays the system DownloadManager's
 * role for a request id: it fetches the URL, writes the file, sets the status and broadcasts
 * completion. Request ids are asserted in enqueue order, 0, 1, 2, so a test's downloads must be
 * finished in that order.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.evtetor.ui.adpter.VideoPlayAdapter;
import com.evtetor.widget.VideoDownloadView;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.utils.RouterUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J24 favourites, J25 history, J26 downloads: the Me lists and what fills them. */
public class MeListsTest extends AppRun {

    /**
     * Every data source a player prepares is appended here, letting a test check which file or URL
     * was played.
     */
    private final List<DataSource> mPlayed = new ArrayList<>();

    @Before
    public void device() {
        // Answers every source, so any media the app prepares gets a 5000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            mPlayed.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private <T extends Activity> T route(String url) {
        RouterUtils.navigation(url);
        T activity = startNext();
        // Settles so the page's data has loaded before the caller uses it.
        settle();
        return activity;
    }

    /** The Me tab's entry (ll_me_like, ll_me_download) opens its list page. */
    private <T extends MeAbstractActivity> T me(int entry) {
        MainActivity main = launch();
        // Switches to the Me page before tapping its entry.
        main.jumpMeFragment();
        main.findViewById(entry).performClick();
        return startNext();
    }

    /** Taps the page's tab and returns its list once loaded. */
    private RecyclerView tab(MeAbstractActivity me, int position) {
        ((ViewGroup) ((ViewGroup) me.findViewById(R.id.tl_tab)).getChildAt(0)).getChildAt(position).performClick();
        settle();
        // The fragment must have its view after settling, or this throws.
        return me.mFragments.get(position).getView().findViewById(R.id.rv_list);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the host's DownloadManager does with request id: fetch the URL (from the stand-in), write the file, report. */
    private File finishDownload(long id, boolean ok) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager dm = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request id is the one DownloadManager assigned at enqueue time; an unknown id fails
        // here.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(dm.getRequest(id));
        String url = request.getUri().toString();
        // The app's chosen destination; on success the fetched bytes are written there.
        File file = new File(request.getDestination().getPath());
        if (ok) {
            try (InputStream in = new URL(url).openStream()) {
                Files.write(file.toPath(), in.readAllBytes());
            }
            // Sizes match the file so the app sees a complete transfer.
            request.setTotalSize(file.length());
            request.setBytesSoFar(file.length());
        }
        request.setStatus(ok ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        // The completion broadcast is what the app reacts to; it reads the status set above.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Waits until the app has dropped its task for this URL, success or not.
        idleUntil(() -> !DownloadUtils.getInstance().existTask(url));
        // Returns the destination with ".tmp" removed, e.g. song.mp3.tmp gives song.mp3; the
        // failure test uses it to check no file is left.
        return new File(file.getPath().replace(".tmp", ""));
    }

    @Test
    public void favourites_heartedAlbumAndBookShowInTheirTabs_deleteRemovesOne() {
        // Hearts the audio album and a book from their own screens before the list is opened.
        route("http://kids.example/album/audio?album_id=2001").findViewById(R.id.btn_favorite_album).performClick();
        route("http://kids.example/play/book?article_id=3201").findViewById(R.id.iv_favorite).performClick();

        MeFavoriteActivity me = me(R.id.ll_me_like);
        // Tab 0 has nothing favourited, so it shows the empty text.
        assertTrue(texts(me.mFragments.get(0).getView()).contains("暂无数据"));
        RecyclerView audio = tab(me, 1);
        assertEquals(Arrays.asList("经典儿歌", "共3首", "12.5万"), texts(audio));
        RecyclerView book = tab(me, 2);
        assertEquals(Arrays.asList("小熊过生日"), texts(book));

        // Turns on delete mode so rows show their remove buttons.
        me.findViewById(R.id.btn_list_delete).performClick();
        settle();
        row(audio, 0).findViewById(R.id.btn_remove).performClick();
        settle();
        assertEquals(0, audio.getAdapter().getItemCount());
        // Removing the album also deletes its cache entry under favorite_album_audio2001.
        assertFalse(ArticleCacheSupport.isExist("favorite_album_audio2001"));

        row(book, 0).performClick();
        assertTrue(startNext() instanceof PlayBookActivity);
    }

    @Test
    public void history_playersSaveWhatWasPlayed_navBarIconOpensIt_tapResumes() {
        // Playing a video album and an audio article is what puts them in history.
        route("http://kids.example/play/video?album_id=2101");
        route("http://kids.example/play/audio?article_id=3002");

        MainActivity main = launch();
        settle();
        main.findViewById(R.id.iv_history).performClick();
        MeHistoryActivity me = startNext();
        RecyclerView video = tab(me, 0);
        // Video history shows the album and the episode it stopped at.
        assertEquals(Arrays.asList("小兔子乖乖动画", "播放到:小兔子乖乖 第1集"), texts(video));
        assertEquals(Arrays.asList("小星星", "00:48"), texts(tab(me, 1)));

        row(video, 0).performClick();
        PlayVideoActivity player = startNext();
        settle();
        // Tapping the entry resumes at the saved episode.
        assertTrue(texts(player.getWindow().getDecorView()).contains("小兔子乖乖 第1集"));
    }

    @Test
    public void downloads_albumAllAndCardPopup_listed_articleRemovalDeletesFile_albumPlaysLocalFile() throws Exception {
        AlbumVideoActivity album = route("http://kids.example/album/video?album_id=2102");
        album.findViewById(R.id.btn_download_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        File first = finishDownload(0, true);
        finishDownload(1, true);
        // The album-complete toast follows the last of its episodes.
        assertEquals("数字歌 动画 下载完成", ShadowToast.getTextOfLatestToast());

        CardListActivity cards = route("http://kids.example/card/list?label=kid_radio&title=儿歌");
        RecyclerView rv = cards.findViewById(R.id.rv_list);
        // Row 2's more button opens a popup whose download button enqueues id 2.
        row(rv, 2).findViewById(R.id.btn_more).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_download).performClick();
        File song = finishDownload(2, true);
        // The popup switches to the downloaded text once the file is complete.
        assertEquals(Arrays.asList("已下载"), texts(popup));

        MeDownloadActivity me = me(R.id.ll_me_download);
        RecyclerView video = tab(me, 0);
        assertEquals(Arrays.asList("数字儿歌动画"), texts(video));
        RecyclerView audio = tab(me, 1);
        assertEquals(Arrays.asList("小兔子乖乖", "01:02"), texts(audio));
        me.findViewById(R.id.btn_list_delete).performClick();
        settle();
        row(audio, 0).findViewById(R.id.btn_remove).performClick();
        // Removing a downloaded article deletes its file.
        assertFalse(song.exists());

        row(video, 0).performClick();
        startNext();
        settle();
        // The downloaded episode plays from a content URI for the first file's name instead of its
        // URL.
        assertTrue(mPlayed.contains(DataSource.toDataSource("content://com.evtetor.fileprovider/download/" + first.getName())));
    }

    @Test
    public void failedDownloadLeavesNoEntry() throws Exception {
        route("http://kids.example/play/audio?article_id=3001").findViewById(R.id.iv_download).performClick();
        File file = finishDownload(0, false);
        settle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // A failed download must not show the done toast for that article.
        assertFalse(ShadowToast.showedToast("小兔子乖乖 下载完成"));
        assertFalse(file.exists());
        // No file and no cache entry remain after a failure.
        assertFalse(ArticleCacheSupport.isExist("download_article_audio3001"));
    }

    /** The player's episode rows with their download button: a failed download offers it again; a rebound row follows its file. */
    @Test
    public void episodeDownloadButton_failureOffersItAgain_reboundRowShowsItsOwnDownload() throws Exception {
        PlayVideoActivity play = route("http://kids.example/play/video?album_id=2102");
        // the window manager shows the page's window (the host here leaves it hidden)
        Object window = View.class.getMethod("getViewRootImpl").invoke(play.getWindow().getDecorView());
        Method shown = window.getClass().getDeclaredMethod("handleAppVisibility", boolean.class);
        shown.setAccessible(true);
        shown.invoke(window, true);
        RecyclerView episodes = play.findViewById(R.id.rv_list);
        VideoPlayAdapter adapter = (VideoPlayAdapter) episodes.getAdapter();
        // Download buttons on episode rows are turned on through the adapter.
        adapter.enableDownload(true);
        settle();
        VideoDownloadView button = row(episodes, 0).findViewById(R.id.btn_download);
        button.findViewById(R.id.iv_down_button).performClick();
        settle();
        // Tapping download shows the progress bar while the request is pending.
        assertEquals(View.VISIBLE, button.findViewById(R.id.pb_down_progress).getVisibility());
        finishDownload(0, false);
        settle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, button.findViewById(R.id.iv_down_button).getVisibility());
        // A failure swaps the progress bar back for the download button so it can be tried again.
        assertEquals(View.GONE, button.findViewById(R.id.pb_down_progress).getVisibility());

        ArticleBean second = adapter.getItem(1);
        // Rebinds the same button to episode 2, as a recycled row would be, and downloads it as id
        // 1.
        button.setDownloadData(second.videos.get(0).videoSrc, second, null);
        button.findViewById(R.id.iv_down_button).performClick();
        finishDownload(1, true);
        settle();
        // The state icon shows for the rebound episode's own finished download.
        assertEquals(View.VISIBLE, button.findViewById(R.id.iv_down_state).getVisibility());
    }
}
