/*
 * Shows a list of pending staff calls and lets staff act on one. The text passed in the launching
 * intent's "str" extra is parsed into StaffCallManage and displayed through StaffCall_Adapter.
 * Tapping a row sends that call's line, call id and time with Mod_Socket.net_AA, then reloads the
 * list with net_AB. Socket replies arrive in listeners, and the redraw goes through mHandler
 * message 3. While the activity is alive it is registered in Mod_Init.g_FormStaffCallManage, and
 * closing it tells g_FormMain whether any calls remain.
 */
package galronor.semoor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.StaffCall_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.model.Btn;
import galronor.model.LanItem;
import galronor.util.TraningModeThread;

public class FormStaffCallManage extends ControlActivity implements View.OnClickListener {
	private Button btn_close;
	private StaffCall_Adapter m_Adaper;
	private ListView listView;
	public List<m_staffCallManage> StaffCallManage = new ArrayList<m_staffCallManage>();
	public List<line_btn> LBTN = new ArrayList<line_btn>();
	private int CallDataTimes = 0;

	/**
	 * Message codes: 0 and 2 reload with errors shown, 1 reloads without showing errors, and 3
	 * only redraws the adapter from the current list.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					CallData(true);
					break;
				case 1:
					CallData(false);
					break;
				case 2:
					CallData(true);
					break;
				case 3:
					if (m_Adaper != null) {
						m_Adaper.notifyDataSetChanged();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * One staff call row; ReadStr fills the seven fields in column order: table, seat, line, call
	 * id, time, date, flag.
	 */
	public class m_staffCallManage extends LanItem {
		private String tableId, seatId, lineId, staffCallId, time, date, flag;

		public void set_t(String Value) {
			tableId = Value;
		}

		public String get_t() {
			return tableId;
		}

		public void set_s(String Value) {
			seatId = Value;
		}

		public String get_s() {
			return seatId;
		}

		public void set_l(String Value) {
			lineId = Value;
		}

		public String get_l() {
			return lineId;
		}

		public void set_c(String Value) {
			staffCallId = Value;
		}

		public String get_c() {
			return staffCallId;
		}

		public void set_n(String Value) {
			time = Value;
		}

		public String get_n() {
			return time;
		}

		public void set_d(String Value) {
			date = Value;
		}

		public String get_d() {
			return date;
		}

		public void set_f(String Value) {
			flag = Value;
		}

		public String get_f() {
			return flag;
		}
	}

	/**
	 * The four buttons of one display row, which LoadData fills from the matching index of
	 * StaffCallManage.
	 */
	public class line_btn {
		public Btn table;
		public Btn show;
		public Btn time;
		public Btn staffCall;
	}

	// 销毁时清除全局引用
	@Override
	protected void onDestroy() {
		// Clears the reference set in onCreate so the global no longer points at a destroyed
		// activity.
		Mod_Init.g_FormStaffCallManage = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) { // 界面刚初始化
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staffcall_layout);
		Mod_Init.g_FormStaffCallManage = this;

