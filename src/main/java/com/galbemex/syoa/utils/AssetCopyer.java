/*
 * Copies each top-level file of the app's assets into the app's private files directory under the
 * same name. A name that already exists there is skipped, so a file copied earlier or changed
 * since is never overwritten. An asset name that lists children is treated as a folder and
 * skipped.
 */
package com.galbemex.syoa.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把应用 assets 根目录下的文件拷贝到应用的 files 目录（已拷贝过的不再覆盖）
 */
public class AssetCopyer {

    private Context context;

    public AssetCopyer(Context context) {
        this.context = context;
    }

    public void copy() throws IOException {
        AssetManager assets = context.getAssets();
        for (String name : assets.list("")) {
            File target = new File(context.getFilesDir(), name);
            // 只拷贝根目录下的文件，子目录（含系统自带的 images、webkit 等）及其中的文件不拷贝
            if (target.exists() || name.contains("/") || assets.list(name).length > 0) {
                continue;
            }
            InputStream in = assets.open(name);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of stream, and writes only the
            // len bytes read on each pass.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        }
    }
}
