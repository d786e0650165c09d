/*
 * Plays a looping frame animation of twelve drawables in an ImageView found in the inflated
 * layout, advancing one frame every 100 ms through a Handler that reposts its own message. The
 * loop starts 200 ms after inflation, stops when the view is detached and restarts on reattach. A
 * view created in code never gets onFinishInflate, so it never finds its ImageView and never
 * starts the loop.
 */
package com.solvizo.jml.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvizo.jml.R;

public class ImageLoadingView extends RelativeLayout {
	/** 播放图片数组 */
	private int[] res = {
			R.drawable.loading_v1_001, R.drawable.loading_v1_002,
			R.drawable.loading_v1_003, R.drawable.loading_v1_004,
			R.drawable.loading_v1_005, R.drawable.loading_v1_006,
			R.drawable.loading_v1_007, R.drawable.loading_v1_008,
			R.drawable.loading_v1_009, R.drawable.loading_v1_010,
			R.drawable.loading_v1_011, R.drawable.loading_v1_012,
	};
	/** 动画播放控件 */
	ImageView image_IV;
	/** 播放标记 */
	int load_num = 0;

	private final int MSG_RENDER = 101;
	// 使用handler做动画设置
	Handler myHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 循环播放12张图片
			load_num++;
			// load_num is advanced before drawing, so the first frame shown is index 1. After
			// index 11 it wraps to 0, giving a 1.2 s cycle.
			if (load_num >= res.length) {
				load_num = 0;
			}

			image_IV.setImageResource(res[load_num]);
			myHander.sendEmptyMessageDelayed(MSG_RENDER, 100);
		}

	};

	public ImageLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImageLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageLoadingView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		image_IV= (ImageView) findViewById(R.id.loading_image_vip);
		myHander.sendEmptyMessageDelayed(MSG_RENDER, 200);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view shown again starts the loop that detaching stopped.
		if (image_IV != null && !myHander.hasMessages(MSG_RENDER)) {
			// The hasMessages check keeps a single pending message. During inflation
			// onFinishInflate has already posted one, so attaching must not start a second loop.
			myHander.sendEmptyMessageDelayed(MSG_RENDER, 200);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		myHander.removeMessages(MSG_RENDER);
		super.onDetachedFromWindow();
	}

	private void init() {

	}

	public void start() {

	}

	public void cancel() {

	}

}
