/*
 * A RelativeLayout inflated from R.layout.circle_layout that shows an image and a label, filled by
 * setContent from either a BodyPart or an Equipment entry looked up by id. All three constructors
 * inflate the layout and cache its two views, so setContent works on any instance.
 */
package com.solvizo.jml.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.enumeration.BodyPart;
import com.solvizo.jml.data.enumeration.Equipment;

/**
 * 设置图片的View ,外加相应的文字(position)
 */
public class CircleView extends RelativeLayout {
    // 圆形ImageView的显示文字
    TextView mTextView;
    // 圆形ImageView
    ImageView mImageView;
    Resources mResources;

    public CircleView(Context context) {
        this(context, null, 0);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept so setContent can resolve color resource ids.
        this.mResources = context.getResources();
        LayoutInflater.from(context).inflate(R.layout.circle_layout, this);
        mTextView = (TextView) this.findViewById(R.id.circlename);
        mImageView = (ImageView) this.findViewById(R.id.circleimg);

    }

    /**
     * 设置文本内容，type为1时显示身体部位，否则显示器械
     */
    public void setContent(int taskType, int id) {
        // Type 1 reads a BodyPart and any other type reads an Equipment; the entry supplies the
        // text, text color, image and background resources.
        if (taskType == 1) {
            BodyPart part = BodyPart.getById(id);
            mTextView.setText(part.mName);
            mTextView.setTextColor(mResources.getColor(part.color));
            mImageView.setImageResource(part.drawable);
            this.setBackgroundResource(part.background);
        } else {
            Equipment equip = Equipment.getById(id);
            mTextView.setText(equip.mName);
            mTextView.setTextColor(mResources.getColor(equip.color));
            mImageView.setImageResource(equip.drawable);
            this.setBackgroundResource(equip.background);
        }
    }

}