		String call_data = this.getIntent().getStringExtra("str");
		// Parsing runs before initView so the adapter is built over an already filled list;
		// ReadStr calls equals on this value, so the extra must not be null.
		ReadStr(call_data);
		initView();
	}

	private void initView() {

		btn_close = (Button) findViewById(R.id.btn1);
		btn_close.setOnClickListener(this);

		m_Adaper = new StaffCall_Adapter(this, StaffCallManage);
		listView = (ListView) findViewById(R.id.staffcall_listview);
		listView.setAdapter(m_Adaper);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				m_Adaper.setmSelectedIndex(arg2);
				m_Adaper.notifyDataSetChanged();
				clickProcess(arg2);
			}
		});
	}

	private void clickProcess(int index) {
		if (StaffCallManage == null)
			return;
		// An index past the current list does nothing, since the list may have been refilled since
		// the tap.
		if (index < StaffCallManage.size()) {
			Mod_Common.setNowTableId(StaffCallManage.get(index).tableId);
			// For example, line "3", call "12" and time "10:05" give "3,12,10:05", the same format
			// LoadData writes into sys_Tag.
			String str = StaffCallManage.get(index).lineId + "," + StaffCallManage.get(index).staffCallId + "," + StaffCallManage.get(index).time;
			Mod_Socket.net_AA(Mod_Init.g_FormStaffCallManage, str, new Mod_Interface.OnSocketRetListener() {
				@Override
				public void onSocketRet(String s) {
					if (Mod_Socket.chkSocketData(s)) {
						// After a valid reply the list is reloaded without showing errors.
						CallData(false);
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume with TrainingMode below 2 starts a new TraningModeThread and replaces the
		// reference in Mod_Common.gTraningModeThread.
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	public void CallData(boolean IsErrShow) {
		Mod_Socket.net_AB(IsErrShow, Mod_Init.g_FormStaffCallManage, new Mod_Interface.OnSocketRetListener() {
			@Override
			public void onSocketRet(String s) {
				if (Mod_Socket.chkSocketData(s)) {
					CallDataTimes = 0;
					Mod_File.WriteLog(s);
					ReadStr(s);
					// The list is updated inside the callback, but the redraw is posted through
					// mHandler.
					sendMsg(3);
				} else {
					System.out.println("CallDataTimes====" + String.valueOf(CallDataTimes));
					// This only counts failed replies and does not retry. After three failures the
					// count is 3, and the fourth failure resets it to 0.
					if (CallDataTimes >= 3) {
						CallDataTimes = 0;
						return;
					}
					CallDataTimes = (CallDataTimes + 1);
				}
			}
		});
	}

	private void ReadStr(String str) {
		// Clearing first means an empty input leaves an empty list.
		StaffCallManage.clear();
		if (!str.equals("")) {
			String[] strs = str.trim().split("\r\n");
			// Lines are split on CRLF and the first line is skipped.
			for (int i = 1; i < strs.length; i++) {
				String[] items = strs[i].split(Mod_Init.SplitChar);
				// Only rows with exactly seven fields whose flag field is "0" are kept.
				if (items.length == 7 && items[6].equals("0")) {
					m_staffCallManage sc = new m_staffCallManage();
					sc.set_t(items[0]);
					sc.set_s(items[1]);
					sc.set_l(items[2]);
					sc.set_c(items[3]);
					sc.set_n(items[4]);
					sc.set_d(items[5]);
					sc.set_f(items[6]);
					StaffCallManage.add(sc);
				}
			}
		}
	}

	public void LoadData() {
		if (LBTN.size() > 0) {
			for (int i = 0; i < LBTN.size(); i++) {
				// Buttons beyond the number of calls are blanked so stale rows are not shown.
				if (i < StaffCallManage.size()) {
					LBTN.get(i).staffCall.sys_Tag = StaffCallManage.get(i).lineId + "," + StaffCallManage.get(i).staffCallId + "," + StaffCallManage.get(i).time;
					// With onetimeselforder_flg set, the raw table id is shown. Otherwise the
					// master table name is shown, or a blank when the id is unknown.
					if (Xml_Ini.onetimeselforder_flg) {
						LBTN.get(i).table.setText(StaffCallManage.get(i).tableId);
					} else {
						if (Mod_Master.getTable(StaffCallManage.get(i).tableId) != null) {
							String s = Mod_Master.getTable(StaffCallManage.get(i).tableId).getName();
							LBTN.get(i).table.setText(s);
						} else {
							LBTN.get(i).table.setText("");
						}
					}
					if (Mod_Master.getStaffCall(StaffCallManage.get(i).staffCallId) != null) {
						LBTN.get(i).show.setText(Mod_Master.getStaffCall(StaffCallManage.get(i).staffCallId).getName());
					} else {
						LBTN.get(i).show.setText("");
					}
					LBTN.get(i).time.setText(StaffCallManage.get(i).time);
				} else {
					LBTN.get(i).staffCall.sys_Tag = "";
					LBTN.get(i).table.setText("");
					LBTN.get(i).show.setText("");
					LBTN.get(i).time.setText("");
				}
			}
		}
	}

	public void sendMsg(int what) {
		Message m = new Message();
		m.what = what;
		mHandler.sendMessage(m);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_close) {
			// Records on the main form whether any staff calls are still listed when this screen
			// closes.
			if (StaffCallManage.size() == 0) {
				Mod_Init.g_FormMain.m_IsStaffCall = false;
			} else {
				Mod_Init.g_FormMain.m_IsStaffCall = true;
			}
			finish();
		}
	}
}
