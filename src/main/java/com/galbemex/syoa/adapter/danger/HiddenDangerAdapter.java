package com.galbemex.syoa.adapter.danger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbemex.syoa.R;

import java.util.List;

/**
 * 图片格：依次显示 lists 中的图片，最后多一格“添加图片”（位置 == lists.size()），
 * 点击它拍照、点图片查看、长按图片删除由调用者处理。
 */
public class HiddenDangerAdapter extends BaseAdapter {
    private Context context;
    private List<String> lists;

    public HiddenDangerAdapter(Context context, List<String> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < lists.size() ? lists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hidden_danger_image, parent, false);
        }
        ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_danger_image);
        TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_danger_add);
        if (position == lists.size()) {
            Glide.clear(ivImage);
            ivImage.setImageDrawable(null);
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            tvAdd.setVisibility(View.GONE);
            Glide.with(context).load(lists.get(position)).placeholder(R.mipmap.mis_default_error).centerCrop().into(ivImage);
        }
        return convertView;
    }
}
