/*
 * Binds message entries to info_item rows: sender name, time, avatar, a like icon, the comment
 * text and a preview of the item the message is about. setArrayList copies the given entries into
 * the adapter's own list. getView reuses row views through a ViewHolder kept as the view tag and
 * calls initData to fill them. The preview comes from showEntry when present, otherwise from
 * courseEntry. It prefers the first photo, then a video thumbnail with a play icon over it, then
 * plain text.
 */
package com.solvizo.jml.ui.usercentre;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.model.MsgEntity;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.TimeUtils;
import com.solvizo.jml.utils.Utils;

import java.util.ArrayList;

//消息适配器
public class InfoAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter and changed only through setArrayList.
	 */
	ArrayList<MsgEntity> arrayList;
	BaseActivity mContext;

	public InfoAdapter(BaseActivity context) {
		this.mContext = context;
		arrayList = new ArrayList<MsgEntity>();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every row, so callers must map
		// positions to entries themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.info_item, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initData(position, holder);
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;// 头像
		ImageView infoImg;// 消息图片
		TextView nickname;// 昵称
		TextView info;// 评论内容
		TextView date;// 消息时间
		ImageView likeIcon;// like按钮
		TextView infoText;// 消息文字
	}

	ViewHolder createViewHolder(View convertview) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.avatar = (ImageView) convertview.findViewById(R.id.avatar);
		viewHolder.infoImg = (ImageView) convertview.findViewById(R.id.info_img);
		viewHolder.nickname = (TextView) convertview.findViewById(R.id.nickname);
		viewHolder.info = (TextView) convertview.findViewById(R.id.info);
		viewHolder.date = (TextView) convertview.findViewById(R.id.date);
		viewHolder.likeIcon = (ImageView) convertview.findViewById(R.id.like_icon);
		viewHolder.infoText = (TextView) convertview.findViewById(R.id.info_text);
		return viewHolder;
	}

	// 初始化控件
	@SuppressLint("NewApi")
	void initData(int position, ViewHolder viewHolder) {
		MsgEntity msgEntity = arrayList.get(position);

		viewHolder.nickname.setText(msgEntity.operaterUserName);
		// 对评论和点赞的处理
		if (msgEntity.msgType == 3 || msgEntity.msgType == 6) {
			viewHolder.likeIcon.setVisibility(View.VISIBLE);
			viewHolder.info.setText("");
		} else {
			viewHolder.likeIcon.setVisibility(View.GONE);
			viewHolder.info.setText("");
		}
		// 对时间的处理
		viewHolder.date.setText(TimeUtils.getTimes(msgEntity.createTs));

		// The avatar uses the sender's thumbnail, with default_avatar as the placeholder.
		ImageLoaderUtils.loadingImage(mContext, viewHolder.avatar, msgEntity.operaterUserEntry.getAvatarThumbnail(),R.drawable.default_avatar);
		// A recycled row drops the last message's picture, video background and text first.
		ImageLoaderUtils.loadingImage(mContext, viewHolder.infoImg, null);
		viewHolder.infoImg.setBackground(null);
		viewHolder.infoText.setVisibility(View.GONE);
		// showEntry takes precedence over courseEntry. When both are null, the preview stays
		// cleared and only the name, time and avatar are shown.
		if (Utils.isNull(msgEntity.showEntry) == false) {// 当showentry不为空时
															// 即我的少少界面的评论或点赞的消息时
			if (!Utils.isNull(msgEntity.showEntry.photosList) && msgEntity.showEntry.photosList.size() > 0) {
				viewHolder.infoText.setVisibility(View.GONE);
				ImageLoaderUtils.loadingImage(mContext, viewHolder.infoImg, msgEntity.showEntry.photosList.get(0).thumbnail);
			} else if (!Utils.isNull(msgEntity.showEntry.videosList) && msgEntity.showEntry.videosList.size() > 0) {
				viewHolder.infoText.setVisibility(View.GONE);
				// grey_logo shows while loading. On completion the image becomes the play icon and
				// the loaded frame becomes the background, so the icon is drawn over the video
				// thumbnail.
				ImageLoaderUtils.loadingImage(mContext, viewHolder.infoImg, msgEntity.showEntry.videosList.get(0).thumbnailPhoto, R.drawable.grey_logo, new ImageLoaderUtils.LoadListener() {
											@Override
											public void onComplete(View view, Bitmap loadedImage) {
												((ImageView) view).setImageResource(R.drawable.video_play);
												BitmapDrawable background = new BitmapDrawable(loadedImage);
												((ImageView) view).setBackground(background);
												super.onComplete(view, loadedImage);
											}
										});
			} else {
				// With no photo or video, the entry's description is shown as text instead.
				viewHolder.infoText.setVisibility(View.VISIBLE);
				viewHolder.infoText.setText(msgEntity.showEntry.desc);
			}
			if (!Utils.isNull(msgEntity.showEntry.comment)){
				viewHolder.info.setText(msgEntity.showEntry.comment);
			}
		} else if (!Utils.isNull(msgEntity.courseEntry)){// 当courseentry不为空时
															// 即表示此条消息位微课消息
			if (!Utils.isNull(msgEntity.courseEntry.photosList) && msgEntity.courseEntry.photosList.size() > 0) {
				// A first photo without a thumbnail falls back to the course keywords as text
				// rather than loading an image.
				if (!Utils.isNull(msgEntity.courseEntry.photosList.get(0).thumbnail)) {
					viewHolder.infoText.setVisibility(View.GONE);
					ImageLoaderUtils.loadingImage(mContext, viewHolder.infoImg, msgEntity.courseEntry.photosList.get(0).thumbnail);
				} else {
					viewHolder.infoText.setVisibility(View.VISIBLE);
					viewHolder.infoText.setText(msgEntity.courseEntry.keywords);
				}
			} else if (!Utils.isNull(msgEntity.courseEntry.videosList) && msgEntity.courseEntry.videosList.size() > 0) {
				viewHolder.infoText.setVisibility(View.GONE);
				ImageLoaderUtils.loadingImage(mContext, viewHolder.infoImg, msgEntity.courseEntry.videosList.get(0).thumbnailPhoto, R.drawable.grey_logo, new ImageLoaderUtils.LoadListener() {
											@Override
											public void onComplete(View view, Bitmap loadedImage) {
												((ImageView) view).setImageResource(R.drawable.video_play);
												BitmapDrawable background = new BitmapDrawable(loadedImage);
												((ImageView) view).setBackground(background);
												super.onComplete(view, loadedImage);
											}
										});
			} else {
				// 如果图片为空就显示文字
				viewHolder.infoText.setVisibility(View.VISIBLE);
				viewHolder.infoText.setText(msgEntity.courseEntry.keywords);
			}
			if (!Utils.isNull(msgEntity.courseEntry.comment)){
				viewHolder.info.setText(msgEntity.courseEntry.comment);
			}
		}
	}

	/**
	 * Clears and then copies the caller's elements, so later changes to the caller's list do not
	 * reach the adapter. It does not notify observers itself. The raw ArrayList is expected to
	 * hold MsgEntity objects, which initData reads by position.
	 */
	public void setArrayList(ArrayList arrayList) {
		this.arrayList.clear();
		this.arrayList.addAll(arrayList);
	}

}
