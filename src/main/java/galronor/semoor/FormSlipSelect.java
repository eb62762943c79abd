/*
 * Lets the user pick one of up to three slips for a table, using the Intent extras "Slip"
 * (pipe-separated slip list), "Form" and "nowTableId". initView splits the slip string and fills
 * the three buttons from it. onClick stores the chosen slip in Mod_Init.nowMultiSlip and returns
 * Form as the result code. Only in Form "1", an entry longer than 10 characters is shown as "0"
 * and enables a delete button. That button sends the entry with net_EB and, on a valid reply,
 * finishes the view, table-select and slip-delete screens together with this one.
 */
package galronor.semoor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_table;
import galronor.util.TraningModeThread;

public class FormSlipSelect extends BascActivity implements View.OnClickListener {

	private Button btnBack,btnDelete;
	private TextView tableName;
	public String nowTableId;
	private String nowTableName;
	private Context context;
	private Button btn_SlipNo1, btn_SlipNo2, btn_SlipNo3;
	private String slipStr;
	private String Form;
	private String slip1="",slip2="",slip3="",tempslip="";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance globally; onClick later uses Mod_Init.g_FormSlipSelect as the
		// context of the result Intent.
		context=this;
		Mod_Init.g_FormSlipSelect=this;
		Intent intent = getIntent();
		slipStr=intent.getStringExtra("Slip");
		Form=intent.getStringExtra("Form");
		nowTableId = intent.getStringExtra("nowTableId");
		t_table table=Mod_Master.getTable(nowTableId);
		// An unknown table id closes the activity before the layout is inflated; the return keeps
		// initView from running with no table name.
		if (table==null){finish(); return;}
		nowTableName=table.getName();

		setContentView(R.layout.formslipselect_layout);

		initView();

	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		tableName = (TextView) findViewById(R.id.txt_table);
		tableName.setText(nowTableName);

		btnBack = (Button) findViewById(R.id.btn1);
		btnDelete=(Button)findViewById(R.id.btn_d1);
		// Delete stays disabled unless Form is "1" and the loop finds a long entry; e.g.
		// "12|0123456789AB" enables it with tempslip "0123456789AB", the first such entry.
		btnDelete.setEnabled(false);
		if(Form.equals("1")){
			//长度大于10则表示0话单
			for(int i=0;i<slipStr.split("\\|").length;i++){
				if (slipStr.split("\\|")[i].length()>10) { 
					btnDelete.setEnabled(true);
					tempslip=slipStr.split("\\|")[i];
					break;
				}
			}
		}
		btn_SlipNo1 = (Button) findViewById(R.id.btn_slipNo1);
		btn_SlipNo2 = (Button) findViewById(R.id.btn_slipNo2);
		btn_SlipNo3 = (Button) findViewById(R.id.btn_slipNo3);
		// Buttons 2 and 3 start hidden; the branches below reveal only those that receive a slip
		// or the check-in label.
		btn_SlipNo2.setVisibility(View.INVISIBLE);
		btn_SlipNo3.setVisibility(View.INVISIBLE);

		btnBack.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btn_SlipNo1.setOnClickListener(this);
		btn_SlipNo2.setOnClickListener(this);
		btn_SlipNo3.setOnClickListener(this);

