/*
 * Shows a one-button message activity whose message and optional auto-close delay in milliseconds
 * arrive as intent extras. If a delay is given, a CountDownTimer closes the box when it runs out.
 * Pressing OK first calls the shared FormMessageBox1Listener1, then for one fixed message tells
 * the start screen which step to take next. It then stops the timer and closes.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;

public class FormMessageBox1 extends ControlActivity implements View.OnClickListener {
	String str_title;
	String str_message;
	String str_wait;
	TextView message_content = null;
	Button btnOK = null;
	CountDownTimer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormMessageBox1=this;
		Intent intent = getIntent();
		str_title = intent.getStringExtra("title");
		str_message = intent.getStringExtra("message");
		str_wait = intent.getStringExtra("wait");
		// A missing title falls back to a string resource; the title is only written to the log
		// here, not shown.
		if (str_title == null)
			str_title = Mod_Common.gContext
					.getString(R.string.text_common_msg_title);
		Mod_File.WriteLog("MessageBox show->Title:" + str_title + " Message:"
				+ str_message + " AutoCloseCounter:" + str_wait + "ms");
		setContentView(R.layout.formmessagebox);
		message_content = (TextView) findViewById(R.id.message_content);
		message_content.setText(str_message);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);

		// An empty wait string means no auto-close. Otherwise the timer runs for that many
		// milliseconds, and its one-second ticks do nothing.
		if (!str_wait.equals("")) {
			timer = new CountDownTimer(Mod_Common.ToInt(str_wait), 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					Mod_File.WriteLog("MessageBox Close.");
					finish();
				}
			}.start();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			// The listener is a shared static, so whichever screen set it last is notified.
			if(Mod_Interface.FormMessageBox1Listener1 !=null)
			{
				Mod_Interface.FormMessageBox1Listener1.onClickOk();
			}
			// Only this exact fixed message makes the start screen continue. It gets 3 when the
			// FIRSTRUN setting reads "1" (its default when unset) and 2 otherwise.
			if (str_message.equals("MAC\u30a2\u30c9\u30ec\u30b9\u53d6\u5f97\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u306e\u63a5\u7d9a\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002")) {
				if (Mod_Common.readConfig(this, "FIRSTRUN", "1").equals("1")) {
					Mod_Init.g_Start.sendMsg(3);
				} else {
					Mod_Init.g_Start.sendMsg(2);
				}
			}
			// Cancelling stops a pending timer from logging and finishing a second time.
			if (timer != null)
				timer.cancel();
			Mod_File.WriteLog("MessageBox Close.");
			finish();
		}
	}

}
