/*
 * Fetches one inspection record's details from a remote service and reports them through an
 * IModel.CallBack. getUserInfoDetails stores the callback and a UserInfoSF built from the given
 * context, then starts an HttpClient request. The result arrives later as a Message on MyHandler,
 * which takes the first object of the CONTENT array, maps six fields into a QuerySecurityDetails
 * and passes a one-item list to the stored callback.
 */
package com.galbemex.syoa.main.checksecurity.model.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.entity.QuerySecurityDetails;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.IQuerySecurityDetailsModel;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuerySecurityDetailsModelImpl implements IQuerySecurityDetailsModel {
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this model.
     */
    private MyHandler mHandler = new MyHandler();
    /**
     * Only the latest callback is kept, so overlapping requests all report to whichever one was
     * stored last.
     */
    private IModel.CallBack callBack;
    private UserInfoSF userInfoSF;

    private List<QuerySecurityDetails> lists = new ArrayList<>();

    @Override
    public void getUserInfoDetails(String recordId, IModel.CallBack callback,Context context) {
        callBack = callback;
        userInfoSF = new UserInfoSF(context);
        getDitailsForHttp(recordId);
    }

    private void getDitailsForHttp(String recordId){
        HashMap map = new HashMap();
        // Parameters sent: the signed-in user's obj_id, the fixed option name and the record id.
        map.put("userid", userInfoSF.getObj_id());
        map.put("option", "querySecurityDetail");
        map.put("recordId", recordId);
        new HttpClient(MyApplication.getContext(), mHandler,
                "http://server.example:7001/DSSZZL/homeSecurity?", map)
                .getRequestToArray();
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast to ResponseParser. A parse failure or an empty CONTENT array leaves
            // object null, and the catch below absorbs it.
            if (msg != null && !"".equals(msg.obj)) {
                JSONObject object = null;
                try {
                    ResponseParser responseParser = (ResponseParser) msg.obj;
                    JSONArray array = responseParser.getDataJsonArray("CONTENT");
                    object = array.getJSONObject(0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // what 1 succeeds only when parsing produced an object; what 0 or a null object
                // reports onError with an empty string, and any other code is ignored.
                switch (msg.what) {
                    case 1:
                        if (object == null) {
                            callBack.onError("");
                            break;
                        }
                        // lists is cleared and reused, so a list passed on an earlier success
                        // changes as well.
                        lists.clear();
                        QuerySecurityDetails details = new QuerySecurityDetails();
                        details.setClientNo(object.optString("clientNo"));
                        details.setClientName(object.optString("clientName"));
                        details.setCheckAddr(object.optString("checkAddr"));
                        details.setClientAddr(object.optString("clientAddr"));
                        details.setTelNo(object.optString("tel"));
                        details.setMeterType(object.optString("meterType"));
                        lists.add(details);
                        callBack.onSuccess(lists);
                        break;
                    case 0:
                        callBack.onError("");
                        break;
                }
            }
        }
    }
}
