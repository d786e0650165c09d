/*
 * Adapter for a list of user rows that reads one of two lists, chosen by mType: the user inside
 * each UserFullData, or UserInfo entries directly. The caller swaps data and mode together through
 * notifyDataSetChanged(ArrayList, int), and getCount and getView then read the chosen list. Each
 * row shows the avatar, the name (nick, else mobile), the fitness frequency, a badge for level 2
 * and the body-part tags. A tap opens ExpertDetailActivity with the user's id under USER_ID.
 */
package com.solvizo.jml.ui.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.model.ImgNameMap;
import com.solvizo.jml.data.model.UserFullData;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.usercentre.ExpertDetailActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DarenAdapter extends BaseAdapter {
    private ArrayList<UserFullData> mDaRenlist = new ArrayList<UserFullData>();
    private ArrayList<UserInfo> mJklist = new ArrayList<UserInfo>();
    private Context mContext;
    private int mType = 0; //0 显示 mDaRenlist，其他显示 mJklist

    public DarenAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The raw list is stored unchecked, so its elements must match type: UserFullData for 0,
     * UserInfo otherwise, or getView fails with a ClassCastException. Only the chosen list is
     * replaced, and the other keeps its old data. A null list is allowed and counts as empty.
     */
    public void notifyDataSetChanged(ArrayList datas, int type) {
        if (type == 0) {
            this.mDaRenlist = datas;
        } else {
            this.mJklist = datas;
        }
        this.mType = type;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mType == 0) {
            return mDaRenlist == null ? 0 : mDaRenlist.size();
        } else {
            return mJklist == null ? 0 : mJklist.size();
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the user.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then recycled; the Holder in the tag saves repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.praise_people_item, null);
            Holder h = new Holder();
            h.convert = convertView;
            h.mImageView = (CircleImageView) convertView.findViewById(R.id.people_icon);
            h.mNameView = (TextView) convertView.findViewById(R.id.people_name);
            h.mDaVView = (ImageView) convertView.findViewById(R.id.people_dav);
            h.mFreqView = (TextView) convertView.findViewById(R.id.people_freq);
            h.tv_shanChang = (TextView) convertView.findViewById(R.id.goodat);
            h.noset = convertView.findViewById(R.id.noset);
            convertView.setTag(h);
        }
        Holder h = (Holder) convertView.getTag();

        UserInfo userInfo;
        if (mType == 0) {
            userInfo = mDaRenlist.get(position).user;
        } else {
            userInfo = mJklist.get(position);
        }

        ImageLoaderUtils.loadingImage(mContext, h.mImageView, userInfo.getAvatarThumbnail(), R.drawable.default_avatar);
        if (userInfo.level == 2) {
            h.mDaVView.setVisibility(View.VISIBLE);
        } else {
            h.mDaVView.setVisibility(View.GONE);
        }
        h.mNameView.setText(TextUtils.isEmpty(userInfo.nick) ? userInfo.mobile : userInfo.nick);
        h.mFreqView.setText("健身频率: " + (TextUtils.isEmpty(userInfo.frequence) ? "未设置" : userInfo.frequence));

        // Each desc goes in front of the text built so far, so tags [A, B] show as "B  A  ", in
        // reverse list order.
        if (null != userInfo.bodyPartsList && userInfo.bodyPartsList.size() > 0) {
            h.tv_shanChang.setText("");
            for(ImgNameMap imgNameMap:userInfo.bodyPartsList){
                h.tv_shanChang.setText(imgNameMap.desc+"  "+h.tv_shanChang.getText());
            }
            h.tv_shanChang.setVisibility(View.VISIBLE);
            h.noset.setVisibility(View.GONE);
        } else {
           h.tv_shanChang.setVisibility(View.GONE);
            h.noset.setVisibility(View.VISIBLE);
        }
        // The listener is set on every bind because a recycled row changes position; the user is
        // looked up again at click time, from whichever list mType then selects.
        h.convert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExpertDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("USER_ID", mType == 0 ? mDaRenlist.get(position).user.id : mJklist.get(position).id);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }

        });
        return convertView;
    }

    /**
     * View references kept per row; convert is the row view itself, which receives the click.
     */
    class Holder {
        CircleImageView mImageView;
        ImageView mDaVView;
        TextView mNameView;
        TextView mFreqView;
        TextView tv_shanChang;
        View convert;
        View noset;
    }

}
