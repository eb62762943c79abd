/*
 * Manages the buffet drink time of one table. The status comes from the second comma field of the
 * "ret" extra, and the slip, meal pattern and time come from FormTableSelect's has_TableInfo entry
 * for table_id. initView enables buttons according to status and whether the time is zero. The
 * Start, second Start, Extend and Stop buttons send Mod_Socket.net_87 with type codes "1", "4",
 * "3" and "2"; Stop asks for confirmation first, and Extend goes through a minute-entry dialog.
 * Change edits drink_time only locally. A successful reply closes the table-select screens and
 * this one. A failed reply shows the server's message.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.util.CommonDialog;

public class FormManageBuffet extends ControlActivity implements View.OnClickListener{
	/**
	 * Read from the second field of the "ret" extra; it decides which buttons initView enables.
	 */
	private String status = "";
	private String table_id = "";
	private Button btnStart;
	private Button btnStart2;
	private Button btnExtend;
	private Button btnStop;
	private Button btnBack;
	private Button btnChange;
	private dialog_buffet_time m_DialogBuffetTime=null;
	private TextView txt_pattern_info;
	private CommonDialog alterDialog;
	private Button btn_touch;
	/**
	 * Minutes as a string. It starts from the table info, can be replaced by the time dialog, and
	 * is sent with every net_87 call.
	 */
	private String drink_time = "0"; 
	private String menuPatternName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		Mod_Init.g_FormManageBuffet = this;
		
		final Intent intent =this.getIntent();
		// The "ret" extra must have at least two comma-separated fields, or indexing [1] throws.
		status = intent.getStringExtra("ret").split(",")[1];
		table_id = intent.getStringExtra("table_id");
		
		// Depends on FormTableSelect being registered and holding an entry for table_id. Fields 3
		// and 4 are read here, and field 2 later.
		String m_TableInfo=Mod_Init.g_FormTableSelect.has_TableInfo.get(table_id);
		String meal_patturn_id = m_TableInfo.split(",")[3];
		int drink_time1 = Mod_Common.ToInt(m_TableInfo.split(",")[4]);
		// Integer division: for example, 5400 becomes "90" and 59 becomes "0". A zero value
		// disables the start and change buttons in initView.
		drink_time = Mod_Common.ToString(drink_time1/60);
		// The pattern id passes through ToInt and ToString before the lookup, so the key is its
		// integer form rather than the raw field text.
		menuPatternName= Mod_Master.getMeal(Mod_Common.ToString(Mod_Common.ToInt(meal_patturn_id))).getName();
		
		setContentView(R.layout.funcmanagebuffet_layout); 

		initView();
		// The label is set after initView because txt_pattern_info is only bound there.
		txt_pattern_info.setText(menuPatternName+":"+drink_time+"m");
	}
	
	private void initView() {
		btnStart = (Button)findViewById(R.id.funcmanagebuffet_start);
		btnStart2 = (Button)findViewById(R.id.funcmanagebuffet_start2);
		btnExtend = (Button)findViewById(R.id.funcmanagebuffet_extend);
		btnStop = (Button)findViewById(R.id.funcmanagebuffet_stop);
		btnBack = (Button)findViewById(R.id.btn1);
		btnChange = (Button)findViewById(R.id.btn2);
		txt_pattern_info = (TextView)this.findViewById(R.id.patternnametime);
		int btnStart2Show; 
		// The second start button appears only when Xml_Ini.staff_drink_lane_flg is set.
		if (Xml_Ini.staff_drink_lane_flg)  btnStart2Show = View.VISIBLE; else btnStart2Show = View.GONE;
		btnStart2.setVisibility(btnStart2Show);
		// ClickDrink reads these tags to decide the drink type, since btn_touch holds only the
		// button.
		btnStart.setTag("btnStart");
		btnStart2.setTag("btnStart2");
		btnExtend.setTag("btnExtend");
		btnStop.setTag("btnStop");
		btnStart.setOnClickListener(this);
		btnStart2.setOnClickListener(this);
		btnExtend.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		// Any status other than "00" to "03" leaves the buttons as the layout defines them.
		if (status.equals("00")) {
			btnStart.setEnabled(true);
			btnStart2.setEnabled(true);
			btnExtend.setEnabled(false);
			btnStop.setEnabled(false);
			if (Mod_Common.ToInt(drink_time)==0) {
				btnStart.setEnabled(false);
				btnStart2.setEnabled(false);
				btnChange.setEnabled(false);
			} else {
				btnChange.setEnabled(true);
			}
		} else if (status.equals("01")) {
			btnStart.setEnabled(false);
			btnStart2.setEnabled(false);
			btnExtend.setEnabled(true);
			btnStop.setEnabled(true);
			btnChange.setEnabled(false);
		} else if (status.equals("02")) {
			// For "02", a zero drink time also disables Extend. Stop is disabled in both branches.
			if (Mod_Common.ToInt(drink_time)==0) {
				btnStart.setEnabled(false);
				btnStart2.setEnabled(false);
				btnExtend.setEnabled(false);
				btnChange.setEnabled(false);
			} else {
				btnStart.setEnabled(true);
				btnStart2.setEnabled(true);				
				btnExtend.setEnabled(true);
				btnChange.setEnabled(true);
			}
			btnStop.setEnabled(false);			
		} else if (status.equals("03")) {
			btnStart.setEnabled(false);
			btnStart2.setEnabled(false);
			btnExtend.setEnabled(false);
			btnStop.setEnabled(true);
			btnChange.setEnabled(false);	
		} 
	}
	
    /**
     * btn_touch must be set before this runs. onClick sets it for Start, the second Start and
     * Stop. Stop reaches here through the confirm dialog.
     */
    private void ClickDrink() {
		String drink_type = "";
    	if (((String)btn_touch.getTag()).equals("btnStart")) {
    		drink_type = "1";
    	} else if (((String)btn_touch.getTag()).equals("btnExtend")) {
    		drink_type = "3";
    	} else if (((String)btn_touch.getTag()).equals("btnStop")) {
    		drink_type = "2";
    	} else if (((String)btn_touch.getTag()).equals("btnStart2")) {
    		drink_type = "4";
    	}

    	String m_TableInfo=Mod_Init.g_FormTableSelect.has_TableInfo.get(table_id);
		String slip = "";
		// Table info with fewer than 3 fields sends an empty slip.
		if (m_TableInfo.split(",").length >= 3) {
			slip = m_TableInfo.split(",")[2];
		}
    	// Uses Application_my.sActivity as the context when it is non-null, otherwise the main
    	// form.
    	Mod_Socket.net_87(
    			Application_my.sActivity==null ? Mod_Init.g_FormMain : Application_my.sActivity, 
    			table_id, slip, drink_type, drink_time, new Mod_Interface.OnSocketRetListener(){
						@Override
						public void onSocketRet(String ret) {
							// On success, both table-select screens are closed through
							// Mod_Common.finish, then this screen.
							if (Mod_Socket.chkSocketData(ret)) {
								Mod_Common.finish(Mod_Init.g_FormTableSelectChangeMode);
								Mod_Common.finish(Mod_Init.g_FormTableSelect);
								FormManageBuffet.this.finish();
							} else {
		    					String[] retdata=Mod_Socket.GetSocketArr(ret);
		    					// The server's message is shown only when the reply splits into at
		    					// least two fields.
		    					if (retdata.length > 1) { 
		    						Mod_CommonSpe.MessageBox1Show("", retdata[1]);
		    					}
							}
						}
				});
    }
	
	private void showBuffetTimeDialog(final int type) {
		// The dialog and its callback are built once. Later calls only reset the type and title,
		// and only when the dialog is not already showing. The callback never reads the type
		// argument.
		if (m_DialogBuffetTime == null) {
			m_DialogBuffetTime = new dialog_buffet_time(FormManageBuffet.this);
			m_DialogBuffetTime.setCancelable(true);
			m_DialogBuffetTime.setCallBack(new dialog_buffet_time.BuffetTimeOperate(){
				@Override
				public void advanceOperate(int RetType, int minute) {
					// RetType 1 only changes the local time and label. Any other RetType sends the
					// entered minutes at once as drink type "3".
					if (RetType == 1) {
						// A zero or negative entry is ignored, keeping the previous time.
						if (minute>0) {
							drink_time = Mod_Common.ToString(minute);
							txt_pattern_info.setText(menuPatternName+":"+drink_time+"m");
						}
					} else {
						String slip = "";
						String m_TableInfo=Mod_Init.g_FormTableSelect.has_TableInfo.get(table_id);
						if (m_TableInfo.split(",").length >= 3) {
							slip = m_TableInfo.split(",")[2];
						}
						// drink_time is overwritten before sending, even if the request then
						// fails. This path always uses g_FormMain as the context.
						drink_time = Mod_Common.ToString(minute);
						Mod_Socket.net_87(
				    			Mod_Init.g_FormMain, 
				    			table_id, slip, "3", drink_time, new Mod_Interface.OnSocketRetListener(){
									@Override
									public void onSocketRet(String ret) {
										if (Mod_Socket.chkSocketData(ret)) {
											Mod_Common.finish(Mod_Init.g_FormTableSelectChangeMode);
											Mod_Common.finish(Mod_Init.g_FormTableSelect);
											FormManageBuffet.this.finish();
										} else {
											String[] retdata=Mod_Socket.GetSocketArr(ret);
											if (retdata.length > 1) { 
												Mod_CommonSpe.MessageBox1Show("", retdata[1]);
											}
										}
									}
							});
					}
				}});
	        m_DialogBuffetTime.SetType(type);
	        if (type == 2) {
	        	m_DialogBuffetTime.SetTitle(getString(R.string.funcmanagebuffet_input_extend));
	        } else {
	        	m_DialogBuffetTime.SetTitle(getString(R.string.funcmanagebuffet_input_drink_time));
	        }
			m_DialogBuffetTime.show();
		} else if (!m_DialogBuffetTime.isShowing()){
		    m_DialogBuffetTime.SetType(type);
	        if (type == 2) {
	        	m_DialogBuffetTime.SetTitle(getString(R.string.funcmanagebuffet_input_extend));
	        } else {
	        	m_DialogBuffetTime.SetTitle(getString(R.string.funcmanagebuffet_input_drink_time));
	        }
		    m_DialogBuffetTime.show();
		}
	}
	
    private void showAlertDialog(String msg){
    	// The confirm dialog is built once. Its right button calls ClickDrink, which uses the
    	// btn_touch stored by onClick before the dialog opened.
    	if (alterDialog==null) {
			alterDialog=new CommonDialog(this);
			alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
				@Override
				public void advanceOperateLeft() {
					alterDialog.dismiss();
				}
				
				@Override
				public void advanceOperateRight() {
					alterDialog.dismiss();
					ClickDrink();
				}
			});
		}
		// Message and labels are refreshed on every call, even when the dialog is already visible.
		alterDialog.setMessage(msg);
		alterDialog.setLeftBtnText(this.getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(this.getString(R.string.text_common_confirm));
		if (!alterDialog.isShowing()) {
			alterDialog.show();
		}    	
    }
	
	@Override
	public void onClick(View v) {
		// Change and Extend go through the time dialog, Stop needs confirmation, and the two start
		// buttons send immediately.
		if (v==btnChange) {
			showBuffetTimeDialog(1);
    	} else if (v==btnExtend) {
			showBuffetTimeDialog(2);
		} else if (v==btnStop) {
			btn_touch = (Button)v;
			showAlertDialog(this.getString(R.string.funcmanagebuffet_stop_msg));
		} else if (v==btnStart) {
			btn_touch = (Button)v;
			ClickDrink();
		} else if (v==btnStart2) {
			btn_touch = (Button)v;
			ClickDrink();
		} else if (v==btnBack) {
			FormManageBuffet.this.finish();
		}
	}
}
