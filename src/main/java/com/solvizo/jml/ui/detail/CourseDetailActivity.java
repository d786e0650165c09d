/*
 * Shows one training course: a header with the author's avatar and a nickname link, the course
 * name, difficulty, body parts, equipment and frequency, and a ContentDetailFragment with its
 * media and likers, with comments listed below. If the launching intent carries the course,
 * onCreate fills the header at once. Otherwise GET_COURSE loads the course by id through
 * onConnection, and onProcessData fills the header on success. On both paths initHead runs once
 * the course is known, and a GET_COMMENT request follows. Fields such as intent, id, data,
 * mListView and the like and comment views are inherited.
 */
package com.solvizo.jml.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.Course;
import com.solvizo.jml.data.model.CourseSpace;
import com.solvizo.jml.data.model.ImgNameMap;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.index.IndexTrackAdapter;
import com.solvizo.jml.ui.usercentre.CommentListAdapter;
import com.solvizo.jml.ui.usercentre.ExpertDetailActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.LogUtils;
import com.solvizo.jml.utils.TimeUtils;
import com.solvizo.jml.utils.Utils;

/**
 * 训练方案详情
 */
public class CourseDetailActivity extends BaseDetailActivity {

    private TextView mCourseView;
    private TextView mStateView;
    private TextView mMessageView;
    private TextView mGoodAtView;
    private TextView mEquipView;
    private TextView mFreqView;
    /**
     * Request code for loading the course. It must differ from the codes the base class handles,
     * because onConnection sends every other code to super.
     */
    private static final int GET_COURSE = 1100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showdetail);
        // initView runs before the extras are read so that initHead can fill the header views it
        // creates.
        initView();
        mCourseSpace = (CourseSpace) intent.getSerializableExtra(COURSE);
        data = mCourseSpace;


        Bundle bundle = intent.getExtras();
        // Defaults to 0 when absent; the value is only logged.
        int position = bundle.getInt("position", 0);
        Log.i("position", position + "");
        if (mCourseSpace != null) {
            // Sets iv_shoucang and shoucang_num from isexercise and exerciseNum; onProcessData
            // repeats this for a fetched course.
            findViewById(R.id.iv_shoucang).setSelected(mCourseSpace.isexercise);
            shoucang_num.setText(mCourseSpace.exerciseNum+"");
            data = mCourseSpace;
            initHead();
            // This class doesn't handle GET_COMMENT, so it goes to super.onConnection. After a
            // fetch, onProcessData sends the same call.
            async(GET_COMMENT);
        } else {
            async(GET_COURSE);
        }
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.course_detail));
        mHeader = LayoutInflater.from(this).inflate(R.layout.coursedetail_head, null);
        mAvtarView = (ImageView) mHeader.findViewById(R.id.avatar);
        mAvtarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseDetailActivity.this, ExpertDetailActivity.class);
                Bundle bundle = new Bundle();
                // Reads mCourseSpace, which stays null until the course has been passed in or
                // loaded. Until then a tap does nothing.
                if (mCourseSpace == null) {
                    return;
                }
                bundle.putString("USER_ID", mCourseSpace.user.id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        bar = (ProgressBar) mHeader.findViewById(R.id.progress);
        mCourseView = (TextView) mHeader.findViewById(R.id.trick_name);
        mStateView = (TextView) mHeader.findViewById(R.id.state);
        mMessageView = (TextView) mHeader.findViewById(R.id.message);
        mGoodAtView = (TextView) mHeader.findViewById(R.id.course_body);
        mEquipView = (TextView) mHeader.findViewById(R.id.equip_body);
        mFreqView = (TextView) mHeader.findViewById(R.id.pinlv);
        notice = (RelativeLayout) mHeader.findViewById(R.id.notice);
        notice.setOnClickListener(this);
        // The header is added before setAdapter, so it is part of the list from the start.
        mListView.addHeaderView(mHeader);
        mAdapter = new CommentListAdapter(this);
        this.mListView.setAdapter(mAdapter);
        mListView.setNXListViewListener(this);
        bar.setVisibility(View.VISIBLE);

    }

    @Override
    void initHead() {
        final Course course = mCourseSpace.course;
        UserInfo user = mCourseSpace.user;
        userId = user.id;
        ImageLoaderUtils.loadingImage(CourseDetailActivity.this, mAvtarView, user.getAvatarThumbnail(),
                R.drawable.default_avatar);

        // A course with photos shows them as type 0; otherwise it shows its videos as type 1. The
        // content type is 0 in both cases, and loveList becomes the fragment's list of likers.
        if (course.photosList.size() > 0) {
            mContFragment = ContentDetailFragment.newInstance(0, 0, id, course.keywords,
                    course.photosList, mCourseSpace.loveList, course.location);

        } else {
            mContFragment = ContentDetailFragment.newInstance(1, 0, id, course.keywords,
                    course.videosList, mCourseSpace.loveList, course.location);
        }

        if (mCourseSpace.isLove) {
            likeIcon.setSelected(true);
        }

        likeNum.setText(mCourseSpace.loveNum + "");
        commentNum.setText(mCourseSpace.commentNum + "");
        // commitAllowingStateLoss lets this run even after the activity's state has been saved,
        // which can happen when initHead is reached from onProcessData after a fetch. A plain
        // commit would throw at that point.
        mFragmentManager.beginTransaction().replace(R.id.course_cont, mContFragment).commitAllowingStateLoss();

        LogUtils.info(user.avatar);
        SpannableString nickname = new SpannableString(user.nick);
        ClickableSpan nickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CourseDetailActivity.this, ExpertDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("USER_ID", mCourseSpace.user.id);
                trackHolder = (IndexTrackAdapter.TrackHolder) bundle.getSerializable("shoucangButton");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_07));
            }
        };
        // Exclusive at both ends, so text added at either edge of the nickname isn't coloured.
        nickname.setSpan(new ForegroundColorSpan(0xFF628DA3), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nickname.setSpan(nickSpan, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
        stringBuilder.append(nickname);
        stringBuilder.append("发表于：");

        stringBuilder.append(TimeUtils.getTimes(course.createTs));

        mMessageView.setText(stringBuilder);
        // LinkMovementMethod is needed for the ClickableSpan on the nickname to receive taps.
        mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        mCourseView.setText(course.name);
        mStateView.setText(course.getDiff());
        mGoodAtView.setText("");
        // Each desc is placed in front of the existing text, so the list shows in reverse order:
        // [A, B] gives "A  " and then "B  A  ". The equipment loop below works the same way.
        for (ImgNameMap i : course.bodyPartsList) {
            mGoodAtView.setText(i.desc + "  " + mGoodAtView.getText());
        }
        mEquipView.setText("");
        for (ImgNameMap i : course.equipmentList) {
            mEquipView.setText(i.desc + "  " + mEquipView.getText());
        }

        mFreqView.setText(course.frequency);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public Object onConnection(int what, Object... params) throws Exception {
        Object result = null;
        switch (what) {
            case GET_COURSE:
                // A failed fetch returns the exception as the result instead of throwing it, so
                // onProcessData receives it as data.
                try {
                    result = DataService.getInstance(CourseDetailActivity.this).getCourseById(id);
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                break;

            default:
                result = super.onConnection(what, params);
        }
        return result;
    }

    @Override
    public void onProcessData(int what, Object data, Object... params) throws Exception {
        boolean isException = false;
        switch (what) {
            case GET_COURSE:
                // The cast below runs only when handleException returns false for data.
                isException = Utils.handleException(CourseDetailActivity.this, data);
                if (!isException) {
                    mCourseSpace = (CourseSpace) data;
                    this.data = mCourseSpace;
                    findViewById(R.id.iv_shoucang).setSelected(mCourseSpace.isexercise);
                    shoucang_num.setText(mCourseSpace.exerciseNum+"");
                    initHead();
                    // Repeats onCreate's steps for a passed-in course, then requests the comments.
                    async(GET_COMMENT);
                }
                break;

            default:
                break;
        }
        // Runs for every what code once mCourseSpace is set; a failed fetch leaves it null.
        if (mCourseSpace != null) {
            System.out.println("llptest:" + mCourseSpace.course);
            shareName = mCourseSpace.course.name;
        }
        // super runs last for every code, so the base class still handles GET_COMMENT and other
        // results after shareName is set.
        super.onProcessData(what, data, params);
    }
}
