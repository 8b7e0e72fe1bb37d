/*
 * Grid screen that lists every image path from MediaStore, newest first, and lets the user pick
 * some. Its settings come from the intent extras that MultiImageSelector fills. resultList holds
 * the picks and is what returnResult sends back before finishing. In multiple mode, taps toggle
 * picks up to maxCount and the commit button returns them; in single mode, one tap returns at
 * once. When the camera cell is shown, position 0 has a null item, and a taken photo arrives
 * through CameraHandler.
 */
package com.galbemex.syoa.utils.imageselect;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图界面：列出手机里的图片（MediaStore），勾选后点完成，把选中的路径以"select_result"返回；
 * 单选时点一张就返回。显示相机时第一格拍照，拍好的照片直接返回
 */
public class MultiImageSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_SELECT_COUNT = "max_select_count";
    static final String EXTRA_SELECT_MODE = "select_count_mode";
    static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    static final String EXTRA_RESULT = "select_result";
    static final int MODE_SINGLE = 0;
    static final int MODE_MULTI = 1;

    @ViewInject(R.id.mis_grid)
    private GridView gridView;
    @ViewInject(R.id.mis_commit)
    private Button btnCommit;

    private boolean showCamera;
    private int maxCount;
    private int mode;
    private List<String> images = new ArrayList<>(); //手机里的图片
    private ArrayList<String> resultList = new ArrayList<>(); //选中的图片
    private ImageGridAdapter adapter;
    /**
     * Handler() binds to the looper of the thread that builds the activity, the main thread, so
     * photo results are handled on the UI thread.
     */
    private CameraHandler cameraHandler = new CameraHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);
        x.view().inject(this);
        createCameraTempFile(savedInstanceState);
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> origin = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // Single mode skips the preselected paths because a tap there returns resultList at once,
        // and preloaded entries would be returned along with the tapped image.
        if (origin != null && mode == MODE_MULTI) {
            resultList.addAll(origin);
        }
        // Loaded synchronously on the main thread before the adapter is attached, so the first
        // layout already sees the whole list.
        loadImages();
        adapter = new ImageGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        btnCommit.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult();
            }
        });
        updateDoneText();
    }

    /**
     * 按加入的时间从新到旧读出所有图片的路径
     */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is mapped through the adapter: with the camera shown, position 5 is
        // images.get(4) and position 0 gives null.
        String path = (String) adapter.getItem(position);
        if (path == null) { //拍照
            // In multiple mode a full selection also blocks the camera, because a photo would be
            // added on top of maxCount picks.
            if (mode == MODE_MULTI && resultList.size() >= maxCount) {
                Toast.makeText(this, R.string.mis_msg_amount_limit, Toast.LENGTH_SHORT).show();
            } else {
                showCameraAction(cameraHandler);
            }
        } else if (mode == MODE_SINGLE) {
            // The tapped path is returned alone, because preselected paths were not added in
            // single mode.
            resultList.add(path);
            returnResult();
        } else if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            Toast.makeText(this, R.string.mis_msg_amount_limit, Toast.LENGTH_SHORT).show();
        } else {
            resultList.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneText();
    }

    /**
     * Fills mis_action_button_string with the done label, the pick count and maxCount, for example
     * 3 and 9 when three paths were preselected.
     */
    private void updateDoneText() {
        btnCommit.setText(getString(R.string.mis_action_button_string, getString(R.string.mis_action_done),
                resultList.size(), maxCount));
    }

    private void returnResult() {
        Intent data = new Intent();
        // Paths come back in pick order with preselected ones first, and the caller reads them
        // under select_result.
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 拍好的照片（msg.obj是路径）加进选中的图片后直接返回
     */
    class CameraHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 carries a photo path; other message codes do nothing here.
            switch (msg.what) {
                case 0:
                    // Added without a maxCount check, because onItemClick already refused the
                    // camera when the selection was full in multiple mode.
                    resultList.add((String) msg.obj);
                    returnResult();
                    break;
            }
        }
    }

    /**
     * 图片格子：显示相机时第一格是拍照（它的item为null），其余是图片和勾选标记
     */
    class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell holds the camera when it is shown: 12 images give 13 cells.
            return showCamera ? images.size() + 1 : images.size();
        }

        @Override
        public Object getItem(int position) {
            if (showCamera) {
                return position == 0 ? null : images.get(position - 1);
            }
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiImageSelectorActivity.this).inflate(R.layout.mis_list_item_image, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.mis_image);
                holder.checkmark = (ImageView) convertView.findViewById(R.id.mis_checkmark);
                holder.camera = (TextView) convertView.findViewById(R.id.mis_camera);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            String path = (String) getItem(position);
            // Recycled views serve both kinds of cell, so each visibility is set on every bind
            // rather than only when the view is inflated.
            holder.camera.setVisibility(path == null ? View.VISIBLE : View.GONE);
            holder.checkmark.setVisibility(path != null && mode == MODE_MULTI ? View.VISIBLE : View.GONE);
            if (path != null) {
                holder.checkmark.setImageResource(resultList.contains(path) ? R.mipmap.mis_btn_selected : R.mipmap.mis_btn_unselected);
                // Glide loads the file center-cropped and shows mis_default_error as the
                // placeholder while it loads.
                Glide.with(MultiImageSelectorActivity.this).load(new File(path)).placeholder(R.mipmap.mis_default_error).centerCrop().into(holder.image);
            }
            return convertView;
        }
    }

    class ViewHolder {
        ImageView image;
        ImageView checkmark;
        TextView camera;
    }
}
