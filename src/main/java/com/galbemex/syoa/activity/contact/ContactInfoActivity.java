/*
 * Shows one contact's details with a round default avatar; the contact arrives as a serialized
 * ContactInfo under "userinfo". onCreate starts the avatar load, fills the text fields from the
 * intent, then wires the back button and the two phone rows. Tapping a phone row opens the dialer
 * with the number shown in the matching text view. The dial targets are therefore whatever
 * getIntentData wrote there.
 */
package com.galbemex.syoa.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ContactInfo;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContactInfoActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ib_back_contact_info)
	private ImageButton ibBack;
	@ViewInject(R.id.tel1)
	private LinearLayout llTel1;
	@ViewInject(R.id.tel2)
	private LinearLayout llTel2;
	@ViewInject(R.id.name)
	private TextView tvName;

	@ViewInject(R.id.zw)
	private TextView tvjob;
	@ViewInject(R.id.yx)
	private TextView email;
	@ViewInject(R.id.sj)
	private TextView mobil;
	@ViewInject(R.id.jjlxr)
	private TextView person;
	@ViewInject(R.id.ssgs)
	private TextView compeny;
	@ViewInject(R.id.ssbm)
	private TextView comp;
	@ViewInject(R.id.iv)
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_info);
		x.view().inject(this);
		makeCircle();
		getIntentData();
		setListenr();
	}

	/**
	 * Loads the bundled default avatar as a centre-cropped bitmap and shows it as a circle rather
	 * than setting it directly.
	 */
	private void makeCircle() {
		// 默认头像裁剪成圆形显示
		Glide.with(this).load(R.mipmap.defalt_man_touxiang).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv){
			@Override
			protected void setResource(Bitmap resource) {
				RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
				circularBitmapDrawable.setCircular(true);
				iv.setImageDrawable(circularBitmapDrawable);
			}
		});



	}

	/**
	 * 设置监听器
	 */
	private void setListenr() {
		ibBack.setOnClickListener(this);
		llTel1.setOnClickListener(this);
		llTel2.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void getIntentData(){
		// Each field maps one ContactInfo getter to one text view. tel feeds the first phone row
		// and tel2 the second.
		ContactInfo info = (ContactInfo) getIntent().getSerializableExtra("userinfo");
		tvName.setText(info.getUsername());
		tvjob.setText(info.getGwzw());
		email.setText(info.getMail());
		mobil.setText(info.getTel());
		person.setText(info.getTel2());
		compeny.setText(info.getSsgs());
		comp.setText(info.getSsbm());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back_contact_info:
				finish();
				break;
			case R.id.tel1:
				Intent intent = new Intent();
				// ACTION_DIAL only puts the number into the dialer; the user still places the
				// call, so no call permission is needed.
				intent.setAction(Intent.ACTION_DIAL);
				// The number is read back from the view and trimmed, so " 123 " becomes "tel:123".
				intent.setData(Uri.parse("tel:"+mobil.getText().toString().trim()));
				startActivity(intent);
				break;
			case R.id.tel2:
				Intent intent2 = new Intent();
				intent2.setAction(Intent.ACTION_DIAL);
				// Same dial flow for the second row, using the view that getIntentData filled from
				// tel2.
				intent2.setData(Uri.parse("tel:"+person.getText().toString().trim()));
				startActivity(intent2);
				break;
			default:
				break;
		}
	}
}
