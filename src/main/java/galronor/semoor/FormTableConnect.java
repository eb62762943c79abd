/*
 * A menu screen whose two buttons ask the server for table data using net_BE commands "6" and "7".
 * The reply is forwarded to FormTableSelect with mode "I" or "J" respectively, while Back simply
 * closes the screen. FormTableSelect is started from the main form, and this screen stays open
 * underneath it.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;

public class FormTableConnect extends ControlActivity implements View.OnClickListener {
	
	private Button btnNewTableConnect, btnBack,btnUpdateTableConnect;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.tableconnect_layout);
	    initView();
	}

    private void initView(){
        btnBack = (Button) findViewById(R.id.btn1);
        btnBack.setOnClickListener(this);
        btnNewTableConnect = (Button) findViewById(R.id.btn_newtableconnect);
        btnNewTableConnect.setOnClickListener(this);
        btnUpdateTableConnect =(Button)findViewById(R.id.btn_updatetableconnect);
        btnUpdateTableConnect.setOnClickListener(this);
    }

	public void onClick(View v) {
		if (v == btnNewTableConnect) {
			Mod_Socket.net_BE(this, "6", new Mod_Interface.OnSocketRetListener() {
				@Override
				public void onSocketRet(String rets) {
					// A null reply is only accepted in single mode; otherwise it stops here.
					if(!Mod_Init.bSingleMode) {
						if(rets==null) {
							return;
						}
					}
					// Only the new-connection path also needs chkSocketData to accept the reply
					// before continuing.
					if(!Mod_Socket.chkSocketData(rets)) {
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("ret", rets);
					intent.putExtra("type", "I");
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //If this activity is already at the top, it is reused
					intent.setClass(Mod_Init.g_FormMain,
							FormTableSelect.class);
					Mod_Init.g_FormMain.startActivity(intent);
				}
			});
		}else if (v == btnUpdateTableConnect) {
            Mod_Socket.net_BE(this, "7", new Mod_Interface.OnSocketRetListener() {
                @Override
                public void onSocketRet(String rets) {
                    if(!Mod_Init.bSingleMode) {
                        if(rets==null) {
                            return;
                        }
                    }
                    // The update path forwards the reply without the chkSocketData check.
                    Intent intent = new Intent();
                    intent.putExtra("ret", rets);
                    intent.putExtra("type", "J");
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //If this activity is already at the top, it is reused
                    intent.setClass(Mod_Init.g_FormMain,
                            FormTableSelect.class);
                    Mod_Init.g_FormMain.startActivity(intent);
                }
            });
        } else if (v == btnBack) {
			finish();
		}
	}
}
