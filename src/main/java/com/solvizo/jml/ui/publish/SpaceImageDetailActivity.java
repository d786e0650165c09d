/*
 * Shows a swipeable, zoomable full-screen preview of a list of images passed in the intent,
 * starting at the given position, with a "current/total" counter. When isDownLoad is set, the
 * entries are Photo objects whose image URL is fetched through ImageLoaderUtils and can then be
 * saved; otherwise they are local path strings decoded at screen size. One ImageView per entry is
 * created up front and reused by the pager, and a page's image is loaded when that page is
 * selected, with a new PhotoViewAttacher for zooming. Saving copies the loader's cache file into
 * the app image folder under an MD5-based name and asks the media scanner to index it.
 */
package com.solvizo.jml.ui.publish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.AppConfig;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.model.Photo;
import com.solvizo.jml.utils.EnctryptUtils;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.ToastManager;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.JMLViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览
 */
public class SpaceImageDetailActivity extends Activity {

	JMLViewPager viewPager;
	ImageView download;
	TextView num;
	ProgressBar progressBar;
	private boolean isDownLoad;
	/**
	 * Last bitmap decoded from a local path; each decode replaces it, and only the one held at the
	 * end is recycled in onDestroy.
	 */
	Bitmap bmp;
	ArrayList<View> imageViews = new ArrayList<View>();
	/**
	 * Holds Photo objects when isDownLoad is true and String file paths otherwise; every cast on
	 * its elements depends on that flag.
	 */
	private ArrayList mDatas;
	/**
	 * Index of the page now shown; the save handler reads it to pick which URL to copy.
	 */
	private int mPosition;

	/**
	 * Replaced on every load, so it always refers to the view loaded last.
	 */
	PhotoViewAttacher attacher;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_detail);
		mDatas = (ArrayList) getIntent().getSerializableExtra("images");
		mPosition = getIntent().getIntExtra("position", 0);
		num = (TextView) findViewById(R.id.num);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		isDownLoad = getIntent().getBooleanExtra("isDownLoad", false);
		// Concatenation runs left to right, so the sum is done first: position 0 with 5 images
		// shows "1/5".
		num.setText(mPosition + 1 + "/" + mDatas.size());
		download = (ImageView) findViewById(R.id.download);
		// Download stays unclickable until the current page's image has finished loading, because
		// saving copies the loader's cache file. Setting the listener makes it clickable, so the
		// flag is cleared after it.
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = ((Photo) mDatas.get(mPosition)).image;
				// The saved name is the MD5 of the URL bytes plus ".jpg", so the same URL always
				// maps to the same file, and a second tap only shows the toast.
				String fileName = EnctryptUtils.makeMd5Sum(url.getBytes())
						+ ".jpg";
				File newFile = new File(BaseApplication.getInstance()
						.getImgPath(), fileName);
				if (newFile.exists()) {
					ToastManager.show(SpaceImageDetailActivity.this,
							getString(R.string.download));
				} else {
					// Copies the image loader's cached file instead of downloading again; an
					// IOException is only printed, so no toast appears.
					File file = ImageLoaderUtils.getCacheFile(url);
					try {
						Utils.fileChannelCopy(file, newFile);
						ToastManager.show(SpaceImageDetailActivity.this,
								getString(R.string.download));
						// Registers the new file with the media scanner so gallery apps can list
						// it; the callback only logs the scanned path and URI.
						MediaScannerConnection.scanFile(
								SpaceImageDetailActivity.this, new String[] { newFile
										.getAbsolutePath() }, null,
								new MediaScannerConnection.OnScanCompletedListener() {
									public void onScanCompleted(String path,
																Uri uri) {
										Log.i("ExternalStorage", "Scanned " + path
												+ ":");
										Log.i("ExternalStorage", "-> uri=" + uri);
									}
								});
					} catch (IOException e) {
						e.printStackTrace();

					}

				}
			}
		});
		download.setClickable(false);
		// One view per entry is built before the adapter is set, so the adapter hands back the
		// same view for a position every time that page is created or destroyed.
		for (int i = 0; i < mDatas.size(); i++) {
			ImageView view = new ImageView(this);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			view.setLayoutParams(mParams);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageViews.add(view);
		}
		viewPager = (JMLViewPager) findViewById(R.id.viewpager);

		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity check
				// matches view to key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				container.removeView(imageViews.get(position));
			}

		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				num.setText(position + 1 + "/" + mDatas.size());
				download.setClickable(false);

				mPosition = position;
				final ImageView imageViewTouch = (ImageView) imageViews
						.get(position);

				progressBar.setVisibility(View.VISIBLE);

				if (isDownLoad) {
					ImageLoaderUtils.loadingImage(
							SpaceImageDetailActivity.this,
							imageViewTouch, ((Photo) mDatas.get(position)).image,
							R.drawable.grey_logo, new ImageLoaderUtils.LoadListener() {
								@Override
								public void onComplete(View imageView, Bitmap loadedImage) {
									((ImageView) imageView)
											.setImageBitmap(loadedImage);
									progressBar.setVisibility(View.GONE);
									attacher = new PhotoViewAttacher(
											(ImageView) imageView);
									// 注意调用update方法
									attacher.update();
									download.setClickable(true);
								}

								@Override
								public void onFail() {
									super.onFail();
									progressBar.setVisibility(View.GONE);
								}
							});
				} else {
					bmp = Utils.getImageThumbnail(((String) mDatas.get(position)),
							AppConfig.getScreenWidth(SpaceImageDetailActivity.this),
							AppConfig.getScreenHeight(SpaceImageDetailActivity.this));
					imageViewTouch.setImageBitmap(bmp);
					progressBar.setVisibility(View.GONE);
					attacher = new PhotoViewAttacher(imageViewTouch);
					// 注意调用update方法
					attacher.update();
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// ViewPager does not call onPageSelected for the page it already shows, so page 0 is
		// loaded here by hand; any other start position is loaded by the listener when
		// setCurrentItem moves the pager there.
		if (mPosition == 0) {
			download.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);

			final ImageView imageViewTouch = (ImageView) imageViews.get(0);

			if (isDownLoad) {
				ImageLoaderUtils.loadingImage(this,
						imageViewTouch, ((Photo) mDatas.get(0)).image,
						R.drawable.grey_logo, new ImageLoaderUtils.LoadListener() {
							@Override
							public void onComplete(View imageView, Bitmap loadedImage) {
								((ImageView) imageView)
										.setImageBitmap(loadedImage);
								attacher = new PhotoViewAttacher(
										(ImageView) imageView);
								// 注意调用update方法
								attacher.update();
								progressBar.setVisibility(View.GONE);
								download.setClickable(true);
							}
							@Override
							public void onFail() {
								super.onFail();
								progressBar.setVisibility(View.GONE);
							}
						});
			} else {
				// Local images have nothing to save, so the button and spinner are hidden and the
				// bitmap is decoded at once on this thread.
				download.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				bmp = Utils.getImageThumbnail(((String) mDatas.get(0)),
						AppConfig.getScreenWidth(SpaceImageDetailActivity.this),
						AppConfig.getScreenHeight(SpaceImageDetailActivity.this));
				imageViewTouch.setImageBitmap(bmp);
				attacher = new PhotoViewAttacher(imageViewTouch);
				// 注意调用update方法
				attacher.update();
			}

		} else {
			viewPager.setCurrentItem(mPosition);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Recycles the last decoded local bitmap; System.gc() only requests a collection and does
		// not guarantee one.
		if (!Utils.isNull(bmp)) {
			bmp.recycle();
			bmp = null;
		}
		System.gc();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
