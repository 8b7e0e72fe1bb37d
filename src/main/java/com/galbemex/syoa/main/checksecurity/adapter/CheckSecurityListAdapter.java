/*
 * Reuses the search-list adapter's rows with an empty search key, so nothing is marked. The parent
 * constructor takes the list before the context.
 */
package com.galbemex.syoa.main.checksecurity.adapter;

import android.content.Context;
import android.os.Handler;

import com.galbemex.syoa.main.checksecurity.entity.CheckUserInfo;

import java.util.List;

/**
 * 安检列表(未搜索时)：与搜索结果同样的行，没有要标色的搜索字
 */
public class CheckSecurityListAdapter extends CheckSecurityListSeachAdapter {

    public CheckSecurityListAdapter(Context context, List<CheckUserInfo> list, Handler handler) {
        super(list, context, "", handler);
    }
}
