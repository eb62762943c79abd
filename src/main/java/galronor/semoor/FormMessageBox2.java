/*
 * Shows a two-button confirmation activity with a message from the intent. Cancel only closes it.
 * OK closes it, calls the shared FormMessageBox2Listener, and dismisses the global dish-setting
 * dialog if it is showing.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;

public class FormMessageBox2 extends ControlActivity implements View.OnClickListener {
	String str_title;
	String str_message;
	TextView message_content = null;
	Button btnOK = null;
	Button btnCancel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormMessageBox2=this;
		Intent intent = getIntent();
		str_message = intent.getStringExtra("message");
		setContentView(R.layout.formmessagebox2);

		message_content = (TextView) findViewById(R.id.message_content);
		message_content.setText(str_message);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			// finish only schedules the close, so the listener and the dialog cleanup below still
			// run.
			finish();
			if(Mod_Interface.FormMessageBox2Listener!=null)
			{
				Mod_Interface.FormMessageBox2Listener.onClickOk();
			}
			if (Mod_Init.g_DishSetting_Dialog!=null&&Mod_Init.g_DishSetting_Dialog.isShowing()) {
				Mod_Init.g_DishSetting_Dialog.dismiss();
				// Clearing the reference makes later null checks treat the dialog as gone.
				Mod_Init.g_DishSetting_Dialog = null;
			}
		} else if (v == btnCancel) {
			finish();
		}
	}

}
