/*
 * Shows a full-screen gallery of images, starting at a chosen index. The image URLs and the index
 * arrive in the launching intent. onCreate reads the list and index, makes the activity the
 * switcher's view factory and touch listener, then loads the current image. A horizontal swipe of
 * more than 100 pixels moves the index one step, loads that image into the switcher's hidden view
 * and swaps it in. A tap with no horizontal movement closes the screen.
 */
package com.galbemex.syoa.activity.approval;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.galbemex.syoa.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShowImageActivity extends Activity implements
		ViewSwitcher.ViewFactory, View.OnTouchListener {

	@ViewInject(R.id.is_image)
	private ImageSwitcher mImageSwitcher;
	/**
	 * X coordinate from ACTION_DOWN, compared with the ACTION_UP coordinate to decide the swipe
	 * direction.
	 */
	private float downX;
	private List<String> lists;
	/**
	 * Index into lists of the image on screen; the bounds checks in onTouch keep it within
	 * 0..size-1.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		x.view().inject(this);
		initdata();
		// The factory must be set before showImage, because the switcher only has a current view
		// once it has called makeView.
		mImageSwitcher.setFactory(this);
		mImageSwitcher.setOnTouchListener(this);
		showImage();

	}

	private void showImage() {
		Glide.with(this).load(lists.get(position)).into((ImageView)mImageSwitcher.getCurrentView());
	}

	private void initdata() {
		Intent intent = getIntent();
		lists = intent.getStringArrayListExtra("image");
		position = intent.getIntExtra("position", -1);
	}

	@Override
	public View makeView() {
		ImageView imageView=new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();

				break;
			case MotionEvent.ACTION_UP:
				float lastX=event.getX();
				// A swipe right of more than 100 px shows the previous image, unless the first is
				// already shown. For example, down at 50 and up at 200 gives 150.
				if ((lastX-downX)>100&&position>0)
				{
					mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
					mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
					position--;
					// The hidden view gets the new image, then showNext swaps it in with the
					// animations just set.
					ImageView imageView= (ImageView) mImageSwitcher.getNextView();
					Glide.with(this).load(lists.get(position)).placeholder(R.mipmap.mis_default_error).crossFade().into(imageView);
					mImageSwitcher.showNext();
				}
				// A swipe left mirrors the case above and stops at the last image.
				if ((downX-lastX)>100&&position<lists.size()-1)
				{
					mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
					mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
					position++;
					ImageView imageView= (ImageView) mImageSwitcher.getNextView();
					Glide.with(this).load(lists.get(position)).placeholder(R.mipmap.mis_default_error).crossFade().into(imageView);
					mImageSwitcher.showNext();
				}

				// Exactly zero horizontal movement counts as a tap and closes the viewer;
				// movements between 1 and 100 px do nothing.
				if (downX-lastX==0)
				{
					finish();
				}
				break;
		}
		// Returning true consumes the event, so the matching ACTION_UP is still delivered after
		// ACTION_DOWN.
		return true;
	}
}
