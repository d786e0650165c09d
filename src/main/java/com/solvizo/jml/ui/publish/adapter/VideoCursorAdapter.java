/*
 * Binds a MediaStore video cursor to a grid of thumbnails. newView inflates a cell, sizes its
 * image square and stores a holder in the view tag; bindView later reads that holder, looks up the
 * row's thumbnail in the MediaStore thumbnails table by video id, and decodes that file into the
 * image. The context passed to any constructor must be a BaseActivity, since it is cast and used
 * for managedQuery.
 */
package com.solvizo.jml.ui.publish.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.AppConfig;
import com.solvizo.jml.data.model.Video;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.view.NinePicView;

public class VideoCursorAdapter extends CursorAdapter implements NinePicView.OnItemClickListener{
	/**
	 * Projection for the thumbnail query: the thumbnail file path plus the id of the video it
	 * belongs to.
	 */
	String[] thumbColumn = { MediaStore.Video.Thumbnails.DATA, "video_id" };
	BaseActivity mContext;
	
	/**
	 * Each constructor passes through to the matching CursorAdapter constructor and keeps the
	 * activity for queries and inflation.
	 */
	public VideoCursorAdapter(Context context, Cursor c) {
		super(context, c);
		mContext = (BaseActivity)context;
	}

	public VideoCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mContext = (BaseActivity)context;
	}

	public VideoCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mContext = (BaseActivity)context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder always exists here because newView sets it on every view it creates.
		ViewHolder holder = (ViewHolder) view.getTag();
		Video video = new Video();
		int id = cursor.getInt((cursor.getColumnIndex(MediaStore.Video.Media._ID)));
		// One query per bound row, filtered on VIDEO_ID equal to the row's _ID; managedQuery
		// leaves the cursor's lifecycle to the activity.
		Cursor thumbCursor = mContext.managedQuery(
				MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumn, MediaStore.Video.Thumbnails.VIDEO_ID
						+ "=" + id, null, null);

		// Only the first matching thumbnail row is used; with none, thumbnailPhoto keeps whatever
		// the new Video held.
		if (thumbCursor.moveToFirst()) {
			video.thumbnailPhoto = thumbCursor.getString(thumbCursor
					.getColumnIndex(MediaStore.Video.Thumbnails.DATA));

		}
		video.video = cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.DATA));
		
		// decodeFile returns null when the file cannot be decoded, which leaves the image empty.
		Bitmap bitmap = BitmapFactory.decodeFile(video.thumbnailPhoto);
		holder.imageView.setImageBitmap(bitmap);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// The holder is attached here so bindView can skip findViewById on every bind.
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_photoitem, null);
		holder.imageView = (ImageView)view.findViewById(R.id.iv_photo_lpsi);
		
		holder.select = (CheckBox) view.findViewById(R.id.cb_photo_lpsi);
		setParamsForImageView(holder.imageView);

		view.setTag(holder);
		return view;
	}

	class ViewHolder {
		ImageView imageView;
		CheckBox select;
	}

	@Override
	public void onItemClick(int position) {
	}
	
	void setParamsForImageView(ImageView img){
		android.view.ViewGroup.LayoutParams params = img.getLayoutParams();
		// Sizes each cell to a third of the screen width, giving three square thumbnails per row.
		params.width = AppConfig.getScreenWidth(mContext)/3;
		params.height = AppConfig.getScreenWidth(mContext)/3;
		img.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
