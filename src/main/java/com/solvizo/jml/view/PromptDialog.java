/*
 * Shows a centred, untitled confirmation dialog with a message and two buttons, and reports which
 * button was pressed. getInstance returns one shared PromptDialog but builds a new Dialog for the
 * given context on every call. It must therefore be called before each showDialog with the current
 * context, and closeDialog can no longer reach a replaced dialog.
 */
package com.solvizo.jml.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solvizo.jml.R;

public class PromptDialog implements View.OnClickListener {

	private static PromptDialog instance;
	private static Dialog dialog;
	private OnClickBtnCallback callback;

	private PromptDialog() {
	}

	public static PromptDialog getInstance(Context context) {
		if (instance == null) {
			instance = new PromptDialog();
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.setContentView(R.layout.prompt_dialog);
		return instance;
	}

	public void showDialog(String msg, String positiveBtnText, String negativeBtnText, OnClickBtnCallback callback) {
		// Nothing is shown when the callback is null. Null or empty texts keep the layout's
		// defaults.
		if (dialog != null && callback != null) {
			this.callback = callback;
			TextView positiveBtn = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);
			TextView negativeBtn = (TextView) dialog.findViewById(R.id.tv_dialog_confirm);
			if (!TextUtils.isEmpty(msg)) {
				((TextView) dialog.findViewById(R.id.tv_dialog_msg)).setText(msg);
			}
			if (!TextUtils.isEmpty(positiveBtnText)) {
				positiveBtn.setText(positiveBtnText);
			}
			if (!TextUtils.isEmpty(negativeBtnText)) {
				negativeBtn.setText(negativeBtnText);
			}
			positiveBtn.setOnClickListener(this);
			negativeBtn.setOnClickListener(this);
			dialog.show();
		}
	}

	public void showDialog(String msg, OnClickBtnCallback callback) {
		showDialog(msg, null, null, callback);
	}
	
	public void closeDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}

	public interface OnClickBtnCallback {
		void positiveClick();

		void negativeClick();
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			// tv_dialog_cancel calls positiveClick and tv_dialog_confirm calls negativeClick, the
			// same mapping as in showDialog. Either press then dismisses the dialog.
			switch (v.getId()) {
			case R.id.tv_dialog_cancel:
				callback.positiveClick();
				break;
			case R.id.tv_dialog_confirm:
				callback.negativeClick();
				break;
			}
			closeDialog();
		}
	}
}
