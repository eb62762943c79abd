/*
 * Lets a staff member or a manager sign in by choosing a name from a paged list and entering a
 * numeric password. onCreate reads the "type" extra, defaulting to "staff", and initView keeps
 * only the entries of Mod_Master.Staff whose authority matches that type before binding them to a
 * ViewPager adapter. Digits come only from CommonNumDialog, which copies its number into the
 * password field, and its OK runs the same check as the OK button. On success the staff id is
 * stored globally, managers are also sent on to FormSettingSet, and the screen finishes.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.Staff_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_staff;
import galronor.model.Btn;
import galronor.util.CommonDialog;
import galronor.util.TraningModeThread;

public class FormStaffLogin extends ControlActivity implements View.OnClickListener{

	private int rowNum = 6;
	private int pageNumNow = 1;
	private List<Btn> btn_PageBtnArr = new ArrayList<Btn>();
	/**
	 * Position in data of the chosen staff. It stays -1 until showPasswdDialog gets a non-negative
	 * index, and checkLogin fails while it is -1.
	 */
	private int indexSelect = -1;
	private t_staff staffSelect = null;
	private String type = "staff";  //manage
	private CommonDialog alterDialog;
	private EditText tv_Passwd;
	private Button btn_ok;
	private Button btn_cancel;
	private CommonNumDialog m_CommonNumDialog;

    private static int maxlen = 4;

	private Staff_Adapter m_Adapter;
	private ViewPager listView;

    private List<t_staff> data = new ArrayList<t_staff>();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Mod_Init.g_FormStaffLogin = this;
		Intent intent = getIntent();
		this.type = intent.getStringExtra("type");
		if (this.type == null || this.type.equals("")) {
			this.type = "staff";
		}
		setContentView(R.layout.relogin_layout);
		initView();
		Mod_Common.closeKeyboard(this);
	}

	private void initView() {
		tv_Passwd = (EditText)findViewById(R.id.passwdet);
		// Not focusable, so the system keyboard does not open here and input arrives through the
		// number dialog.
		tv_Passwd.setFocusable(false);
		btn_ok = (Button)findViewById(R.id.btn2);
		btn_cancel = (Button)findViewById(R.id.btn1);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		if (m_CommonNumDialog == null) {
			m_CommonNumDialog = new CommonNumDialog(this, 4,
					R.style.dialog);
			m_CommonNumDialog
					.setCallBack(new CommonNumDialog.paydialogCallBack() {
						@Override
						public void numberOperate(String strNumber) {
							tv_Passwd.setText(strNumber);
						}

						public void okOperate() {
							// 点击OK
							btnOkClick();
						}
					});
		}
		

		tv_Passwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 先把输入法显示模式暂时设置成无,然后再发动事件,最后还原回来就可以了
				int inputbackup = tv_Passwd.getInputType();
				tv_Passwd.setInputType(InputType.TYPE_NULL);
				tv_Passwd.onTouchEvent(event);
				tv_Passwd.setInputType(inputbackup); 
				// Passing -1 keeps whatever row indexSelect already holds.
				showPasswdDialog(-1);
				return false;
			}  

		});

		// Any type other than "manage" keeps authority 0, so an unknown type lists ordinary staff.
		int authority = 0;
		if (this.type.equals("staff")) {
			authority = 0;
		} else if (this.type.equals("manage")) {
			authority = 1;
		}
		Mod_File.WriteLog("Start to load staff list");
		for (t_staff staff : Mod_Master.Staff) {
			if (staff.getAuthority() == authority) {
				this.data.add(staff);
			}
		}
		Mod_File.WriteLog("Load staff list over");
		this.m_Adapter = new Staff_Adapter(this, this.data);
		this.listView = (ViewPager) this.findViewById(R.id.manager_listview);
		this.listView.setAdapter(this.m_Adapter);
	}

	/**
	 * 显示密码对话框
	 */
	public void showPasswdDialog(int m_Index) {
		// Negative indexes leave the current selection in place, so the field can reopen the
		// dialog without changing the chosen row.
		if (m_Index > -1) {
			indexSelect = m_Index;
		}
		if (!m_CommonNumDialog.isShowing()) {
			if (m_CommonNumDialog != null) {
				m_CommonNumDialog.setEdiText(tv_Passwd,
						0);
				m_CommonNumDialog.show();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	private boolean checkLogin() {
        if (indexSelect < 0) return false;
		t_staff staff = data.get(indexSelect);
		if (staff == null) {
			return false;
		}
		boolean check = false;
		// Compares the typed text to the stored password as exact strings.
		if (tv_Passwd.getText().toString().equals(staff.getPw())) {
			check = true;
		}
		// Set even when the password is wrong, but btnOkClick reads it only after a successful
		// check.
		staffSelect = staff;
		return check;
	}

	private void btnOkClick() {
		if (!this.checkLogin()) {
			showAlertDialog(this.getString(R.string.relogin_err));
			return;
		} else {
			// Managers get nowManager and the settings screen; every other type sets nowStaff
			// only.
			if (this.type.equals("manage")) {
				Mod_Common.nowManager = staffSelect.getId();
				Intent intent = new Intent();
				intent.setClass(Mod_Init.g_FormStaffLogin, FormSettingSet.class);
				this.startActivity(intent);
			} else {
				Mod_Init.nowStaff = staffSelect.getId();
			}
			// Runs on both branches, after FormSettingSet has been started for managers.
			this.finish();
		}
	}

	private void showAlertDialog(String btnMessage) {
		alterDialog = new CommonDialog(this, true);
		alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
			@Override
			public void advanceOperateLeft() {
				alterDialog.dismiss();
			}

			@Override
			public void advanceOperateRight() {
				alterDialog.dismiss();
			}

		});
		alterDialog.setMessage(btnMessage);
		alterDialog.setLeftBtnText(this.getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(this.getString(R.string.text_common_confirm));
		alterDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_cancel) {
			finish();
		} else if (v == btn_ok) {
			btnOkClick();
		}
	}
}
