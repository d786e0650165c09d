/*
 * Shows a selectable grid of either body parts or equipment, chosen by type, and tracks the user's
 * picks as a list of item ids. getView inflates or recycles a row and hands it to initData, which
 * draws the icon and name from the enum and attaches a tap handler that toggles the id in
 * mSelIndex. The public mSelIndex list is the result callers read back, and count mirrors its size
 * so the equipment limit can be checked.
 */
package com.solvizo.jml.ui.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.enumeration.BodyPart;
import com.solvizo.jml.data.enumeration.Equipment;
import com.solvizo.jml.utils.ToastManager;

import java.util.ArrayList;

public class BodyPartSelectAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to show the limit toast.
     */
    Context mContext;
    /**
     * Starts at the size of the preselected list and moves up or down with each toggle, so it
     * should equal mSelIndex.size(); the three-item cap is tested against it.
     */
    int count = 0;
    /**
     * 0-部位 1-器械
     */
    int type;
    /**
     * Holds enum ids, not adapter positions, so a selection stays valid however the rows are
     * ordered.
     */
    public ArrayList<Integer> mSelIndex = new ArrayList<Integer>();

    public BodyPartSelectAdapter(Context context, int type, ArrayList<Integer> selIndex) {
        mContext = context;
        this.type = type;
        if (selIndex != null) {
            // Copies the caller's ids into this adapter's own list, so later toggles do not change
            // the list that was passed in.
            mSelIndex.addAll(selIndex);
        }
        count = selIndex != null ? selIndex.size() : 0;
    }

    @Override
    public int getCount() {
        // Any type other than 0 falls through to the equipment enum.
        return type == 0 ? BodyPart.getCount() : Equipment.getCount();
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id because rows map one-to-one onto enum positions.
        return Integer.valueOf(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Standard holder pattern: views are looked up once per inflated row and reused when the
        // list recycles it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.body_part_item, null);
            holder = new ViewHolder();
            holder.content = convertView;
            holder.icon = (ImageView) convertView.findViewById(R.id.part_img);
            holder.name = (TextView) convertView.findViewById(R.id.part_name);
            holder.select = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initData(position, holder);
        return convertView;
    }

    void initData(final int position, final ViewHolder holder) {
        holder.icon.setImageResource(getImage(position));
        holder.name.setText(getName(position));
        // The check mark is reset on every bind because a recycled row may still show the previous
        // item's state.
        boolean isSelect = mSelIndex.contains(getId(position));
        if (isSelect) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so the closure captures the row's current
        // position, not the one it was first inflated for.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = mSelIndex.contains(getId(position));
                if (isSelect) {
                    holder.select.setVisibility(View.GONE);
                    count--;
                    // getId returns an Integer, so this calls remove(Object) and drops the
                    // matching id rather than the element at that index.
                    mSelIndex.remove(getId(position));
                } else {
                    // The cap applies only to equipment: with three already picked, a fourth tap
                    // shows a toast and leaves the selection unchanged; body parts have no limit.
                    if (type == 1 && count == 3) {
                        ToastManager.show(mContext, "最多只能选择3个器材");
                    } else {
                        holder.select.setVisibility(View.VISIBLE);
                        count++;
                        mSelIndex.add(getId(position));
                    }
                }
            }
        });
    }

    private int getImage(int positon) {
        return type == 0 ? BodyPart.valueOf(positon).drawable : Equipment.valueOf(positon).drawable;
    }

    private Integer getId(int position) {
        // Returns the enum's id field, which is what mSelIndex stores and compares.
        return type == 0 ? Integer.valueOf(BodyPart.valueOf(position).id) : Integer.valueOf(Equipment
                .valueOf(position).id);
    }

    private String getName(int positon) {
        return type == 0 ? BodyPart.valueOf(positon).mName : Equipment.valueOf(positon).mName;
    }

    class ViewHolder {
        View content;
        ImageView icon;
        TextView name;
        ImageView select;
    }
}
