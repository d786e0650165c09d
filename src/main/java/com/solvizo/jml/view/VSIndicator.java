/*
 * Draws a tab indicator bar one column wide and moves it horizontally between columns. The column
 * width is the screen width divided by the column count, which comes from the columns attribute or
 * defaults to 2. Both turn and setPosition use that width to convert a column index into pixels.
 * The context must be an Activity because the screen width is read through one.
 */
package com.solvizo.jml.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.AppConfig;

public class VSIndicator extends FrameLayout {
	ImageView indicator;
	Drawable indicatorBg;
	int num;
	int width;
	ViewGroup.LayoutParams params;
	Context mContext;
	TranslateAnimation animation;

	public VSIndicator(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public VSIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initWithAttr(attrs);
	}

	public VSIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initWithAttr(attrs);
	}

	private void init() {
		width = AppConfig.getScreenWidth((Activity) mContext);
		LayoutInflater.from(mContext).inflate(R.layout.indicator_layout, this);
		indicator = (ImageView) findViewById(R.id.indicator_img);
		indicatorBg = getResources().getDrawable(R.drawable.indicator_bg);
		params = indicator.getLayoutParams();
		num = 2;
		setColumnNum(num);
	}

	private void initWithAttr(AttributeSet attrs) {
		width = AppConfig.getScreenWidth((Activity) mContext);
		LayoutInflater.from(mContext).inflate(R.layout.indicator_layout, this);
		indicator = (ImageView) findViewById(R.id.indicator_img);
		TypedArray array = mContext.obtainStyledAttributes(attrs,
				R.styleable.VSIndicator);
		params = indicator.getLayoutParams();
		// The indicator attribute supplies the background drawable, defaulting to indicator_bg.
		indicatorBg = getResources().getDrawable(
				array.getResourceId(R.styleable.VSIndicator_indicator, R.drawable.indicator_bg));
		num = array.getInt(R.styleable.VSIndicator_columns, 2);
		setColumnNum(num);
	}

	public void setColumnNum(int num) {
		// Each column is the screen width divided by num: a 1080 px screen with 2 columns gives
		// 540. num 0 throws ArithmeticException.
		width = AppConfig.getScreenWidth((Activity) mContext) / num;
		params.width = width;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			indicator.setBackground(indicatorBg);
		} else {
			indicator.setBackgroundDrawable(indicatorBg);
		}
	}

	public void turn( final int position) {

		// position is relative: the bar moves position columns from where it is. With 540 px
		// columns, turn(1) slides it 540 px right over 200 ms and turn(-1) slides it left.
		animation = new TranslateAnimation(0, position*width, 0, 0);
		
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation only shifts drawing, so the bar is laid out again at the
				// moved bounds when the animation ends. Without this it would jump back to its old
				// place.
				indicator.layout(indicator.getLeft() + position*width,
						indicator.getTop(), indicator.getRight()+position*width, indicator.getBottom());
			}
		});
		// Duration grows by 200 ms per column moved, so turn(0) gets zero.
		animation.setDuration(Math.abs(position)*200);
		indicator.clearAnimation();
		indicator.setAnimation(animation);
		animation.start();
	}

	/**
	 * Places the bar directly at an absolute column without animation. For example, column 2 with
	 * 540 px columns spans 1080 to 1620.
	 */
	public void setPosition(int position) {
		indicator.layout(width * position, indicator.getTop(), width
				* (position + 1), indicator.getBottom());
	}
}
