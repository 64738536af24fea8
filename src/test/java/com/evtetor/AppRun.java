package com.evtetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtetor.media.music.AudioPlayer;
import com.evtetor.ui.activity.PlayBookActivity;
import com.evtetor.ui.fragment.KidBookFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** The host's part for the start command and the job tests: the stand-in backend, the launcher, the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected StandInBackend mBackend;
    /**
     * Captured when the test instance is created, so the zone is restored to the runner's zone
     * after at() changes it.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @Before
    public void startBackend() throws Exception {
        mBackend = StandInBackend.start();
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    /** The app reads the time of day from the host's clock: a zone where it is now hour:minute. */
    protected static void at(int hour, int minute) {
        // This is the offset that makes local time equal hour:minute now. At 10:00 UTC, at(21, 30)
        // gives 77,400,000 - 36,000,000 = 41,400,000 ms (+11:30). At the same moment, at(6, 0)
        // gives 72,000,000 (20 h).
        long offset = Math.floorMod((hour * 60 + minute) * 60000L - System.currentTimeMillis(), 86400000L);
        // Offsets over 12 h are shifted down a day, so 20 h becomes -4 h and the zone stays within
        // ±12 h.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "at"));
    }

    /** A fresh process has no player yet; the stand-in's audio tracks get media info. */
    protected static void freshAudioPlayer() throws Exception {
        // Clears the static singleton, so no player from an earlier test remains.
        Field player = AudioPlayer.class.getDeclaredField("sInstance");
        player.setAccessible(true);
        player.set(null, null);
        // ShadowMediaPlayer needs media info for a data source before it can play it. Each track
        // here lasts 600,000 ms with no preparation delay.
        for (int id = 3001; id <= 3005; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://k.content.example/media/audio/" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    /** Whether a page of the book reads its narration now. */
    protected static boolean reads(PlayBookActivity book) {
        try {
            Field player = KidBookFragment.class.getDeclaredField("mMediaPlayer");
            player.setAccessible(true);
            for (Fragment page : book.getSupportFragmentManager().getFragments()) {
                // Only KidBookFragment pages are checked. One whose player field is null throws
                // here.
                if (page instanceof KidBookFragment && ((MediaPlayer) player.get(page)).isPlaying()) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of reading as "not playing".
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and the network threads) until the condition holds; fails after 20 s. */
    protected void idleUntil(BooleanSupplier done) {
        // Wall-clock limit. The condition is checked before each pass, so an already true
        // condition costs only the final idle.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets background threads, such as network calls, post their results to
                // the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more pass after the condition holds runs tasks posted together with the awaited
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates and shows the Activity an Intent names, as Android does for startActivity. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            // Needs an explicit component. For an implicit Intent, getComponent() is null and this
            // throws.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the Activity through create, start, resume and visible, as a real
            // launch does.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper a while, so that answers that change nothing on screen have come. */
    protected void settle() {
        long end = System.currentTimeMillis() + 1500;
        // Idles about 1.5 s. This is well below idleUntil's 20 s, so it never times out.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The next Activity the app asks for, waiting for the request. */
    protected Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // Each getNextStartedActivity call takes the request off the queue. The lambda stores it
        // in the array so it is not lost.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the next Activity the app asked for, waiting for the request. */
    protected <T extends Activity> T startNext() {
        return start(nextStarted());
    }

    /** Opens the app from its launcher entry: the splash. */
    protected Activity splash() {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Opens the app from its launcher entry and follows the splash to the main screen. */
    protected MainActivity launch() {
        splash();
        return startNext();
    }

    /** The texts shown in a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // INVISIBLE and GONE subtrees add nothing, including their children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped. Order is depth-first, with a parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the clickable view holding the text (exactly that text; see findText). */
    protected static void tapText(View root, String text) {
        View view = findText(root, text);
        // Climbs to the nearest clickable ancestor. If the text is absent, findText returns null
        // and this throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first TextView in a view tree whose text is exactly the given one, or null. */
    protected static View findText(View view, String text) {
        // Exact match without trimming. contentEquals compares the shown CharSequence without
        // converting it first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first WebView in a view tree, or null. */
    protected static WebView webView(View view) {
        // Stops descending once the view itself is a WebView. The first match in depth-first order
        // wins.
        for (int i = 0; !(view instanceof WebView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }
}
