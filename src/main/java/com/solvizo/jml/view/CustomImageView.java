/*
 * An ImageView whose height follows its measured width. The height is either width times a fixed
 * proportion, 1.24 by default, or, in fill-width mode, width times the drawable's own
 * height-to-width ratio. Both settings come from XML attributes or the setters, and setter changes
 * apply at the next measure pass.
 */
package com.solvizo.jml.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solvizo.jml.R;

/**
 * proportion 默认宽高比， isfillWidth 是否按图片真实宽高比例填充整个宽来呢
 */
public class CustomImageView extends ImageView {
    /**
     * Height over width, used when fill-width is off; for example, 1.24 turns a width of 500 into
     * a height of 620.
     */
    private float proportion=1.24f;
    private boolean isfillWidth=false;
    protected DisplayMetrics mDisplayMetrics = null;

    public CustomImageView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomImageStyle);
        proportion = ta.getFloat(R.styleable.CustomImageStyle_proportion, proportion);
        isfillWidth= ta.getBoolean(R.styleable.CustomImageStyle_ratioFill, false);
        ta.recycle();
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
    }
    public CustomImageView(Context context) {
        this(context,null);
    }

    public void setProportion(float proportion){
        this.proportion=proportion;
    }
    public void setFillWidth(boolean fill){
        this.isfillWidth=fill;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: a 200x100 drawable in a 400-wide view gives scale 0.5 and height 200. With no
        // drawable, the measurement from super stands.
        if(isfillWidth){

            int width = getMeasuredWidth();

            Drawable drawable = getDrawable();
            if(drawable!=null){
                int imgW=drawable.getIntrinsicWidth();
                int imgH=drawable.getIntrinsicHeight();
                float scale= ((float) imgH)/imgW;
                int height = ((int) (width*scale));
                setMeasuredDimension(width, height);
            }

        }else{
            //获取宽度值（用户或者系统设置）
            int width = getMeasuredWidth();
            //计算出按照指定的比例出来的高度
            int height = (int) (width * proportion);
            //设置最终宽高值
            setMeasuredDimension(width, height);
        }

    }



}
