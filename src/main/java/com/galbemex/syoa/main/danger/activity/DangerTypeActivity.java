/*
 * A menu screen for choosing a danger type. The back button closes it, and each of the two rows
 * starts its own screen, DealDangerActivity or CheckDangerListsActivity, with no extras, keeping
 * this menu on the back stack.
 */
package com.galbemex.syoa.main.danger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.patrollines.DealDangerActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DangerTypeActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.nomo_denger)
	private LinearLayout llNomDanger;
	@ViewInject(R.id.check_danger)
	private LinearLayout llCheckDanger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_danger_type);
		x.view().inject(this);
		initView();
	}

	/**
	 * The views are injected in onCreate before this runs; without that, these listeners would be
	 * set on null fields.
	 */
	private void initView() {
		tvTitle.setText("隐患类型");
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llNomDanger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DangerTypeActivity.this, DealDangerActivity.class);
				startActivity(i);
			}
		});
		llCheckDanger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DangerTypeActivity.this, CheckDangerListsActivity.class);
				startActivity(i);
			}
		});
	}
}
