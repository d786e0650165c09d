/*
 * Hosts a share panel inflated from the share layout and routes clicks on its five targets to a
 * ClickListeners implementation. A Tencent SDK instance is built when the panel is created. The
 * cancel button hides the panel by sliding this view down by its own height.
 */
package com.solvizo.jml.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tauth.Tencent;
import com.solvizo.jml.R;

public class share extends FrameLayout implements View.OnClickListener {
	ClickListeners clickListeners;
	Tencent mTencent;
	public View ll_share;
	private boolean isShow;

	public share(Context context) {
		super(context);
		init();
	}

	public share(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public share(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
		// The layout is inflated without a parent and then added, so the panel becomes a single
		// child of this frame.
		View inflate = View.inflate(getContext(), R.layout.share, null);
		inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
		ll_share = inflate.findViewById(R.id.ll_share);
		inflate.findViewById(R.id.qqhaoyou).setOnClickListener(this);
		inflate.findViewById(R.id.tv_pengyouquan).setOnClickListener(this);
		inflate.findViewById(R.id.tv_sinaweibo).setOnClickListener(this);
		inflate.findViewById(R.id.tv_qqqzone).setOnClickListener(this);
		inflate.findViewById(R.id.tv_weixin).setOnClickListener(this);

		addView(inflate);
	}

	public void setButton(View view) {

	}

	public void setOnclickShareListener(ClickListeners clickListeners) {

		this.clickListeners = clickListeners;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// Slides from 0 to the current height over 200 ms. This class has no matching
			// animation that brings the view back.
			ObjectAnimator.ofFloat(this, "translationY", 0, getHeight())
					.setDuration(200).start();
			break;
		case R.id.tv_pengyouquan:
			// Each target forwards only when a listener has been set through
			// setOnclickShareListener; otherwise the click is ignored.
			if (clickListeners != null) {
				clickListeners.onPengYouQuanClickListener();
			}
			break;
		case R.id.tv_weixin:
			if (clickListeners != null) {
				clickListeners.onWxClickListener();
			}
			break;
		case R.id.tv_sinaweibo:
			if (clickListeners != null) {
				clickListeners.onSinaClickListener();
			}
			break;
		case R.id.qqhaoyou:
			if (clickListeners != null) {
				clickListeners.onQQClickListener();
			}
			break;
		case R.id.tv_qqqzone:
			if (clickListeners != null) {
				clickListeners.onQQQzoneClickListener();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * One callback per share target, each invoked from onClick.
	 */
	public interface ClickListeners {
		public void onWxClickListener();

		public void onPengYouQuanClickListener();

		public void onQQClickListener();

		public void onQQQzoneClickListener();

		public void onSinaClickListener();
	}
}
