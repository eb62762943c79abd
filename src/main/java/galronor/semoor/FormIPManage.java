/*
 * Lets the user choose the server type (UDP or HTTP) and enter a new server address, then hands
 * both to FormIPConfirm, which does the saving. The UDP address goes into ipET through a numeric
 * dialog opened on touch, and the HTTP address goes into httpET. The two toggle buttons switch
 * which field is visible and flip bHttpServer. OK reads the field that matches bHttpServer, so the
 * hidden field's text is ignored.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.model.Btn;

/**
 * FormIPManage.class
 * layoutをクリックして、仮想キーを表示しません
 */
public class FormIPManage extends ControlActivity implements View.OnClickListener {

	private Button btnOK;
	private Button btnBack;
	private Button btnTest;
	private Button btn_udp;
	private Button btn_http;

	private Btn toIP;
	private Btn toIP1;
	private Btn toIP2;
	private Btn toIP3;
	private Btn toIP4;
	private TextView tv_NowIP;
	private EditText ipET;
	private EditText httpET;
	private CommonNumDialog m_CommonNumDialog;

	private String type;
	private boolean first = true;
	private boolean bHttpServer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formipset_layout);
		
		Mod_Init.g_FormIPManage = this;

		type = getIntent().getStringExtra("type");

		// The initial type comes from the stored setting; true selects the HTTP field and button
		// in initView.
		bHttpServer = Mod_Init.getServerType();

		initView();

		Mod_Common.closeKeyboard(this);

	}

	private void initView() {
		btnOK = (Button) findViewById(R.id.btn2);
		btnBack = (Button) findViewById(R.id.btn1);
		btnTest = (Button) findViewById(R.id.btnlinktest);
		btn_udp = (Button) findViewById(R.id.btn_udp);
		btn_http = (Button) findViewById(R.id.btn_http);
		tv_NowIP = (TextView) findViewById(R.id.nowlinkedip);
		ipET = (EditText) findViewById(R.id.changedipet);
		httpET = (EditText) findViewById(R.id.http_et);
		// Not focusable, so ipET is filled through the numeric dialog shown by the touch listener
		// from switchInput.
		ipET.setFocusable(false);

		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnTest.setOnClickListener(this);
		btn_udp.setOnClickListener(this);
		btn_http.setOnClickListener(this);

		if (m_CommonNumDialog == null) {
			m_CommonNumDialog = new CommonNumDialog(this, 15, R.style.dialog);
			m_CommonNumDialog.setBtnPointVisible(true);
			m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
				@Override
				public void numberOperate(String setNum) {
					// Each value entered in the dialog replaces ipET's text.
					ipET.setText(setNum);
				}

				@Override
				public void okOperate() {
				}
			});
		}

		tv_NowIP.setText(Mod_Init.getServerIp());
		ipET.setText(Mod_Init.getServerIp());
		// Both fields start with the current server address, so switching the type keeps it as the
		// starting value.
		httpET.setText(Mod_Init.getServerIp());

		if(bHttpServer){
			httpET.setVisibility(View.VISIBLE);
			ipET.setVisibility(View.GONE);
			Mod_Common.changeButtonBg(btn_http, btn_udp);
        }else{
        	httpET.setVisibility(View.GONE);
			ipET.setVisibility(View.VISIBLE);
			Mod_Common.changeButtonBg(btn_udp, btn_http);
        }

		switchInput(true);
	}

	private void switchInput(boolean isDisable) {
		if (isDisable) {
			ipET.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The input type is set to TYPE_NULL only around the native touch handling, so
					// the touch is processed without the soft keyboard; the type is restored
					// afterwards.
					int inType = ipET.getInputType(); // backup the input type
					ipET.setInputType(InputType.TYPE_NULL); // disable soft input
					ipET.onTouchEvent(event); // call native handler
					ipET.setInputType(inType); // restore input type
					// The dialog is bound to ipET and shown only if it is not already open, so
					// repeated touches do not show it again.
					if (!m_CommonNumDialog.isShowing()) {
						if (m_CommonNumDialog != null) {
							m_CommonNumDialog.setEdiText(ipET, 0);
							m_CommonNumDialog.show();
						}
					}
					// Returning false lets the view's normal touch handling run as well.
					return false;
				}
			});
		} else {
			ipET.setOnTouchListener(null);
		}
	}


	public void onClick(View v) {
		if (v == btnOK) {
			String ipaddress = ipET.getText().toString();
			if(bHttpServer){
				ipaddress = httpET.getText().toString();
			}
			// Only an empty string is rejected; any other value is passed on unchecked, together
			// with the current type.
			if(!ipaddress.equals("")){
				Intent intent = new Intent(FormIPManage.this,FormIPConfirm.class);
				intent.putExtra("changedIP", ipaddress);
				intent.putExtra("isHttp", bHttpServer);
				startActivity(intent);
			}else{
				Mod_Common.ToastmakeText(FormIPManage.this,
						getString(R.string.ipset_errmsg));
			}
		} else if (v == btnBack) {
			finish();
		}else if(v == btn_udp){
    	    Mod_Common.changeButtonBg(btn_udp, btn_http);
    	    httpET.setVisibility(View.GONE);
			ipET.setVisibility(View.VISIBLE);
			// Toggling only changes this screen's state; nothing is stored until OK is pressed on
			// FormIPConfirm.
			bHttpServer = false;
		}else if(v == btn_http){
    	    Mod_Common.changeButtonBg(btn_http, btn_udp);
			httpET.setVisibility(View.VISIBLE);
			ipET.setVisibility(View.GONE);
			bHttpServer = true;
    	}
	}


}
