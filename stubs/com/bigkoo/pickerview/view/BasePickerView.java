package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

/** Stand-in for Android-PickerView 4.1 BasePickerView (not served): a bottom dialog holding the wheels, with 取消/确定; only 确定 reports the choice. */
public abstract class BasePickerView {
    protected Context mContext;

    protected BasePickerView(Context context) {
        mContext = context;
    }

    protected abstract View createContent();

    protected abstract void onSubmit(View v);

    /**
     * Unlike the library, which by default adds its own view to the activity's decor view, this
     * stub shows the wheels in an AlertDialog pinned to the bottom.
     */
    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(createContent())
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSubmit(((AlertDialog) d).getButton(which));
                    }
                })
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
