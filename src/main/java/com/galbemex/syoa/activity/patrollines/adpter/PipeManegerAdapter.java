package com.galbemex.syoa.activity.patrollines.adpter;

import android.content.Context;

import com.galbemex.syoa.activity.patrollines.entity.PipeManegerEntity;

import java.util.List;

/**
 * 管网列表：名称、起止地点
 */
public class PipeManegerAdapter extends RowAdapter<PipeManegerEntity> {

    public PipeManegerAdapter(List<PipeManegerEntity> lists, Context context) {
        super(context, lists);
    }

    @Override
    protected String title(PipeManegerEntity item) {
        return item.getNetworkName();
    }

    @Override
    protected String info(PipeManegerEntity item) {
        return item.getStartAddr() + " → " + item.getEndAddr();
    }
}
