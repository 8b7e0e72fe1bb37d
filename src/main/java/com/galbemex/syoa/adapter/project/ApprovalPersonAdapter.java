/*
 * Backs an expandable list of approvers. groups holds one person list per group and str holds the
 * matching group names by index. Group counts come from groups, while group headers come from str,
 * so both lists must keep the same length and order. Group rows show the name from str, and child
 * rows show each person's name.
 */
package com.galbemex.syoa.adapter.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ApprovalPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择审批人：按分组（str 中的组名）列出各组人员
 */
public class ApprovalPersonAdapter extends BaseExpandableListAdapter {
    /**
     * groups.get(i) holds the people listed under the header str.get(i).
     */
    private List<ArrayList<ApprovalPerson>> groups;
    private Context context;
    private List<String> str;

    public ApprovalPersonAdapter(List<ArrayList<ApprovalPerson>> groups, Context context, List<String> str) {
        this.groups = groups;
        this.context = context;
        this.str = str;
    }

    @Override
    public int getGroupCount() {
        // The count comes from groups, so str needs at least as many entries, or getGroupView
        // throws IndexOutOfBoundsException.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the header string, not the person list.
        return str.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // false tells ExpandableListView not to use these position-based ids to keep expansion or
        // selection when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.approval_person_group, null);
        }
        ((TextView) convertView).setText(str.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.approval_person_item, null);
        }
        ((TextView) convertView).setText(groups.get(groupPosition).get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list view dispatch child clicks, which is how a person gets
        // picked.
        return true;
    }
}
