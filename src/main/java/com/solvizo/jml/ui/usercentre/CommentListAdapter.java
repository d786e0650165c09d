/*
 * Binds CommentSpace entries to list rows, reusing row views through a Holder kept in each view's
 * tag. The data list is set only through notifyDataSetChanged(list), which keeps the caller's
 * reference. Each row loads the author's avatar, which opens ExpertDetailActivity with USER_ID
 * when tapped. It also shows the nick or, failing that, the mobile number, and the formatted time.
 * Reply comments get a clickable name of the replied-to user. Taps on a row's reply button go to
 * the listener registered with setOnClickListener.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.model.CommentSpace;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.LogUtils;
import com.solvizo.jml.utils.TimeUtils;
import com.solvizo.jml.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
	/**
	 * Null until the first notifyDataSetChanged, and getCount reports 0 until then.
	 */
	private ArrayList<CommentSpace> mComments;
	private BaseActivity mContext;
	
	public CommentListAdapter(BaseActivity context) {
		this.mContext = context;
	}
	
	/**
	 * Stores the given reference without copying, then refreshes the list.
	 */
	public void notifyDataSetChanged(ArrayList<CommentSpace> comments) {
		this.mComments = comments;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mComments == null ? 0 : mComments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the comment.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		Holder holder;
		// Rows are recycled, so each bind resets the avatar, its click listener, the name, the
		// content and the reply listener.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.coment_item, null);
			holder = new Holder();
			holder.avatar = (CircleImageView) v.findViewById(R.id.avatar);
			holder.mNameView = (TextView) v.findViewById(R.id.comment_username);
			holder.mTimeView = (TextView) v.findViewById(R.id.comment_time);
			holder.mContentView = (TextView) v.findViewById(R.id.comment_content);
			holder.mReplyView = (TextView) v.findViewById(R.id.comment_reply);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		final CommentSpace comment = mComments.get(position);
		final UserInfo user = comment.user;
		if (!Utils.isNull(user)) {
			ImageLoaderUtils.loadingImage(mContext, holder.avatar, user.getAvatarThumbnail(), R.drawable.default_avatar,
		                new ImageLoaderUtils.LoadListener() {
							@Override
							public void onComplete(View view, Bitmap loadedImage) {
								// Logs the row position and the byte size of the loaded bitmap.
								LogUtils.info(position + " " + loadedImage.getByteCount());
								((ImageView) view).setImageBitmap(loadedImage);
							}

							@Override
							public void onFail() {
								super.onFail();
							}
					});
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ExpertDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("USER_ID", user.id);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			// Falls back to the mobile number when the nick counts as null for Utils.isNull.
			holder.mNameView.setText(Utils.isNull(user.nick) ? user.mobile : user.nick);
		} else {
			// A recycled row keeps nothing of the last comment's user.
			ImageLoaderUtils.loadingImage(mContext, holder.avatar, null, R.drawable.default_avatar);
			holder.avatar.setOnClickListener(null);
			holder.mNameView.setText("");
		}
		// If formatting the timestamp fails, the time view keeps whatever text it had.
		try {
			holder.mTimeView.setText(TimeUtils.getTimes(comment.comment.createTs));
		} catch (Exception e) {
		}
		// Builds "回复" plus the replied-to name plus "：" plus the text; with name Ann and text hi
		// the row reads "回复Ann：hi", and only "Ann" is clickable. Without a reply user, only the
		// text is shown.
		if (comment.commentType == 2) { // 回复
			if (!Utils.isNull(comment.replyUser)) {
				SpannableString nickname = new SpannableString(Utils.isNull(comment.replyUser.nick) ? comment.replyUser.mobile : comment.replyUser.nick);
				nickname.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mContext, ExpertDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("USER_ID", comment.replyUser.id);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
					
					@Override
					public void updateDrawState(TextPaint ds) {
						// The name uses color_07 with no underline.
						ds.setColor(mContext.getResources().getColor(R.color.color_07));
						ds.setUnderlineText(false);
						super.updateDrawState(ds);
					}
				}, 0, nickname.length(), 0);
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder("回复");
				stringBuilder.append(nickname).append("：" + comment.comment.comment);
				// The ClickableSpan only receives taps when the text view uses LinkMovementMethod.
				holder.mContentView.setMovementMethod(LinkMovementMethod.getInstance());  
				holder.mContentView.setText(stringBuilder);
				holder.mContentView.setFocusable(false);
				holder.mContentView.setClickable(false);
				holder.mContentView.setLongClickable(false);
			} else {
				holder.mContentView.setText(comment.comment.comment);
			}
		} else {
			holder.mContentView.setText(comment.comment.comment);
		}
		// Set again on every bind so the reported position matches the row's current comment.
		holder.mReplyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mReply != null) {
					mReply.onReply(position);	
				}
			}
		});
		return v;
	}
	
	DateFormat format = new SimpleDateFormat("MM-dd HH:mm");
	class Holder {
		CircleImageView avatar;
		TextView mNameView;
		TextView mTimeView;
		TextView mContentView;
		TextView mReplyView;
	}
	
	/**
	 * Reply listener; when none is set, taps on the reply button are ignored.
	 */
	private OnClickListener mReply;
	
	public void setOnClickListener(OnClickListener reply) {
		this.mReply = reply;
	}
	
	public interface OnClickListener {
		void onReply(int position);
	}
}
