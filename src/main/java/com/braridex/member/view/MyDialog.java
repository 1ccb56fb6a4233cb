/*
 * Static helpers that build an AlertDialog from a context and message and show it at once. Most
 * take isFinish, which sets both tap-outside and back-key cancelling, and pass the listener to the
 * positive button; their negative button only dismisses. The item dialog passes the listener to
 * list taps instead.
 */
package com.braridex.member.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.braridex.member.R;

public class MyDialog {

    /**
     * Ensure and cancel buttons; with isFinish false, the dialog can be closed only through its
     * buttons.
     */
    public static void showAlertDialog(Context mContext, String message, boolean isFinish, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message).setPositiveButton(mContext.getString(R.string.ensure), listener).setNegativeButton(mContext.getString(R.string.cancel), null);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(isFinish);
        alertDialog.setCancelable(isFinish);
        alertDialog.show();
    }
    /**
     * Same as showAlertDialog but with yes and no labels.
     */
    public static void showAlerTypeDialog(Context mContext, String message, boolean isFinish, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message).setPositiveButton(mContext.getString(R.string.yes), listener).setNegativeButton(mContext.getString(R.string.no), null);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(isFinish);
        alertDialog.setCancelable(isFinish);
        alertDialog.show();
    }
    /**
     * A single ensure button; with isFinish false, pressing it is the only way to close the
     * dialog.
     */
    public static void showAlertDialogOneButton(Context mContext, String message, boolean isFinish, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message).setPositiveButton(mContext.getString(R.string.ensure), listener);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(isFinish);
        alertDialog.setCancelable(isFinish);
        alertDialog.show();
    }

    /**
     * A titled list with a cancel button; the listener receives the index of the tapped item.
     * Cancelability is left at the builder's default.
     */
    public static void showItemDialog(Context mContext, String[] itms, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.image_src);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setItems(itms, listener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Adds the title "提示" and uses R.string.walleDraws as the positive label, with cancel as the
     * negative button.
     */
    public static void showAlertWalleDialog(Context mContext, String message, boolean isFinish, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(message).setPositiveButton(mContext.getString(R.string.walleDraws), listener).setNegativeButton(mContext.getString(R.string.cancel), null);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(isFinish);
        alertDialog.setCancelable(isFinish);
        alertDialog.show();
    }
}
