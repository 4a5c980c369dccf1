package com.lannoria.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lannoria.plugin.R;

/**
 * One-call game dialogs built with LannoRiaDialog.Builder.
 */
public class DialogHelper {

    /** A tip with an OK button. */
    public static void showDialog(Context context, String message) {
        // With no listener, OK only closes the dialog, because dismissable defaults to true.
        tips(context, message).setPositiveButton(R.string.ok, null).show();
    }

    public static void showDialog(Context context, int messageId) {
        showDialog(context, context.getString(messageId));
    }

    /** A question: OK runs the listener, cancel just closes. */
    public static void showDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        LannoRiaDialog.Builder builder = tips(context, message);
        builder.setPositiveButton(R.string.ok, listener);
        // A null listener: cancel only closes.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /** A dialog with the given title (none when null), one button and the given cancelability. */
    public static void showDialog(Context context, String title, String message, int positiveTextId,
            DialogInterface.OnClickListener listener, boolean cancelable) {
        // This variant has no tips title. A null title hides tv_title, and the top panel too when
        // the close button is not visible.
        LannoRiaDialog.Builder builder = new LannoRiaDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveTextId, listener);
        builder.setCancelable(cancelable);
        builder.show();
    }

    private static LannoRiaDialog.Builder tips(Context context, String message) {
        LannoRiaDialog.Builder builder = new LannoRiaDialog.Builder(context);
        builder.setTitle(R.string.tips);
        builder.setMessage(message);
        return builder;
    }
}
