/*
 * Uploads a draft's media and then creates a course or show post on the IntentService worker
 * thread, reporting progress through notifications and toasts. For each start, onStartCommand runs
 * first: it stores the NotificationManager in a static field, clears old result notices and posts
 * the in-progress notice, and only then lets the base class queue the intent for onHandleIntent.
 * onHandleIntent takes the draft from the intent or from the app's draft cache by position. It
 * uploads the draft's media, adds the returned data to the draft's map and calls the create method
 * chosen by type. On success a cached draft is removed; on failure a draft passed in the intent is
 * added to the drafts.
 */
package com.solvizo.jml.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.DraftModel;
import com.solvizo.jml.data.model.Video;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.LogUtils;
import com.solvizo.jml.utils.ToastManager;
import com.solvizo.jml.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class PublishService extends IntentService {
	DraftModel data;
	int position;
	Notification notification;
	private static NotificationManager nManager;
	/**
	 * Notification ids: UPDATE is the in-progress notice, and SUCCESS and FAILED are results; each
	 * new start cancels both earlier results.
	 */
	static int UPDATE = 0;
	static int SUCCESS = 1;
	static int FAILED = 2;

	public PublishService() {
		super("PublishService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// These fields are set here on the worker thread, one intent at a time, so a later start
		// cannot change the draft of the job that is running.
		position = intent.getIntExtra("position", -1);
		// -1 means the draft came serialized in the intent rather than from the cache; only such
		// drafts are added to the drafts on failure.
		if (position == -1) {
			data = (DraftModel) intent.getSerializableExtra("draft");

		} else {
			data = BaseApplication.getInstance().mAppCache.drafts.get(position);
		}
		try {
			// Media is uploaded only in state 0; a draft saved after a failed create has state 1,
			// its URLs already in map and its paths cleared, so it goes straight to the create
			// call.
			if (data.state == 0) {
				ArrayList<Video> videos = new ArrayList<>();
				ArrayList<String> urlList;
				// The upload branch is chosen in order: the app-wide thumbnail with the first
				// file, then one bitmap per file, then plain image files.
				if (!Utils.isNull(BaseApplication.getInstance().thumbnail)) {
					// just publish video file, so just publish one
					videos.add(DataService.getInstance(this)
							.uploadVideoFile(data.filePath.get(0),
									BaseApplication.getInstance().thumbnail));
					data.map.put("videos", JsonUtils.parseObj2Json(videos));
				} else if (!Utils.isNull(data.bmpPath)) {
					for (int i = 0; i < data.bmpPath.size(); i++) {
						final Bitmap bmp = BitmapFactory
								.decodeFile(data.bmpPath.get(i));
						videos.add(DataService.getInstance(this)
								.uploadVideoFile(data.filePath.get(i), bmp));
					}
					data.map.put("videos", JsonUtils.parseObj2Json(videos));
				} else if (!Utils.isNull(data.filePath)) {
					urlList = DataService.getInstance(this).uploadImageFile(
							data.filePath);
					// The URLs are joined with commas, so the three URLs a, b and c become
					// "a,b,c".
					StringBuilder photos = new StringBuilder();
					for (int i = 0; i < urlList.size(); i++) {
						if (i != 0) {
							photos.append(",");
						}
						photos.append(urlList.get(i));

					}
					data.map.put("photos", photos.toString());
				}
			}

			// State 1 means the uploads are done, so if the create call throws, the catch saves
			// the draft without its file paths.
			data.state = 1;
			if (data.type == 0) {
				DataService.getInstance(this).createCourse(data.map);
			} else {
				DataService.getInstance(this).createShows(data.map);
			}

			if (position != -1) {
				BaseApplication.getInstance().removeDraft(position);
			}
			// State 4 stops the catch from adding this draft again if a later step throws.
			data.state = 4;

			if (!Utils.isNull(BaseApplication.getInstance().thumbnail)) {
				BaseApplication.getInstance().thumbnail.recycle();
				BaseApplication.getInstance().thumbnail = null;
			}

			nManager.cancel(UPDATE);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this);
			builder.setContentTitle("上传成功").setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.app_logo).setAutoCancel(true);
			try {
				nManager.notify(SUCCESS, builder.build());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			ToastManager.show(this, "发表成功", Toast.LENGTH_SHORT);
			LogUtils.info("success");
		} catch (Exception e) {
			e.printStackTrace();
			nManager.cancel(UPDATE);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this);
			builder.setContentTitle("上传失败,放入草稿箱")
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.app_logo).setAutoCancel(true);
			try {
				nManager.notify(FAILED, builder.build());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			ToastManager.show(this, "发表失败，放入草稿箱");
			if (position == -1 && data.state != 4) {
				if (data.state == 1) {
					data.filePath = null;
					data.bmpPath = null;
					BaseApplication.getInstance().addDraft(data);
				} else {
					// 保存视频缩略图
					if (!Utils.isNull(BaseApplication.getInstance().thumbnail)) {
						data.bmpPath = new ArrayList<>();
						// The current time in the file name keeps each saved thumbnail under the
						// app's files directory distinct.
						String path = this.getFilesDir().getAbsolutePath()
								+ "/" + new Date().getTime() + ".png";
						try {
							data.bmpPath.add(Utils.saveImage(BaseApplication
									.getInstance().thumbnail, path));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						BaseApplication.getInstance().thumbnail = null;
						BaseApplication.getInstance().addDraft(data);
					} else {
						BaseApplication.getInstance().addDraft(data);
					}
				}
				ToastManager.show(this, e.getMessage());
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancel(SUCCESS);
		nManager.cancel(FAILED);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		builder.setContentTitle("正在上传").setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.app_logo).setAutoCancel(true);
		try {
			nManager.notify(UPDATE, builder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		data = (DraftModel) intent.getSerializableExtra("draft");
		return super.onBind(intent);
	}
}
