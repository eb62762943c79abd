/*
 * Shows up to 19 pending staff calls as a grid of buttons and lets staff clear them or manage the
 * screen from an action sheet. Call rows are parsed by ReadStr into StaffCallManage, first from
 * the launching intent and later from replies to CallData. refreshData paints the buttons from
 * that list, and CallData hands that repaint to the UI thread through mHandler. A tap on a call,
 * or the delete-all confirmation, sends that row through clickProcess, and a good reply triggers a
 * silent re-fetch. While alive, the activity registers itself in
 * Mod_Init.g_FormStaffCallManageEx19, which CallData and message 4 use.
 */
package galronor.semoor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.master.t_group;
import galronor.model.Btn;
import galronor.model.LanItem;
import galronor.util.ActionSheet;
import galronor.util.CommonDialog;
import galronor.util.StaffCallSettingDialog;
import galronor.util.TraningModeThread;

public class FormStaffCallManageEx19 extends ControlActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {

	/**
	 * Parsed call rows, only those whose flag field is "0"; position i is drawn on button i.
	 */
	public List<m_staffCallManage> StaffCallManage = new ArrayList<m_staffCallManage>();
	/**
	 * Rows of Btn views filled by LoadData.
	 */
	public List<line_btn> LBTN = new ArrayList<line_btn>();

	private Button btn01;
	private Button btn02;
	private Button btn03;
	private Button btn04;
	private Button btn05;
	private Button btn06;
	private Button btn07;
	private Button btn08;
	private Button btn09;
	private Button btn10;
	private Button btn11;
	private Button btn12;
	private Button btn13;
	private Button btn14;
	private Button btn15;
	private Button btn16;
	private Button btn17;
	private Button btn18;
	private Button btn19;
	private Button btn_close;

	private TextView txt_msg1;
	private TextView txt_msg2;
	private TextView txt_msg3;

