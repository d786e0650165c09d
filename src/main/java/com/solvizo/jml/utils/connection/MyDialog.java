/*
 * Wraps a title-less, centered Dialog built from R.layout.mydialog and fills its two message lines
 * and two buttons from strings. setDialogInfo must run before showDialog or any click, because it
 * looks up the views and attaches the click handler. Each button click calls the matching
 * MyDialogOnClickListener method and then dismisses the dialog.
 */
package com.solvizo.jml.utils.connection;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.utils.Utils;

/**
 * 自定义的dialog
 * messageFir显示中间的提示文字
 * messageSec默认隐藏，不为空时显示
 * cancelBtn为空且confirmBtn不为空时隐藏cancel按钮，相当于一个提示对话框
 * 否则为选择对话框，按钮文字为空时使用默认文字
 */
public class MyDialog implements View.OnClickListener {
    Dialog mDialog;
    Context mContext;
    MyDialogOnClickListener myListener;
    TextView tvFirst;
    TextView tvSecond;
    TextView tvCancel;
    TextView tvConfirm;
    View viewLine;

    /**
     * Blocks building an instance without a Context, which would leave mDialog null.
     */
    private MyDialog() {

    }

    /**
     * 创建无标题、居中显示的dialog
     *
     * @param context
     */
    public MyDialog(Context context) {
        this.mContext = context;

        mDialog = new Dialog(mContext);

        // requestWindowFeature has to come before setContentView, or the Dialog throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setContentView(R.layout.mydialog);
        // 在用户点击空白处时候，dialog不会消失
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 设置这个dialog的具体信息，在需要的地方设置，进行操作
     *
     * @param cancelBtn       取消按钮文字
     * @param confirmBtn      确认按钮文字
     * @param onClickListener
     */
    public void setDialogInfo(String messageFir, String messageSec, String cancelBtn, String confirmBtn,
                              MyDialogOnClickListener onClickListener) {
        this.myListener = onClickListener;
        tvFirst = (TextView) mDialog.findViewById(R.id.tv_message_first);
        tvSecond = (TextView) mDialog.findViewById(R.id.tv_message_second);
        tvCancel = (TextView) mDialog.findViewById(R.id.tv_dialog_cancel);
        tvConfirm = (TextView) mDialog.findViewById(R.id.tv_dialog_confirm);
        viewLine = mDialog.findViewById(R.id.view_line);

        // A message view stays as the layout set it when Utils.isNull reports its text as missing;
        // otherwise it is made visible and filled.
        if (!Utils.isNull(messageFir)) {
            tvFirst.setVisibility(View.VISIBLE);
            tvFirst.setText(messageFir);
        }
        if (!Utils.isNull(messageSec)) {
            tvSecond.setVisibility(View.VISIBLE);
            tvSecond.setText(messageSec);
        }
        // With no cancel text but a confirm text, the dialog becomes a one-button notice: the
        // cancel view and its divider are removed. Any other mix shows both buttons and fills
        // missing text with 取消 and 确认.
        if (Utils.isNull(cancelBtn) & !Utils.isNull(confirmBtn)) {
            tvCancel.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            tvConfirm.setText(confirmBtn);
        } else {
            tvCancel.setText(Utils.isNull(cancelBtn) ? "取消" : cancelBtn);
            tvConfirm.setText(Utils.isNull(confirmBtn) ? "确认" : confirmBtn);
        }

        // Both buttons route to onClick below, which tells them apart by view id.
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener given to setDialogInfo is called before the dialog is dismissed, for either
        // button.
        int choseId = v.getId();
        switch (choseId) {
            case R.id.tv_dialog_cancel:
                myListener.negativeClick();
                break;
            case R.id.tv_dialog_confirm:
                myListener.positiveClick();
                break;
        }

        destroyDialog();
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        mDialog.show();
    }

    /**
     * 销毁dialog
     */
    public void destroyDialog() {
        mDialog.dismiss();
    }

    /**
     * 固定的监听接口，在监听到两个按钮的时候，参数传递分别是positive和negative
     */
    public interface MyDialogOnClickListener {
        void positiveClick();

        void negativeClick();
    }

}
