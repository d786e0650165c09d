/*
 * Lays out thumbnails as squares, three to a row, or two by two when there are exactly four.
 * setImages and setVideoImages add or remove ImageView children until the count matches the list.
 * Each child then shows a placeholder, starts an asynchronous thumbnail load, and gets a click
 * handler that reports its index through OnItemClickListener and opens a detail or playback
 * screen. onMeasure sets the square size that onLayout uses, so layout depends on a prior measure
 * pass.
 */
package com.solvizo.jml.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.model.Photo;
import com.solvizo.jml.data.model.Video;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.index.VideoPlayActivity;
import com.solvizo.jml.ui.publish.SpaceImageDetailActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class NinePicView extends ViewGroup implements View.OnClickListener {
	private OnItemClickListener mClickListener;
	private BaseActivity mContext;
	private int mItemWidth;
	private int mMargins = 15;

	public NinePicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context is cast to BaseActivity, so the view must be created inside one. It is used
		// to start activities and set transitions.
		mContext = (BaseActivity) context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
		int childnum = getChildCount();
		// Rows assume three per row: 5 children give 1 + 1 = 2 rows, and 4 children also give 2,
		// which matches the two-by-two layout.
		int rows = childnum == 0 ? 0 : childnum / 3
				+ (childnum % 3 == 0 ? 0 : 1);
		// Two margins separate three squares. A 1080 px width gives (1080 - 30) / 3 = 350, and 5
		// children then measure 350 * 2 + 15 = 715 high.
		mItemWidth = (widthSpec - mMargins * 2) / 3;
		for (int i = 0; i < childnum; i++) {
			View child = getChildAt(i);
			child.measure(
					MeasureSpec.makeMeasureSpec(mItemWidth,
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemWidth,
							MeasureSpec.EXACTLY));
		}
		int gaps = rows == 0 ? 0 : (rows - 1) * mMargins;
		setMeasuredDimension(widthSpec, mItemWidth * rows + gaps);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int row = 0;
		int lengthX = 0, lengthY = 0;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(lengthX, lengthY, mItemWidth + lengthX,
					mItemWidth + lengthY);
			lengthX += mItemWidth + mMargins;
			lengthY = row * (mItemWidth + mMargins);
			// With four children the row breaks after index 1, placing 350 px squares with 15 px
			// margins at (0,0), (365,0), (0,365) and (365,365). With any other count it breaks
			// after every third child.
			if (count == 4) {
				if (i == 1) {
					lengthX = 0;
					row++;
					lengthY = row * (mItemWidth + mMargins);
				}
			} else {
				if ((i + 1) % 3 == 0) {
					lengthX = 0;
					row++;
					lengthY = row * (mItemWidth + mMargins);
				}
			}
		}
	}

	public void setImages(final List<Photo> images) {
		if (images == null) {
			removeAllViews();
		} else {
			int count = getChildCount();
			// Children are reused. A positive difference appends new ImageViews; otherwise the
			// surplus is removed from the front. For example, 5 children and 3 images drop the
			// first two, and an empty list removes them all.
			int size = images.size() - count;
			if (size > 0) {
				addImages(size);
			} else {
				removeImages(-size);
			}
			count = getChildCount();
			for (int i = 0; i < count; i++) {
				ImageView imgView = (ImageView) getChildAt(i);
				final int position = i;
				imgView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reports the index stored in the tag before opening the image detail
						// screen. The list is cast to ArrayList, so callers must pass one.
						NinePicView.this.onClick(v);
						Intent intent = new Intent(mContext,
								SpaceImageDetailActivity.class);
						intent.putExtra("images",
								(ArrayList<Photo>) images);
						intent.putExtra("position", position);
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);// 必须
						intent.putExtra("locationY", location[1]);// 必须

						intent.putExtra("width", v.getWidth());// 必须
						intent.putExtra("height", v.getHeight());// 必须

						intent.putExtra("isDownLoad", true);// 如果需要下载就设置为
															// true
						mContext.startActivity(intent);
						// Zero animation resources turn off the default activity transition.
						mContext.overridePendingTransition(0, 0);
					}
				});
				imgView.setTag(i);
				imgView.setBackgroundColor(Color.WHITE);
				imgView.setScaleType(ImageView.ScaleType.CENTER);
				// The placeholder is drawn centred on white until the load completes. onComplete
				// then switches to FIT_XY so the thumbnail fills the square.
				imgView.setImageResource(R.drawable.grey_logo);
				ImageLoaderUtils.loadingImage(mContext, imgView,
						images.get(i).thumbnail, R.drawable.grey_logo,
						new ImageLoaderUtils.LoadListener() {
							@Override
							public void onFail() {
								super.onFail();
							}

							@Override
							public void onComplete(View view,
									Bitmap loadedImage) {
								((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
								super.onComplete(view, loadedImage);
							}
						});
			}
		}

	}
	

	public void setVideoImages(final List<Video> videos) {
		if (videos == null) {
			removeAllViews();
		} else {
			int count = getChildCount();
			int size = videos.size() - count;
			if (size > 0) {
				addImages(size);
			} else {
				removeImages(-size);
			}
			count = getChildCount();
			for (int i = 0; i < count; i++) {
				ImageView imgView = (ImageView) getChildAt(i);

				final int position = i;
				imgView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						NinePicView.this.onClick(v);
						Intent intent = new Intent(mContext,
								VideoPlayActivity.class);
						intent.putExtra("video", videos.get(position));
						mContext.startActivity(intent);
					}
				});

				imgView.setTag(i);
				imgView.setBackgroundColor(Color.WHITE);
				imgView.setScaleType(ImageView.ScaleType.CENTER);
				imgView.setImageResource(R.drawable.grey_logo);
				ImageLoaderUtils.loadingImage(mContext, imgView,
						videos.get(i).thumbnailPhoto, R.drawable.grey_logo,
						new ImageLoaderUtils.LoadListener() {
							@Override
							public void onComplete(View view,
									Bitmap loadedImage) {

								// For video thumbnails the bitmap becomes the background, and the
								// play icon becomes the image drawn over it.
								view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
								((ImageView) view)
										.setImageResource(R.drawable.video_play);
							}

							@Override
							public void onFail() {
								super.onFail();
							}
						});
			}
		}

	}

	private void addImages(int size) {
		for (int i = 0; i < size; i++) {
			ImageView imgView = new ImageView(mContext);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(imgView);

		}
	}

	private void removeImages(int size) {
		if (size != 0) {
			// Removes from index 0, so the children kept are the last ones, and the caller's loop
			// rebinds them.
			removeViews(0, size);
		}
	}

	@Override
	public void onClick(View v) {
		if (mClickListener != null) {
			mClickListener.onItemClick((Integer) v.getTag());
		}
	}

	public void setOnItemClickListener(OnItemClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

}
