/*
 * Android Handler that reads each message payload as a ResponseParser. For message code 4 it shows
 * the parser's message as a short toast, then starts an update notice built from the id in the
 * parser's "info" object. It ignores every other code. The Context given at construction is used
 * both for the toast and for the UpdateManager.
 */
package com.galbemex.syoa.main.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galbemex.syoa.utils.ResponseParser;
import com.galbemex.syoa.utils.uploade.UpdateManager;

import org.json.JSONObject;

public class BaseHander extends Handler {
    Context context;

    public BaseHander(Context context){
        this.context=context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Returns early only for a null message or a payload equal to the empty string; any other
        // payload, a null obj included, goes on to the cast.
        if (msg == null || "".equals(msg.obj)) return;

        ResponseParser parser = null;
        // The cast and the "CONTENT" lookup share one try. The lookup's result is discarded, and
        // any failure is only printed, so parser stays null if the cast itself threw.
        try {
            parser = ((ResponseParser) msg.obj);
            parser.getDataJsonObject("CONTENT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (msg.what) {
            // Code 4 is the only code this handler acts on.
            case 4:
                Toast.makeText(context, parser.getMsg(), Toast.LENGTH_SHORT).show();
                JSONObject jsonUpdate = parser.getDataJsonObject("info");
                //下载更新文件
                downFile(jsonUpdate);
                break;
            default:
                break;
        }

    }
    /**
     * Creates an UpdateManager from the stored context and the "id" string of the given JSON
     * object, then asks it to show its notice dialog.
     */
    private void downFile(JSONObject info) {
        UpdateManager mUpDateManager = new UpdateManager(context,info.optString("id"));
        mUpDateManager.showNoticeDialog();
    }
}
