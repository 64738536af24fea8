/*
 * Checks the parental quiz dialog that holds playback until a product of two factors is entered.
 * The helpers read both factors from the dialog, multiply them, and enter the product digit by
 * digit by tapping the rv_select_result keypad cell whose text matches. The long test covers a
 * video and a book opened in the hours set up by the test. It checks that a wrong digit clears the
 * entry, that a right answer resumes playback, that the usage timer brings the quiz back after 30
 * minutes, and that cancelling the book's quiz finishes that activity. The second test checks a
 * subtitle set before show.
 */
package com.evtetor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.ui.activity.PlayBookActivity;
import com.evtetor.ui.activity.PlayVideoActivity;
import com.ralletro.flowapp.utils.PreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

public class ParentalControDialogTest extends AppRun {

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring
     * case. The first match is returned, or null when there is none.
     */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the tab, card or digit showing the text. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        // Climbs from the text view to its nearest clickable ancestor, since tabs, cards and
        // keypad cells take clicks on a container. A text that is not found makes find return
        // null, and this loop then throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ParentalControDialog quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    private static String answer(ParentalControDialog quiz) {
        // The expected answer as a decimal string; for example, factors 7 and 8 give 56, entered
        // as 5 and then 6.
        return String.valueOf(Integer.parseInt(text(quiz, R.id.tv_factor_one)) * Integer.parseInt(text(quiz, R.id.tv_factor_two)));
    }

    private static String wrong(char digit) {
        // Gives the next digit, wrapping 9 to 0, so the result always differs from its input: 5
        // gives 6, 9 gives 0.
        return String.valueOf((digit - '0' + 1) % 10);
    }

    private static void solve(ParentalControDialog quiz) {
        for (char digit : answer(quiz).toCharArray()) {
            tap(quiz.findViewById(R.id.rv_select_result), String.valueOf(digit));
        }
    }

    private ParentalControDialog quiz() {
        // Waits until the latest dialog is a quiz that is actually showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ParentalControDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ParentalControDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void inBanHoursWrongDigitAsksAgain_rightAnswerStartsTheVideo_usageTimeHoldsIt_bookHeldUntilGivingUp() {
        at(23, 30);
        KidApplication.getInstance().isOpenEyeShield = true;
        PreUtils.putBoolean("sp_key_no_wifi_play_video_switch", true);
        // The media infos are in milliseconds: 3600000 gives the video one hour, long enough to
        // outlast the 30-minute wait, and 8000 gives the audio 8 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://k.contentapi.example/media/video/3104.mp4"),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://k.evtetor.example/media/audio/3201-1.mp3"),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        View home = launch().getWindow().getDecorView();
        idleUntil(() -> find(home, "小星星 动画") != null);
        tap(home, "小星星 动画");
        PlayVideoActivity video = startNext();
        ParentalControDialog quiz = quiz();
        View digits = quiz.findViewById(R.id.rv_select_result);
        // The video must not start while the quiz is up.
        assertFalse(video.getVideoView().isPlaying());

        // a wrong digit makes a new question: until one with two digits, then a right and a wrong digit
        String answer = answer(quiz);
        // A one-digit answer cannot test a right digit followed by a wrong one. So up to 50 wrong
        // first digits are tapped, each bringing a new question, until the product has two digits.
        for (int i = 0; answer.length() < 2 && i < 50; i++) {
            tap(digits, wrong(answer.charAt(0)));
            answer = answer(quiz);
        }
        tap(digits, answer.substring(0, 1));
        assertEquals(answer.substring(0, 1), text(quiz, R.id.tv_result));
        tap(digits, wrong(answer.charAt(1)));
        // The wrong second digit clears the whole entry, while the dialog stays open.
        assertEquals("", text(quiz, R.id.tv_result));
        assertTrue(quiz.isShowing());
        solve(quiz);
        assertFalse(quiz.isShowing());
        assertTrue(video.getVideoView().isPlaying());
        // the usage time (30分钟 from the start) is up while it plays: the video is held until the right answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        ParentalControDialog usage = quiz();
        assertFalse(video.getVideoView().isPlaying());
        solve(usage);
        assertTrue(video.getVideoView().isPlaying());

        tap(home.findViewById(R.id.tl_main), "发现");
        tap(home, "小熊过生日");
        PlayBookActivity book = startNext();
        ParentalControDialog bookQuiz = quiz();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after the book's quiz appears, the book must still not be reading.
        assertFalse(reads(book));
        bookQuiz.findViewById(R.id.iv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling instead of answering finishes the book activity.
        assertTrue(book.isFinishing());
    }

    @Test
    public void subtitleGivenBeforeShowing_isShown() {
        // A plain activity is enough. The subtitle is set before show and must still be there
        // after the dialog builds its views.
        ParentalControDialog quiz = new ParentalControDialog(Robolectric.setupActivity(AppCompatActivity.class));
        quiz.setSubTitle("现在是休息时间，请家长答题后继续");
        quiz.show();
        assertEquals("现在是休息时间，请家长答题后继续", text(quiz, R.id.tv_hint_desc));
    }
}
