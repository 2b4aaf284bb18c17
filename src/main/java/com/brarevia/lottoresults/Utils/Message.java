/*
 * Builds and shows SweetAlert dialogs of four kinds (success, warning, error, progress), each with
 * a fixed title and a caller-supplied message. Every show method overwrites the single static
 * dialog reference, so closeDialog can dismiss only the most recently shown dialog.
 */
package com.brarevia.lottoresults.Utils;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class Message {

    /**
     * Stays null until a show method runs, which is why closeDialog checks for null first.
     */
    public static SweetAlertDialog sweetAlertDialog;

    public static void showSuccessDialog(String msg, Context context) {
        sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText("Information");
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog.show();
    }

    public static void showWarningDialog(String msg, Context context) {
        sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Attention");
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog.show();
    }

    public static void showErrorDialog(String msg, Context context) {
        sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("Error");
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog.show();
    }

    public static void showLoadingDialog(String msg, Context context) {
        sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("Loading");
        sweetAlertDialog.setContentText(msg);
        // Unlike the other kinds, the loading dialog cannot be cancelled by the user, so
        // closeDialog must be called to remove it.
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    public static void closeDialog() {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing())
            sweetAlertDialog.dismiss();
    }
}
