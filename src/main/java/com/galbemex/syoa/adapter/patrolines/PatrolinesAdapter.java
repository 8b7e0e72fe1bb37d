/*
 * Gives RowAdapter a title line and an info line for each tasklineinfo entry.
 */
package com.galbemex.syoa.adapter.patrolines;

import android.content.Context;

import com.galbemex.syoa.activity.patrollines.adpter.RowAdapter;
import com.galbemex.syoa.entity.tasklineinfo;

import java.util.List;

/**
 * 巡线计划：线路、计划起止时间、是否完成
 */
public class PatrolinesAdapter extends RowAdapter<tasklineinfo> {

    public PatrolinesAdapter(Context context, List<tasklineinfo> lists) {
        super(context, lists);
    }

    @Override
    protected String title(tasklineinfo item) {
        // Only the exact string "1" counts as done; null, "0" or anything else shows as not
        // completed, e.g. line "A" with "1" gives "A（已完成）".
        return item.getLine() + ("1".equals(item.getIscompleted()) ? "（已完成）" : "（未完成）");
    }

    @Override
    protected String info(tasklineinfo item) {
        return item.getStarttime() + " 至 " + item.getEndtime();
    }
}
