/*
 * Read-only screen that shows the master data version, its update date and previous update date
 * from Xml_Local, and the app version from Mod_Init; OK closes it.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Init;
import galronor.common.Xml_Local;

public class ViewVersionConfirm extends BascActivity implements
		android.view.View.OnClickListener {
	private Button btnOK;
	private TextView version_masterVersion;
	private TextView version_date;
	private TextView version_oldDate;
	private TextView version_appVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewversionconfirm_layout);
		initView();

	}

	private void initView() {
		btnOK = (Button) findViewById(R.id.btn2);
		btnOK.setOnClickListener(this);
		version_masterVersion = (TextView) findViewById(R.id.version_masterVersion);
		version_date = (TextView) findViewById(R.id.version_date);
		version_oldDate = (TextView) findViewById(R.id.version_oldDate);
		version_appVersion = (TextView) findViewById(R.id.version_appVersion);
		// The values are read once in onCreate, so a change made while the screen is open does not
		// show until it is reopened.
		version_masterVersion.setText(Xml_Local.getVersion());
		version_date.setText(Xml_Local.update_date);
		version_oldDate.setText(Xml_Local.update_oldDate);
		version_appVersion.setText(Mod_Init.AppVersion);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == btnOK) {
			finish();
		}
	}

}
