/*
 * Lets a manager toggle a list of system settings held in Xml_Ini and save them. On creation,
 * addListViewData copies each setting from Xml_Ini into a field and builds one row map per
 * setting, with a label under "fucname" and the shown value under "fucset"; the adapter displays
 * those maps. A row tap runs function, which flips the matching field and rewrites that row's
 * "fucset", and the adapter then refreshes. Nothing reaches Xml_Ini or storage until OK is
 * pressed, which writes the fields back, persists them and finishes; Back finishes without saving.
 */
package galronor.semoor;

import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.ManageSettingAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;
import galronor.util.TraningModeThread;

public class FormManageSetting extends ControlActivity implements
		View.OnClickListener {
	/**
	 * Renders the maps in data and shares that list, so edits made by function appear after
	 * notifyDataSetChanged.
	 */
	private ManageSettingAdapter m_Adapter;
	private int showLogin = 0;
	private int sman = 0;
	private int accountMode = 1;
	/**
	 * iman holds the customer row as 0 or 1, and iiman holds the gender row as 1 (not shown) or 2
	 * (shown); on OK both are folded into one stored value.
	 */
	private int iman = 0, iiman = 0;
	private int firstOrder = 0;
	private int memoConfirm = 0;
	private int inputMoneyZero = 0;
	private int nfcRead = 0;
	private int allPattern = 0;
	private int displayOrder = 0;// 商品メニュー画面の表示順（0:グループ／1:商品）
	private Button btnBack, btnOK;
	private ListView listView;
	/**
	 * Rows in the order they are added; each row's index is the switch position used in function,
	 * so adding or reordering rows must be matched there.
	 */
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseset_layout);
		Mod_Init.g_FormManageSetting = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clears the global only if it still points here, so a newer instance that has registered
		// itself is not wiped.
		if (Mod_Init.g_FormManageSetting == this) {
			Mod_Init.g_FormManageSetting = null;
		}
		super.onDestroy();
	}

	private void initView() {
		btnOK = (Button) this.findViewById(R.id.btn2);
		btnBack = (Button) this.findViewById(R.id.btn1);
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.baseset_listview);
		// The rows must exist before the adapter is built over the same list.
		addListViewData();
		m_Adapter = new ManageSettingAdapter(this, data);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > -1 && position < data.size()) {
					function(position);
					m_Adapter.notifyDataSetChanged();
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts a new training-mode thread on each resume while TrainingMode is below 2.
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	/**
	 * Toggles the setting behind the tapped row. strtype stays empty when nothing changes, such as
	 * enabling NFC on a device with no adapter or tapping position 4, which has no case; the row
	 * text is then left as it is.
	 */
	private void function(int position) {
		String strtype = "";
		HashMap<String, Object> map = data.get(position);
		switch (position) {
		case 0://担当者
			if (sman == 0) {
				sman = 1;
				strtype = getString(R.string.common_Have);
			} else {
				sman = 0;
				strtype = getString(R.string.common_None);
			}
			break;
		case 1://顧客
			if (iman == 0) {
				iman = 1;
				strtype = getString(R.string.common_Have);
			} else {
				iman = 0;
				strtype = getString(R.string.common_None);
			}
			break;
		case 2:// 顧客性別
			if (iiman == 1) {
				iiman = 2;
				strtype = getString(R.string.systemset_have_sex);
			} else {
				iiman = 1;
				strtype = getString(R.string.systemset_no_sex);
			}
			break;
		case 3:
			if (memoConfirm == 0) {
				memoConfirm = 1;
				strtype = getString(R.string.systemset_yes);
			} else {
				memoConfirm = 0;
				strtype = getString(R.string.systemset_no);
			}
			break;
		case 5:
			if (nfcRead == 0) {
				// Enabling needs an NFC adapter; with none, a toast is shown and nfcRead stays 0.
				NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(this);
				if (mAdapter == null) {
					final String message = "No NFC found on this device";
					Mod_Common.ToastmakeText(this, message);
				} else {
					nfcRead = 1;
					strtype = getString(R.string.systemset_yes);
				}
			} else {
				nfcRead = 0;
				strtype = getString(R.string.systemset_no);
			}
			break;
		case 6:
			if (displayOrder == 0) {
				displayOrder = 1;
				strtype = getString(R.string.systemset_goods);
			} else {
				displayOrder = 0;
				strtype = getString(R.string.systemset_group);
			}

			break;
		}
		if (!strtype.equals("")) {
			map.put("fucset", strtype);
		}
	}

	/**
	 * Loads each field from Xml_Ini and builds one row per setting. showLogin, accountMode,
	 * firstOrder and allPattern get no row and are only carried through to the save.
	 */
	private void addListViewData() {
		showLogin = Xml_Ini.showLogin;
		accountMode = Xml_Ini.accountMode;
		firstOrder = Xml_Ini.firstOrder;
		allPattern = Xml_Ini.allPattern;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("fucname", getString(R.string.systemset_customerstype_set));
		sman = Xml_Ini.sman;
		if (Xml_Ini.sman == 0) {
			map.put("fucset", getString(R.string.common_None));
		} else {
			map.put("fucset", getString(R.string.common_Have));
		}
		data.add(map);
		map = new HashMap<String, Object>();
		map.put("fucname", getString(R.string.systemset_customers_set));
		// A stored iman of 1 or 2 both mean the customer row is on.
		if (Xml_Ini.iman > 0) {
			iman = 1;
			map.put("fucset", getString(R.string.common_Have));
		} else {
			iman = 0;
			map.put("fucset", getString(R.string.common_None));
		}
		data.add(map);
		map = new HashMap<String, Object>();
		map.put("fucname", getString(R.string.systemset_customers_set));
		// The gender row comes from the same stored iman: below 2 means no gender (iiman 1), and 2
		// or more means gender shown (iiman 2). For example, a stored 2 gives customer on and
		// gender shown.
		if(Xml_Ini.iman<2){
			iiman=1;
			map.put("fucset", getString(R.string.systemset_no_sex));
		}else{
			iiman=2;
			map.put("fucset", getString(R.string.systemset_have_sex)); 
		}
		data.add(map);

		map = new HashMap<String, Object>();
		map.put("fucname", getString(R.string.systemset_memo_set));
		memoConfirm = Xml_Ini.memoConfirm;
		if (Xml_Ini.memoConfirm == 0) {
			map.put("fucset", getString(R.string.systemset_no));
		} else {
			map.put("fucset", getString(R.string.systemset_yes));
		}
		data.add(map);

		map = new HashMap<String, Object>();
		map.put("fucname", getString(R.string.systemset_inputmoney_set));
		inputMoneyZero = Xml_Ini.inputMoneyZero;
		if (Xml_Ini.inputMoneyZero == 0) {
			map.put("fucset", getString(R.string.systemset_no));
		} else {
			map.put("fucset", getString(R.string.systemset_yes));
		}
		data.add(map);

		map = new HashMap<String, Object>();
		map.put("fucname", getString(R.string.systemset_nfc_read));
		nfcRead = Xml_Ini.nfcRead;
		if (Xml_Ini.nfcRead == 0) {
			map.put("fucset", getString(R.string.systemset_no));
		} else {
			map.put("fucset", getString(R.string.systemset_yes));
		}
		data.add(map);

		map = new HashMap<String, Object>();
		map.put("fucname", getString(R.string.systemset_displayorder));
		displayOrder = Xml_Ini.displayOrder;
		if (displayOrder == 0) {
			map.put("fucset", getString(R.string.systemset_group));
		} else {
			map.put("fucset", getString(R.string.systemset_goods));
		}
		data.add(map);

	}

	@Override
	public void onClick(View arg0) {
		// Copies the fields into Xml_Ini, persists them, sets bolStartLogin and closes.
		if (arg0 == btnOK) {
			// 顧客ありの場合は性別設定（1:なし／2:あり）をimanとして保存
			if(iman!=0){
				// For example, customer on with gender off gives iiman 1, so 1 is stored; customer
				// off stores 0 whatever iiman holds.
				Xml_Ini.iman=iiman;
			}else{
				Xml_Ini.iman=iman;
			}
			Xml_Ini.sman = sman;
			Xml_Ini.memoConfirm = memoConfirm;
			Xml_Ini.nfcRead = nfcRead;
			Xml_Ini.displayOrder = displayOrder;
			Xml_Ini.WriteLocalXml("showLogin", showLogin);
			Xml_Ini.WriteLocalXml("sman", sman);
			Xml_Ini.WriteLocalXml("memoConfirm", memoConfirm);
			Xml_Ini.WriteLocalXml("inputMoney", inputMoneyZero);
			Xml_Ini.WriteLocalXml("nfcRead", nfcRead);
			// displayOrder is saved through writeConfig as a string rather than through
			// WriteLocalXml.
			Mod_Common.writeConfig(this, "displayorder",
					Xml_Ini.displayOrder + "");

			// These fields are never changed on this screen, so the loaded values are written back.
			Xml_Ini.WriteLocalXml("allPattern", allPattern);
			Xml_Ini.WriteLocalXml("firstOrder", firstOrder);
			Xml_Ini.WriteLocalXml("accountMode", accountMode);
			// Applies the same folding to the persisted value, so the stored iman matches
			// Xml_Ini.iman.
			if(iman!=0){
				iman=iiman;
			}
			Xml_Ini.WriteLocalXml("iman", iman);

			Mod_Init.bolStartLogin = true;
			finish();
		} else if (arg0 == btnBack) {
			finish();
		}
	}
}
