package com.galbemex.syoa.activity.patrollines.adpter;

import android.content.Context;

import com.galbemex.syoa.activity.patrollines.entity.PatroLinesDeitalsEntity;

import java.util.List;

/**
 * 巡线记录：起止时间、起止地点
 */
public class PatroLinesDeitalsAdapter extends RowAdapter<PatroLinesDeitalsEntity> {

    public PatroLinesDeitalsAdapter(Context context, List<PatroLinesDeitalsEntity> lists) {
        super(context, lists);
    }

    @Override
    protected String title(PatroLinesDeitalsEntity item) {
        return item.getRecordStartTime() + " 至 " + item.getRecordEndTime();
    }

    @Override
    protected String info(PatroLinesDeitalsEntity item) {
        return item.getRecordStartAddr() + " → " + item.getRecordEndAddr();
    }
}
