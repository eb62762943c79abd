/*
 * Sends print requests for a single slip to the server. The slip code comes from the "slip_cd"
 * extra. The two print buttons call Mod_Socket.net_E8 with mode "1" or "3", and the screen closes
 * only when Mod_Socket.chkSocketData accepts the reply. The back button closes the screen through
 * Mod_Common.finish.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.model.Btn;
import galronor.util.TraningModeThread;

public class FormAccountPrint extends ControlActivity implements View.OnClickListener{
	private Button btnCustomerPrint;
	private Button btnDetailPrint;
	private Button btnBack;
	private Btn customer;
	private Btn expenditure;
	private Btn cancel;
	private String slip_cd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The socket calls below take this shared reference as their context, so it is set before
		// any button can be pressed.
		Mod_Init.g_FormAccountPrint = this;
		Intent intent = getIntent();
		slip_cd = intent.getStringExtra("slip_cd");
		setContentView(R.layout.formaccount_print_layout);
		initView();

	}


	private void initView(){
		btnCustomerPrint = (Button) findViewById(R.id.btn_customerorder);
		btnDetailPrint = (Button) findViewById(R.id.btn_orderdetail);
		btnBack = (Button) findViewById(R.id.btn1);

		btnCustomerPrint.setOnClickListener(this);
		btnDetailPrint.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Mod_Common.TrainingMode < 2) {
			// 執行緒 訓練系統
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
			}
		}


	@Override
	public void onClick(View v) {
		if (v == btnCustomerPrint) {
			Mod_Socket.net_E8(Mod_Init.g_FormAccountPrint, slip_cd, "1", "", new Mod_Interface.OnSocketRetListener() {

				public void onSocketRet(String sData) {
					// If the reply fails the check, the screen stays open, so the user can press
					// again or go back.
					if (Mod_Socket.chkSocketData(sData)) {
						FormAccountPrint.this.finish();
					}
				}
			});

		}
		else if (v == btnDetailPrint) {
			// Same request as the customer print, with mode "3"; it also closes only on an
			// accepted reply.
			Mod_Socket.net_E8(Mod_Init.g_FormAccountPrint, slip_cd, "3", "", new Mod_Interface.OnSocketRetListener() {

				public void onSocketRet(String sData) {
					if (Mod_Socket.chkSocketData(sData)) {
						FormAccountPrint.this.finish();
					}
				}
			});
		}
		else if (v == btnBack) {
			Mod_Common.finish(Mod_Init.g_FormAccountPrint);
		}

	}
}
