// Stand-in for the pickerview library's OptionsPickerView, which is not served here: show() opens
// a plain dialog with one NumberPicker over the list given to setPicker; "确定" hands the chosen
// index to the listener as options1 (option2 and options3 are always 0), "取消" just closes.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<String> items = new ArrayList<>();
    private String title;
    private int selected;
    private boolean cyclic = true;
    private OnOptionsSelectListener listener;
    private AlertDialog dialog;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    // The list is read when show() is called, so items added after setPicker are offered too.
    public void setPicker(ArrayList<String> options1Items) {
        items = options1Items == null ? new ArrayList<String>() : options1Items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    // Only the first column exists, so only cyclic1 has an effect.
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic = cyclic1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final int count = items.size();
        String[] labels = count > 0 ? items.toArray(new String[count]) : new String[]{""};
        final NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        picker.setWrapSelectorWheel(cyclic);
        picker.setEnabled(count > 0);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton("确定", (d, which) -> {
                    // With nothing to choose from there is no index to hand over.
                    if (count > 0) {
                        selected = picker.getValue();
                        if (listener != null) {
                            listener.onOptionsSelect(selected, 0, 0);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