		if(Form.equals("1")){
			//长度大于10则表示0话单，需要显示0
			if (slipStr.split("\\|")[0].length()>10){
				btn_SlipNo1.setText("0");
			}else{
				btn_SlipNo1.setText(slipStr.split("\\|")[0]);
			}
			slip1=slipStr.split("\\|")[0];
			// With a single entry, button 2 offers check-in and slip2 becomes "0", while button 3
			// stays hidden because neither branch at the length test below matches a length of 1.
			if(slipStr.split("\\|").length == 1){
				btn_SlipNo2.setText(R.string.slipselect_checkIn);
				slip2="0";
			}else{
				//长度大于10则表示0话单，需要显示0
				if (slipStr.split("\\|")[1].length()>10){
					btn_SlipNo2.setText("0");
				}else{
					btn_SlipNo2.setText(slipStr.split("\\|")[1]);
				}
				slip2=slipStr.split("\\|")[1];
			}
			btn_SlipNo2.setVisibility(View.VISIBLE);
			// The else-if can only be reached with more than two entries, since exactly two takes
			// this branch and makes button 3 the check-in choice with slip3 "0".
			if(slipStr.split("\\|").length == 2){
				btn_SlipNo3.setText(R.string.slipselect_checkIn);
				slip3="0";
				btn_SlipNo3.setVisibility(View.VISIBLE);
			}else if(slipStr.split("\\|").length>=2){
				//长度大于10则表示0话单，需要显示0
				if (slipStr.split("\\|")[2].length()>10){
					btn_SlipNo3.setText("0");
				}else{
					btn_SlipNo3.setText(slipStr.split("\\|")[2]);
				}
				slip3=slipStr.split("\\|")[2];
				btn_SlipNo3.setVisibility(View.VISIBLE);
			}

		}else if(Form.equals("2")||Form.equals("3")||Form.equals("4")||Form.equals("5")||Form.equals("6")||Form.equals("7")){
			btn_SlipNo1.setText(slipStr.split("\\|")[0]);
			slip1=slipStr.split("\\|")[0];
			if(slipStr.split("\\|").length>1){
				btn_SlipNo2.setText(slipStr.split("\\|")[1]);
				slip2=slipStr.split("\\|")[1];
				btn_SlipNo2.setVisibility(View.VISIBLE);
			}
			if(slipStr.split("\\|").length>2){
				btn_SlipNo3.setText(slipStr.split("\\|")[2]);
				slip3=slipStr.split("\\|")[2];
				btn_SlipNo3.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 启动训练模式线程
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Each resume with TrainingMode below 2 starts a new thread and replaces the shared
		// Mod_Common.gTraningModeThread reference.
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}

	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == btn_SlipNo1) {
			Mod_Init.nowMultiSlip = slip1;
			Intent intent=new Intent(Mod_Init.g_FormSlipSelect,FormTableSelect.class);
			// The result code is Form parsed as an int so the caller can tell which form started
			// the selection; the Intent carries no extras, and the chosen slip travels through
			// Mod_Init.nowMultiSlip.
			setResult(Mod_Common.ToInt(Form), intent);
			finish();
		} else if (v == btn_SlipNo2) {
			Mod_Init.nowMultiSlip = slip2;
			Intent intent=new Intent(Mod_Init.g_FormSlipSelect,FormTableSelect.class);
			setResult(Mod_Common.ToInt(Form), intent);
			finish();
		} else if (v == btn_SlipNo3) {
			Mod_Init.nowMultiSlip = slip3;
			Intent intent=new Intent(Mod_Init.g_FormSlipSelect,FormTableSelect.class);
			setResult(Mod_Common.ToInt(Form), intent);
			finish();
		}else if(v == btnBack){
			// Back clears the shared slip and finishes without setting a result.
			Mod_Init.nowMultiSlip="";
			finish();
		}else if(v==btnDelete){
			Mod_Init.nowMultiSlip="";
			// Sends tempslip, the long entry found in initView; in single mode the reply is
			// checked even when it is null.
			Mod_Socket.net_EB(Mod_Init.g_FormView, tempslip, new Mod_Interface.OnSocketRetListener() {
				@Override
				public void onSocketRet(String sRet) {
					if (Mod_Init.bSingleMode || sRet != null) {
						if(Mod_Socket.chkSocketData(sRet)){
							Mod_Common.finish(Mod_Init.g_FormView);
							Mod_Common.finish(Mod_Init.g_FormTableSelect);
							Mod_Common.finish(Mod_Init.g_FormSlipDelete);
							FormSlipSelect.this.finish();
						}
					}
				}
			});

		}
	}
}
