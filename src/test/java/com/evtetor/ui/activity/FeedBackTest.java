/*
 * Robolectric tests for FeedBackActivity: local checks for empty content and contact, a successful
 * send that the backend records in mBackend.feedback(), and an HTTP error that keeps the form
 * open.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evtetor.AppRun;
import com.evtetor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J31 native feedback: FeedBackActivity as its Intent opens it (no screen links to it). */
public class FeedBackTest extends AppRun {

    @Test
    public void sendsFeedback_emptyContentOrContactRefused() {
        FeedBackActivity feedback = start(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        TextView content = feedback.findViewById(R.id.edt_feedback_content);
        TextView contact = feedback.findViewById(R.id.edt_feedback_contact);
        contact.setText("13800000000");
        feedback.findViewById(R.id.tv_send).performClick();
        // Content is checked first, so a filled contact alone still gets the missing-feedback
        // toast.
        assertEquals("请输入建议反馈", ShadowToast.getTextOfLatestToast());
        content.setText("希望多一些睡前故事");
        // A contact of spaces counts as empty, so it is trimmed before the check.
        contact.setText("  ");
        feedback.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        // Neither refused send reached the backend.
        assertTrue(mBackend.feedback().isEmpty());

        contact.setText("13800000000");
        feedback.findViewById(R.id.tv_send).performClick();
        idleUntil(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The recorded body carries the app id and the entered fields under content and contacts.
        JSONObject sent = mBackend.feedback().get(0);
        assertEquals("kid_evtetor", sent.getString("app_id"));
        assertEquals("希望多一些睡前故事", sent.getString("content"));
        assertEquals("13800000000", sent.getString("contacts"));
    }

    @Test
    public void anHttpErrorAnswerShowsSubmitFailed_andTheFormStays() {
        mBackend.fail("/api/v1/feedback");
        FeedBackActivity feedback = start(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        ((TextView) feedback.findViewById(R.id.edt_feedback_content)).setText("希望多一些睡前故事");
        ((TextView) feedback.findViewById(R.id.edt_feedback_contact)).setText("13800000000");
        feedback.findViewById(R.id.tv_send).performClick();
        // The error answer shows the submit-failed toast and the activity does not finish.
        idleUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
    }
}
