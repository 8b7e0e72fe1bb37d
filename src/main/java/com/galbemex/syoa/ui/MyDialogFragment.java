/*
 * Shows the three query types as a single-choice list, with the index passed to newInsetence
 * already checked, and reports a choice straight to the target fragment's onActivityResult. The
 * caller must set a target fragment and request code before showing it.
 */
package com.galbemex.syoa.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 选择查询方式（燃气号/姓名/地址）的对话框。
 * 选中后以结果码 98、extra "num"（0 燃气号，1 姓名，2 地址）回调目标 Fragment 的 onActivityResult。
 */
public class MyDialogFragment extends DialogFragment {

    private static final String[] TYPES = {"燃气号", "姓名", "地址"};

    public static MyDialogFragment newInsetence(int which) {
        MyDialogFragment fragment = new MyDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the checked item survives when the fragment is recreated.
        args.putInt("which", which);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("查询方式")
                .setSingleChoiceItems(TYPES, getArguments().getInt("which"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("num", which);
                        // Calls the target fragment directly rather than going through an
                        // activity; picking the second item, for example, sends result 98 with num
                        // 1.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 98, intent);
                        dismiss();
                    }
                })
                .create();
    }
}
