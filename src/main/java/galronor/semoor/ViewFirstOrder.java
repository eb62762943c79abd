/*
 * Start screen with two choices: starting the menu opens FormGroupSelect and closes this screen,
 * while the other button closes it and calls Mod_CommonSpe.finishAll(15). While TrainingMode is
 * below 2, each resume starts a new TraningModeThread and stores it in
 * Mod_Common.gTraningModeThread, replacing the previous reference.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.util.TraningModeThread;

public class ViewFirstOrder extends BascActivity implements
		android.view.View.OnClickListener {
	private Button btn_menuStart;
	private Button btn_viewStaffModeSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewfirstorder);
		initView();
	}

	private void initView() {
		btn_menuStart = (Button) findViewById(R.id.btn_menuStart);
		btn_viewStaffModeSelect = (Button) findViewById(R.id.btn_viewStaffModeSelect);
		btn_menuStart.setOnClickListener(this);
		btn_viewStaffModeSelect.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == btn_menuStart) {
			startActivity(new Intent(this, FormGroupSelect.class));
			finish();
		} else if (view == btn_viewStaffModeSelect) {
			finish();
			Mod_CommonSpe.finishAll(15);
		}
	}

}
