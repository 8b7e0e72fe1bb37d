/*
 * Feeds an ExpandableListView with groups named by groupNames and children taken from the inner
 * list at the same index in lists. Group and child rows are built in code on every call, with no
 * recycling, from a LinearLayout and TextViews made by two helpers: a left-aligned label for names
 * and a full-width, right-aligned one for the read/total count. Observer registration does
 * nothing, so data-change notifications from this adapter reach no view.
 */
package com.galbemex.syoa.adapter.reading;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ApprovalPerson;

import java.util.ArrayList;
import java.util.List;

public class SendTaskPersonAdapter extends BaseExpandableListAdapter {
    private List<ArrayList<ApprovalPerson>> lists;
    private Context context;
    private List<String> groupNames;

    public SendTaskPersonAdapter(List<ArrayList<ApprovalPerson>> lists, Context context, List<String> groupNames) {
        this.lists = lists;
        this.context = context;
        this.groupNames = groupNames;
    }

    /**
     * Observers are discarded, so notifyDataSetChanged on this adapter has no one to notify.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Indexes lists by group position, so lists needs at least as many entries as groupNames.
        return lists.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return groupNames.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return lists.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids repeat across groups, since the first child of every group is 0; hasStableIds
        // returning false permits this.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        // The passed-in view is ignored, and a fresh 100 px tall horizontal row is built on every
        // call.
        LinearLayout ll = new LinearLayout(context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
        ll.setLayoutParams(lp);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ImageView iv = new ImageView(context);
        iv.setImageResource(R.mipmap.my1);
        iv.setPadding(10, 40, 0, 0);
        TextView tv = getTextView();
        tv.setPadding(20, 10, 0, 10);
        // This guard only checks that some group exists; i itself is bounded by getGroupCount,
        // which is groupNames.size(). The string concatenation turns a null name into the text
        // "null".
        if(groupNames.size()>0){
            tv.setText(""+groupNames.get(i));
        }
        ll.addView(tv);
        return ll;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        LinearLayout ll2 = new LinearLayout(context);
        AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 120);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll2.setLayoutParams(lp2);

        TextView textView = getTextView();
        textView.setPadding(55, 10, 0, 0);
        textView.setText(lists.get(i).get(i1).getName());
        ll2.addView(textView);

        TextView textView1 = getTextView2();
        textView1.setPadding(0, 10, 0, 0);
        // Shows progress as readCount/totalCount; for example, 3 and 5 give "3/5". The same text
        // is logged at debug level.
        textView1.setText(lists.get(i).get(i1).getReadCount()+"/"+lists.get(i).get(i1).getTotalCount());
        Log.d("SendTaskPersonAdapter","getChildView: "+lists.get(i).get(i1).getReadCount()+"/"+lists.get(i).get(i1).getTotalCount());
        ll2.addView(textView1);


        return ll2;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Reports non-empty even when groupNames is empty.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int i) {

    }

    @Override
    public void onGroupCollapsed(int i) {

    }

    /**
     * Every combined id is 0, so combined ids never tell groups or children apart.
     */
    @Override
    public long getCombinedChildId(long l, long l1) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long l) {
        return 0;
    }

    /**
     * Builds a 100 px tall label at 17sp, left-aligned and vertically centred; callers override
     * its padding after creation.
     */
    private TextView getTextView() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, 100);
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setPadding(36, 5, 0, 0);
        textView.setTextSize(17);
        return textView;
    }

    /**
     * Fills the row width and right-aligns its text, which pushes the count to the row's right
     * edge next to the name label.
     */
    private TextView getTextView2() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setPadding(36, 15, 15, 0);
        textView.setTextSize(17);
        return textView;
    }

}
