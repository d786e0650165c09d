/*
 * Shows one post's detail: a header with the author's avatar, name, time, like and comment counts
 * and a photo or video fragment, placed above a comment list that the base class fills. The post
 * comes either from the intent extra or by id through GET_SHOW, and both paths set showSpace and
 * the base-class field data before initHead runs and GET_COMMENT is requested. onConnection
 * returns either the fetched value or the caught exception, and onProcessData checks it with
 * Utils.handleException. Every action, including GET_SHOW, is then passed on to the base class.
 */
package com.solvizo.jml.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.Show;
import com.solvizo.jml.data.model.ShowSpace;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.usercentre.CommentListAdapter;
import com.solvizo.jml.ui.usercentre.ExpertDetailActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.TimeUtils;
import com.solvizo.jml.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShowDetailActivity extends BaseDetailActivity {
    private static final int GET_SHOW =1101;
    private ShowSpace showSpace;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = 1;
        mFragmentManager = getFragmentManager();
        initView();
        //初始化数据
        showSpace = (ShowSpace) intent.getSerializableExtra(SHOW);
        // data mirrors showSpace so that base-class code reading data sees the same object. When
        // the extra is absent, both stay null until GET_SHOW succeeds.
        data=showSpace;
        // With the show already in hand, the header is drawn at once and only GET_COMMENT runs,
        // handled by the base class. Otherwise GET_SHOW loads the show first, and its result
        // handler then does both steps.
        if(showSpace!=null) {
            initHead();
            async(GET_COMMENT);
        }else{
            async(GET_SHOW);
        }
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.show_detail));
        //头视图
        mHeader = LayoutInflater.from(this).inflate(
                R.layout.showdetail_head, null);

        // Header views are looked up in mHeader rather than the activity, because the inflated
        // header is not yet part of the activity's view tree.
        mAvtarView = (CircleImageView) mHeader
                .findViewById(R.id.avatar);
        mAvtarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ShowDetailActivity.this,ExpertDetailActivity.class);
                Bundle bundle=new Bundle();
                // showSpace is read when the avatar is tapped, not when the listener is set, so it
                // sees a value loaded later by GET_SHOW. Until then a tap does nothing.
                if(showSpace==null){
                    return;
                }
                bundle.putString("USER_ID",showSpace.user.id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mNickView = (TextView) mHeader.findViewById(R.id.nickname);

        mTimeView = (TextView) mHeader.findViewById(R.id.date);

        bar = (ProgressBar)mHeader.findViewById(R.id.progress);

        notice = (RelativeLayout)mHeader.findViewById(R.id.notice);

        // The delete view belongs to the activity layout, not to the header.
        mDelView=findViewById(R.id.delete);
        //评论区
        mListView.addHeaderView(mHeader);
        mAdapter = new CommentListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setNXListViewListener(this);

        notice.setOnClickListener(this);
        bar.setVisibility(View.VISIBLE);
    }
    @Override
    void initHead() {
        // initHead needs showSpace, with its show and user, to be non-null. Both callers call it
        // only after showSpace has been set.
        Show show=showSpace.show;
        UserInfo user=showSpace.user;
        userId=user.id;
        //创建图片或视频Fragment
        if(show.photosList.size()>0){
            mContFragment = ContentDetailFragment.newInstance(0,1,id,show.desc, show.photosList,showSpace.loveList,show.location);
        }else{
            mContFragment = ContentDetailFragment.newInstance(1,1,id,show.desc,show.videosList,showSpace.loveList,show.location);
        }
        // This only turns the like icon on; nothing here clears it.
        if(showSpace.isLove){
            likeIcon.setSelected(true);
        }
        likeNum.setText(showSpace.loveNum+"");
        commentNum.setText(showSpace.commentNum+"");
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, as can happen when this runs from a network result. The change may then be
        // lost on restore.
        mFragmentManager.beginTransaction().replace(R.id.show_frame, mContFragment).commitAllowingStateLoss();
        ImageLoaderUtils.loadingImage(this,mAvtarView,user.avatar,R.drawable.default_avatar);
        // A null or empty nickname shows the mobile number instead.
        mNickView.setText(TextUtils.isEmpty(user.nick)?user.mobile:user.nick);
        mTimeView.setText(TimeUtils.getTimes(show.createTs));
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object result;
        switch (action){
            case GET_SHOW:
                // A failure is returned as the result instead of being thrown, so onProcessData
                // receives it and can report it.
                try {
                    result=DataService.getInstance(this).getShowById(id);
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                break;
            default:
                // GET_COMMENT and any other action are served by the base class.
                result=super.onConnection(action,params);
                break;
        }
        return result;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        switch (action){
            case GET_SHOW:
                // A true return marks data as an error. In that case showSpace stays unset and no
                // comments are requested.
                boolean isException = Utils.handleException(this, data);
                if (!isException) {
                    showSpace=(ShowSpace)data;
                    this.data=showSpace;
                    initHead();
                    // Only after a successful fetch does this chain GET_COMMENT, matching the
                    // order used in onCreate.
                    async(GET_COMMENT);
                }
                break;
        }
        // Called for every action, GET_SHOW included, after this class's own handling.
        super.onProcessData(action, data, params);
    }
}
