/*
 * Shows a sized confirmation dialog with a title, a message and OK, Close and abort buttons, and
 * reports the choice to a ConfirmOperate callback. The constructor sizes the window by orientation
 * and splits the message on ",,," into a normal part and a bold part. It then calls initView,
 * which binds the views, shrinks text on small devices, sets the button labels and calls showInfo.
 * showInfo picks a one-view or two-view message layout based on whether the bold part is empty.
 * Button clicks pass to the callback and then close the dialog; OK without a callback leaves it
 * open.
 */
package galronor.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.semoor.BaseDialog;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

	private TextView tv_DishName;
	private TextView tv_DishDetail;
	private TextView tv_DishDetail01;
	private TextView tv_DishDetail02;
	private Button bnt_Comfirm;
	private Button bnt_Cancel;
	private Button btn_Abort;
	private ConfirmOperate callBack;
	private Context m_Context;

	private String m_title = "";
	private String m_msg = "";
	private String m_msg_bold = "";
	private String m_btnOk_str = "";

	public ConfirmDialog(Context context, String title, String msg,
			String btnOk_str) {
		super(context);
		this.m_Context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.confirm_dialog);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sizes use integer division of the screen size: a portrait 1080x1920 screen gives
		// 1080*14/15 = 1008 by 1920/2 = 960, and a landscape 1920x1080 screen gives 1280 by 864.
		if (this.m_Context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.width = m_Context.getResources().getDisplayMetrics().widthPixels * 14 / 15;
			lp.height = m_Context.getResources().getDisplayMetrics().heightPixels / 2;
		} else {
			lp.width = m_Context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
			lp.height = m_Context.getResources().getDisplayMetrics().heightPixels * 4 / 5;
		}
		// The changed attributes take effect only once they are written back to the window.
		getWindow().setAttributes(lp);

		this.m_title = title;
		// "normal text,,,bold text" is shown split over two text views
		if (msg.contains(",,,")) {
			// msg must not be null, since contains is called on it.
			String[] dataArray = msg.split(",,,");
			// "A,,,B" gives normal "A" and bold "B"; ",,,B" gives an empty normal part and bold
			// "B"; "A,,," gives one element because split drops trailing empty strings, so the
			// bold part stays empty and the single-view layout is used.
			if (dataArray.length > 1) {
				this.m_msg = dataArray[0];
				this.m_msg_bold = dataArray[1];
			} else
				this.m_msg = dataArray[0];
		} else
			this.m_msg = msg;
		this.m_btnOk_str = btnOk_str;
		this.initView();
	}

	private void initView() {
		this.tv_DishName = (TextView) this.findViewById(R.id.dishname);
		this.tv_DishDetail = (TextView) this.findViewById(R.id.dishdetail);
		this.tv_DishDetail01 = (TextView) this.findViewById(R.id.dishdetail01);
		this.tv_DishDetail02 = (TextView) this.findViewById(R.id.dishdetail02);
		this.bnt_Comfirm = (Button) this.findViewById(R.id.Button_confirm);
		this.bnt_Cancel = (Button) this.findViewById(R.id.Button_cancel);
		this.btn_Abort = (Button) this.findViewById(R.id.Button_abort);

		// Only values from 0 up to but not including 5.5 get these smaller fixed sizes; other
		// values keep the layout's sizes.
		if (Mod_Init.SizeOfDevice >= 0 && Mod_Init.SizeOfDevice < 5.5) {
			tv_DishName.setTextSize(23);
			tv_DishDetail.setTextSize(18);
			tv_DishDetail01.setTextSize(13);
			tv_DishDetail02.setTextSize(13);
			bnt_Comfirm.setTextSize(15);
			bnt_Cancel.setTextSize(15);
			btn_Abort.setTextSize(15);
		}

		this.bnt_Comfirm.setOnClickListener(this);
		this.bnt_Cancel.setOnClickListener(this);
		this.btn_Abort.setOnClickListener(this);

		// An empty btnOk_str falls back to the localized OK label; a null one would throw here.
		if (this.m_btnOk_str.length() > 0)
			this.bnt_Comfirm.setText(this.m_btnOk_str);
		else
			bnt_Comfirm.setText(Mod_Common.NLSTR("formNumInput/ok"));

		// In the two-part layout, showInfo replaces this label with fixed text.
		bnt_Cancel.setText(Mod_Common.NLSTR("Close"));
		this.showInfo(this.m_title, this.m_msg);
	}

	@Override
	public void onClick(View v) {

		// BaseDialog's click handling runs before any callback.
		super.onClick(v);

		if (v == this.bnt_Comfirm) {

			// With no callback, OK neither notifies nor dismisses, so the dialog stays open.
			if (this.callBack != null) {
				this.callBack.ClickOK();
				this.mDimiss();
				return;
			}

		} else if (v == this.bnt_Cancel) {

			// Close reports 0 and abort reports 1; both dismiss whether or not a callback is set.
			if (this.callBack != null)
				this.callBack.ClickCancel(0);// 閉じる
			this.mDimiss();
			return;
		} else if (v == this.btn_Abort) {

			if (this.callBack != null)
				this.callBack.ClickCancel(1);// 起動
			this.mDimiss();
			return;
		}
	}

	/**
	 * 显示dialog
	 * 
	 * @param title
	 *            dialog的标题
	 * @param msg
	 *            dialog的消息文本
	 */
	public void Show(String title, String msg) {

		// This calls the base show directly, so unlike show() it writes no log entry; the bold
		// part saved by the constructor still chooses the layout, even for a new msg.
		super.show();
		this.showInfo(title, msg);

	}

	@Override
	public void show() {

		super.show();

		Mod_File.WriteLog("show confirm Dialog" + this.m_title + " "
				+ this.m_msg);

	}

	private void showInfo(String title, String msg) {

		this.tv_DishName.setText(title);
		// An empty bold part shows msg in the single detail view; otherwise msg and the bold part
		// go to the two smaller views.
		if (this.m_msg_bold.equals("")) {
			this.tv_DishDetail.setVisibility(View.VISIBLE);
			this.tv_DishDetail.setText(msg);
			this.tv_DishDetail01.setVisibility(View.GONE);
			this.tv_DishDetail02.setVisibility(View.GONE);

		} else {
			this.tv_DishDetail.setVisibility(View.GONE);
			this.tv_DishDetail01.setVisibility(View.VISIBLE);
			this.tv_DishDetail02.setVisibility(View.VISIBLE);
			this.tv_DishDetail01.setText(msg);
			this.tv_DishDetail02.setText(this.m_msg_bold);

			//btn_Abort
			String st = "起動";
			// The two-part layout uses fixed Japanese labels for the abort and close buttons
			// instead of the localized "Close" set in initView.
			this.btn_Abort.setText(st);

			st = "閉じる";
			this.bnt_Cancel.setText(st);

		}

	}

	/**
	 * 点击button的回调函数
	 * 
	 * @param callBack
	 */
	public void setCallBack(ConfirmOperate callBack) {
		this.callBack = callBack;
	}

	private void mDimiss() {
		super.dismiss();

	}

	public interface ConfirmOperate {

		public void ClickOK();

		public void ClickCancel(int btnLabel);// 0:閉じる、1:起動
	}
	
}
