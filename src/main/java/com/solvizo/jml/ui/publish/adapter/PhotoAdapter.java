/*
 * Grid adapter that shows each PhotoModel's file as a square thumbnail and keeps per-position
 * ticks in a static array. Because the array is static, the selection outlives this adapter and is
 * shared by every PhotoAdapter. setList swaps the list and replaces the array only when the size
 * changes. getView binds image and tick and writes clicks back to the array, and tapping the image
 * is forwarded to the check box.
 */
package com.solvizo.jml.ui.publish.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.AppConfig;
import com.solvizo.jml.photoselector.model.PhotoModel;
import com.solvizo.jml.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid with a tick per photo. The ticks live in selectArray, in step with the list.
 */
public class PhotoAdapter extends BaseAdapter {
	/**
	 * Index i holds the tick of list item i; it is reset to all false only when a list of a
	 * different size arrives.
	 */
	public static boolean[] selectArray;
	Activity mContext;
	List<PhotoModel> list = new ArrayList<PhotoModel>();

	public PhotoAdapter(Context context) {
		// The cast requires an Activity, since AppConfig measures the screen through one.
		mContext = (Activity) context;
	}

	/**
	 * Ticks kept from an earlier list of the same size stay set.
	 */
	public void setList(List<PhotoModel> list) {
		this.list = list;
		// A new list of 12 after a list of 10 gets 12 fresh false entries.
		if (selectArray == null || selectArray.length != list.size()) {
			selectArray = new boolean[list.size()];
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each photo's id.
		return list.get(position).id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_photoitem, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_photo_lpsi);
			holder.select = (CheckBox) convertView.findViewById(R.id.cb_photo_lpsi);
			// three square cells per row
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			// On a 1080-pixel-wide screen each cell is 360 by 360; integer division drops any
			// remainder.
			params.width = AppConfig.getScreenWidth(mContext) / 3;
			params.height = params.width;
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final CheckBox select = holder.select;
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// performClick toggles the box and runs its current listener, so an image tap
					// updates selectArray the same way a box tap does.
					select.performClick();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoaderUtils.loadingImage(mContext, holder.imageView, "file://" + list.get(position).getOriginalPath());
		// setChecked does not fire an OnClickListener, so binding a row never writes to the array.
		holder.select.setChecked(selectArray[position]);
		// A fresh listener on each bind captures this row's position, because recycled views move
		// between positions.
		holder.select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectArray[position] = ((CheckBox) v).isChecked();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		CheckBox select;
	}
}
