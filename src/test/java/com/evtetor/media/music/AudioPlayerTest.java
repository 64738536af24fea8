package com.evtetor.media.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.R;
import com.evtetor.ui.activity.PlayAudioActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The play queue on the audio player screen: next/prev in each play mode, and after deleting from the play list. */
public class AudioPlayerTest extends AppRun {

    private PlayAudioActivity mScreen;

    @Test
    public void nextPrevInEachModeAndAfterDelete() {
        for (String id : new String[]{"3001", "3002", "3003"}) {
            // The album's three tracks get 60,000 ms of media info. Without it the shadow player
            // cannot play them.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://k.content.example/media/audio/" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        mScreen = start(new Intent(RuntimeEnvironment.getApplication(), PlayAudioActivity.class)
                .putExtra("album_id", "2001"));
        // Playback starts without a tap. The first song shown is 小兔子乖乖.
        idleUntil(() -> AudioPlayer.get().isPlaying() && "小兔子乖乖".equals(title()));

        // list loop (the default): around both ends
        assertEquals("小星星", tap(R.id.iv_next));
        assertEquals("小兔子乖乖", tap(R.id.iv_prev));
        // Prev from the first song wraps to the last, so the queue order is 小兔子乖乖, 小星星, 两只老虎.
        assertEquals("两只老虎", tap(R.id.iv_prev));
        assertEquals("小兔子乖乖", tap(R.id.iv_next));
        assertEquals("小星星", tap(R.id.iv_next));
        // deleting a song before the playing one keeps it playing, and the queue goes on from it
        delete(0);
        // After index 0 is removed, 小星星 is first and is still the song playing.
        assertEquals("小星星", title());
        assertEquals("两只老虎", tap(R.id.iv_next));
        assertEquals("小星星", tap(R.id.iv_next));
        // shuffle: some song of the queue; single: the same song again
        List<String> queue = Arrays.asList("小星星", "两只老虎");
        // Each tap of iv_mode moves on one play mode: first shuffle, then single.
        tap(R.id.iv_mode);
        assertTrue(queue.contains(tap(R.id.iv_next)));
        tap(R.id.iv_mode);
        String song = title();
        assertEquals(song, tap(R.id.iv_next));
        assertEquals(song, tap(R.id.iv_prev));
        // deleting the playing song plays the next one
        tap(R.id.iv_mode);
        delete(queue.indexOf(song));
        // With two songs left, the other one is at index 1 minus the deleted song's index.
        assertEquals(queue.get(1 - queue.indexOf(song)), title());
        assertTrue(AudioPlayer.get().isPlaying());
    }

    private String title() {
        return ((TextView) mScreen.findViewById(R.id.tv_title)).getText().toString();
    }

    private String tap(int id) {
        mScreen.findViewById(id).performClick();
        // Clicks take effect through the main looper. One idle pass updates the title before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return title();
    }

    /** Deletes a song with its button in the play list, which acts half a second later. */
    private void delete(int position) {
        mScreen.findViewById(R.id.iv_play_list).performClick();
        idleUntil(() -> list() != null && list().getChildCount() > position);
        list().getChildAt(position).findViewById(R.id.play_list_delete).performClick();
        // Advances the looper clock by 500 ms, so the delayed delete runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((DialogFragment) mScreen.getSupportFragmentManager().findFragmentByTag("playlistframent")).dismiss();
        // Lets the dismissal finish before the next tap reaches the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        Fragment queue = mScreen.getSupportFragmentManager().findFragmentByTag("playlistframent");
        // Null until the play list fragment and its view exist. Callers poll on it.
        return queue == null || queue.getView() == null ? null : queue.getView().findViewById(R.id.play_list);
    }
}