	/**
	 * The 19 call buttons in grid order; each button's tag holds its position so a tap maps back
	 * to the same StaffCallManage entry.
	 */
	private List<Button> btnList = new  ArrayList<Button>();
	private CommonDialog showAlterDialog=null;
	/**
	 * Runs 0, 1, 2, 3 on successive failures, then the next failure sets it back to 0; a good
	 * reply also resets it.
	 */
	private int CallDataTimes = 0;// consecutive failed fetch count
	
	
	/**
	 * Runs on the main thread, so socket callbacks post message 3 here instead of touching views
	 * directly. Message 4 opens FormAdvertise through the global activity reference.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
				if (StaffCallManage != null) {
					refreshData(StaffCallManage);
				}
				break;
			case 4:
			{
				Intent intent = new Intent();
				intent.setClass(Mod_Init.g_FormStaffCallManageEx19, FormAdvertise.class);
				Mod_Init.g_FormStaffCallManageEx19.startActivity(intent);
			}
				break;

			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom layout (flag 1) also holds the three message TextViews set up in initBtns.
		if(Xml_Ini.iniStaffCall_cstm_flg == 1){
			setContentView(R.layout.staffcall19_layout2);
		}else{
			setContentView(R.layout.staffcall19_layout);
		}
		Intent intent = getIntent();
		String sStr = intent.getStringExtra("str");

		// Parsed before initView so the first refreshData inside initBtns already shows the calls
		// passed in the intent extra.
		ReadStr(sStr);

		initView();

		// Registered last; CallData and message 4 reach this activity through this global.
		Mod_Init.g_FormStaffCallManageEx19 = this;
	}

	private void initView() {
		initBtns();
		btn_close.setOnClickListener(this);
	}

	private void initBtns() {
		

		btn01 = (Button) findViewById(R.id.btn_staffcall01);
		btn02 = (Button) findViewById(R.id.btn_staffcall02);
		btn03 = (Button) findViewById(R.id.btn_staffcall03);
		btn04 = (Button) findViewById(R.id.btn_staffcall04);
		btn05 = (Button) findViewById(R.id.btn_staffcall05);
		btn06 = (Button) findViewById(R.id.btn_staffcall06);
		btn07 = (Button) findViewById(R.id.btn_staffcall07);
		btn08 = (Button) findViewById(R.id.btn_staffcall08);
		btn09 = (Button) findViewById(R.id.btn_staffcall09);
		btn10 = (Button) findViewById(R.id.btn_staffcall10);
		btn11 = (Button) findViewById(R.id.btn_staffcall11);
		btn12 = (Button) findViewById(R.id.btn_staffcall12);
		btn13 = (Button) findViewById(R.id.btn_staffcall13);
		btn14 = (Button) findViewById(R.id.btn_staffcall14);
		btn15 = (Button) findViewById(R.id.btn_staffcall15);
		btn16 = (Button) findViewById(R.id.btn_staffcall16);
		btn17 = (Button) findViewById(R.id.btn_staffcall17);
		btn18 = (Button) findViewById(R.id.btn_staffcall18);
		btn19 = (Button) findViewById(R.id.btn_staffcall19);
		btn_close = (Button) findViewById(R.id.btn_staffcallset);
		
		btnList.add(btn01);
		btnList.add(btn02);
		btnList.add(btn03);
		btnList.add(btn04);
		btnList.add(btn05);
		btnList.add(btn06);
		btnList.add(btn07);
		btnList.add(btn08);
		btnList.add(btn09);
		btnList.add(btn10);
		btnList.add(btn11);
		btnList.add(btn12);
		btnList.add(btn13);
		btnList.add(btn14);
		btnList.add(btn15);
		btnList.add(btn16);
		btnList.add(btn17);
		btnList.add(btn18);
		btnList.add(btn19);
		// Tags 0..18 follow insertion order, so the tag of btn01 is 0.
		for(int i=0;i<btnList.size();i++){
			btnList.get(i).setTag(i);
		}
		
		for(final Button button : btnList){
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Type 0 clears the single tapped call; the grid is repainted at once, and
					// again after the server reply.
					clickProcess((Integer) button.getTag(), 0);
					refreshData(StaffCallManage);
				}
			});
		}
		
		// These views are looked up only when the custom layout was inflated.
		if(Xml_Ini.iniStaffCall_cstm_flg == 1){
			txt_msg1 = (TextView) findViewById(R.id.txt_msg1);
			txt_msg2 = (TextView) findViewById(R.id.txt_msg2);
			txt_msg3 = (TextView) findViewById(R.id.txt_msg3);
			txt_msg1.setText(Xml_Ini.sStaffCall_cstm_msg1);
			txt_msg2.setText(Xml_Ini.sStaffCall_cstm_msg2);
			txt_msg3.setText(Xml_Ini.sStaffCall_cstm_msg3);
		}

		refreshData(StaffCallManage);

	}

	int index = 0;
	/**
	 * Does nothing when index is at or past the list size. The request text is
	 * "location,callType,callTime-type". For example, location "A", type "21", time "12:30" and
	 * type 0 give "A,21,12:30-0". A reply that passes chkSocketData starts a fetch without a
	 * progress display.
	 */
	private void clickProcess(final int index, final int type) {
		if (StaffCallManage != null) {
			if (index < StaffCallManage.size()) {
				Mod_Common.setNowTableId(StaffCallManage.get(index).tableId);
				Mod_Socket.net_AA(FormStaffCallManageEx19.this,
						StaffCallManage.get(index).location + "," + StaffCallManage.get(index).callType + "," + StaffCallManage.get(index).callTime + "-" + type, new Mod_Interface.OnSocketRetListener() {

							@Override
							public void onSocketRet(String strSocketReceive) {
								if (Mod_Socket.chkSocketData(strSocketReceive) == true) {
									CallData(false);
								}
							}
						});

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts a TraningModeThread on every resume while TrainingMode is below 2 and stores it
		// in Mod_Common.
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	/**
	 * show is passed to net_AB as its first argument. On a good reply the list is rebuilt and
	 * message 3 repaints it on the UI thread. On a bad reply only the failure counter changes and
	 * the old list stays.
	 */
	public void CallData(final boolean show) {
		
		Mod_Socket.net_AB(show,Mod_Init.g_FormStaffCallManageEx19, new Mod_Interface.OnSocketRetListener() {

			@Override
			public void onSocketRet(String strSocketReceive) {
				if (Mod_Socket.chkSocketData(strSocketReceive) == true) {
					CallDataTimes = 0;
					Mod_File.WriteLog(strSocketReceive);
					ReadStr(strSocketReceive);
					sendMsg(3);
				} else {
					System.out.println("CallDataTimes===="+String.valueOf(CallDataTimes));
					if (CallDataTimes >= 3) {
						CallDataTimes = 0;
					} else {
						CallDataTimes += 1;
					}
				}
			}
		});
	}

	/**
	 * str must be non-null. The list is cleared first, so an empty string leaves no calls. The
	 * first CRLF line is skipped as a header. Each later line must split into exactly 7 fields on
	 * Mod_Init.SplitChar, and only lines whose seventh field is "0" are kept. Fields 0 to 5 fill
	 * tableId, serialNo, location, callType, callTime and date in that order.
	 */
	private void ReadStr(String str) {
		StaffCallManage.clear();

		if (!str.equals("")) {
			String[] Result = str.trim().split("\r\n");

			for (int i = 1; i < Result.length; i++) {
				String[] item = Result[i].split(Mod_Init.SplitChar);
				if (item.length == 7) {
					if (item[6].equals("0") == true) {
						m_staffCallManage manage = new m_staffCallManage();
						manage.set_t(item[0]);
						manage.set_s(item[1]);
						manage.set_l(item[2]);
						manage.set_c(item[3]);
						manage.set_n(item[4]);
						manage.set_d(item[5]);
						manage.set_f(item[6]);

						StaffCallManage.add(manage);
					}
				}
			}
		}
	}

	public void LoadData() {

		// Fills every LBTN row. Rows past the end of StaffCallManage are blanked so stale calls do
		// not remain.
		if (LBTN.size() > 0) {
			for (int i = 0; i < LBTN.size(); i++) {
				if (i < StaffCallManage.size()) {
					LBTN.get(i).staffCall.sys_Tag = StaffCallManage.get(i).location + "," + StaffCallManage.get(i).callType + "," + StaffCallManage.get(i).callTime;
					// The master table name is used only when both self-order settings are off;
					// otherwise the raw tableId is shown.
					if (!Xml_Ini.onetimeselforder_flg && Xml_Ini.self2mma_callno_flg <= 0) {
						if (Mod_Master.getTable(StaffCallManage.get(i).tableId) != null) {
							String sTableName = Mod_Master.getTable(StaffCallManage.get(i).tableId).getName();
							LBTN.get(i).table.setText(sTableName);
						} else {
							LBTN.get(i).table.setText("");
						}
					} else {
						LBTN.get(i).table.setText(StaffCallManage.get(i).tableId);
					}
					if (Mod_Master.getStaffCall(StaffCallManage.get(i).callType) != null) {
						LBTN.get(i).show.setText(Mod_Master.getStaffCall(StaffCallManage.get(i).callType).getName());
					} else {
						LBTN.get(i).show.setText("");
					}
					LBTN.get(i).time.setText(StaffCallManage.get(i).callTime);
				} else {
					LBTN.get(i).staffCall.sys_Tag = "";
					LBTN.get(i).table.setText("");
					LBTN.get(i).show.setText("");
					LBTN.get(i).time.setText("");
				}
			}
		}
	}

	/**
	 * Delivers what through mHandler, so the work runs on the main thread whatever thread calls
	 * this.
	 */
	public void sendMsg(int i) {
		Message m = new Message();
		m.what = i;
		mHandler.sendMessage(m);
	}

	/**
	 * Holds one parsed call row. The single-letter accessors pair with fields as set by ReadStr,
	 * for example set_t and get_t with tableId.
	 */
	public class m_staffCallManage extends LanItem {
		private String tableId;
		private String serialNo;
		private String location;
		private String callType;
		private String callTime;
		private String date;
		private String flag;

		public void set_t(String value) {
			tableId = value;
		}

		public String get_t() {
			return tableId;
		}

		public void set_s(String value) {
			serialNo = value;
		}

		public String get_s() {
			return serialNo;
		}

		public void set_l(String value) {
			location = value;
		}

		public String get_l() {
			return location;
		}

		public void set_c(String value) {
			callType = value;
		}

		public String get_c() {
			return callType;
		}

		public void set_n(String value) {
			callTime = value;
		}

		public String get_n() {
			return callTime;
		}

		public void set_d(String value) {
			date = value;
		}

		public String get_d() {
			return date;
		}

		public void set_f(String value) {
			this.flag = value;
		}

		public String get_f() {
			return flag;
		}
	}

	/**
	 * Four Btn views for one row; staffCall.sys_Tag receives "location,callType,callTime".
	 */
	public class line_btn {
		public Btn show;
		public Btn staffCall;
		public Btn table;
		public Btn time;
	}

	@Override
	public void onClick(View v) {
		if(v == btn_close){
			// Reports to the main form whether any call is still pending before the menu opens.
			if (StaffCallManage.size() == 0) {
				Mod_Init.g_FormMain.m_IsStaffCall = false;
			} else {
				Mod_Init.g_FormMain.m_IsStaffCall = true;
			}
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet actionSheet = new ActionSheet(FormStaffCallManageEx19.this);
	    	actionSheet.setCancelButtonTitle(getString(R.string.btn_pay_cancel));
	    	// Item positions 0 to 3 are handled in onItemClick in this order: settings, fetch,
	    	// delete all, close.
	    	actionSheet.addItems(getString(R.string.setting_title),getString(R.string.btn_01), getString(R.string.btn_02),getString(R.string.btn_03));
	    	actionSheet.setItemClickListener(FormStaffCallManageEx19.this);
	    	actionSheet.setCancelableOnTouchMenuOutside(true);
			actionSheet.showMenu();
		}
	
	}

	/**
	 * All 19 buttons are first blanked and given the configured background, so buttons past the
	 * list end show nothing. Rows past the 19th are not drawn, and a null row stops the loop.
	 * index is left at the last row position seen.
	 */
	private void refreshData(List<m_staffCallManage> l) {
		for(int i=0;i<btnList.size();i++){
			btnList.get(i).setText("");
			btnList.get(i).setBackgroundColor(Color.parseColor(Mod_Init.bStaffCallBgColor));
		}
		btn_close.setBackgroundColor(Color.parseColor(Mod_Init.bStaffCallBgColor));
		
		for(int j = 0;j < l.size();j++){
			index =j;
			if(btnList.size()> j){
				m_staffCallManage cls = l.get(j);
				if(cls == null){
					return;
				}
				if (!Xml_Ini.onetimeselforder_flg && Xml_Ini.self2mma_callno_flg <= 0) {
					// Type "22" shows a fixed prefix plus the raw tableId. Type "23" treats
					// tableId as a group id, so a row with tableId "4" shows the English name of
					// group 4, or nothing if none exists. Other types show the master table name.
					if (cls.get_c().equals("22")) {
						btnList.get(j).setText("レジ" + cls.get_t());
					} else if (cls.get_c().equals("23")) {
						t_group tgp = Mod_Master.getGroupById(cls.get_t());
						if (tgp != null) {
							btnList.get(j).setText(tgp.getName_en());
						} else {
							btnList.get(j).setText("");
						}
					} else {
						if (Mod_Master.getTable(cls.get_t()) != null) {
							String sTableName = Mod_Master.getTable(cls.get_t()).getName();
							btnList.get(j).setText(sTableName);
						} else {
							btnList.get(j).setText("");
						}
					}
				} else {
					btnList.get(j).setText(cls.get_t());
				}
				
					// Settings 1 to 5 map to 45, 75, 95, 125 and 150, applied in scaled pixels
					// because unit 2 is TypedValue.COMPLEX_UNIT_SP. Any other setting leaves
					// textSizeInt at 0.
					int textSize = Mod_Common.ToInt(Mod_Init.bStaffCallTextSize);
					int textSizeInt = 0;
					switch (textSize) {
					case 1:
						textSizeInt = 45;
						break;
					case 2:
						textSizeInt = 75;
						break;
					case 3:
						textSizeInt = 95;
						break;
					case 4:
						textSizeInt = 125;
						break;
					case 5:
						textSizeInt = 150;
						break;
					default:
						
						break;
					}
					btnList.get(j).setTextSize(2, textSizeInt);
					
					Mod_File.WriteLog("---------简易会计 Xml_Ini.iniSushiCheck ..." + Xml_Ini.iniSushiCheck + " ...");
					Mod_File.WriteLog("cls.get_c()  ..." + Mod_Common.ToInt(cls.get_c()) + " ...");
					String sLogTableName = Mod_Master.getTable(cls.get_t()) != null ? Mod_Master.getTable(cls.get_t()).getName() : "";
					Mod_File.WriteLog("Mod_Master.getTable(cls.get_t()).getName()  ..." + sLogTableName + " ...");
					
					// Types 21, 23, 1 and 90 take their configured colours. Every other type is
					// red when iniSushiCheck is 0 and white otherwise.
					if (Mod_Common.ToInt(cls.get_c()) == 21) {
						btnList.get(j).setTextColor(Color.parseColor(Mod_Init.bStaffCallTextColor21));
						Mod_File.WriteLog("Xml_Ini.iniSushiCheck == 0  green");
					} else if(Mod_Common.ToInt(cls.get_c()) == 23){
						btnList.get(j).setTextColor(Color.parseColor(Mod_Init.bStaffCallTextColor23));
						Mod_File.WriteLog("Xml_Ini.iniSushiCheck == 0  blue");
					} else  if(Mod_Common.ToInt(cls.get_c()) == 1){
						btnList.get(j).setTextColor(Color.parseColor(Mod_Init.bStaffCallTextColor01));
						Mod_File.WriteLog("Xml_Ini.iniSushiCheck == 0  white");
					} else  if(Mod_Common.ToInt(cls.get_c()) == 90){
						btnList.get(j).setTextColor(Color.parseColor(Mod_Init.bStaffCallTextColor90));
					}else{
						if (Xml_Ini.iniSushiCheck == 0) {
							btnList.get(j).setTextColor(Color.RED);
							Mod_File.WriteLog("Xml_Ini.iniSushiCheck == 0  red");
						} else  {
							btnList.get(j).setTextColor(Color.WHITE);
							Mod_File.WriteLog("Xml_Ini.iniSushiCheck == 1  white");
						}
					}
				}
			}
		}

	@Override
	public void onItemClick(int itemPosition) {
		switch (itemPosition) {
		case 0:
			SetStaffCallShow();
			break;
		case 1:
			CallData(true);
			break;
		case 2:
			showAlertDialog("全て削除してもよろしいですか?");
			break;
		case 3:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog is built once and then reused, so msg is applied only on the first call. The
	 * callbacks are set only at that time.
	 */
	private void showAlertDialog(String msg){
		if(showAlterDialog == null){
			showAlterDialog = new CommonDialog(this,false);
			showAlterDialog.setCallBack(new CommonDialog.dialogCallBack() {
				
				@Override
				public void advanceOperateRight() {
					showAlterDialog.dismiss();
				}
				
				@Override
				public void advanceOperateLeft() {
					showAlterDialog.dismiss();
					// Confirming sends the first row with type 1 and repaints at once; the server
					// reply then triggers a fresh fetch.
					clickProcess(0,1);
					refreshData(StaffCallManage);
				}
			});
			showAlterDialog.setMessage(msg);
			showAlterDialog.setLeftBtnText("はい");
			showAlterDialog.setRightText("いいえ");
			
		}
		if(showAlterDialog !=null && !showAlterDialog.isShowing()){
			showAlterDialog.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the global so later CallData calls or message 4 do not reach this destroyed
		// activity through it.
		Mod_Init.g_FormStaffCallManageEx19 = null;
	}
	
	StaffCallSettingDialog dialog = null ;
	/**
	 * Both callbacks null the dialog, so each menu open after a close builds a new
	 * StaffCallSettingDialog. Confirming repaints the grid before dismissing.
	 */
	private void SetStaffCallShow(){
		if(dialog == null){
			dialog = new StaffCallSettingDialog(this);
			dialog.setCall(new StaffCallSettingDialog.callBackok() {
				
				@Override
				public void setok() {
					refreshData(StaffCallManage);
					dialog.dismiss();
					dialog = null;
				}

				@Override
				public void setcancal(){
					dialog.dismiss();
					dialog = null;
				}
			});
		}
		if(dialog != null && !dialog.isShowing()){
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {
	}

}
