/*
 * Collects a new pipe network's details in a form and hands them to AddPipeMapActivity as Intent
 * extras, where the route is then recorded on the map. onCreate injects the views and wires the
 * back and next buttons. onClick either closes the form or, once a name is given, packs every
 * field into the Intent and replaces this form with the map screen.
 */
package com.galbemex.syoa.activity.patrollines.maneger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新增管网：填写管网信息，再到地图上沿管网走一遍采集轨迹（AddPipeMapActivity）
 */
public class AddPipeActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_start_addr)
    private EditText etStartAddr;
    @ViewInject(R.id.et_end_addr)
    private EditText etEndAddr;
    @ViewInject(R.id.et_area)
    private EditText etArea;
    @ViewInject(R.id.et_pressure)
    private EditText etPressure;
    @ViewInject(R.id.et_material)
    private EditText etMaterial;
    @ViewInject(R.id.et_size)
    private EditText etSize;
    @ViewInject(R.id.btn_next)
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pipe);
        // Injection must run before any field is used; until then every @ViewInject field is still
        // null.
        x.view().inject(this);
        tvTitle.setText("新增管网");
        ibBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * Only the back and next buttons are registered, so any other view id falls through the switch
     * and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_next:
                // The name is the only required field. A name of blank spaces also counts as
                // empty, because it is trimmed before the check.
                if (etName.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入管网名称", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Every field is trimmed and passed even when empty, so the map screen receives ""
                // rather than a missing extra for each optional field.
                Intent i = new Intent(this, AddPipeMapActivity.class);
                i.putExtra("name", etName.getText().toString().trim());
                i.putExtra("startAddr", etStartAddr.getText().toString().trim());
                i.putExtra("endAddr", etEndAddr.getText().toString().trim());
                i.putExtra("area", etArea.getText().toString().trim());
                i.putExtra("pressure", etPressure.getText().toString().trim());
                // The material value travels under the key "cz", not "material"; the receiving
                // screen must read that key.
                i.putExtra("cz", etMaterial.getText().toString().trim());
                i.putExtra("size", etSize.getText().toString().trim());
                startActivity(i);
                // Finishing here removes the form from the back stack, so leaving the map screen
                // does not return to a filled-in form.
                finish();
                break;
        }
    }
}
