/*
 * Shows the media chosen for a post: up to nine image thumbnails plus an "add" cell, or a single
 * video cell. getCount and the position == data.size() test together decide which cell is the add
 * button; other cells are drawn by initData from the data paths or from the fragment's video
 * thumbnail. Tapping add asks the PublishFragment to pick images or record video, tapping media
 * opens a viewer, and deletes go through the listener the owner must register with
 * setOnDeleteListener.
 */
package com.solvizo.jml.ui.publish.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.AppConfig;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.ui.index.VideoPlayActivity;
import com.solvizo.jml.ui.publish.PublishFragment;
import com.solvizo.jml.ui.publish.SpaceImageDetailActivity;
import com.solvizo.jml.ui.publish.VideoActivity;
import com.solvizo.jml.utils.Utils;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {
	Activity mContext;
	ArrayList<String> data = new ArrayList<String>();
	/**
	 * Switches between image mode and video mode; set through setImg.
	 */
	boolean isImg = true;
	PublishFragment fragment;
	onDeleteListener listener;
	boolean isShow = true;
	/**
	 * Holds only the most recently decoded thumbnail, replaced on each image bind.
	 */
	Bitmap thumbnail;
	public interface onDeleteListener{
		public void delete(int position);
	}
	public ThumbnailAdapter(Context context, PublishFragment fragment) {
		mContext = (Activity) context;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// one extra cell for the "add" button unless 9 images are already chosen
		if(!isImg)
			return 1;
		else
			return (isImg) && (data.size() == 9)?9 : data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.add_media_adapter_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.media_img);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			setParamsForImageView(holder.imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// In video mode the count is 1, so position 0 is the add cell only while data is empty;
		// otherwise it shows the video.
		if (position == data.size()) {
			holder.delete.setVisibility(View.GONE);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isImg) {
						// Records which fragment asked for images, so the picked result can be
						// routed back to it.
						BaseApplication.getInstance().mPublishTag = fragment.getTag();
						Utils.getImg(mContext, fragment);
					} else {
						Intent intent = new Intent(mContext,
								VideoActivity.class);
						// Started through the fragment with request code 3, so the recorded video
						// comes back to the fragment's onActivityResult.
						fragment.startActivityForResult(intent, 3);

					}

				}
			});
			if (isImg)
				holder.imageView.setImageResource(R.drawable.add_img);
			else
				holder.imageView.setImageResource(R.drawable.add_movie);
		} else {
			initData(position, holder);
		}
		return convertView;
	}

	public void setData(ArrayList<String> data) {
		// Keeps the caller's list by reference; the caller must call notifyDataSetChanged after
		// changing it.
		this.data = data;
	}

	public void initData(final int position, final ViewHolder holder) {
		if (isImg) {
			// Decodes the file at quarter screen width and height to match the cell size set in
			// setParamsForImageView.
			thumbnail = Utils.getImageThumbnail(data.get(position),
					AppConfig.getScreenWidth(mContext) / 4,
					AppConfig.getScreenWidth(mContext) / 4);
			holder.imageView.setImageBitmap(thumbnail);
		} else {
			// In video mode the picture comes from the fragment, not from data.
			holder.imageView.setImageBitmap(fragment.thumbnail);
		}
		holder.delete.setVisibility(View.VISIBLE);
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The owner removes the item; the listener must be set before any delete is
				// tapped, since it is called without a check.
				listener.delete(position);
				notifyDataSetChanged();
				
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isImg) {
					Intent intent = new Intent(mContext,
							SpaceImageDetailActivity.class);

					// Sends the fragment's full image path list plus the tapped index so the
					// viewer can open on that image.
					intent.putExtra("images", fragment.ImageFilePath);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
					// Zero resources turn off the activity transition animation.
					mContext.overridePendingTransition(0, 0);
				} else {
					Intent intent = new Intent(mContext,
							VideoPlayActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("videoPath", fragment.VideosFilePath.get(position));
					intent.putExtra("thumbnail", fragment.thumbnail);
					mContext.startActivity(intent);

				}

			}
		});
	}

	class ViewHolder {
		ImageView imageView;

		ImageView delete;
	}

	public void setImg(boolean isImg) {
		this.isImg = isImg;

	}

	public void setOnDeleteListener(onDeleteListener l){
		listener = l;
	}

	public void setShow(boolean isShow){
		this.isShow = isShow;
	}
	void setParamsForImageView(ImageView img) {
		android.view.ViewGroup.LayoutParams params = img.getLayoutParams();
		// Square cells of a quarter of the screen width; FIT_XY stretches each picture to fill the
		// square.
		params.width = AppConfig.getScreenWidth(mContext) / 4;
		params.height = AppConfig.getScreenWidth(mContext) / 4;
		img.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
