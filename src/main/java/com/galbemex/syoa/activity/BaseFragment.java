package com.galbemex.syoa.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.List;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {

    private File tempFile; //拍照存放的文件
    private Handler cameraHandler; //拍好后接收照片路径的handler

    /**
     * 在onCreateView里调用：Fragment被系统销毁重建时取回拍照用的文件，否则新建一个
     */
    protected void createCameraTempFile(Bundle savedInstanceState) {
        tempFile = BaseActivity.cameraTempFile(getActivity(), savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
    }

    /**
     * 用相机拍照，拍好后把照片的路径交给handler：msg.what为0，msg.obj为路径。
     * 还没有相机权限时先申请，得到权限后再点一次
     */
    protected void showCameraAction(Handler handler) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, BaseActivity.REQUEST_CAMERA);
            return;
        }
        cameraHandler = handler;
        startActivityForResult(BaseActivity.cameraIntent(getActivity(), tempFile), BaseActivity.REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BaseActivity.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            tempFile = BaseActivity.sendPhoto(getActivity(), cameraHandler, tempFile);
        }
    }

    /**
     * 删除这些路径上的文件（压缩后的图片等）
     */
    protected void deleteImage(List<String> paths) {
        BaseActivity.deleteFiles(paths);
    }
}
