/*
 * Settings menu that lists seven functions in a ViewPager and opens the matching screen for a
 * given position. addListViewData fills data in a fixed order, and funciton switches on that same
 * position, so both must stay aligned: 0 slip delete, 1 print reports, 2 language change, 3 base
 * settings, 4 training mode, 5 version, 6 IP settings. The back button calls
 * Mod_CommonSpe.finishAll and clears the global reference to this screen.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;

import jp.galronor.semoorstaff.R;

import galronor.adapter.ManageAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.util.CommonDialog;
import galronor.util.TraningModeThread;

public class FormSettingSet extends ControlActivity implements View.OnClickListener
{

	private Button btnBack;
	private CommonDialog alterDialog;

	private ViewPager listView;

	private ManageAdapter m_Adapter;
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);

		Mod_Init.g_FormSettingSet = this;

		initView();
	}

	private void initView()
	{
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
		listView = (ViewPager) findViewById(R.id.setting_listview);

		addListViewData();

		m_Adapter = new ManageAdapter(this, data);
		listView.setAdapter(m_Adapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// When TrainingMode is below 2, a new TraningModeThread is started on each resume and
		// stored globally.
		if (Mod_Common.TrainingMode < 2)
		{
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	/**
	 * Cases 0 and 2 finish this screen after starting the next one; the other cases leave it on
	 * the back stack so Back returns here. A position outside 0 to 6 does nothing.
	 */
	public void funciton(int pos)
	{
		Intent intent;
		switch (pos)
		{
			case 0:
				intent = new Intent();
				intent.setClass(FormSettingSet.this, FormSlipDelete.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				intent = new Intent();
				intent.setClass(FormSettingSet.this, FormPrintReport.class);
				startActivity(intent);
				break;
			case 2:
				startActivity(new Intent(FormSettingSet.this, LanguageChangeActivity.class));
				finish();
				break;
			case 3:
				startActivity(new Intent(FormSettingSet.this, FormManageSetting.class));

				break;
			case 4:
				startActivity(new Intent(FormSettingSet.this, FormTrainMode.class));
				break;
			case 5:
				intent = new Intent();
				intent.setClass(FormSettingSet.this, FormVersionConfirm.class);
				startActivity(intent);
				break;
			case 6:
				intent = new Intent();
				intent.setClass(FormSettingSet.this, FormIPManage.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	private void addListViewData()
	{
		// Clearing first stops entries from doubling if this method runs again on the same
		// instance.
		data.clear();
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("fucname", getString(R.string.manage_order_delete));
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucname", getString(R.string.manage_print_reports));
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucname", getString(R.string.setting_language_change));
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucname", getString(R.string.manage_base_set));
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucname", getString(R.string.manage_train_mode2));
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucname", getString(R.string.manage_version));
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucname", getString(R.string.manage_ip_set));
		data.add(maps);
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnBack)
		{
			// Unlike the other screens' back buttons, this does not call finish() directly; it
			// calls finishAll with 6 and then drops the global reference set in onCreate.
			Mod_CommonSpe.finishAll(6);
			Mod_Init.g_FormSettingSet = null;
		}

	}

}
