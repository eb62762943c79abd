/*
 * Summarises a set-menu subgroup choice passed in as the serialized addoGroup extra "subgroup",
 * with one row for each non-null subgroupsdata entry listing dish names and quantities. Back
 * reopens FormDishSub with the group unchanged. OK adds one to the group's quantity, reopens
 * FormDishSub, and closes both this screen and the registered FormDishSelect.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.ViewSubConfirm_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.model.addoGroup;
import galronor.util.TraningModeThread;

public class viewSubConfirm extends BascActivity implements
		android.view.View.OnClickListener {

	private ListView listView;
	private Button btnCancel;
	private Button btnOK;
	private ViewSubConfirm_Adapter m_Adapter;
	private List<String> dishList = new ArrayList<String>();
	private addoGroup intent_subgroup;
	private TextView dishSubName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewsubconfirm_layout);
		intent_subgroup = (addoGroup) this.getIntent().getSerializableExtra(
				"subgroup");
		// LoadData runs before initView because the adapter is built over dishList.
		LoadData();
		initView();
	}

	private void initView() {
		btnCancel = (Button) findViewById(R.id.btnback);
		btnOK = (Button) findViewById(R.id.btnOk);
		listView = (ListView) findViewById(R.id.dishsubconfirm_listview);
		dishSubName = (TextView) findViewById(R.id.dishsub_name);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		m_Adapter = new ViewSubConfirm_Adapter(this, dishList);
		listView.setAdapter(m_Adapter);
		dishSubName.setText(intent_subgroup.name);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	private void LoadData() {
		for (int i = 0; i < intent_subgroup.subgroupsdata.length; i++) {
			if (intent_subgroup.subgroupsdata[i] == null) {
				continue;
			}
			// Entries look like "id!qty|id!qty"; for example, "A!1|B!2|C!0" gives "nameA,nameB×2",
			// so a quantity of 1 drops the multiplier. Zero quantities, unknown dish ids and pairs
			// without exactly two parts are skipped, and they do not set the separator.
			String[] dishArr = intent_subgroup.subgroupsdata[i].split("\\|");
			String separator = "";
			String newStr = "";
			for (int p = 0; p < dishArr.length; p++) {
				String[] dataItem = dishArr[p].split("!");
				if (dataItem.length == 2) {
					String s_pitemId = dataItem[0];
					String quantity = dataItem[1];
					t_dish dish = Mod_Master.getDish(s_pitemId);
					if (dish != null) {
						if(quantity.equals("1")){
							newStr += separator
									+ dish.getName();
						}else if (Mod_Common.ToDouble(quantity) > 0) {
							newStr += separator
									+ dish.getName() + "×" + quantity;
						}
						if (Mod_Common.ToDouble(quantity) > 0) {
							separator = ",";
						}
					}
				}

			}
			// A row is added even when every pair was skipped, so rows stay aligned with the
			// non-null entries.
			dishList.add(newStr);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == btnCancel) {
			Intent intent = new Intent(viewSubConfirm.this, FormDishSub.class);
			intent.putExtra("subgroup", intent_subgroup);
			startActivity(intent);
			finish();
		} else if (view == btnOK) {
			Intent intent = new Intent(viewSubConfirm.this, FormDishSub.class);
			// The quantity is raised before putExtra, so FormDishSub receives the new count.
			intent_subgroup.quantity += 1.0;
			intent.putExtra("subgroup", intent_subgroup);
			startActivity(intent);
			finish();
			Mod_Common.finish(Mod_Init.g_FormDishSelect);
			Mod_Init.g_FormDishSelect = null;
		}
	}

}
