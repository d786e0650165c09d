/*
 * Shows one post's text, optional location, its pictures or video thumbnails, and a row of avatars
 * of users who liked it. newInstance packs all values into the arguments bundle and onCreate
 * unpacks them. onCreateView builds the view once through init and reuses it on later calls. The
 * avatar row fits as many 45dp slots as the screen width allows, minus two, and tapping the row
 * opens PraisePeopleActivity for this post. refreshFans edits the users list in place and redraws
 * the row when a like is added or removed.
 */
package com.solvizo.jml.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.AppConfig;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.model.LoveSpace;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.common.BaseFragment;
import com.solvizo.jml.ui.usercentre.PraisePeopleActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NinePicView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 微空间详情
 */
public class ContentDetailFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate; each write and read must use
     * the same key.
     */
    static final String ID = "id";
    static final String TYPE = "type";
    static final String CONTENT_TYPE = "content_type";
    static final String CONTENT = "CONTENT";
    static final String DATA = "DATA";
    static final String USERS = "USERS";
    private static final String LOCATION = "LOCATION";

    /**
     * Set from the arguments in onCreate; it chooses how init renders list.
     */
    int type = 0;
    TextView contentView;
    NinePicView ninePicView;

    String content;
    ArrayList list;
    String id;

    LinearLayout fansLayout;
    LinearLayout linearLayout;
    /**
     * Likers in display order, starting at index 0. refreshFans inserts and removes entries in
     * this list.
     */
    ArrayList<LoveSpace> users;
    BaseActivity mContext;
    /**
     * Built once by init and kept, so later onCreateView calls return the same view.
     */
    View mView;
    TextView location;

    String locationString;
    /**
     * Forwarded to PraisePeopleActivity as TYPE, together with the post id.
     */
    private int mContentType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        type = bundle.getInt(TYPE);
        mContentType = bundle.getInt(CONTENT_TYPE);
        id = bundle.getString(ID);
        list = (ArrayList) bundle.getSerializable(DATA);
        users = (ArrayList<LoveSpace>) bundle.getSerializable(USERS);
        content = bundle.getString(CONTENT);
        locationString = bundle.getString(LOCATION);
        // The host must be a BaseActivity or this cast throws ClassCastException. mContext is used
        // to size the avatar row and to load images.
        mContext = (BaseActivity) getActivity();

    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
        // The first call inflates and fills the view. Later calls reuse mView and first detach it
        // from its old parent, because a view can have only one parent and the caller will attach
        // it again.
        if (Utils.isNull(mView)) {
            init(inflater);
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * These overrides only pass through to BaseFragment's defaults.
     */
    @Override
    public Object onConnection(int what, Object... params) throws Exception {
        return super.onConnection(what, params);
    }

    @Override
    public void onProcessData(int what, Object data, Object... params) {
        super.onProcessData(what, data, params);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * type selects pictures (0) or video thumbnails (any other value), and conentType is forwarded
     * to PraisePeopleActivity. Both lists are stored with putSerializable, so they must be
     * Serializable.
     */
    public static ContentDetailFragment newInstance(int type, int conentType, String id, String content,
                                                    ArrayList list, ArrayList<LoveSpace> users, String location) {
        ContentDetailFragment fragment = new ContentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putInt(CONTENT_TYPE, conentType);
        bundle.putString(ID, id);
        bundle.putString(CONTENT, content);
        bundle.putSerializable(DATA, list);
        bundle.putSerializable(USERS, users);
        bundle.putString(LOCATION, location);
        fragment.setArguments(bundle);
        return fragment;
    }

    void init(LayoutInflater inflater) {
        // Inflated without a parent because onCreateView returns it for the caller to attach.
        mView = inflater.inflate(R.layout.fragment_content_detail, null);
        contentView = (TextView) mView.findViewById(R.id.content);
        ninePicView = (NinePicView) mView.findViewById(R.id.nine_pic);
        linearLayout = (LinearLayout) mView.findViewById(R.id.user_fans);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PraisePeopleActivity.class);
                intent.putExtra("SHOW_ID", id);
                intent.putExtra("TYPE", mContentType);
                startActivity(intent);
            }
        });
        fansLayout = (LinearLayout) mView.findViewById(R.id.fans_layout);
        location = (TextView) mView.findViewById(R.id.location);
        if (Utils.isNull(locationString)) {
            location.setVisibility(View.GONE);
        } else {
            location.setText(locationString);
        }
        contentView.setText(content);
        // A type of 0 renders list as pictures; any other value renders it as video thumbnails.
        if (type == 0) {
            ninePicView.setImages(list);
        } else {
            ninePicView.setVideoImages(list);
        }
        if (users.size() > 0) {
            // Each avatar is 40dp wide plus a 5dp left margin, so one slot is 45dp, and two slots'
            // worth of width is left unused. For example, at 1080px wide and 3x density, 45dp is
            // 135px, so num = 8 and count = min(users.size(), 6): 10 likers show 6 avatars and 4
            // likers show 4. If num is 2 or less, count is zero or negative and nothing is added.
            int num = AppConfig.getScreenWidth(mContext) / Utils.dip2px(mContext, 45);
            int count;
            if ((num - 2) > users.size()) {
                count = users.size();
            } else {
                count = num - 2;
            }
            for (int i = 0; i < count; i++) {
                LoveSpace data = users.get(i);
                // A null entry still uses up one slot, so fewer than count avatars may appear.
                if (Utils.isNull(data)) {
                    continue;
                }
                String avatar = data.user.avatar;
                CircleImageView clipImageView = new CircleImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 40));
                lp.leftMargin = Utils.dip2px(mContext, 5);
                clipImageView.setLayoutParams(lp);
                // Avatars go into linearLayout (user_fans); fansLayout only controls whether the
                // whole section is visible.
                linearLayout.addView(clipImageView);
                ImageLoaderUtils.loadingImage(mContext, clipImageView, avatar, R.drawable.default_avatar);
                clipImageView.setClickable(false);
            }
        } else {
            fansLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Call this only after init has built the views. With isFavor true, the current user is put at
     * index 0 and the first entries are drawn. With isFavor false, the row is rebuilt without the
     * current user, whose entry is then removed from users. Example: users [me, a, b] with count 6
     * draws a and b, sets removeIndex to 0, and leaves users as [a, b].
     */
    public void refreshFans(boolean isFavor) {
        if (isFavor) {
            // A new LoveSpace holding only the current user's info, so its avatar comes from
            // getUserInfo.
            LoveSpace loveSpace = new LoveSpace();
            loveSpace.user = BaseApplication.getInstance().getUserInfo();
            users.add(0, loveSpace);
        }
        if (users.size() > 0) {
            // Shown again here because init hides the section when the list started out empty.
            fansLayout.setVisibility(View.VISIBLE);
            int count;
            int num = AppConfig.getScreenWidth(mContext) / Utils.dip2px(mContext, 45);
            if ((num - 2) > users.size()) {
                count = users.size();
            } else {
                count = num - 2;
            }
            // Holds the index of the current user's entry if it is among the first count entries.
            // Only that entry is removed, and only if it falls in that range.
            int removeIndex = -1;
            if (!isFavor) {
                // Old avatars are cleared first so the rebuilt row doesn't append to them.
                linearLayout.removeAllViews();
                for (int i = 0; i < count; i++) {
                    LoveSpace data = users.get(i);
                    if ((!isFavor) && (data.user.id.equals(BaseApplication.getInstance().getUserInfo().id))) {
                        removeIndex = i;
                        continue;
                    }
                    String avatar = data.user.avatar;
                    CircleImageView clipImageView = new CircleImageView(mContext);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 40));
                    lp.leftMargin = Utils.dip2px(mContext, 5);
                    clipImageView.setLayoutParams(lp);
                    linearLayout.addView(clipImageView);
                    ImageLoaderUtils.loadingImage(mContext, clipImageView, avatar, R.drawable.default_avatar);
                    clipImageView.setClickable(false);
                }
                // Removal waits until the loop ends so the indexes read by users.get(i) don't
                // shift partway through.
                if (removeIndex != -1) {
                    users.remove(removeIndex);
                }

                // Hides the section when the current user was the only liker, as when [me] becomes
                // [].
                if (users.size() == 0) {
                    fansLayout.setVisibility(View.GONE);
                }

            } else {
                // Worked out the same way as count, from the list that already holds the new entry
                // at index 0.
                int newCount;
                if ((num - 2) > users.size()) {
                    newCount = users.size();
                } else {
                    newCount = num - 2;
                }
                // Cleared before redrawing so the new first avatar and the shifted ones aren't
                // added on top of the old row.
                linearLayout.removeAllViews();
                fansLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < newCount; i++) {
                    LoveSpace data = users.get(i);
                    String avatar = data.user.avatar;
                    CircleImageView clipImageView = new CircleImageView(mContext);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 40));
                    lp.leftMargin = Utils.dip2px(mContext, 5);
                    clipImageView.setLayoutParams(lp);
                    linearLayout.addView(clipImageView);
                    ImageLoaderUtils.loadingImage(mContext, clipImageView, avatar, R.drawable.default_avatar);
                    clipImageView.setClickable(false);
                }
            }
        } else {
            fansLayout.setVisibility(View.GONE);
        }
    }
}
