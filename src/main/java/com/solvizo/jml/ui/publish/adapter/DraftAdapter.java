/*
 * Lists the saved publishing drafts kept in the application's cache, each row showing a
 * description and an icon by draft type. Each row's publish button starts the publish service for
 * that draft's position, and its delete button removes the draft through BaseApplication and
 * redraws the list. The public isEdit flag decides whether delete buttons are visible and is read
 * on each bind.
 */
package com.solvizo.jml.ui.publish.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvizo.jml.ActivityHelper;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.model.DraftModel;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DraftAdapter extends BaseAdapter {
	BaseActivity mContext;
	ArrayList<DraftModel> list;
	public boolean isEdit = false;
	public DraftAdapter(BaseActivity context) {
		mContext = context;
		// Shares the cache's list by reference, so drafts added or removed through BaseApplication
		// change getCount directly.
		list = BaseApplication.getInstance().mAppCache.drafts;
		if (Utils.isNull(list))
			list = new ArrayList<DraftModel>();
		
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reads the draft from the application cache by position, so the row reflects the cache's
		// current contents.
		final DraftModel model = BaseApplication.getInstance().mAppCache.drafts
				.get(position);
		if (Utils.isNull(convertView)) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.draft_item, null);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.avatar);
			holder.des = (TextView) convertView.findViewById(R.id.des);
			holder.publish = (TextView) convertView.findViewById(R.id.publish);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String avatar = BaseApplication.getInstance().getUserInfo().avatar;
		// Type 0 drafts show their "keywords" entry with the tricks icon; every other type shows
		// "desc" with the show icon.
		if(model.type ==0 ){
			holder.des.setText((String)model.map.get("keywords"));
			holder.avatar.setImageResource(R.drawable.publish_tricks);
		}else{
			holder.des.setText((String)model.map.get("desc"));
			holder.avatar.setImageResource(R.drawable.publish_show);
		}

		holder.publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the list position, which the service uses to find the draft, so it must
				// match the cache's order.
				ActivityHelper.startPublishService(mContext, position);
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseApplication.getInstance().removeDraft(position);
				// Redraws the list so rows after the removed one rebind with their shifted
				// positions.
				notifyDataSetChanged();
			}
		});
		// Toggling isEdit only takes effect once rows are bound again.
		if (isEdit)
			holder.delete.setVisibility(View.VISIBLE);
		else
			holder.delete.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		public CircleImageView avatar;
		public TextView des;
		public TextView publish;
		public ImageView delete;
	}
}
