/*
 * Shows a read-only version screen: on creation it fills four text views with the master version
 * from Xml_Local.getVersion(), the update and old update dates held in Xml_Local, and the app
 * version held in Mod_Init. The back button closes the activity. The values are read once in
 * initView, so changes made while the screen is open are not shown.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Init;
import galronor.common.Xml_Local;

public class FormVersionConfirm extends ControlActivity implements View.OnClickListener {

	private Button btnBack;
	
	private TextView master_Version;
	
	private TextView verson_Date;
	
	private TextView verson_Olddate;
	
	private TextView versonAppVersion;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formversion_layout);
	
		initView();
	}
	
	private void initView() {
		btnBack = (Button)findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
		
		master_Version = (TextView)findViewById(R.id.masterversion);
		verson_Date = (TextView)findViewById(R.id.version_date);
		verson_Olddate = (TextView)findViewById(R.id.version_olddate);
		versonAppVersion = (TextView)findViewById(R.id.version_appVersion);
		
		master_Version.setText(Xml_Local.getVersion());
		verson_Date.setText(Xml_Local.update_date);
		verson_Olddate.setText(Xml_Local.update_oldDate);
		versonAppVersion.setText(Mod_Init.AppVersion);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so a click from any other view
		// does nothing.
		if(v == btnBack) {
			finish();
			return;
		}
	}
}
