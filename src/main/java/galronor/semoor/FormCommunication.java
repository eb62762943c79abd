/*
 * Shows the connection and feature settings screen, loading each toggle from its static flag in
 * Mod_Init and the server address from Mod_Init.getServerIp(). OK compares the editable toggles
 * with their flags. Only when at least one differs does it copy all of them back and write them
 * through Xml_Local.WriteLocalXml as "1" or "0", with the staff-call flag also written through
 * Mod_Common.writeConfig. Both buttons end with finish(), and Close leaves every flag untouched.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Xml_Local;

public class FormCommunication extends BascActivity {

	private EditText txtIp;

	private Button btnOk;
	private Button btnClose;

	/**
	 * Each toggle mirrors one Mod_Init flag; tglOrientation is inverted, so checked means
	 * bPortrait is false.
	 */
	private ToggleButton tglConnect, tglLogUpload;
	private ToggleButton tglTpos, tglOES;
	private ToggleButton tglOrientation, tglStaffCall;
	private ToggleButton tglOpenSetting;
	private ToggleButton tglHandWriteMemo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this instance in the static Mod_Init.g_FormCommunication before the layout is
		// loaded.
		Mod_Init.g_FormCommunication = this;
		// 设置内容区域
		setContentView(R.layout.communication);
		((EditText) this.findViewById(R.id.ServerIpAddr)).setText(Mod_Init
				.getServerIp());
		txtIp = (EditText) findViewById(R.id.ServerIpAddr);

		tglConnect = (ToggleButton) findViewById(R.id.toggleButton1);
		tglLogUpload = (ToggleButton) findViewById(R.id.toggleButton2);

		tglTpos = (ToggleButton) findViewById(R.id.toggleButton3);
		tglOES = (ToggleButton) findViewById(R.id.toggleButton4);
		tglOrientation = (ToggleButton) findViewById(R.id.toggleButton5);
		tglStaffCall = (ToggleButton) findViewById(R.id.toggleButton_01);
		tglOpenSetting = (ToggleButton) findViewById(R.id.toggleButton_opensetting);
		tglHandWriteMemo = (ToggleButton) findViewById(R.id.toggleButton_handwritememo);

		tglConnect.setChecked(Mod_Init.bSingleMode);
		tglLogUpload.setChecked(Mod_Init.bUploadLog);
		tglTpos.setChecked(Mod_Init.bTabletPos);
		tglOES.setChecked(Mod_Init.bOES);
		tglStaffCall.setChecked(Mod_Init.bOpenStaffCall);
		tglOpenSetting.setChecked(Mod_Init.bOpenSetting);
		tglHandWriteMemo.setChecked(Mod_Init.bHandWriteMemo);

		// The log-upload toggle only displays bUploadLog: it is disabled here, and OK neither
		// compares nor saves it.
		tglLogUpload.setEnabled(false);

		tglOrientation.setChecked(!Mod_Init.bPortrait);

		btnOk = (Button) findViewById(R.id.btnOk);
		btnClose = (Button) findViewById(R.id.btnClose);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Orientation uses == rather than != because its toggle is inverted, so bPortrait
				// true with the toggle checked counts as a change. If no toggle differs, nothing
				// is written.
				if (Mod_Init.bSingleMode != tglConnect.isChecked()
						|| Mod_Init.bTabletPos != tglTpos.isChecked()
						|| Mod_Init.bOES != tglOES.isChecked()
						|| Mod_Init.bOpenStaffCall != tglStaffCall.isChecked()
						|| Mod_Init.bOpenSetting != tglOpenSetting.isChecked()
						|| Mod_Init.bHandWriteMemo != tglHandWriteMemo
								.isChecked() || Mod_Init.bPortrait == tglOrientation.isChecked()) {

					Mod_Init.bSingleMode = tglConnect.isChecked();
					Mod_Init.bTabletPos = tglTpos.isChecked();
					Mod_Init.bOES = tglOES.isChecked();
					Mod_Init.bOpenStaffCall = tglStaffCall.isChecked();
					// Inverts the toggle back, the reverse of the setup in onCreate.
					Mod_Init.bPortrait = !tglOrientation.isChecked();
					Mod_Init.bOpenSetting = tglOpenSetting.isChecked();

					Mod_Init.bHandWriteMemo = tglHandWriteMemo.isChecked();
					// The portrait key is written inverted too, so a stored "1" means landscape
					// and matches the toggle's checked state.
					Xml_Local.WriteLocalXml("portrait",
							Mod_Init.bPortrait ? "0" : "1");

					Xml_Local.WriteLocalXml("singleMode",
							Mod_Init.bSingleMode ? "1" : "0");
					Xml_Local.WriteLocalXml("withTabletPos",
							Mod_Init.bTabletPos ? "1" : "0");
					Xml_Local.WriteLocalXml("withOES",
							Mod_Init.bOES ? "1" : "0");
					Xml_Local.WriteLocalXml("withStaffCall",
							Mod_Init.bOpenStaffCall ? "1" : "0");

					// The staff-call flag goes to two stores: the local XML key above and this
					// config entry.
					Mod_Common.writeConfig(Mod_Common.gContext,
							"openstaffcall",
							Mod_Init.bOpenStaffCall ? "1" : "0");
							
                    Xml_Local.WriteLocalXml("openSetting",
							Mod_Init.bOpenSetting ? "1" : "0");
                    Xml_Local.WriteLocalXml("HandWriteMemo",
							Mod_Init.bHandWriteMemo ? "1" : "0");
							
					// Mod_CommonSpe.LoadViewCustomerModeTableWait() runs only when settings
					// changed and single mode is now off.
					if (!Mod_Init.bSingleMode) {
						Mod_CommonSpe.LoadViewCustomerModeTableWait();
					}
				}
				// Runs on every OK press, changed or not, and clears only the in-memory flag; the
				// withTabletPos value saved above stays as written.
				Mod_Init.bTabletPos = false;
				UnloadMe();
			}

		});

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UnloadMe();
			}

		});
	}

	private void UnloadMe() {
		this.finish();
	}

}
