/*
 * Lays out children left to right and wraps to a new row when the next child would pass the width,
 * with mMargins pixels between children and between rows. In single-line mode it reports one row's
 * height and stops laying out after the first wrap. setMaps and setIds resize the child list to
 * match the given ids, adding or removing CircleView children, and then set each child's content
 * by index. onMeasure counts rows the same way onLayout places them, and it uses the last child's
 * height for every row.
 */
package com.solvizo.jml.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvizo.jml.R;
import com.solvizo.jml.data.model.ImgNameMap;

import java.util.List;

/**
 * 展示圆形ViewGroup，可设置是否为单行模式，否则按行换行完全显示
 */
public class CircleGroup extends ViewGroup {
    // 每一个圆形图片之间的间隔
    private int mMargins = 15;
    //是否设置为单行
    private boolean isSingleLine = false;

    private Context mContext;

    public CircleGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // The singleLine attribute defaults to false, so without it every row is shown.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleGroupStyle);
        isSingleLine = ta.getBoolean(R.styleable.CircleGroupStyle_singleLine, false);
        ta.recycle();
    }

    public CircleGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 查看子元素的个数
        int cCount = getChildCount();

        // 计算行数
        int row = 1;
        // No children means zero rows and a height of zero.
        if (cCount == 0) row = 0;

        // 累加每行之间的长度
        int lengthX = 0;
        int height = 0;

        // measure(0, 0) passes UNSPECIFIED specs, so each child reports the size it wants,
        // whatever this group's limits are.
        for (int index = 0; index < cCount; index++) {
            View child = getChildAt(index);
            // 在测量之前的操作(动态添加子元素时)
            child.measure(0, 0);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            height = cHeight;
            // 累加每行之间的位置
            lengthX += cWidth;
            // Example with sizeWidth 300, children 100 wide and mMargins 15: lengthX runs 100,
            // 115, 215, 230, then 330 passes 300, so the third child starts row 2 with lengthX
            // 100. The first child of a new row gets its margin only when the next child fits.
            if (lengthX > sizeWidth) {
                lengthX = cWidth;
                row++;
            } else {
                lengthX += mMargins;
            }

        }
        //若为单行模式
        if (isSingleLine) {
            // Single-line mode uses one child's height unless the height is given as EXACTLY.
            setMeasuredDimension(sizeWidth, modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);

        } else {
            // A single row reports its own width, which includes a trailing margin (two 100-wide
            // children give 230), while more rows take the full width. Height is rows times the
            // child height plus one margin between rows, so 2 rows of 80 give 175.
            int tempWidth = row == 1 ? lengthX : sizeWidth;
            int tempHeight = (row == 0) ? 0 : (row * height + (row - 1)
                    * mMargins);
            setMeasuredDimension(tempWidth, modeHeight == MeasureSpec.EXACTLY ? sizeHeight : tempHeight);

        }

    }

    /**
     * 合理布局子元素
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 可以调用的ChildView的数量
        int cCount = getChildCount();
        int row = 0;
        int lengthX = 0;
        // 当前行的纵向位置
        int lengthY = 0;

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // 累加每行之间的位置
            if (lengthX + cWidth > r - l) {
                // A child wraps when it would end past r - l. In the example above, the third
                // child goes to x 0 on the second row at y = 1 * (15 + height).
                lengthX = 0;
                row++;
                // The row top uses the current child's height, matching onMeasure's use of one
                // height for all rows.
                lengthY = row * (mMargins + cHeight);
                child.layout(lengthX, lengthY, lengthX + cWidth, lengthY
                        + cHeight);
                lengthX += cWidth + mMargins;
                // Single-line mode returns right after placing the first wrapped child, so later
                // children are not laid out in this pass.
                if (isSingleLine) return;
            } else {
                child.layout(lengthX, lengthY, lengthX + cWidth, lengthY
                        + cHeight);
                lengthX += cWidth + mMargins;
            }

        }

    }

    public void setMaps(int taskType, List<ImgNameMap> parts) {
        if (parts == null) {
            removeAllViews();
        } else {
            int currNum = getChildCount();
            // Example: 3 children and 5 ids give nextNum 2, so two CircleViews are added; 5
            // children and 3 ids remove the first two.
            int nextNum = parts.size() - currNum;

            if (nextNum > 0) {
                addImages(nextNum);
            } else {
                removeImages(-nextNum);
            }

            currNum = getChildCount();

            for (int i = 0; i < currNum; i++) {
                // Every child has to be a CircleView, and children are matched to ids by index.
                CircleView cImageView = (CircleView) getChildAt(i);
                cImageView.setContent(taskType, parts.get(i).id);
            }
        }
    }

    /**
     * Works like setMaps, but takes the ids directly instead of reading them from ImgNameMap
     * entries.
     */
    public void setIds(int taskType, List<Integer> parts) {
        if (parts == null) {
            removeAllViews();
        } else {
            int currNum = getChildCount();
            int nextNum = parts.size() - currNum;

            if (nextNum > 0) {
                addImages(nextNum);
            } else {
                removeImages(-nextNum);
            }

            currNum = getChildCount();

            for (int i = 0; i < currNum; i++) {
                CircleView cImageView = (CircleView) getChildAt(i);
                cImageView.setContent(taskType, parts.get(i));
            }
        }

    }

    /**
     * 添加指定个数的动态ImageView
     */
    private void addImages(int num) {
        for (int i = 0; i < num; i++) {
            CircleView imgView = new CircleView(mContext);
            // These are LinearLayout params; onMeasure and onLayout here never read them.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imgView.setLayoutParams(param);
            addView(imgView);
        }

    }

    private void removeImages(int num) {
        // Views are removed from the front; the rest are then rebound from index 0, so the order
        // of removal does not matter.
        if (num != 0)
            removeViews(0, num);
    }
}
