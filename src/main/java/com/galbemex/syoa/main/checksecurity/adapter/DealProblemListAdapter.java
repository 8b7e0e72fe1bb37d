/*
 * Lists inspection hazards from a list the caller owns. getView reuses the recycled row when there
 * is one and otherwise inflates a new one, then fills three text views with the hazard's name,
 * level and handling result.
 */
package com.galbemex.syoa.main.checksecurity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.main.checksecurity.entity.DealProblemEntity;

import java.util.List;

/**
 * 安检结果：查出的隐患及其级别、处理结果
 */
public class DealProblemListAdapter extends BaseAdapter {

    private List<DealProblemEntity> lists;
    private Context context;

    public DealProblemListAdapter(List<DealProblemEntity> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the row layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_deal_problem_list, null);
        }
        DealProblemEntity entity = lists.get(position);
        ((TextView) convertView.findViewById(R.id.tv_problem_name)).setText(entity.getDangername());
        ((TextView) convertView.findViewById(R.id.tv_problem_level)).setText(entity.getDangerlevel());
        ((TextView) convertView.findViewById(R.id.tv_problem_result)).setText(entity.getDoresult());
        return convertView;
    }
}
