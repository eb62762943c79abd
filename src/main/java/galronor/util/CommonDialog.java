/*
 * Builds a non-cancelable alert dialog with a title, a message and two buttons, and reports button
 * presses to a dialogCallBack. Each constructor loads a layout and then calls initViews, which
 * binds both buttons to this listener and, in confirm mode, hides the left button and its divider.
 * The text setters change a view only for non-empty input, so the layout's default text stays
 * otherwise. onClick plays a sound and forwards the press to the callback but does not close the
 * dialog itself. show() logs whatever message text is showing at that moment.
 */
package galronor.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_File;
import galronor.common.Mod_SoundPool;
import galronor.semoor.BaseDialog;

public class CommonDialog extends BaseDialog implements android.view.View.OnClickListener {

	private Button btnLeft;
	private Button btnRight;
	/**
	 * When null, a button press only plays the sound.
	 */
	dialogCallBack callBack;
	private TextView txtTitle;
	private TextView txtMessage;
	public boolean mShowing;
	private Context context;
	private boolean is_Confirm;

	public void setmShowing(boolean val) {
		this.mShowing = val;
	}

	/**
	 * Has the same effect as setBtnLeftText: null or empty text keeps the current label.
	 */
	public void setLeftBtnText(String Text) {
		if (!TextUtils.isEmpty(Text)) {
			btnLeft.setText(Text);
		}
	}

	public CommonDialog(Context context) {
		super(context);
		this.mShowing = false;
		this.is_Confirm = false;
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.commondialog);
		// Back key and outside taps cannot close the dialog, so closing depends on the callback's
		// code.
		this.setCancelable(false);
		this.context = context;
		this.initViews();

	}

	public CommonDialog(Context context, boolean is_Confirm) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.commondialog);
		this.setCancelable(false);
		this.context = context;
		this.is_Confirm = is_Confirm;
		this.initViews();
	}

	/**
	 * is_RFID only selects the layout; both layouts must define the ids initViews looks up, or its
	 * listener calls fail on null.
	 */
	public CommonDialog(Context context, boolean is_Confirm, boolean is_RFID) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (is_RFID)
			this.setContentView(R.layout.commondialog_rfid);
		else
			this.setContentView(R.layout.commondialog);
		this.setCancelable(false);
		this.context = context;
		this.is_Confirm = is_Confirm;
		this.initViews();
	}

	private void initViews() {
		this.btnLeft = (Button) this.findViewById(R.id.btnleft);
		this.btnLeft.setOnClickListener(this);
		this.btnRight = (Button) this.findViewById(R.id.btnright);
		this.btnRight.setOnClickListener(this);
		this.txtTitle = (TextView) findViewById(R.id.dialog_title);
		this.txtMessage = (TextView) this.findViewById(R.id.messagetxt);

		// Confirm mode leaves only the right button, so only advanceOperateRight can be reached.
		if (this.is_Confirm) {
			this.findViewById(R.id.line).setVisibility(View.GONE);
			this.btnLeft.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The sound plays even when no callback is set.
		Mod_SoundPool.play("soundtest");
		if (v == this.btnLeft) {
			if (this.callBack != null)
				this.callBack.advanceOperateLeft();
		} else if (v == this.btnRight) {
			if (this.callBack != null)
				this.callBack.advanceOperateRight();
		}

	}

	public void setCallBack(dialogCallBack callBack) {
		this.callBack = callBack;
	}

	public void setTitle(String titlestr) {
		if (!TextUtils.isEmpty(titlestr))
			this.txtTitle.setText(titlestr);
	}

	public void setLeftBtnVisible(boolean isVisble) {
		if (this.btnLeft != null) {
			if (isVisble)
				this.btnLeft.setVisibility(View.VISIBLE);
			else
				this.btnLeft.setVisibility(View.GONE);
		}
	}

	public void setRightText(String text) {
		if (!TextUtils.isEmpty(text)) {
			this.btnRight.setText(text);
		}
	}

	public void setBtnLeftText(String text) {
		if (!TextUtils.isEmpty(text)) {
			this.btnLeft.setText(text);
		}
	}

	public void setRightBtnText(String text) {
	}

	public void setBtnRightText(String text) {
		if (!TextUtils.isEmpty(text)) {
			this.btnRight.setText(text);
		}
	}

	public void setMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			this.txtMessage.setText(message);
		}
	}

	@Override
	public void show() {
		super.show();
		// The logged text is read from the view at show time, so setMessage must come before show
		// for the message to be logged.
		Mod_File.WriteLog("Alert Dialog:"
				+ this.txtMessage.getText().toString());
	}

	public interface dialogCallBack {

		public void advanceOperateRight();

		public void advanceOperateLeft();

	}

}
