/*
 * Robolectric tests for the audio and picture-book album screens, opened by route URL through
 * RouterUtils. openAlbum waits for the loaded album data, and assertions read the page as a flat
 * list of texts and inspect the shared AudioPlayer singleton. playing summarizes the current track
 * as "title/list size". The unknown-album test opens its screen without openAlbum because that
 * album never loads.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.RouterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Locale;

/** J08 audio album, J10 picture-book album. */
public class AlbumTest extends AppRun {

    /** A fresh process has no player yet; the stand-in's audio tracks get media info. */
    @Before
    @After
    public void freshPlayer() throws Exception {
        freshAudioPlayer();
    }

    /**
     * The album type is inferred from the caller's variable; a route that opens a different screen
     * fails the cast. Waiting on mAlbumBean means the album data has arrived.
     */
    private <T extends AlbumBaseActivity> T openAlbum(String route) {
        RouterUtils.navigation(route);
        T album = startNext();
        idleUntil(() -> album.mAlbumBean != null);
        return album;
    }

    private static View row(AlbumBaseActivity album, int position) {
        RecyclerView list = album.findViewById(R.id.rv_album_list);
        // Only laid-out rows have a holder; a position off screen gives null and fails here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String playing() {
        ArticleBean article = AudioPlayer.get().getPlayArticleBean();
        // For example "小星星/3" means that track is current in a three-track list; null means
        // nothing has been set to play.
        return article == null ? null : article.title + "/" + AudioPlayer.get().getmArticleList().size();
    }

    @Test
    public void audioAlbum_headerRows_playAllAndRowTapPlayInThePlayer() {
        AlbumAudioActivity album = openAlbum("http://kids.example/album/audio?album_id=2001");
        View page = album.getWindow().getDecorView();
        // The header texts come first, then each row's index, title and duration, so position 0 of
        // the list is the header.
        assertEquals(Arrays.asList("经典儿歌", "12.5万", "(共3首)", "播放全部", "1", "小兔子乖乖", "01:02", "2", "小星星"),
                texts(page).subList(0, 9));
        assertTrue(album.findViewById(R.id.btn_download_all).getVisibility() == View.VISIBLE);
        // Before any play, the bottom player bar shows its no-audio text.
        assertTrue(texts(album.findViewById(R.id.audio_control_view)).contains("暂无播放的音频"));

        View favorite = album.findViewById(R.id.btn_favorite_album);
        favorite.performClick();
        assertTrue(favorite.isSelected());
        favorite.performClick();
        assertFalse(favorite.isSelected());

        // Position 2 is the second track, because position 0 is the header: it plays 小星星 from the
        // three-track list.
        row(album, 2).performClick();
        PlayAudioActivity player = startNext();
        idleUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("小星星/3", playing());
        assertEquals("小星星", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(texts(album.findViewById(R.id.audio_control_view)).contains("小星星"));

        // Play all restarts the list from its first track.
        album.findViewById(R.id.btn_play_all).performClick();
        startNext();
        idleUntil(() -> AudioPlayer.get().isPlaying() && "小兔子乖乖/3".equals(playing()));
    }

    @Test
    @Config(qualifiers = "h360dp")
    public void scrollIntoTheTitleFade_withDecimalCommas_fadesTheTitleBarIn() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            AlbumAudioActivity album = openAlbum("http://kids.example/album/audio?album_id=2001");
            RecyclerView list = album.findViewById(R.id.rv_album_list);
            float dp = album.getResources().getDisplayMetrics().density;
            // Scrolls until 166dp of the first child remain visible; at density 2 that is 332
            // pixels, a point inside the fade where the alpha is between 0 and 1.
            list.scrollBy(0, list.getChildAt(0).getBottom() - Math.round(166 * dp));
            View bar = album.findViewById(R.id.ll_float);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertTrue(bar.getAlpha() > 0 && bar.getAlpha() < 1);
        } finally {
            // Restores the default locale so later tests format numbers as before.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void unknownAlbum_showsRetry_andPlaysNothing() {
        // Album 9999 is unknown, so its data never loads and openAlbum would wait forever.
        RouterUtils.navigation("http://kids.example/album/audio?album_id=9999");
        AlbumAudioActivity album = startNext();
        idleUntil(() -> texts(album.getWindow().getDecorView()).contains("加载失败，点击重试"));
        assertEquals(null, album.mAlbumBean);
        assertEquals(null, playing());
    }

    @Test
    public void bookAlbum_rowsWithoutPlayButtons_rowTapOpensTheBook() {
        AlbumBookActivity album = openAlbum("http://kids.example/album/book?album_id=2201");
        assertEquals(Arrays.asList("宝宝绘本合集", "3.2万", "(共2本)", "1", "小熊过生日", "2", "小兔找妈妈"),
                texts(album.getWindow().getDecorView()).subList(0, 7));
        // Book albums hide the play-all group and the player bar.
        assertEquals(View.GONE, album.findViewById(R.id.btn_group).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.audio_control_view).getVisibility());

        for (String page : new String[]{"3202-1", "3202-2"}) {
            // Gives each page's audio of book 3202 an 8000 ms duration so PlayBookActivity can
            // prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://k.evtetor.example/media/audio/" + page + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(8000, 0));
        }
        row(album, 2).performClick();
        PlayBookActivity book = startNext();
        assertEquals("3202", ((ArticleBean) book.getIntent().getSerializableExtra("article_bean")).articleId);
        // Opening a book does not load anything into AudioPlayer.
        assertEquals(null, playing());
    }
}
