/*
 * Shows each pop-up on a plain AppCompatActivity built by Robolectric and checks its size, timing
 * and callbacks. The event and hint dialogs are built from an ActivityEventBean carrying an image
 * url and a pixel size. Those tests wait for the image drawable before measuring anything. The
 * login dialog is checked for which choice it reports, and the input dialog for a title set before
 * show.
 */
package com.evtetor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.ActivityEventBean;
import com.ralletro.flowapp.utils.ScreenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The pop-ups without a caller (J36): each shows what it is given when constructed. */
public class PopupsTest extends AppRun {

    /**
     * Built once per test, since JUnit makes a new instance for each test method.
     */
    private final AppCompatActivity mActivity = Robolectric.setupActivity(AppCompatActivity.class);

    private static ActivityEventBean event(int width, int height) {
        ActivityEventBean event = new ActivityEventBean();
        event.imgUrl = "http://kids.example/media/img/event.png";
        event.imgWidth = width;
        event.imgHeight = height;
        return event;
    }

    @Test
    public void eventDialog_showsTheImageAtItsRatio_imageReportsTheEvent_closeDoesNot() {
        // A one-element array lets the listener lambda count its calls.
        int[] events = {0};
        EventDialog dialog = new EventDialog(mActivity, event(600, 400));
        dialog.setOnEventLister(() -> events[0]++);
        dialog.show();
        ImageView image = dialog.findViewById(R.id.iv_event);
        idleUntil(() -> image.getDrawable() != null);
        ViewGroup.LayoutParams size = image.getLayoutParams();
        assertEquals(ScreenUtils.dp2px(mActivity, 300), size.width);
        // The image is 300 dp wide and keeps the 600 by 400 ratio: height = width * 400 / 600 =
        // width * 2 / 3.
        assertEquals(ScreenUtils.dp2px(mActivity, 300) * 2 / 3, size.height);
        // A tap on the image both closes the dialog and reports the event once.
        image.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, events[0]);

        dialog.show();
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        // The close button dismisses the dialog without reporting, so the count stays at 1.
        assertEquals(1, events[0]);
    }

    @Test
    public void useHintDialog_showsTheImageAtHalfItsSize_forEightSeconds() {
        UseHintDialog dialog = new UseHintDialog(mActivity, event(200, 120));
        dialog.show();
        ImageView image = dialog.findViewById(R.id.iv_event);
        idleUntil(() -> image.getDrawable() != null);
        // The window takes half of the 200 by 120 image size, in dp: 100 by 60.
        assertEquals(ScreenUtils.dp2px(mActivity, 100), dialog.getWindow().getAttributes().width);
        assertEquals(ScreenUtils.dp2px(mActivity, 60), dialog.getWindow().getAttributes().height);
        // The dialog is still showing after 7 s and gone once 8 s have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginDialog_eachChoiceClosesItAndIsReported() {
        StringBuilder chosen = new StringBuilder();
        LoginDialog dialog = new LoginDialog(mActivity);
        dialog.setOnLoginListener(new LoginDialog.OnLoginListener() {
            @Override
            public void onWxLogin() {
                chosen.append("wx ");
            }

            @Override
            public void onQQLogin() {
                chosen.append("qq ");
            }

            @Override
            public void onPhoneLogin() {
                chosen.append("phone");
            }
        });
        // The dialog is shown again before each tap because every choice closes it. The builder
        // collects wx, qq and phone in tap order.
        for (int id : new int[]{R.id.ll_login_wx, R.id.ll_login_qq, R.id.ll_login_phone}) {
            dialog.show();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("wx qq phone", chosen.toString());
    }

    @Test
    public void inputDialog_titleGivenBeforeShowing_isShown() {
        InputDialog input = new InputDialog(mActivity);
        input.setTitle("宝宝姓名");
        input.show();
        assertEquals("宝宝姓名", ((TextView) input.findViewById(R.id.tv_title)).getText().toString());
    }
}
