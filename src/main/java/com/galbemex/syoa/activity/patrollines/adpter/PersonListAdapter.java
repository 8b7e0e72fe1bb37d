package com.galbemex.syoa.activity.patrollines.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.patrollines.entity.PersonEntity;

import java.util.List;

/**
 * 巡线人员格子：头像、姓名
 */
public class PersonListAdapter extends ArrayAdapter<PersonEntity> {

    public PersonListAdapter(List<PersonEntity> lists, Context context) {
        super(context, R.layout.item_patrol_person, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_patrol_person, parent, false);
        }
        PersonEntity person = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_person_name)).setText(person.getName());
        Glide.with(getContext()).load(person.getPhoto()).placeholder(R.mipmap.defalt_man_touxiang)
                .error(R.mipmap.defalt_man_touxiang).into((ImageView) convertView.findViewById(R.id.iv_person_photo));
        return convertView;
    }
}
