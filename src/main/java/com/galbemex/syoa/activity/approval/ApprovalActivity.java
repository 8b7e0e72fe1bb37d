/*
 * Shows a grid of application types and opens the matching form when a cell is tapped, with two
 * header entries that lead to the approval lists. onCreate injects the annotated views and fills
 * two parallel lists, one of icons and one of labels. It then wires the click listeners and hands
 * both lists to ApprovalAdapter for the GridView. A grid tap reads the label at the tapped
 * position and switches on that text, so each cell's behaviour follows its label, not its index.
 * The two header layouts open MyApprovalActivity or MySponsoredActivity, and the back button
 * finishes the activity.
 */
package com.galbemex.syoa.activity.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.apply.LeaveApplyActivity;
import com.galbemex.syoa.activity.apply.PurchaseApplyActivity;
import com.galbemex.syoa.activity.apply.TravelApplyActivity;
import com.galbemex.syoa.activity.project.ProjectApplyActivity;
import com.galbemex.syoa.adapter.approval.ApprovalAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApprovalActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.gv_approval)
    private GridView gvApproval;
    @ViewInject(R.id.ib_back_approval)
    private ImageButton ibBack;
    @ViewInject(R.id.start)
    private RelativeLayout myStart;
    @ViewInject(R.id.approval)
    private RelativeLayout reAppro;
    private ApprovalAdapter adpter;
    /**
     * imageLists and TextLists are parallel: entry i of each describes grid cell i, so they must
     * always be added to in pairs and in the same order.
     */
    private List<Integer> imageLists = new ArrayList<>();
    private List<String> TextLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        // Fills every @ViewInject field; the calls after it dereference those fields, so injection
        // must come first.
        x.view().inject(this);
        initData();
        setListenter();
        // Runs after initData so the adapter is built from the already filled lists.
        setAdatpter();
        gvApproval.setOnItemClickListener(this);

    }

    private void setListenter() {
        reAppro.setOnClickListener(this);
        myStart.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    private void setAdatpter() {
        adpter = new ApprovalAdapter(this, imageLists, TextLists);
        gvApproval.setAdapter(adpter);
    }

    private void initData() {
        // Clearing first keeps exactly twelve entries if this ever runs again, instead of
        // duplicating cells.
        imageLists.clear();
        TextLists.clear();
        // Every cell uses the same star icon; only the label differs.
        imageLists.add(R.mipmap.star);
        TextLists.add("请假");
        imageLists.add(R.mipmap.star);
        TextLists.add("采购");
        imageLists.add(R.mipmap.star);
        TextLists.add("借款");
        imageLists.add(R.mipmap.star);
        TextLists.add("出差");
        imageLists.add(R.mipmap.star);
        TextLists.add("用印");
        imageLists.add(R.mipmap.star);
        TextLists.add("用车");
        imageLists.add(R.mipmap.star);
        TextLists.add("外出");
        imageLists.add(R.mipmap.star);
        TextLists.add("转正");
        imageLists.add(R.mipmap.star);
        TextLists.add("物品领用");
        imageLists.add(R.mipmap.star);
        TextLists.add("加班");
        imageLists.add(R.mipmap.star);
        TextLists.add("立项申请");
        imageLists.add(R.mipmap.star);
        TextLists.add("材料申请");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=null;
        // Switches on the label, not the position. For example, tapping position 0 reads "请假" and
        // opens LeaveApplyActivity. Reordering initData moves cells without breaking this, but
        // renaming a label means renaming its case too.
        switch (TextLists.get(position)){
            case "请假":
                intent=new Intent(this,LeaveApplyActivity.class);
                startActivity(intent);
                break;
            // A label whose case only breaks, like this one, does nothing when tapped; a label
            // with no case behaves the same way.
            case "借款":
                break;
            case "采购":
                Intent intentPurchase=new Intent(this,PurchaseApplyActivity.class);
                startActivity(intentPurchase);
                 break;
            case "用印":
                break;
            case "出差":
                Intent intentTravel=new Intent(this,TravelApplyActivity.class);
                startActivity(intentTravel);
                break;
            case "用车":
                Intent intentApproval=new Intent(this,LeaveApplyActivity.class);
                startActivity(intentApproval);
                break;
            case "外出":
                break;
            case "转正":
                break;
            case "物品领用":
                break;
            case "加班":
                break;
            case "立项申请":
                Intent intentApproval2=new Intent(this,ProjectApplyActivity.class);
                // The "type" extra is "apply" here, while MySponsoredActivity starts the same
                // screen with "exchage" plus ids, which marks this as the new-application path.
                intentApproval2.putExtra("type","apply");
                startActivity(intentApproval2);
                break;
            case "材料申请":
                Intent intentMeterail=new Intent(this,MeterialApprovalActivity.class);
                startActivity(intentMeterail);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the three views registered in setListenter reach this switch.
        switch (v.getId()){
            case R.id.approval:
                intent=new Intent(this,MyApprovalActivity.class);
                startActivity(intent);
                break;
            case R.id.start:
                intent=new Intent(this,MySponsoredActivity.class);
                startActivity(intent);
                break;
            case R.id.ib_back_approval:
                this.finish();
                break;
        }
    }
}
