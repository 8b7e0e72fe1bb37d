/*
 * Builder for MultiImageSelectorActivity: create takes a context, and the chained setters record
 * the camera cell, the count, the mode and the preselected paths. start packs these into intent
 * extras and launches the activity for a result. The defaults are camera shown, up to nine images,
 * multiple mode and no preselection. Settings are read only when start runs, so they must all be
 * made before it.
 */
package com.galbemex.syoa.utils.imageselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * 图片选择器：设置好后用start打开选图界面，选中的图片路径在onActivityResult里
 * 以"select_result"（ArrayList&lt;String&gt;）返回
 */
public class MultiImageSelector {

    private Context mContext;
    private boolean mShowCamera = true;
    /**
     * The activity checks this limit only in multiple mode; a single-mode tap returns at once.
     */
    private int mMaxCount = 9;
    private int mMode = MultiImageSelectorActivity.MODE_MULTI;
    private ArrayList<String> mOriginData;

    private MultiImageSelector(Context context) {
        mContext = context;
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector(context);
    }

    /**
     * 第一格是否是拍照
     */
    public MultiImageSelector showCamera(boolean show) {
        mShowCamera = show;
        return this;
    }

    /**
     * 最多选几张
     */
    public MultiImageSelector count(int count) {
        mMaxCount = count;
        return this;
    }

    public MultiImageSelector single() {
        mMode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    public MultiImageSelector multi() {
        mMode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    /**
     * 打开时已经选中的图片
     */
    public MultiImageSelector origin(ArrayList<String> images) {
        // The activity adds these paths to its selection only in multiple mode, so after single()
        // they are ignored.
        mOriginData = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent(), requestCode);
    }

    private Intent createIntent() {
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mMaxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mMode);
        // A null list leaves the extra unset, and the activity then starts with nothing
        // preselected.
        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mOriginData);
        return intent;
    }
}
