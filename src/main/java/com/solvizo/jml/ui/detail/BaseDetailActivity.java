/*
 * Backs the detail screen for one course or one show. It reads the item id, the course or show,
 * the list position and an open-editor flag from the launching intent, then wires a paged comment
 * list, a like toggle, an exercise (collect) toggle, a report/delete popup and a sliding share
 * panel for QQ, Qzone, WeChat and Weibo. Network actions are started with async(action);
 * onConnection maps each action code to a DataService call, and onProcessData applies the result
 * to fields and views. The fields data, notice, bar, mAdapter, mContFragment and userId are never
 * assigned here, so a subclass must set them, call initView and implement initHead.
 */
package com.solvizo.jml.ui.detail;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.BaseSpace;
import com.solvizo.jml.data.model.Comment;
import com.solvizo.jml.data.model.CommentSpace;
import com.solvizo.jml.data.model.CourseSpace;
import com.solvizo.jml.data.model.ShowSpace;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.index.IndexTrackAdapter;
import com.solvizo.jml.ui.setting.ComplaintActivity;
import com.solvizo.jml.ui.usercentre.CommentListAdapter;
import com.solvizo.jml.ui.usercentre.UserInfoDialog;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NXListView;
import com.solvizo.jml.view.ResizeRelativeLayout;
import com.solvizo.jml.view.SimpleProgressDialog;
import com.solvizo.jml.view.SwipeRefreshLayout;
import com.solvizo.jml.view.share;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Abstract base for the course and show detail screens. It acts as the list listener, the click
 * listener and the item-click listener for its own views. It sends its outcome back through
 * setResult on the launching intent, with the extras "result", "isLoved" and sometimes "isDelete".
 */
