/*
 * Lets staff apply a meal pattern from Mod_Master.Meal via Mod_Socket.net_C1. When started with a
 * non-empty "type" extra, an area list is shown first. Picking an area turns its "|"-separated
 * table list into a ";"-joined string stored in Mod_Common.udtTableAll. After confirmation, net_C1
 * is sent. On success, net_BE follows and its reply is passed to a new FormTableSelect with type
 * "D". If net_C1 fails, message 1001 to mHandler shows an error dialog. btnBack's tag tracks
 * whether Back returns to the area list or closes the screen.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormAreaSet_Adapter;
import galronor.adapter.FormManagePatternSet_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.util.CommonDialog;
import galronor.util.TraningModeThread;

public class FormManagePatternSetting extends BascActivity {
	
	private Button btnBack;
	private ListView listView;
    private FormManagePatternSet_Adapter m_Adapter;
    private ListView area_listView;
    private FormAreaSet_Adapter m_AreaAdapter;
    private String type= "";
    /**
     * Id of the last tapped pattern, read later by the confirm callback. Because it is static, all
     * instances share it.
     */
    private static String PatternSel="";
    private CommonDialog alterDialog;
    /**
     * Rebuilt from scratch on every area tap.
     */
    private String m_tablelist = "";
    
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		Mod_Init.g_FormManagePatternSetting=this; 
		setContentView(R.layout.formmanagepattern_set_layout); 
		initView();
		
		if (this.getIntent().getStringExtra("type") != null && !this.getIntent().getStringExtra("type").equals("")) {
			type = this.getIntent().getStringExtra("type");
			area_listView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			// The tag drives Back: "back" shows the area list again and switches to "finish",
			// while "finish" closes the screen.
			btnBack.setTag("back");
		} else {
			area_listView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			btnBack.setTag("finish");
		}
		
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	// A training-mode thread is started on every resume while TrainingMode is below 2.
    	if (Mod_Common.TrainingMode < 2) {
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
    	}
    }

	private void initView(){
		btnBack = (Button) this.findViewById(R.id.btn1);
		btnBack.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(((String) v.getTag()).equals("back")){
					area_listView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					btnBack.setTag("finish");
				}else{
					FormManagePatternSetting.this.finish();
				}
			}
		});
    	listView = (ListView) findViewById(R.id.mean_listview);
    	m_Adapter = new FormManagePatternSet_Adapter(this, Mod_Master.Meal);
    	listView.setAdapter(m_Adapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes Mod_Master.Meal directly, the same list given to the
				// adapter.
				PatternSel = Mod_Master.Meal.get(position).getId();
				
				String msg = getString(R.string.net_C1_02);
				// A non-empty Mod_Common.udtTableAll, which the area list sets, selects the
				// alternative confirmation message.
				if (!Mod_Common.udtTableAll.equals("")) {
					msg = getString(R.string.net_C1_02_01);
				}
				
	    		showAlertDialog(msg);
				
			}
		});
    	
    	area_listView = (ListView) findViewById(R.id.area_listview);
    	m_AreaAdapter = new FormAreaSet_Adapter(this, Mod_Master.Area);
    	area_listView.setAdapter(m_AreaAdapter);
    	area_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_AreaAdapter.setmSelectedIndex(position);
				// The split pattern escapes "|" because split takes a regex. For example,
				// "T1|T2|T3" becomes "T1;T2;T3". An empty table list splits to one empty element,
				// leaving m_tablelist empty.
				String[] tablelist = Mod_Master.Area.get(position).getTablelist().split("\\|");
				for (int i = 0; i < tablelist.length; i++) {
					if(i == 0){
						m_tablelist = tablelist[i];
					}else{
						m_tablelist = m_tablelist + ";" + tablelist[i];
					}
				}
				
				// Only a non-empty table list switches to the pattern list and is stored globally.
				// Otherwise the area list stays in view.
				if(!m_tablelist.equals("")){
					area_listView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					btnBack.setTag("back");
					
					Mod_Common.udtTableAll = m_tablelist;
				}
			}
		});
	}
    
    private void showAlertDialog(String msg){
		// Built once. The right-button callback reads PatternSel when it runs, so it sends the
		// pattern tapped last.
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
					Mod_Socket.net_C1(Mod_Init.g_FormManagePatternSetting, PatternSel, new Mod_Interface.OnSocketRetListener() {
						@Override
						public void onSocketRet(String ret) {
							if (Mod_Socket.chkSocketData(ret)) {
								Mod_Socket.net_BE(FormManagePatternSetting.this, new Mod_Interface.OnSocketRetListener(){
									@Override
									public void onSocketRet(String ret) {
										// The net_BE reply is checked only in single mode or when
										// it is non-null.
										if (Mod_Init.bSingleMode || ret!=null) {
			    							if (Mod_Socket.chkSocketData(ret)) {
			    								if (Mod_Init.g_FormTableSelect!=null) {
													// Clears any tables still selected in a live
													// FormTableSelect before a new one is started.
													Mod_Init.g_FormTableSelect.SelectTableId_Hsmp.clear();
			    								}
			    								Intent st = new Intent();
				        						st.putExtra("ret", ret);
				        						st.putExtra("type", "D");
				        						st.setClass(FormManagePatternSetting.this, galronor.semoor.FormTableSelect.class);  
				        						startActivity(st);
				        						FormManagePatternSetting.this.finish();
			    							}
										}
									}
								});
							} else {
								// The failure dialog is shown through mHandler, which uses the
								// looper of the thread that built the activity, rather than
								// directly from the socket callback.
								mHandler.sendEmptyMessage(1001);
							}
						}
					});
				}
			});
		}
		alterDialog.setMessage(msg);
		alterDialog.setLeftBtnText(this.getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(this.getString(R.string.text_common_confirm));
		if (!alterDialog.isShowing()) {
			alterDialog.show();
		}
    }
    

    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// A new dialog is created for each failure. Both of its buttons only dismiss it.
				final CommonDialog dialog1 = new CommonDialog(FormManagePatternSetting.this, true);
				dialog1.setMessage(getString(R.string.net_C1_01));
				dialog1.setCallBack(new CommonDialog.dialogCallBack() {
					
					@Override
					public void advanceOperateRight() {
						dialog1.dismiss();
					}
					
					@Override
					public void advanceOperateLeft() {
						dialog1.dismiss();
					}
				});
				dialog1.show();
				break;
			default:
				break;
			}
		}
	};
}
