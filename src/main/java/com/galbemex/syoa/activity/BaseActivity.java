package com.galbemex.syoa.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.galbemex.syoa.commit.LocationService;
import com.galbemex.syoa.utils.ProviderUtil;

import java.io.File;
import java.util.List;

/**
 * 所有界面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /** 拍照的请求码，子类自己的请求码都不用它 */
    static final int REQUEST_CAMERA = 100;

    private File tempFile; //拍照存放的文件
    private Handler cameraHandler; //拍好后接收照片路径的handler

    /**
     * 在onCreate里调用：界面被系统销毁重建时取回拍照用的文件，否则新建一个
     */
    protected void createCameraTempFile(Bundle savedInstanceState) {
        tempFile = cameraTempFile(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
    }

    /**
     * 用相机拍照，拍好后把照片的路径交给handler：msg.what为0，msg.obj为路径。
     * 还没有相机权限时先申请，得到权限后再点一次
     */
    protected void showCameraAction(Handler handler) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        cameraHandler = handler;
        startActivityForResult(cameraIntent(this, tempFile), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            tempFile = sendPhoto(this, cameraHandler, tempFile);
        }
    }

    /**
     * 删除这些路径上的文件（压缩后的图片等）
     */
    protected void deleteImage(List<String> paths) {
        deleteFiles(paths);
    }

    static void deleteFiles(List<String> paths) {
        for (String path : paths) {
            File f = new File(path);
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    static File cameraTempFile(Context context, Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            return (File) savedInstanceState.getSerializable("tempFile");
        }
        return new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 相机应用把照片写进file，经ImagePickerProvider把file的Uri交给它
     */
    static Intent cameraIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, ProviderUtil.getFileProviderName(context), file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * 把拍好的照片路径交给handler，返回下一张照片用的新文件
     */
    static File sendPhoto(Context context, Handler handler, File photo) {
        if (handler == null) {
            return photo;
        }
        Message.obtain(handler, 0, photo.getPath()).sendToTarget();
        return cameraTempFile(context, null);
    }

    /** 最近一次定位的纬度、经度 */
    protected double Latitude;
    protected double Longitude;

    /**
     * 开启定位，取到位置后存入 Latitude、Longitude
     */
    public void startDW() {
        startDW(null);
    }

    /**
     * 开启定位，取到位置后存入 Latitude、Longitude，再把地址交给 handler（msg.what 为 0，msg.obj 为地址）
     */
    public void startDW(final Handler handler) {
        new LocationService(this, new LocationService.OnLocationListener() {
            @Override
            public void onLocation(Location location, String addr) {
                Latitude = location.getLatitude();
                Longitude = location.getLongitude();
                if (handler != null) {
                    handler.obtainMessage(0, addr).sendToTarget();
                }
            }
        }).start();
    }
}
