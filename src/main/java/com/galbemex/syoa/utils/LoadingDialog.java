/*
 * Builds a title-less dialog from the dialog_loading layout with msg in its tip text, but does not
 * show it; the caller shows and dismisses it.
 */
package com.galbemex.syoa.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galbemex.syoa.R;

/**
 * 加载等待框
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press can dismiss it, so a caller cannot count on it staying up until its work
        // ends.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(v);
        return loadingDialog;
    }
}
