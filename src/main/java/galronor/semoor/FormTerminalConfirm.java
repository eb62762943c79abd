/*
 * Displays a read-only summary of the terminal's connection and settings in one text view, with a
 * back button that finishes the activity. initView assembles the text once at creation, so values
 * that change later are not shown until the screen is reopened.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Xml_Local;

/**
 * 接続先の画面
 * 
 * @see ControlActivity
 */
public class FormTerminalConfirm extends ControlActivity implements View.OnClickListener {
	private TextView txt_terimalinfor;// 终端信息
	private TextView txt_PowerStatus;
	private TextView txt_TableStatus;
	private TextView txt_Table;
	private TextView txt_LentTable;
	private TextView txt_Charge;
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formterimal_confirm);

		Mod_Init.g_FormTerminalConfirm = this;
		
		initView();
	}

	private void initView() {
		txt_terimalinfor = (TextView) findViewById(R.id.terimal_infor);// 终端信息
		String sInfor = "";
		sInfor += "SSID：" + Mod_Common.gSSID + "\r\n";
		// A null local address means no IP yet, so a "Connecting..." placeholder is shown instead
		// of a null value.
		if(Mod_Init.getLocalIpAddress() == null){
			sInfor += "IP：Connecting..." + "\r\n";
		}else{
			sInfor += "IP：" + Mod_Init.getLocalIpAddress() + "\r\n";
		}
		// Each line pairs a localized label from resources with a global value and ends in CRLF;
		// the blank line below separates the version lines from the two ON/OFF switches.
		sInfor += getString(R.string.common_msg01) + Mod_Init.AppVersion + "\r\n";
		sInfor += getString(R.string.common_msg02) + Xml_Local.getVersion() + "\r\n";
		sInfor += getString(R.string.common_msg03) + Mod_Init.getUpdateIp() + "\r\n";
		sInfor += "\r\n";
		sInfor += getString(R.string.common_msg04) + (Mod_Init.bSingleMode ? "ON" : "OFF") + "\r\n";
		sInfor += getString(R.string.common_msg05) + (Mod_Init.bUploadLog ? "ON" : "OFF") + "\r\n";
		txt_terimalinfor.setText(sInfor);
		
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
	}
}
