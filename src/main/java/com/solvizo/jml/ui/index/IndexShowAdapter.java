/*
 * Shows a list of ShowSpace posts, one row per entry, and reuses row views through a ShowHolder
 * kept as the view's tag. getView gets or creates the holder and hands it to initData with the
 * entry and its index. initData fills in the author, media grid, text, date, counts and location,
 * and wires the clicks: the avatar opens a user screen, the comment count opens the post's detail
 * screen, and the like count calls addLove. addLove runs the like or unlike request on a
 * background thread, then updates the shared list and refreshes, but only if Utils.handleException
 * returns false. setList replaces the list that every other method reads by index.
 */
package com.solvizo.jml.ui.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.LoveSpace;
import com.solvizo.jml.data.model.Show;
import com.solvizo.jml.data.model.ShowSpace;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.detail.ShowDetailActivity;
import com.solvizo.jml.ui.usercentre.ExpertDetailActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.TimeUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NinePicView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class IndexShowAdapter extends BaseAdapter {

	Activity mContext;
	/**
	 * Rows are read by index from this list. setList replaces it, and addLove changes its entries
	 * in place.
	 */
	ArrayList<ShowSpace> list;

	public IndexShowAdapter(Activity context) {
		this.mContext = context;
		list = new ArrayList<ShowSpace>();
	};

	@Override
	public int getCount() {
		// setList may store null, so a null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShowHolder mHolder = null;
		// A view is inflated and searched for its children only when no recycled view is given; a
		// recycled view brings back the holder saved in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.index_show_item, null);
			mHolder = createViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ShowHolder) convertView.getTag();
		}

		initData(mContext, mHolder, list.get(position),position);

		return convertView;
	}

	ShowHolder createViewHolder(View v) {
		ShowHolder mHolder = new ShowHolder();
		mHolder.content = v;
		mHolder.userinfo = v.findViewById(R.id.show_userinfo);
		mHolder.avatar = (CircleImageView) v.findViewById(R.id.avatar);
		mHolder.nickName = (TextView) v.findViewById(R.id.nickname);
		mHolder.date = (TextView) v.findViewById(R.id.date);
		mHolder.info = (TextView) v.findViewById(R.id.info);
		mHolder.likeNum = (TextView) v.findViewById(R.id.like_num);
		mHolder.commentNum = (TextView) v.findViewById(R.id.comment_num);
		mHolder.ninePicView = (NinePicView) v.findViewById(R.id.ninepic);
		mHolder.location = (TextView) v.findViewById(R.id.location);
		mHolder.moreView= (TextView) v.findViewById(R.id.more_view);
		return mHolder;
	}

	/**
	 * Hides the whole user-info block, and does nothing for a null holder.
	 */
	void hideIcon(ShowHolder holder) {
		if (holder != null) {
			holder.userinfo.setVisibility(View.GONE);
		}
	}

	class ShowHolder {
		public View content;
		View userinfo;
		CircleImageView avatar;
		TextView nickName;
		TextView commentNum;
		TextView likeNum;
		TextView info;
		TextView date;
		TextView location;
		TextView moreView;
		NinePicView ninePicView;
	}

	public void initData(final Context context, ShowHolder holder, final ShowSpace data,final int position) {
		if (data != null) {
			UserInfo userInfo = data.user;
			final Show show = data.show;
			// When userInfo is null these views are left alone, so a recycled row keeps the
			// avatar, name and click target it last showed.
			if (!Utils.isNull(userInfo) ) {

				ImageLoaderUtils.loadingImage(context, holder.avatar,
						userInfo.getAvatarThumbnail(),
						R.drawable.default_avatar);

				holder.avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ExpertDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("USER_ID", userInfo.id);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});

				// The mobile value is shown instead when nick is empty, as judged by Utils.isNull.
				if (!Utils.isNull(userInfo.nick)) {
					holder.nickName.setText(userInfo.nick);
				} else {
					holder.nickName.setText(userInfo.mobile);
				}

			}
			
			// Photos take priority over videos, and the grid is hidden only when both lists are
			// empty. For example, 2 photos and 1 video show just the 2 photos.
			if(show.photosList.size()>0){
				holder.ninePicView.setImages(show.photosList);
				holder.ninePicView.setVisibility(View.VISIBLE);
			}else if(show.videosList.size()>0){
				holder.ninePicView.setVideoImages(show.videosList);
				holder.ninePicView.setVisibility(View.VISIBLE);
			}else{
				holder.ninePicView.setVisibility(View.GONE);
			}
			

			holder.info.setText(show.desc);

			holder.date.setText(TimeUtils.getTimes(show.createTs));
			// The counts are turned into strings because TextView.setText(int) would read a bare
			// int as a resource id.
			holder.likeNum.setText(data.loveNum + "");
			holder.commentNum.setText(data.commentNum + "");
			
			if(Utils.isNull(show.location)){
				holder.location.setVisibility(View.GONE);
			}else{
				holder.location.setVisibility(View.VISIBLE);
				holder.location.setText(show.location);
			}
			
			holder.likeNum.setSelected(data.isLove);
			
			// The listener captures the index, not the entry, so addLove reads whatever the list
			// holds at that index when it runs.
			holder.likeNum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addLove(position);
				}
			});
			
			holder.commentNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ShowDetailActivity.class);
					// ShowSpace has to be Serializable or Parcelable for this putExtra overload to
					// compile.
					intent.putExtra("SHOW", data);
					intent.putExtra("CONTENT_ID", data.show.id);
					intent.putExtra("isEdit", true);
					context.startActivity(intent);
				}
			});
			// The more-view is shown when the description takes 10 or more lines in the text
			// view's current layout.
			if(holder.info.getLineCount()>=10){
				holder.moreView.setVisibility(View.VISIBLE);
			}else{
				holder.moreView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The adapter keeps the caller's list object itself, so later like updates change that same
	 * list.
	 */
	public void setList(ArrayList<ShowSpace> list) {
		this.list = list;
		notifyDataSetChanged();

	}
	
	void addLove(final int position) {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// Whether to delete or add is decided from the entry's isLove value at the time
				// the request runs. An exception is printed and the method falls through to return
				// null.
				if (list.get(position).isLove) {
					try {
						return DataService.getInstance(mContext)
								.loveShowDelete(
										list.get(position).show.id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						return DataService.getInstance(mContext).loveShowAdd(
								list.get(position).show.id);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// A failed request returns null and leaves the local state as it was.
				if (Utils.handleException(mContext, result)) {
					return;
				}
				// Example: with loveNum 5 and isLove false, a successful add sets loveNum to 6 and
				// isLove to true, and adds a LoveSpace for the current user to loveList. The
				// unlike path undoes this.
				if (list.get(position).isLove) {
					list.get(position).loveNum--;
					list.get(position).isLove = false;
					list.get(position).deleteLoved();
				} else {
					list.get(position).loveNum++;
					list.get(position).isLove = true;
					LoveSpace space = new LoveSpace();
					space.user = BaseApplication.getInstance().getUserInfo();
					list.get(position).loveList.add(space);
				}
				// The refresh rebinds the count text and the selected state of the like view.
				notifyDataSetChanged();
				super.onPostExecute(result);
			}
		};
		task.execute();
	}
	
}
