/*
 * Shows a user's profile and lets the user edit it when the profile belongs to the signed-in user
 * or the screen is opened from the home flow. Gender, birth date and training frequency are edited
 * in popup windows, while nickname, signature, phone, good-at parts and the avatar use child
 * activities started for a result; each result is written straight into its view. Saving runs
 * through connection ids: after a new crop it first uploads head_pic.jpg under UPLOADIMG, whose
 * result then starts UPLOAD with the returned path, and otherwise UPLOAD starts directly with the
 * existing avatar URL. UPLOAD reads every value back from the views and mSelIndex, and its success
 * either restarts the main screen or finishes with result code 1000.
 */
package com.solvizo.jml.ui.usercentre;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.Photo;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.publish.BodyEquipmentSelectActivity;
import com.solvizo.jml.ui.publish.SpaceImageDetailActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.CircleGroup;
import com.solvizo.jml.view.SimpleProgressDialog;
import com.solvizo.jml.view.WheelView;
import com.solvizo.jml.view.adapter.ArrayWheelAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 账号设置
 */
public class AccountSetActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Intent extra key holding the serialized UserInfo to show; without it every field stays empty
	 * and later reads check for the missing profile.
	 */
	public static final String USER_INFO = "USER_INFO";

	public static final String APPLY_INFO = "APPLY_INFO";

	// 修改性别
	private static final int SEXY_MODITY = 5;

	// 修改头像
	private static final int CAMERA_CALLBACK = 1;

	/**
	 * Connection ids for async and onConnection, separate from the request codes given to
	 * startActivityForResult, so UPLOAD at 1001 does not clash with CAMERA_CALLBACK at 1.
	 */
	private static final int UPLOAD = 1001;

	private static final int UPLOADIMG = 1002;

	private static final int MAP_STORAGE_CALLBACK = 2;

	// 裁剪照片
	private static final int CUT_PICTURE_CALLBACK = 3;

	// 修改呢称
	private static final int NICKNAME_MODITY = 4;

	// 修改出生日期
	private static final int BIRTH_MODITY = 6;

	// 修改电话
	private static final int PHONE_MODITY = 7;

	// 修改签名
	private static final int SIGN_MODITY = 8;

	// 修改经常训练频率
	private static final int FREQ_MODITY = 9;

	// 修改擅长
	private static final int GOODAT_MODITY = 10;

	/**
	 * Boolean extra; when true the screen is editable whoever owns the profile, the left text
	 * leads to MainActivity, and a successful save opens MainActivity instead of returning to the
	 * caller.
	 */
	public static final String HOME = "HOME";

	private Dialog dialog = null;

	/**
	 * Name of the timestamped JPEG in the app pictures directory, set when the camera starts or a
	 * gallery image is copied, and handed to GetHeadPicActivity when that step returns.
	 */
	private String fileName = null;

	/**
	 * Root view that all three popups are anchored to at the bottom.
	 */
	private View mContainer;

	// 修改性别浮窗
	private PopupWindow mSexWindow;

	// 修改出生日期浮窗
	private PopupWindow mDateWindow;

	// 修改训练频率浮窗
	private PopupWindow mFreqWindow;

	// 呢称
	private TextView mNickView;

	private CircleImageView mHeadIcon;

	// 性别
	private TextView mSexView;

	// 出生日期
	private TextView mBirthView;

	// 电话
	private TextView mPhoneView;

	// 签名
	private TextView mSignView;

	// 训练频率和时长
	private TextView mFreqView;

	// 擅长
	private CircleGroup mGoodAtView;

	private View mNoGoodatView;

	// 选择日期
	private DatePicker mDatePicker;

	private WheelView mFreqWheel;

	private WheelView mTimeWheel;

	/**
	 * Entries from the frequency_array and minute_array resources, loaded when the frequency popup
	 * is first built and indexed by the wheel positions.
	 */
	private String[] mFreqArray;

	private String[] mTimeArray;

	private UserInfo mUserInfo;

	/**
	 * True only when the passed profile's id equals the signed-in user's id, or when homeSet is
	 * true; initView uses it to decide whether edit rows get click listeners.
	 */
	boolean isMine;

	boolean homeSet;

	/**
	 * Ids of the selected good-at body parts, taken from the profile, replaced by the selection
	 * activity's result, and serialized into the UPLOAD request.
	 */
	private ArrayList<Integer> mSelIndex;

	/**
	 * Set once a crop returns OK; makes save upload the new avatar before the profile.
	 */
	private boolean isIconModify = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account_set);

		Intent data = getIntent();

		mUserInfo = (UserInfo) data.getSerializableExtra(USER_INFO);

		homeSet = data.getBooleanExtra(HOME, false);

		UserInfo user = BaseApplication.getInstance().getUserInfo();

		// With nobody signed in the id is the empty string, so the check below fails and the
		// profile is read-only unless homeSet.
		String uid = user == null ? "" : user.id;

		if (mUserInfo != null && mUserInfo.id.equals(uid))
		{
			isMine = true;
		}

		if (mUserInfo != null)
		{
			mSelIndex = mUserInfo.getGoodIds();
		}

		// Placed after the ownership check so that homeSet overrides its result.
		if (homeSet)
		{
			isMine = true;
			View leftFunctionView = findViewById(R.id.left_text);
			leftFunctionView.setVisibility(View.VISIBLE);
			leftFunctionView.setOnClickListener(this);
			findViewById(R.id.left).setVisibility(View.GONE);
		}

		initView();
	}

	private void initView()
	{
		View rightView = findViewById(R.id.right_text);
		findViewById(R.id.right).setVisibility(View.GONE);

		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.account_set));

		rightView.setOnClickListener(this);

		mContainer = findViewById(R.id.accountset);
		mHeadIcon = (CircleImageView) findViewById(R.id.head_icon);
		mNickView = (TextView) findViewById(R.id.nickname);
		mSexView = (TextView) findViewById(R.id.sexedit);
		mBirthView = (TextView) findViewById(R.id.birthday);
		mPhoneView = (TextView) findViewById(R.id.phonenum);
		mSignView = (TextView) findViewById(R.id.signtext);
		mFreqView = (TextView) findViewById(R.id.freqtext);
		mGoodAtView = (CircleGroup) findViewById(R.id.goodatview);
		mNoGoodatView = findViewById(R.id.noset);

		mHeadIcon.setOnClickListener(this);

		// Non-owners get no listeners on edit rows and their arrows are hidden; the head icon
		// stays clickable for both, to view the full image.
		if (isMine)
		{
			findViewById(R.id.account_img).setOnClickListener(this);
			findViewById(R.id.nicker).setOnClickListener(this);
			findViewById(R.id.sex).setOnClickListener(this);
			findViewById(R.id.birth).setOnClickListener(this);
			findViewById(R.id.phone).setOnClickListener(this);
			findViewById(R.id.usersign).setOnClickListener(this);
			findViewById(R.id.jsfreq).setOnClickListener(this);
			findViewById(R.id.goodat).setOnClickListener(this);
			rightView.setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.right_arrow).setVisibility(View.GONE);
			findViewById(R.id.nick_right_arrow).setVisibility(View.GONE);
			findViewById(R.id.sex_right_arrow).setVisibility(View.GONE);
			findViewById(R.id.birth_right_arrow).setVisibility(View.GONE);
			findViewById(R.id.phone_right_arrow).setVisibility(View.GONE);
			findViewById(R.id.sign_right_arrow).setVisibility(View.GONE);
			findViewById(R.id.freg_right_arrow).setVisibility(View.GONE);
			findViewById(R.id.goodat_right_arrow).setVisibility(View.GONE);
		}

		if (mUserInfo != null)
		{
			mSexView.setText(mUserInfo.getGender());
			mBirthView.setText(mUserInfo.birthday);
			mPhoneView.setText(mUserInfo.mobile);

			// Empty frequence or signature shows a fallback label. An empty nick shows the mobile
			// number. They are hints, so save does not read them back as values.
			mFreqView.setHint(R.string.no_set);
			mFreqView.setText(mUserInfo.frequence);
			mNickView.setHint(mUserInfo.mobile);
			mNickView.setText(mUserInfo.nick);
			mSignView.setHint(R.string.no_remain);
			mSignView.setText(mUserInfo.personalDesc);

			ImageLoaderUtils.loadingImage(this, mHeadIcon, mUserInfo.getAvatarThumbnail(), R.drawable.default_avatar);

			if (mUserInfo.bodyPartsList == null || mUserInfo.bodyPartsList.size() == 0)
			{
				mNoGoodatView.setVisibility(View.VISIBLE);
			}
			else
			{
				mGoodAtView.setMaps(1,mUserInfo.bodyPartsList);
			}
		}

		// In the home flow the phone row shows the signed-in user's mobile, replacing any mobile
		// from the passed profile.
		if (homeSet)
		{
			UserInfo jmlUser = BaseApplication.getInstance().getUserInfo();
			mPhoneView.setText(jmlUser == null ? "" : jmlUser.mobile);
		}
	}

	@Override
	public Object onConnection(int connectionID, Object... objects) throws Exception
	{
		Object result = null;

		switch (connectionID)
		{
		// Builds the profile request from what the views show; any exception is returned as the
		// result so onProcessData can hand it to Utils.handleException.
		case UPLOAD:

			try
			{
				String imgPath = (String) objects[0];
				String gender = mSexView.getText().toString();

				if (TextUtils.isEmpty(gender))
				{
					gender = "";
				}
				else
				{
					// Text equal to this literal becomes MALE, any other non-empty text becomes
					// FEMALE, and an empty view sends an empty string.
					gender = gender.equals("男") ? "MALE" : "FEMALE";
				}

				StringBuilder itemIds = new StringBuilder();

				// Builds a bracketed list: ids 3 and 7 append "[3,7," and dropping the trailing
				// comma gives "[3,7]"; a null or empty list sends an empty string, not "[]".
				if (mSelIndex != null && mSelIndex.size() > 0)
				{
					itemIds.append("[");
					for (Integer id : mSelIndex)
					{
						itemIds.append(id + ",");
					}

					itemIds.deleteCharAt(itemIds.length() - 1);
					itemIds.append("]");
				}

				// Every field is read back from the views, so whatever text they show at save
				// time, but not the fallback hints set in initView, is what gets sent.
				result = DataService.getInstance(AccountSetActivity.this).updateUserInfo(mNickView.getText().toString(), imgPath, mSignView.getText().toString(), mFreqView.getText().toString(),
						itemIds.toString(), gender, mBirthView.getText().toString());
			}
			catch (Exception e)
			{
				result = e;
			}
			break;

		case UPLOADIMG:

			try
			{
				ArrayList<String> fileList = new ArrayList<String>();
				// Same file getCutHeaderPic decodes for the preview, so the upload sends the
				// cropped image that the user saw.
				String headPicPath = Utils.join(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath(), "head_pic.jpg");
				fileList.add(headPicPath);

				result = DataService.getInstance(this).uploadImageFile(fileList);

			}
			catch (Exception e)
			{
				result = e;
			}
			break;

		default:

			result = super.onConnection(connectionID, objects);
			break;
		}

		return result;
	}

	@Override
	public void onProcessData(int connectionID, Object object, Object... objects) throws Exception
	{

		boolean isException;

		switch (connectionID)
		{

		// 修改头像
		case UPLOADIMG:

			isException = Utils.handleException(this, object);

			String imgPath = null;

			// On failure imgPath stays null and the profile upload still runs with it; on success
			// the first entry of the returned list is passed on as the avatar path.
			imgPath = isException ? null : ((ArrayList<String>) object).get(0);

			async(UPLOAD, imgPath);

			break;

		// 修改当前会员信息
		case UPLOAD:

			// Closes the progress dialog shown by the save click; the UPLOADIMG step leaves it
			// open so it spans both requests.
			SimpleProgressDialog.dismiss();
			isException = Utils.handleException(this, object);

			if (!isException)
			{
				boolean result = (boolean) object;

				// Only a true result finishes the screen; false or an exception leaves it open
				// with the dialog already dismissed.
				if (result)
				{

					if (homeSet)
					{
						Intent intent = new Intent(this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
					else
					{
						setResult(1000);
					}

					finish();
				}
			}
		}

		// Called for every connection id, after the cases above.
		super.onProcessData(connectionID, object, objects);
	}

	@Override
	public void onClick(View view)
	{
		Intent intent;

		switch (view.getId())
		{

		case R.id.account_img:
			// Dialog offering camera, gallery and cancel; its cancel button is routed back into
			// this onClick.
			dialog = new UserInfoDialog(this, R.layout.get_img_dialog);
			dialog.show();
			dialog.findViewById(R.id.cancel).setOnClickListener(this);
			// camera
			dialog.findViewById(R.id.item1).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// camera
					if (isAvailableSDCard())
					{
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						// Second-resolution timestamp name, with hh giving 12-hour hours; it is
						// kept in fileName because the crop step needs it after the camera
						// returns.
						fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
						File out = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);

						Uri outUri = Uri.fromFile(out);// 获取output相机返回的结果
						intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
						dialog.dismiss();
						startActivityForResult(intent, CAMERA_CALLBACK);
					}
				}
			});
			// local file
			dialog.findViewById(R.id.item2).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					dialog.hide();
					startActivityForResult(intent, MAP_STORAGE_CALLBACK);
				}
			});
			break;

		// 查看大图
		case R.id.head_icon:

			// Nothing happens when no profile was passed.
			if (mUserInfo != null)
			{
				intent = new Intent(this, SpaceImageDetailActivity.class);
				ArrayList<Photo> list = new ArrayList<Photo>();
				// One-item list of the full and thumbnail avatar URLs; the icon's screen position
				// and size go along so the viewer can start from where the icon is drawn, and
				// overridePendingTransition(0, 0) removes the default activity animation.
				list.add(new Photo(mUserInfo.avatar, mUserInfo.getAvatarThumbnail()));

				intent.putExtra("images", list);
				intent.putExtra("position", 0);
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);

				intent.putExtra("width", view.getWidth());
				intent.putExtra("height", view.getHeight());
				intent.putExtra("isDownLoad", true);

				startActivity(intent);
				overridePendingTransition(0, 0);
			}

			break;

		// 设置呢称
		case R.id.nicker:
			intent = new Intent(this, UserInfoModifyActivity.class);

			// The editor starts from the saved nick, not from edited text currently shown in the
			// view.
			intent.putExtra("NICKNAME", mUserInfo == null ? "" : mUserInfo.nick);

			intent.putExtra("TITLE", getString(R.string.nickname));
			startActivityForResult(intent, NICKNAME_MODITY);
			break;

		// 修改性别
		case R.id.sex:
			popSexWindow();
			break;

		// 修改出生日期
		case R.id.birth:
			popDateWindow();
			break;

		// 修改电话
		case R.id.phone:
			intent = new Intent(this, BindPhoneActivity.class);
			startActivityForResult(intent, PHONE_MODITY);
			break;

		// 编辑签名
		case R.id.usersign:
			intent = new Intent(this, UserInfoModifyActivity.class);
			// Signature reuses the nickname editor and its NICKNAME extra key, with a different
			// title.
			intent.putExtra("NICKNAME", mUserInfo == null ? "" : mUserInfo.personalDesc);
			intent.putExtra("TITLE", "个性签名");
			startActivityForResult(intent, SIGN_MODITY);
			break;

		// 训练频率
		case R.id.jsfreq:
			openFreqWindow();
			break;

		// 擅长部位
		case R.id.goodat:
			intent = new Intent(this, BodyEquipmentSelectActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("data", mSelIndex);
			startActivityForResult(intent, GOODAT_MODITY);
			break;

		// 进入首页
		case R.id.left_text:
			intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;

		// 保存
		case R.id.right_text:

			// The progress dialog is shown after the request is queued and stays up until the
			// UPLOAD result arrives.
			if (isIconModify)
			{
				async(UPLOADIMG);
			}
			else
			{
				// Without a new avatar the existing avatar URL is sent again, or null when no
				// profile was passed.
				String headUri = mUserInfo == null ? null : mUserInfo.avatar;

				async(UPLOAD, headUri);
			}

			SimpleProgressDialog.show(this);

			break;

		// 关闭对话窗
		case R.id.cancel:
			// dialog is only assigned by the avatar row, so this case depends on that dialog
			// having been opened.
			dialog.dismiss();
			break;

		// 修改性别为男
		case R.id.male:
			// The popup's dismiss listener restores the window alpha after this.
			mSexView.setText(getString(R.string.male));
			mSexWindow.dismiss();
			break;

		// 修改性别为女
		case R.id.female:
			mSexView.setText(getString(R.string.female));
			mSexWindow.dismiss();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Intent intent;

		switch (requestCode)
		{
		case CAMERA_CALLBACK:// 如果是直接从相机获取
			intent = new Intent(this, GetHeadPicActivity.class);
			// A cancelled capture starts no crop.
			if (Activity.RESULT_OK == resultCode)
			{
				// fileName still holds the name chosen when the camera was launched; the crop
				// activity receives only that name.
				intent.putExtra("filename", fileName);
				startActivityForResult(intent, CUT_PICTURE_CALLBACK);
			}
			break;

		case MAP_STORAGE_CALLBACK:
			if (resultCode == Activity.RESULT_OK)
			{

				// The picked content URI is queried for its DATA column to get a file path;
				// moveToFirst's result is not checked.
				Uri selectedImage = data.getData();

				Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
				cursor.moveToFirst();

				String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

				// The picked image is copied into the app pictures directory under a fresh
				// timestamp name, so the crop step, which gets only a file name, reads it from the
				// same place as a camera capture.
				fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

				File sourceImage = new File(imgPath);
				File copyImage = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);

				// copyImage prints and swallows I/O errors, so the crop screen is started either
				// way.
				copyImage(sourceImage, copyImage);

				cursor.close();

				intent = new Intent(this, GetHeadPicActivity.class);
				intent.putExtra("filename", fileName);
				startActivityForResult(intent, CUT_PICTURE_CALLBACK);
			}

			break;

		case CUT_PICTURE_CALLBACK:
			// Runs only when the crop saved head_pic.jpg. isIconModify then makes save upload
			// head_pic.jpg before the profile.
			if (resultCode == Activity.RESULT_OK)
			{
				mHeadIcon.setImageBitmap(getCutHeaderPic());
				isIconModify = true;
			}
			break;

		case NICKNAME_MODITY:
			if (data != null)
			{
				// A null data intent, as after a back press, leaves the view unchanged; a missing
				// extra clears the text.
				String nickName = data.getStringExtra("NICKNAME");
				mNickView.setText(nickName);
			}
			break;

		case PHONE_MODITY:
			if (data != null)
			{
				String phoneNum = data.getStringExtra("PHONENUM");
				mPhoneView.setText(phoneNum);
			}
			break;

		case SIGN_MODITY:
			if (data != null)
			{
				// The signature editor returns its text under the same NICKNAME key as the
				// nickname editor.
				String sign = data.getStringExtra("NICKNAME");
				mSignView.setText(sign);
			}
			break;

		case FREQ_MODITY:
			if (data != null)
			{
				String freq = data.getStringExtra("FREQUENCY");
				mFreqView.setText(freq);
			}

			break;

		case GOODAT_MODITY:

			if (data != null)
			{
				// The selection result replaces the whole list; a null or empty list shows the
				// not-set label.
				mSelIndex = (ArrayList<Integer>) data.getSerializableExtra("result");

				if (mSelIndex != null && mSelIndex.size() > 0)
				{
					mNoGoodatView.setVisibility(View.GONE);
				}
				else
				{
					mNoGoodatView.setVisibility(View.VISIBLE);
				}

				mGoodAtView.setIds(1,mSelIndex);

			}

			break;
		}

	}

	/**
	 * True only when external storage is mounted read-write; otherwise tapping camera does nothing
	 * and the dialog stays open.
	 */
	private boolean isAvailableSDCard()
	{
		// SD card available
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Decodes the cropped avatar from head_pic.jpg; BitmapFactory.decodeFile returns null when the
	 * file is missing or unreadable as an image, leaving the icon blank.
	 */
	public Bitmap getCutHeaderPic()
	{
		File f = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "head_pic.jpg");
		String pathName = f.getAbsolutePath();
		return BitmapFactory.decodeFile(pathName);
	}

	// 存储图片到本地
	@SuppressWarnings("unused")
	private void saveImageInLocal(Bitmap b, String fileName)
	{
		// Writes the bitmap as a JPEG at quality 100 under the given name in the app pictures
		// directory; a null bitmap still leaves an empty file, and an open failure is only
		// printed.
		FileOutputStream fos = null;

		try
		{
			String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + fileName;
			fos = new FileOutputStream(path);

			if (null != b)
			{
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != fos)
			{
				try
				{
					fos.flush();
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	// 拷贝图片
	@SuppressWarnings("resource")
	public void copyImage(File sourceImage, File copyImage)
	{
		// Copies the whole file with one FileChannel.transferTo call from position 0; IOExceptions
		// are printed and the method returns normally either way.
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try
		{
			fi = new FileInputStream(sourceImage);
			fo = new FileOutputStream(copyImage);
			in = fi.getChannel();// 得到对应的文件通道
			out = fo.getChannel();// 得到对应的文件通道
			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (fi != null)
					fi.close();
				if (in != null)
					in.close();
				if (fo != null)
					fo.close();
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 修改性别
	 */
	private void popSexWindow()
	{
		// Built on first use and reused afterwards; its buttons are routed to the male and female
		// cases in onClick.
		if (mSexWindow == null)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.sex_pop, null);
			view.findViewById(R.id.male).setOnClickListener(this);
			view.findViewById(R.id.female).setOnClickListener(this);
			mSexWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mSexWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mSexWindow.setOnDismissListener(new OnDismissListener()
			{

				@Override
				public void onDismiss()
				{
					LayoutParams params = getWindow().getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
				}
			});
		}

		// Dims the activity window to half opacity while the popup shows; the dismiss listener
		// sets alpha back to 1.
		mSexWindow.showAtLocation(mContainer, Gravity.BOTTOM, 0, 0);
		LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
	}

	/**
	 * 修改日期
	 */
	private void popDateWindow()
	{
		if (mDateWindow == null)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.date_pop, null);
			mDatePicker = (DatePicker) view.findViewById(R.id.datepick);
			mDateWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mDateWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDateWindow.setOnDismissListener(new OnDismissListener()
			{

				@Override
				public void onDismiss()
				{
					LayoutParams params = getWindow().getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);

					// Runs on every dismissal, including a tap outside, so closing always writes
					// the picker's date. DatePicker months are zero-based, hence the +1, and parts
					// are not zero-padded, so month index 0, day 5 ends in "-1-5".
					mBirthView.setText(mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-" + mDatePicker.getDayOfMonth());

				}
			});

			// The picker starts at today only when first built; later openings keep the last
			// choice, and setMaxDate blocks future dates.
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			mDatePicker.init(year, month, day, null);
			mDatePicker.setMaxDate(System.currentTimeMillis());
		}

		mDateWindow.showAtLocation(mContainer, Gravity.BOTTOM, 0, 0);
		LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
	}

	/**
	 * 修改频率
	 */
	private void openFreqWindow()
	{
		if (mFreqWindow == null)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.freq_pop, null);
			mFreqWheel = (WheelView) view.findViewById(R.id.freq_wheel);
			mTimeWheel = (WheelView) view.findViewById(R.id.time_wheel);
			mFreqWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mFreqWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mFreqWindow.setOnDismissListener(new OnDismissListener()
			{

				@Override
				public void onDismiss()
				{
					LayoutParams params = getWindow().getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
					// Like the date popup, every dismissal writes the text: the two fixed prefixes
					// around the chosen entries, the layout that openFreqWindow parses back below.
					mFreqView.setText("每周" + mFreqArray[mFreqWheel.getCurrentItem()] + "," + "每次" + mTimeArray[mTimeWheel.getCurrentItem()]);
				}
			});

			mFreqArray = getResources().getStringArray(R.array.frequency_array);
			mTimeArray = getResources().getStringArray(R.array.minute_array);

			ArrayWheelAdapter<String> freqAdapter = new ArrayWheelAdapter<String>(this, R.layout.wheel_text_item, R.id.wheel_text, mFreqArray);
			mFreqWheel.setViewAdapter(freqAdapter);

			ArrayWheelAdapter<String> timeAdapter = new ArrayWheelAdapter<String>(this, R.layout.wheel_text_item, R.id.wheel_text, mTimeArray);
			mTimeWheel.setViewAdapter(timeAdapter);

		}

		// Wheel positions come from the saved profile value, not from the view, so after an edit a
		// reopened popup starts from the saved value again.
		String freq = mUserInfo == null ? null : mUserInfo.frequence;

		int feqIndex = 0;
		int timeIndex = 0;

		if (!TextUtils.isEmpty(freq))
		{
			try
			{
				// Parses the layout written on dismiss: the first prefix fills indices 0-1, so a
				// two-character frequency sits at 2-3, the comma at 4, the second prefix at 5-6
				// and a five-character time at 7-11. Other lengths either match nothing or throw
				// StringIndexOutOfBoundsException, caught below, and the wheels stay at index 0.
				String fre = freq.substring(2, 4);
				String time = freq.substring(7, 12);

				for (int i = 0; i < mFreqArray.length; i++)
				{
					if (mFreqArray[i].equals(fre))
					{
						feqIndex = i;
						break;
					}
				}

				for (int j = 0; j < mTimeArray.length; j++)
				{
					if (mTimeArray[j].equals(time))
					{
						timeIndex = j;
						break;
					}
				}

			}
			catch (Exception e)
			{

			}
		}

		// Positions are set on every opening, before the popup shows, so the wheels never keep a
		// previous unsaved choice.
		mFreqWheel.setCurrentItem(feqIndex);
		mTimeWheel.setCurrentItem(timeIndex);
		mFreqWindow.showAtLocation(mContainer, Gravity.BOTTOM, 0, 0);
		LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
	}

}
