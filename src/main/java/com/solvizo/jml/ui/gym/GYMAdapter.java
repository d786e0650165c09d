/*
 * Adapts a list of Gym objects to rows that show the first photo and the name. The list is handed
 * in through notifyDataSetChanged(ArrayList), which stores it and refreshes the view. Before that,
 * or with a null list, getCount reports no rows.
 */
package com.solvizo.jml.ui.gym;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.model.Gym;
import com.solvizo.jml.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class GYMAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Gym> mContents;

    public GYMAdapter(Context contxt) {
        mContext = contxt;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up on the next
     * refresh.
     */
    public void notifyDataSetChanged(ArrayList<Gym> contents) {
        mContents = contents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContents == null ? 0 : mContents.size();
    }

    @Override
    public Object getItem(int idx) {
        // Returns the index, not the Gym.
        return idx;
    }

    @Override
    public long getItemId(int idx) {
        return idx;
    }

    class Holder {
        ImageView imgView;
        TextView numView;
        TextView nameView;
        TextView addressView;
    }

    @Override
    public View getView(int idx, View v, ViewGroup viewGroup) {
        // A row's views are found once, when it is inflated, and reach later binds through the
        // Holder stored as its tag.
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.activity_account_set, null);
            Holder holder = new Holder();
            holder.imgView = (ImageView) v.findViewById(R.id.gym_img);
            holder.nameView = (TextView) v.findViewById(R.id.gym_name);
            holder.numView = (TextView) v.findViewById(R.id.gym_num);
            holder.addressView = (TextView) v.findViewById(R.id.gym_address);
            v.setTag(holder);
        }
        Holder holder = (Holder) v.getTag();
        Gym gym = mContents.get(idx);
        // photos is a comma-separated list and only the first entry is shown; a gym without
        // photos clears the picture a recycled row still holds.
        if (!TextUtils.isEmpty(gym.photos)) {
            ImageLoaderUtils.loadingImage(mContext, holder.imgView, gym.photos.split(",")[0]);
        } else {
            ImageLoaderUtils.loadingImage(mContext, holder.imgView, null);
        }
        holder.nameView.setText(gym.name);
        // The number text is cleared on every bind, so a recycled row never keeps text from an
        // earlier gym.
        holder.numView.setText("");
        return v;
    }
}
