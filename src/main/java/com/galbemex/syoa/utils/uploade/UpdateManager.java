/*
 * Shows an update prompt. Choosing update opens the install package's download address with an
 * ACTION_VIEW intent, so the system hands it to an app that can open the address; choosing later
 * only closes the dialog. The constructor's id is sent as the id query parameter of that address.
 */
package com.galbemex.syoa.utils.uploade;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galbemex.syoa.constants.NetConfig;
import com.galbemex.syoa.ui.MyDialog;

/**
 * 版本更新：服务器返回版本过低时提示，确定后下载新版本安装包
 */
public class UpdateManager {

    private Context context;
    private String id;

    public UpdateManager(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public void showNoticeDialog() {
        MyDialog.Builder builder = new MyDialog.Builder(context);
        builder.setTitle("软件更新");
        builder.setMessage("检测到新版本，是否更新？");
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(NetConfig.IP + NetConfig.GET_PARAMS + "option=downloadApk&id=" + id));
                // NEW_TASK is needed because context may be a non-activity context, such as the
                // application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
