/*
 * Shows a confirmation dialog whose two buttons dismiss it and then run the caller's optional
 * listeners; the title is set only when it is non-empty.
 */
package com.evtetor.widget;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

/**
 * 确认对话框
 */
public class AlertDialogUtils {

    public static void showAlertDialog(String title, String message, String negativeText, String positiveText,
                                       boolean cancelable, boolean canceledOnTouchOutside,
                                       final View.OnClickListener onNegative, final View.OnClickListener onPositive,
                                       Activity activity) {
        // The buttons get null listeners here and their real click handlers after show(), because
        // getButton returns the buttons only once the dialog has been shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(negativeText, null)
                .setPositiveButton(positiveText, null)
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        // Replacing the button's click listener also replaces the dialog's automatic dismiss, so
        // dismiss is called explicitly before the callback; a null callback just closes the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onNegative != null) {
                    onNegative.onClick(v);
                }
            }
        });
        // The positive button is handled the same way: dismiss first, then the optional callback.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onPositive != null) {
                    onPositive.onClick(v);
                }
            }
        });
    }
}
