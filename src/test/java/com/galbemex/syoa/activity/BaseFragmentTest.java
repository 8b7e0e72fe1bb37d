package com.galbemex.syoa.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbemex.syoa.Office;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Rule
    public Office office = new Office();

    /** 像检查页面那样：onCreateView里createCameraTempFile，handler收what为0的照片路径 */
    public static class PhotoFragment extends BaseFragment {
        String path;
        Handler handlerImage = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    path = (String) msg.obj;
                }
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            createCameraTempFile(savedInstanceState);
            return new View(getActivity());
        }
    }

    @Test
    public void aPhotoTakenReachesTheHandlerWithItsPath() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PhotoFragment fragment = new PhotoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowActivity shadow = shadowOf(activity);

        fragment.showCameraAction(fragment.handlerImage); // 还没有相机权限：先申请
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        fragment.showCameraAction(fragment.handlerImage);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new File(activity.getCacheDir(), output.getLastPathSegment()).getPath(), fragment.path);
    }
}