public abstract class BaseDetailActivity extends BaseActivity implements
		NXListView.NXListViewListener, View.OnClickListener , AdapterView.OnItemClickListener {

	/**
	 * Receives the whole mCommentList through notifyDataSetChanged(list) after each load or
	 * insert; after a comment is deleted it is refreshed without the list argument.
	 */
	protected CommentListAdapter mAdapter;
	/** 获取评论列表 **/
	protected final static int GET_COMMENT = 1000;
	/** 添加评论 **/
	protected final static int ADD_COMMENT = 1001;
	/** 添加喜欢 **/
	protected final static int ADD_LOVE = 1002;
	/** 取消喜欢 **/
	protected final static int DEL_LOVE = 1003;
	/** 删除 **/
	protected final static int DELETE = 1004;

	/** 评论删除 **/
	protected final static int COMMENT_DELETE = 1005;
	/**
	 * Index into mCommentList chosen in showDelete; the COMMENT_DELETE result removes the entry at
	 * this index.
	 */
	protected int deletePosition;

	/**
	 * Weibo share modes: SHARE_CLIENT first checks that an installed Weibo client supports the
	 * SDK, while SHARE_ALL_IN_ONE sends a multi-message request directly.
	 */
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;

	/**
	 * Holds every comment loaded so far; pages are appended at the end and the user's own new
	 * comments are inserted at index 0; list view positions are one higher because of the header
	 * row.
	 */
	protected ArrayList<CommentSpace> mCommentList = new ArrayList<CommentSpace>();
	
	/**
	 * Comment text captured when a comment is submitted; onConnection sends it, and the
	 * ADD_COMMENT result reuses it to build the local copy.
	 */
	protected String mMyComment = "";
	protected NXListView mListView;

	public LinearLayout ll_shoucang;

	private PopupWindow mPopWindow;

	protected View mHeader, mDelView;

	/**
	 * Target of the next comment action: the comment being replied to, or the one to delete when
	 * it is the user's own; both null mean a top-level comment.
	 */
	public String replyId = null, replyUserId = null;

	public View mEditCont;
	public EditText mEditText;
	protected FragmentManager mFragmentManager;
	/**
	 * Stays null until a subclass fills it; the like handler checks for null, and the result
	 * intents carry it back to the caller.
	 */
	protected BaseSpace data;
	/**
	 * The launching intent, reused as the result intent so the caller gets back its own extras
	 * plus the added ones.
	 */
	protected Intent intent;
	/**
	 * Author of the shown item; openPopWindow compares it with the current user to show either
	 * delete or report.
	 */
	protected String userId;
	protected ProgressBar bar;

	public TextView shoucang_num;

	public static final String CONTENT_ID = "CONTENT_ID";
	public static final String SHOW = "SHOW";
	public static final String COURSE = "COURSE";
	public IndexTrackAdapter.TrackHolder trackHolder;
	protected CourseSpace mCourseSpace;
	protected ShowSpace mShowSpace;
	protected String id;
	public share miji_share;
	/**
	 * Most recent page returned by GET_COMMENT; its last element supplies the next maxId.
	 */
	ArrayList<CommentSpace> commentPage;
	protected Fragment mContFragment;
	/** 回复人 **/
	protected UserInfo replyUser;

	// 区分课程还是动态
	protected int type = 0;

	protected TextView mTimeView, mNickView, commentNum, likeNum;

	protected ImageView right, mAvtarView;
	protected RelativeLayout notice;
	// 是否喜欢状态改变
	protected boolean isLoved = false;
	// 是否直接打开评论输入
	boolean isEdit = false;
	public String shareName;
	public String shareContent;
	protected ImageView shouchang_img;
	ImageView likeIcon;
	int position;

	/**
	 * WeChat API handle created and registered in regWx; wechatShare sends through it.
	 */
	IWXAPI api;
	Tencent mTencent;
	private IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * Private and assigned only here, so sendMessage takes the SHARE_CLIENT branch.
	 */
	private int mShareType = SHARE_CLIENT;
	/**
	 * When the root layout grows taller, for example from 1000 to 1800 px as the soft keyboard
	 * closes, the comment editor is hidden with it; shrinking leaves it unchanged.
	 */
	private ResizeRelativeLayout.OnResizeListener onResizeListener = new ResizeRelativeLayout.OnResizeListener() {
		@Override
		public void OnResize(int w, int h, int oldw, int oldh) {
			if (h > oldh) {
				mEditCont.setVisibility(View.GONE);

			}
		}
	};

	/**
	 * Copies the fragment's current content for share summaries; the exception is swallowed when
	 * mContFragment is null or is not a ContentDetailFragment, leaving shareContent unchanged.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			shareContent = ((ContentDetailFragment) mContFragment).content;
		} catch (Exception e) {
		}
	}

	/**
	 * Reads all intent extras before anything else runs, since initView and the handlers depend on
	 * id, the course, position and isEdit.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showdetail);
		intent = getIntent();
		id = intent.getStringExtra(CONTENT_ID);
     	Bundle bundle =intent.getExtras();
		trackHolder = (IndexTrackAdapter.TrackHolder) intent
				.getSerializableExtra("shoucangButton");
		mCourseSpace = (CourseSpace) getIntent().getSerializableExtra(COURSE);
		mShowSpace = (ShowSpace) getIntent().getSerializableExtra(SHOW);

		// The collect toggle exists only when the intent carried a course and no show; in every
		// other case its container is hidden.
		if (mShowSpace == null && mCourseSpace != null) {
			shouchang_img = (ImageView) findViewById(R.id.iv_shoucang);
			shouchang_img.setSelected(!mCourseSpace.isexercise);
		} else {
			findViewById(R.id.ll_shoucang).setVisibility(View.GONE);
		}

		// The caller's list index; it is echoed in the cancel broadcast so the caller can drop the
		// item.
		position = bundle.getInt("position",0);

		isEdit = intent.getBooleanExtra("isEdit", false);
		// 创建tencent实例，参数APPID为腾讯颁发的appid编号
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// WeChat registration has to finish before any WeChat share request is sent.
		regWx();
	}

	/**
	 * Creates the WeChat API with signature checking enabled and registers the app id so that
	 * sendReq is accepted.
	 */
	private void regWx() {
		api = WXAPIFactory
				.createWXAPI(BaseDetailActivity.this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");

	}

	/**
	 * Binds the views of activity_showdetail and attaches the listeners; it must run after
	 * setContentView and before any handler that touches these fields.
	 */
	@SuppressLint("ResourceAsColor")
	


    protected void initView() {
        mFragmentManager = getFragmentManager();
        mListView = (NXListView) findViewById(R.id.xlistview);
        miji_share =  (share) findViewById(R.id.miji_share);
        ll_shoucang = (LinearLayout) findViewById(R.id.ll_shoucang);
        ll_shoucang.setOnClickListener(this);
        // Both tags start as false.
        ll_shoucang.setTag(false);
        miji_share.setTag(false);
        miji_share.setOnclickShareListener(new shareListener());

        // On every global layout pass the share panel is pushed down by its own height with zero
        // duration, keeping it off-screen until ll_fenxiang slides it up; the listener is never
        // removed.
        miji_share.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ObjectAnimator ob = ObjectAnimator.ofFloat(miji_share, "translationY",
                        0, miji_share.getHeight());
                ob.setDuration(0).start();
            }
        });


        likeIcon = (ImageView) findViewById(R.id.like_icon);
        mListView.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mListView.setNXListViewListener(this);
        // Only pull-up-to-load-more at the end of the list is enabled.
        mListView.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);

        mEditCont = findViewById(R.id.comment_edit);
        mEditText = (EditText) findViewById(R.id.comment_content);

        right = (ImageView) findViewById(R.id.right);

        likeNum = (TextView) findViewById(R.id.like_num);
        commentNum = (TextView) findViewById(R.id.comment_num);
        shoucang_num = (TextView) findViewById(R.id.shoucang_num);

        findViewById(R.id.left).setOnClickListener(this);
        right.setImageResource(R.drawable.list_icon);
        right.setOnClickListener(this);

        mEditText.setOnKeyListener(onKeyListener);
        findViewById(R.id.like_cont).setOnClickListener(this);
        findViewById(R.id.reply_cont).setOnClickListener(this);
        findViewById(R.id.right).setVisibility(View.VISIBLE);

        // Resizing of this container is how keyboard closing is detected (see onResizeListener).
        mResizeLayout = (ResizeRelativeLayout) findViewById(R.id.showdetail_contain);
        mResizeLayout.setOnResizeListener(onResizeListener);
        // 点击评论进行回复或删除
        mListView.setOnItemClickListener(this);

    }

    /**
     * Runs the DataService call for an action and returns its result. Only GET_COMMENT returns a
     * caught exception as its result, so onProcessData's handleException can report it. The other
     * branches log or swallow the failure and fall through to super.onConnection, for example a
     * failed ADD_LOVE.
     */
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action) {
            case GET_COMMENT:
                try {
                    // maxId is null for the first page and otherwise the id of the last comment
                    // already loaded, so each call fetches the following page.
                    return DataService.getInstance(this).getComments(type, id, maxId,
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
            case ADD_LOVE:
                try {
                    if (type == 0) {
                        return DataService.getInstance(this).loveCourseAdd(id);
                    } else {
                        return DataService.getInstance(this).loveShowAdd(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DEL_LOVE:
                try {
                    if (type == 0) {
                        return DataService.getInstance(this).loveCourseDelete(id);
                    } else {
                        return DataService.getInstance(this).loveShowDelete(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ADD_COMMENT:
                try {
                    // Sends replyId and replyUserId as well, so a reply is posted when they are
                    // set and a top-level comment when both are null.
                    return DataService.getInstance(this).addComment(type, mMyComment, id, replyId, replyUserId);
                } catch (Exception e) {
                }
                break;
            case DELETE:
                try {
                    if (type == 0) {
                        return DataService.getInstance(this).courseDelete(id);
                    } else {
                        return DataService.getInstance(this).showDelete(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case COMMENT_DELETE:
                try {
                    return DataService.getInstance(this).deleteComment(type, replyId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.onConnection(action, params);
    }

	/**
	 * Applies a finished action. Like counts and the comment count are updated by parsing the
	 * displayed number and writing it back plus or minus one (e.g. "12" becomes "13"), and data's
	 * counters are kept in step for the result intent.
	 */
	@Override
	public void onProcessData(int action, Object _result, Object... extras)
			throws Exception {
		switch (action) {
		case ADD_LOVE:
			boolean isExceptionLove = Utils.handleException(this, _result);
			if (!isExceptionLove) {
				Toast.makeText(this, "喜欢", Toast.LENGTH_SHORT).show();
				likeNum.setText(""
						+ (Integer.decode(likeNum.getText().toString()) + 1));
				data.isLove = true;
				likeIcon.setSelected(true);
				isLoved = true;
				data.loveNum++;

				((ContentDetailFragment) mContFragment).refreshFans(true);
			} else {
				Toast.makeText(this, "喜欢失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case DEL_LOVE:
			boolean isExceptionUnlove = Utils.handleException(this, _result);
			if (!isExceptionUnlove) {
				Toast.makeText(this, "不喜欢", Toast.LENGTH_SHORT).show();
				likeNum.setText(""
						+ (Integer.decode(likeNum.getText().toString()) - 1));
				data.isLove = false;

				likeIcon.setSelected(false);
				isLoved = true;
				data.loveNum--;
				((ContentDetailFragment) mContFragment).refreshFans(false);

			} else {
				Toast.makeText(this, "不喜欢失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case ADD_COMMENT:
			SimpleProgressDialog.dismiss();
			boolean isAddException = Utils.handleException(this, _result);
			if (!isAddException) {
				notice.setVisibility(View.GONE);
				// The locally shown comment uses the signed-in user as author and the server's
				// returned id, so it appears without reloading the list.
				UserInfo user = BaseApplication.getInstance().user.user.user;
				Comment comment = new Comment();
				comment.userId = user.id;
				comment.comment = mMyComment;
				comment.id = (String) _result;
				comment.createTs = System.currentTimeMillis();
				CommentSpace space = new CommentSpace(comment, user);
				// A set replyUser marks the entry as a reply (commentType 2) addressed to that
				// user.
				if (!Utils.isNull(replyUser)) {
					space.replyUser = replyUser;
					space.commentType = 2;
				}
				mCommentList.add(0, space);
				mAdapter.notifyDataSetChanged(mCommentList);
				mEditText.getText().clear();
				isLoved = true;
				commentNum.setText(""
						+ (Integer.decode(commentNum.getText().toString()) + 1));
				data.commentNum++;
			}
			break;
		case GET_COMMENT:
			// Progress and refresh indicators stop whether or not the load failed.
			bar.setVisibility(View.GONE);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			SimpleProgressDialog.dismiss();
			boolean isCommentListException = Utils.handleException(this, _result);
			if (!isCommentListException) {
				commentPage = (ArrayList<CommentSpace>) _result;
				mCommentList.addAll(commentPage);
				mAdapter.notifyDataSetChanged(mCommentList);
				if (!commentPage.isEmpty()) {
					// Cursor update: if a page returns comments with ids a, b and c, maxId becomes
					// c; an empty page keeps the old cursor.
					maxId = commentPage.get(commentPage.size() - 1).comment.id;
				}
				if (mCommentList.size() == 0) {
					notice.setVisibility(View.VISIBLE);
				} else
					notice.setVisibility(View.GONE);
			}

			// Opens the editor with the keyboard when the screen was launched to write a comment.
			if (isEdit) {
				mEditCont.setVisibility(View.VISIBLE);
				mEditText.requestFocus();
				mEditCont.bringToFront();
				Utils.keyboardOn(this);
			}
			break;

		case DELETE:
			boolean isException = Utils.handleException(this, _result);
			if (!isException) {
				isLoved = true;
				Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
				// The caller learns of the deletion through "isDelete" plus the item and its id,
				// then the screen closes.
				intent.putExtra("isDelete", true);
				intent.putExtra("result", data);
				intent.putExtra("id", id);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		case COMMENT_DELETE:
			boolean isDelteException = Utils.handleException(this, _result);
			if (!isDelteException) {
				Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
				data.commentNum--;
				// Removes the entry chosen in showDelete and clears the reply target that pointed
				// at it.
				mCommentList.remove(deletePosition);
				replyId = null;
				replyUserId = null;
				commentNum.setText(""
						+ (Integer.decode(commentNum.getText().toString()) - 1));
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		super.onProcessData(action, _result, extras);
	}

	

	/** 下拉刷新 **/
	@Override
	public void onRefresh() {
		async(GET_COMMENT);
	}

	/** 加载更多 **/
	@Override
	public void onLoadMore() {
		async(GET_COMMENT);
	}

	/**
	 * Dispatches clicks from the screen's views and from the popup's report and delete items.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 评论内容

		case R.id.account_head:
			// account_head submits the typed comment; empty text only shows a toast and sends
			// nothing.
			mMyComment = mEditText.getText().toString();
			if (TextUtils.isEmpty(mMyComment)) {
				Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			Utils.keyboardOff(this, mEditText);
			// 添加评论
			async(ADD_COMMENT);
			SimpleProgressDialog.show(this);
			break;
		case R.id.notice:
		// Starts a top-level comment by clearing any reply target before opening the editor.
		case R.id.reply_cont:
			replyUser = null;
			replyId = null;
			replyUserId = null;
			mEditText.setHint("评论内容");
			mEditCont.setVisibility(View.VISIBLE);
			mEditText.requestFocus();
			Utils.keyboardOn(this);
			break;
		// Returns the current item with "isLoved" set so the caller refreshes its copy.
		case R.id.left:
			intent.putExtra("isLoved", true);
			intent.putExtra("result", data);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.right:
			openPopWindow();
			break;
		case R.id.like_cont:
			// data stays null until the content has been passed in or loaded.
			if (data == null) {
				break;
			}
			// data.isLove chooses the request: a liked item is unliked, otherwise liked.
			if (data.isLove) {
				async(DEL_LOVE);
			} else {
				async(ADD_LOVE);
			}
			break;
		// An item not yet marked is added at once; a marked one asks for confirmation first, and
		// the confirm button also lowers exerciseNum before the removal result shows it.
		case R.id.ll_shoucang:
			if (!mCourseSpace.isexercise) {
				doExercise(position);
			} else {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final AlertDialog alertDialog = builder.create();
				View inflate = View.inflate(this, R.layout.dialog_shoucang, null);
				alertDialog.getWindow().setGravity(Gravity.CENTER);
				inflate.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						doExercise(position);
						alertDialog.dismiss();
						mCourseSpace.exerciseNum --;
					}
				});
				inflate.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				// The dialog content is added only after show(), with a 20 px left margin.
				alertDialog.show();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 20;
				alertDialog.addContentView(inflate, layoutParams);
			}
			break;
		case R.id.ll_fenxiang:
			// Slides the share panel from its hidden offset up to its laid-out position over 200
			// ms.
			if (miji_share != null) {
				ObjectAnimator ob = ObjectAnimator.ofFloat(miji_share, "translationY",
						miji_share.getHeight(), 0);
				ob.setDuration(200).start();
			}
			break;
		case R.id.delete:
			async(DELETE);
			break;
		case R.id.report:
			// Opens the complaint screen with this item's id and type, then closes the popup if it
			// exists.
			Intent intent = new Intent(this, ComplaintActivity.class);
			intent.putExtra("COMPLAINT_ID", id);
			intent.putExtra("TYPE", type);
			startActivity(intent);
			if (mPopWindow != null)
				mPopWindow.dismiss();
			break;
		}
	}


	/**
	 * Adds or removes the course from the exercise list depending on the current flag, then flips
	 * the flag only on success. A removal broadcasts "jml.com.jml.cancel" with the caller's list
	 * position, while an addition increments exerciseNum; both refresh the count text and the icon
	 * state.
	 */
	protected void doExercise(final int position) {
		AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					if (!mCourseSpace.isexercise) {
						return DataService.getInstance(BaseDetailActivity.this).addCourseExerciseList(id);
					} else {
						return DataService.getInstance(BaseDetailActivity.this).deleteCourseExerciseList(id);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}
			@Override
			protected void onPostExecute(Object result) {
				if (!Utils.handleException(BaseDetailActivity.this, result)) {
					if (mCourseSpace.isexercise) {
						mCourseSpace.isexercise = false;
						Intent removeIntent=new Intent("jml.com.jml.cancel");
						removeIntent.putExtra("position",position);
						sendBroadcast(removeIntent);
					} else {
						mCourseSpace.isexercise = true;
						mCourseSpace.exerciseNum++;
					}
					shoucang_num.setText("" + mCourseSpace.exerciseNum);
					findViewById(R.id.iv_shoucang).setSelected(mCourseSpace.isexercise);
					super.onPostExecute(result);
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * Forwards the result to Tencent so that QQ share callbacks fire, then slides the share panel
	 * back down over 200 ms.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		ObjectAnimator ob = ObjectAnimator.ofFloat(miji_share, "translationY",
				0, miji_share.getHeight());
		ob.setDuration(200).start();
	}
	/**
	 * Builds the QQ share bundle with req_type 1, the share title and summary, and one fixed URL
	 * used both as the target and as the image.
	 */
	private void onClickShare() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareName);
		params.putString("summary", shareContent);
		params.putString("targetUrl", "http://img.25pp.com/uploadfile/soft/images/2015/0708/20150708045825192.jpg");
		params.putString("imageUrl", "http://img.25pp.com/uploadfile/soft/images/2015/0708/20150708045825192.jpg");
		params.putString("appName", "健美乐");
		mTencent.shareToQQ(getActivity(), params, new IUiListener() {
			@Override
			public void onComplete(Object o) {
				System.out.println("shareonComplete");
			}

			@Override
			public void onError(UiError uiError) {
				System.out.println("shareonError");
			}

			@Override
			public void onCancel() {
				System.out.println("shareonCancel");
			}
		});
	}

	/**
	 * Row 0 is the header, so tapping comment n gives position n+1. Tapping the comment already
	 * being replied to while the editor is open closes the editor. Tapping the user's own comment
	 * offers deletion, and any other comment starts a reply whose hint shows the nick, or the
	 * mobile number when the nick is empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			return;
		}
		Comment comment = mCommentList.get(position - 1).comment;
		UserInfo userInfo = mCommentList.get(position - 1).user;

		
		if (!Utils.isNull(replyId) && replyId == comment.id
				&& mEditCont.getVisibility() == View.VISIBLE) {
			
			Utils.keyboardOff(this, mEditText);
			mEditCont.setVisibility(View.GONE);
			replyId = null;
			replyUserId = null;
		} else {
			replyId = comment.id;
			replyUserId = comment.userId;
			String user = BaseApplication.getInstance().getUserInfo().id;

			if (replyUserId.equals(user)) {
				Utils.keyboardOff(this, mEditText);
				mEditCont.setVisibility(View.GONE);
				showDelete(position-1);
			} else {
				replyUser = userInfo;
				mEditText.setHint("@"
						+ (Utils.isNull(userInfo.nick) ? userInfo.mobile
								: userInfo.nick));
				mEditCont.setVisibility(View.VISIBLE);
				mEditText.requestFocus();
				Utils.keyboardOn(this);
			}

		}

	}


	/**
	 * Builds the popup once and keeps it, so the choice between report and delete is fixed the
	 * first time it opens; it is 250 px wide and drops down from the right icon.
	 */
	private void openPopWindow() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		if (mPopWindow == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.detail_report_pop, null);
			View report = view.findViewById(R.id.report);
			report.setOnClickListener(BaseDetailActivity.this);
			View delete = view.findViewById(R.id.delete);
			delete.setOnClickListener(BaseDetailActivity.this);
			mPopWindow = new PopupWindow(view, 250, ViewGroup.LayoutParams.WRAP_CONTENT,
					true);
			mPopWindow.setFocusable(true);
			mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
			mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
			String mineId = BaseApplication.getInstance().getUserInfo().id;
			if (!Utils.isNull(userId) && userId.equals(mineId)) {
				report.setVisibility(View.GONE);
			} else {
				delete.setVisibility(View.GONE);
			}
		}
		mPopWindow.showAsDropDown(right, 0, 0);
	}

	
	/**
	 * Back sends the same result as the left button before the key event continues to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent.putExtra("isLoved", true);
			intent.putExtra("result", data);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 评论可编辑 **/
	public void showDelete(final int position) {
		final Dialog dialog = new UserInfoDialog(this, R.layout.comment_delete_dialog);
		dialog.show();
		dialog.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				async(COMMENT_DELETE);
				dialog.dismiss();
				deletePosition = position;
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Pressing Enter submits the comment exactly as account_head does; false is returned in every
	 * case, so the key event is not consumed.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {

				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
				}
				mMyComment = mEditText.getText().toString();
				if (TextUtils.isEmpty(mMyComment)) {
					Toast.makeText(BaseDetailActivity.this, "评论内容不能为空",
							Toast.LENGTH_SHORT).show();
					return false;
				}
				Utils.keyboardOff(BaseDetailActivity.this, mEditText);
				// 添加评论
				async(ADD_COMMENT);
				SimpleProgressDialog.show(BaseDetailActivity.this);
			}
			return false;
		}
	};

	/**
	 * Paging cursor for GET_COMMENT; null until the first non-empty page arrives.
	 */
	private String maxId;
	protected ResizeRelativeLayout mResizeLayout;

	/**
	 * Routes each share-panel button to its channel and receives Weibo share responses.
	 */
	class shareListener implements  share.ClickListeners ,IWeiboHandler.Response {


		@Override
		public void onQQClickListener() {
			onClickShare();
		}

		@Override
		public void onQQQzoneClickListener() {
			shareToQQzone();
		}

		@Override
		public void onWxClickListener() {
			wechatShare(0);
		}

		@Override
		public void onPengYouQuanClickListener() {
			wechatShare(1);
		}

		@Override
		public void onSinaClickListener() {
			// Weibo registration is repeated before each send; only the webpage flag is set.
			mWeiboShareAPI.registerApp();
			sendMessage(false, false, true, false, false, false);
		}

		//微信分享部分
		private void wechatShare(int flag) {
			WXWebpageObject webpage = new WXWebpageObject();
	        // Only a loaded course (type 0) has a share link; a show is sent without one.
	        webpage.webpageUrl = type == 0 && mCourseSpace != null ? mCourseSpace.course.shareUrl : null;

	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        msg.title = shareName;
	        msg.description = shareContent;
	        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
	        msg.setThumbImage(thumb);
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = String.valueOf(System.currentTimeMillis());
	        req.message = msg;
	        req.scene = flag==0? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
	        api.sendReq(req);
		}

		/**
		 * Fixed promotional text used when a Weibo message asks for text.
		 */
		private TextObject getTextObj() {
			TextObject textObject = new TextObject();
			textObject.text = "我正在用健美乐";
			return textObject;
		}

		/**
		 * 创建多媒体（文本、网页）消息
		 *
		 */
		private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
			// 1. 初始化微博的分享消息
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			if (hasText) {
				weiboMessage.textObject = getTextObj();
			}
			if (hasWebpage) {
				weiboMessage.mediaObject = getWebpageObj();
			}
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			Log.i("message", "sendMultiMessage");
			// 3. 发送请求消息到微博，唤起微博分享界面
			mWeiboShareAPI.sendRequest(BaseDetailActivity.this, request);
		}
		/**
		 * A fresh GUID identifies each webpage object; the link follows the same course-only rule
		 * as the WeChat share.
		 */
		private WebpageObject getWebpageObj() {
			WebpageObject mediaObject = new WebpageObject();
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = shareName;
			mediaObject.description = shareContent;
			// 设置 Bitmap 类型的图片到网页对象里
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
			mediaObject.setThumbImage(bitmap);
			mediaObject.actionUrl = type == 0 && mCourseSpace != null ? mCourseSpace.course.shareUrl : null;
			mediaObject.defaultText = "Webpage 默认文案";
			return mediaObject;
		}
		/**
		 * 创建单媒体（文本、网页）消息
		 *
		 */
		private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo) {
			// 1. 初始化微博的分享消息
			WeiboMessage weiboMessage = new WeiboMessage();

			if (hasText) {
				weiboMessage.mediaObject = getTextObj();
			}
			Log.i("message", "sendSingleMessage");
			if (hasWebpage) {
				weiboMessage.mediaObject = getWebpageObj();
				Log.i("message", "mediaObject");
			}
			// 2. 初始化从第三方到微博的消息请求
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;

			// 3. 发送请求消息到微博，唤起微博分享界面
			mWeiboShareAPI.sendRequest(BaseDetailActivity.this, request);
		}

		/**
		 * 第三方应用发送请求消息到微博，唤起微博分享界面。
		 */
		private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {

			if (mShareType == SHARE_CLIENT) {
				if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
					int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
					if (supportApi >= 10351) {
						sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo,hasVoice);
					} else {
						sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo);
					}
				} else {
					Toast.makeText(BaseDetailActivity.this, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT).show();
				}
			} else if (mShareType == SHARE_ALL_IN_ONE) {
				sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
			}
		}

		/**
		 * Hands a returned Weibo intent to the SDK with this listener as the response handler.
		 */
		protected void onNewIntent(Intent intent) {
			// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
			// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
			// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}

		/**
		 * 接收微博分享的结果，当前不做处理。
		 *
		 * @param baseResp 微博返回数据对象
		 */
		@Override
		public void onResponse(BaseResponse baseResp) {
			switch (baseResp.errCode) {
				default:
					break;
			}
		}



		//QQ空间分享
		private void shareToQQzone() {
			//分享类型
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareName);
			params.putString("summary", shareContent);
			params.putString("targetUrl", "http://img.25pp.com/uploadfile/soft/images/2015/0708/20150708045825192.jpg");
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add("http://img.25pp.com/uploadfile/soft/images/2015/0708/20150708045825192.jpg");
			params.putStringArrayList("imageUrl", imageUrls);
			params.putInt("cflag", 1);
			Tencent qzoneTencent = Tencent.createInstance("YOUR_QZONE_APP_ID",BaseDetailActivity.this);
			qzoneTencent.shareToQzone(BaseDetailActivity.this, params, new BaseUiListener());
		}

		/**
		 * Casts a completed response to JSONObject before passing it to doComplete, which does
		 * nothing; errors and cancels are ignored.
		 */
		private class BaseUiListener implements IUiListener {

			@Override
			public void onComplete(Object response) {
				doComplete((JSONObject)response);
			}
			protected void doComplete(JSONObject values) {

			}

			@Override
			public void onError(UiError e) {
			}

			@Override
			public void onCancel() {
			}
		}
	}
	/**
	 * Package-private hook each concrete detail screen implements to build its header.
	 */
	abstract void initHead();

}
