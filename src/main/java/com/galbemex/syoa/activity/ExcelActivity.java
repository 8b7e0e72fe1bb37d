/*
 * Shows a fixed menu of four report entries in a list, each pairing an icon resource with a label.
 * onCreate injects the annotated views through xUtils, sets the title, refills two static lists in
 * step and hands both to ExeclAdapter; the back button finishes the activity.
 */
package com.galbemex.syoa.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.adapter.report.ExeclAdapter;
import com.galbemex.syoa.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExcelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static and shared by every instance; index i here pairs with index i of iamgeExcelText, so
     * both must be appended together.
     */
    private static List<Integer> imageExcelLists;
    private static List<String> iamgeExcelText;
    private ExeclAdapter adapter;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.lv_excel)
    private ListView lvExcel;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    private UserInfo userInfo;

    static {
        imageExcelLists = new ArrayList<>();
        iamgeExcelText = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel);
        x.view().inject(this);
        tvTitle.setText("报表");
        initData();
        setAdapter();
        setListener();
    }

    /**
     * Clears both static lists before adding, so a second onCreate (for example after a rotation)
     * still yields four rows instead of eight; every row uses the same icon.
     */
    private void initData() {
        imageExcelLists.clear();
        iamgeExcelText.clear();
        imageExcelLists.add(Integer.valueOf(R.mipmap.task_distoryagine));
        iamgeExcelText.add("收费汇总表");
        imageExcelLists.add(Integer.valueOf(R.mipmap.task_distoryagine));
        iamgeExcelText.add("日扎帐报表");
        imageExcelLists.add(Integer.valueOf(R.mipmap.task_distoryagine));
        iamgeExcelText.add("未收费用户报表");
        imageExcelLists.add(Integer.valueOf(R.mipmap.task_distoryagine));
        iamgeExcelText.add("个人收费汇总表");
    }

    private void setListener() {
        this.ibBack.setOnClickListener(this);
    }

    /**
     * Passes the same static list objects, so initData must run first or the adapter is built over
     * empty lists.
     */
    private void setAdapter() {
        this.adapter = new ExeclAdapter(this, imageExcelLists, iamgeExcelText);
        this.lvExcel.setAdapter(this.adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
            default:
        }
    }
}
