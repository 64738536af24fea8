/*
 * Base for activities that hide the system bottom UI via StatusBarUtil, reapplying it each time
 * the activity resumes.
 */
package com.evtetor.ui.activity;

import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.StatusBarUtil;

public abstract class FullScreenBaseActivity extends BaseActivity{

    @Override
    protected void setStatusBar() {
        StatusBarUtil.hideBottomUIMenu(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so the hiding comes after the base resume work.
        setStatusBar();
    }
}
