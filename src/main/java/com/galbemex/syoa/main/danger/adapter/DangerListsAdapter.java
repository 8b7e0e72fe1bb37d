/*
 * Uses the same rows and the same click handling through the handler as the search adapter, with
 * an empty search term so no text is highlighted. The argument order differs from the parent's.
 */
package com.galbemex.syoa.main.danger.adapter;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import org.json.JSONObject;

/**
 * 安检问题列表的适配器：与搜索列表同样的行（用户名、地址、时间），没有高亮，点击同样交给handler
 */
public class DangerListsAdapter extends DangerListsSearchAdapter {

    public DangerListsAdapter(Context context, List<JSONObject> lists, Handler handler) {
        super(context, lists, handler, "");
    }
}
