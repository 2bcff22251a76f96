package com.elnovan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows the app's alert dialogs. An empty title shows none, and an icon of 0 shows
 * none. The last argument says whether back or a tap outside may dismiss the dialog.
 */
public class DialogFactory {

    private static DialogFactory mInstance;

    private DialogFactory() {
    }

    public static synchronized DialogFactory getInstance() {
        if (mInstance == null) {
            mInstance = new DialogFactory();
        }
        return mInstance;
    }

    /**
     * A message with one button that only closes the dialog.
     */
    public void showAlertDialog(Context context, String title, int icon, String message,
                                       String positiveText, boolean cancelable) {
        showAlertDialog(context, title, icon, message, positiveText, null, null, null, cancelable);
    }

    /**
     * A message with one button that runs positiveListener.
     */
    public void showAlertDialog(Context context, String title, int icon, String message,
                                       String positiveText, DialogInterface.OnClickListener positiveListener,
                                       boolean cancelable) {
        showAlertDialog(context, title, icon, message, positiveText, positiveListener, null, null, cancelable);
    }

    /**
     * A message with a button that runs positiveListener and a negative button that only closes
     * the dialog.
     */
    public void showAlertDialog(Context context, String title, int icon, String message,
                                       String positiveText, DialogInterface.OnClickListener positiveListener,
                                       String negativeText, boolean cancelable) {
        showAlertDialog(context, title, icon, message, positiveText, positiveListener, negativeText, null, cancelable);
    }

    /**
     * A message with two buttons, each running its listener; a null listener only closes the
     * dialog.
     */
    public void showAlertDialog(Context context, String title, int icon, String message,
                                       String positiveText, DialogInterface.OnClickListener positiveListener,
                                       String negativeText, DialogInterface.OnClickListener negativeListener,
                                       boolean cancelable) {
        // A dialog cannot be attached to an activity that is already closing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        if (icon != 0) {
            builder.setIcon(icon);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveText, positiveListener != null ? positiveListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener != null ? negativeListener : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }
}
