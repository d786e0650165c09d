/*
 * Shows a list of CourseSpace entries, one row per entry, and reuses row views through a
 * TrackHolder kept as the view's tag. initData builds each row from the entry at its index. It
 * shows a coloured author line, the course fields, the body-part and equipment texts, the media
 * grid and three counters, and it wires the clicks. The avatar opens a user screen, the comment
 * area opens the course detail screen, the like area calls addLove, and the ll_shoucang area calls
 * doExercise, asking for confirmation first when the course is already in the exercise list. Both
 * async methods read the list by index when they finish, change it only when Utils.handleException
 * returns false, and then refresh.
 */
package com.solvizo.jml.ui.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.Course;
import com.solvizo.jml.data.model.CourseSpace;
import com.solvizo.jml.data.model.ImgNameMap;
import com.solvizo.jml.data.model.LoveSpace;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.detail.CourseDetailActivity;
import com.solvizo.jml.ui.usercentre.ExerciseActivity;
import com.solvizo.jml.ui.usercentre.ExpertDetailActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.TimeUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NinePicView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;

public class IndexTrackAdapter extends BaseAdapter {

	Activity mContext;
	ArrayList<CourseSpace> list;

	public IndexTrackAdapter(Activity context) {
		this.mContext = context;
		list = new ArrayList<CourseSpace>();
		// The field initializer (0) runs before this constructor body, so this colour value is the
		// one mForColor keeps.
		mForColor = mContext.getResources().getColor(R.color.color_07);
	};

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry itself, so an index outside the list throws.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TrackHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.index_trick_item, null);
			mHolder = createViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (TrackHolder) convertView.getTag();
		}

		initData(mContext, mHolder, position);

		return convertView;
	}

	TrackHolder createViewHolder(View v) {
		TrackHolder mHolder = new TrackHolder();
		mHolder.content = v;
		mHolder.avatar = (CircleImageView) v.findViewById(R.id.avatar);
		mHolder.trickName = (TextView) v.findViewById(R.id.trick_name);
		mHolder.state = (TextView) v.findViewById(R.id.state);
		mHolder.bodyGroup = (TextView) v.findViewById(R.id.body);
		mHolder.equipGroup = (TextView) v.findViewById(R.id.equip);
		mHolder.frequence = (TextView) v.findViewById(R.id.freq);
		mHolder.message = (TextView) v.findViewById(R.id.message);
		mHolder.info = (TextView) v.findViewById(R.id.info);
		mHolder.likeNum = (TextView) v.findViewById(R.id.like_num);
		mHolder.commentNum = (TextView) v.findViewById(R.id.comment_num);
		mHolder.ll_comment_num = (LinearLayout) v
				.findViewById(R.id.ll_comment_num);
		mHolder.ll_like_num = (LinearLayout) v
				.findViewById(R.id.ll_like_num);
		mHolder.ninePicView = (NinePicView) v.findViewById(R.id.ninepic);
		mHolder.location = (TextView) v.findViewById(R.id.location);
		mHolder.moreView = (TextView) v.findViewById(R.id.more_view);
		mHolder.exercise =  (TextView) v.findViewById(R.id.exercise);
		mHolder.ll_shoucang=(LinearLayout) v.findViewById(R.id.ll_shoucang);
		return mHolder;
	}

	/**
	 * Hides the avatar and the author line, and does nothing for a null holder.
	 */
	void hideIcon(TrackHolder holder) {
		if (holder != null) {
			holder.avatar.setVisibility(View.GONE);
			holder.message.setVisibility(View.GONE);
		}
	}

	public class TrackHolder implements Serializable {
		public View content;
		CircleImageView avatar;
		TextView trickName;
		TextView state;
		TextView bodyGroup;
		TextView equipGroup;
		TextView frequence;
		TextView message;
		TextView commentNum;
		TextView likeNum;
		TextView info;
		TextView location;
		NinePicView ninePicView;
		View sep;
		TextView moreView;
		TextView exercise;
		LinearLayout ll_like_num;
		public LinearLayout ll_comment_num,ll_shoucang;
	}

	void initData(final Context context, TrackHolder holder, final int position) {
		final CourseSpace data = list.get(position);
		if (data != null) {
			final UserInfo userInfo = data.user;
			Course course = data.course;

			if (!Utils.isNull(userInfo)) {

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
						// Clicking the avatar also passes the row index, which the author-line
						// span below does not.
						bundle.putInt("position", position);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});

				ClickableSpan clickableSpan = new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mContext,
								ExpertDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("USER_ID", userInfo.id);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}

					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(0xff84a6b8);
					}
				};

				// The text built here is nick, then "发表于：", then the formatted time. For nick
				// "Ann" the colour span covers indexes 0 to 3. nick.length() is called, so nick
				// must not be null here.
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
						"");
				spannableStringBuilder.append(userInfo.nick).append("发表于：");

				spannableStringBuilder
						.append(TimeUtils.getTimes(course.createTs));
				String content = spannableStringBuilder.toString();
				SpannableString spannableString = new SpannableString(content);
				spannableString.setSpan(
						new ForegroundColorSpan(0xff628da3),
						content.indexOf(userInfo.nick),
						content.indexOf(userInfo.nick) + userInfo.nick.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.message.setText(spannableString);
				// setMovementMethod makes the view focusable and clickable, so the three calls
				// below must come after it for their settings to hold.
				holder.message.setMovementMethod(LinkMovementMethod
						.getInstance());
				holder.message.setFocusable(false);
				holder.message.setClickable(false);
				holder.message.setLongClickable(false);
			}

			holder.trickName.setText(course.name);
			holder.state.setText(course.getDiff());
			holder.info.setText(course.keywords);
			holder.frequence.setText(course.frequency);

			// The text is cleared first because a recycled row still holds the previous text. Each
			// desc is put in front of what is already there, so the order comes out reversed: [A,
			// B] gives "A  " and then "B  A  ".
			holder.bodyGroup.setText("");
			for (ImgNameMap item : course.bodyPartsList) {
				holder.bodyGroup.setText(item.desc+"  "+holder.bodyGroup.getText());
			}

			// Cleared and filled the same way as the body-part text, so it is also shown in
			// reverse list order.
			holder.equipGroup.setText("");
			for (ImgNameMap item : course.equipmentList) {
				holder.equipGroup.setText(item.desc+"  "+holder.equipGroup.getText());
			}
			

			if(Utils.isNull(course.location)){
				holder.location.setVisibility(View.GONE);
			}else{
				holder.location.setVisibility(View.VISIBLE);
				holder.location.setText(course.location);
			}
			
			// Photos take priority over videos, and the grid is hidden only when both lists are
			// empty.
			if(course.photosList.size()>0){
				holder.ninePicView.setImages(course.photosList);
				holder.ninePicView.setVisibility(View.VISIBLE);
			}else if(course.videosList.size()>0){
				holder.ninePicView.setVideoImages(course.videosList);
				holder.ninePicView.setVisibility(View.VISIBLE);
			}else{
				holder.ninePicView.setVisibility(View.GONE);
			}

			holder.likeNum.setSelected(data.isLove);
			// The count is turned into a string so that setText does not read it as a resource id.
			holder.likeNum.setText(data.loveNum + "");
			holder.commentNum.setText(data.commentNum + "");

			// The whole like container takes the tap, not just the count text.
			holder.ll_like_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addLove(position);

				}
			});

			holder.ll_comment_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CourseDetailActivity.class);
					intent.putExtra("COURSE", data);
					intent.putExtra("CONTENT_ID", data.course.id);
					intent.putExtra("isEdit", true);
					context.startActivity(intent);
				}
			});
			
			// The more-view is shown when the keywords take 10 or more lines in the current
			// layout.
			if(holder.info.getLineCount()>=10){
				holder.moreView.setVisibility(View.VISIBLE);
			}else{
				holder.moreView.setVisibility(View.GONE);
			}
			
			holder.exercise.setSelected(data.isexercise);
			holder.exercise.setText(data.exerciseNum+"");
			
			holder.ll_shoucang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// A course not yet in the exercise list is added right away. Removing one
					// first shows a confirm dialog.
					if (!data.isexercise) {
						doExercise(position);
					} else {
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);

						final AlertDialog dialog = builder.create();
						View view = View.inflate(mContext, R.layout.dialog_shoucang, null);
						Window window = dialog.getWindow();
						window.setGravity(Gravity.CENTER);
						
						view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								doExercise(position);
								dialog.dismiss();
								// exerciseNum is lowered here when the user confirms, while the
								// add path raises it in onPostExecute. The removal path's
								// onPostExecute only clears isexercise. The new number appears on
								// the next refresh.
								list.get(position).exerciseNum--;
							}
						});
						
						view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						
						dialog.show();
						// The view is added after show() because the alert installs its own layout
						// when first shown, and that would replace a view added earlier.
						LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                // LayoutParams margins are in pixels, not dp.
		                layout_param.leftMargin = 20;
						dialog.addContentView(view, layout_param);
					}
					
					
				}
			});

		}

	}

	/**
	 * 设置数据并刷新视图
	 */
	public void setList(ArrayList<CourseSpace> list) {
		// The adapter keeps the caller's list object, so later changes made by addLove and
		// doExercise show up in it.
		this.list = list;
		notifyDataSetChanged();
	}

	private int mForColor = 0;

	/**
	 * synchronized covers only creating and starting the task. The request and the list update run
	 * later on the AsyncTask worker thread and the main thread, outside this lock.
	 */
	synchronized void addLove(final int position) {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// Whether to delete or add depends on the entry's isLove value when the request
				// runs. A failure is printed and ends in the null return.
				if (list.get(position).isLove) {
					try {
						return DataService.getInstance(mContext)
								.loveCourseDelete(list.get(position).course.id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						return DataService.getInstance(mContext).loveCourseAdd(
								list.get(position).course.id);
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
				// Example: with loveNum 2 and isLove true, a successful delete gives 1 and false
				// and calls deleteLoved. The add path goes the other way and adds a LoveSpace for
				// the current user.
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
				notifyDataSetChanged();
				super.onPostExecute(result);
			}
		};
		task.execute();
	}


	/**
	 * 编辑收藏夹
	 */
	synchronized void doExercise(final int position) {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// a failure is returned as the exception so onPostExecute can report it
				if (!list.get(position).isexercise) {
					try {
						return DataService.getInstance(mContext)
								.addCourseExerciseList(
										list.get(position).course.id);
					} catch (Exception e) {
						e.printStackTrace();
						return e;
					}
				} else {

					try {
						return DataService
								.getInstance(mContext)
								.deleteCourseExerciseList(
										list.get(position).course.id);
					} catch (Exception e) {
						e.printStackTrace();
						return e;
					}

				}
			}

			@Override
			protected void onPostExecute(Object result) {

				// Nothing in the list changes and there is no refresh when handleException returns
				// true.
				if (!Utils.handleException(mContext, result)) {
					if (list.get(position).isexercise) {
						list.get(position).isexercise = false;
						// Inside ExerciseActivity the removed course is also dropped from the list
						// and its index is broadcast. Later rows move down one index and get their
						// new index on the rebind that follows.
						if (mContext instanceof ExerciseActivity) {
							list.remove(position);
							Intent intent = new Intent("jml.com.jml.cancel");
							intent.putExtra("position", position);
							mContext.sendBroadcast(intent);
						}
					} else {
						list.get(position).isexercise = true;
						// Example: exerciseNum 3 becomes 4 after a successful add.
						list.get(position).exerciseNum++;
					}
					notifyDataSetChanged();
					super.onPostExecute(result);
				}
			}
		};
		task.execute();
	}


}
