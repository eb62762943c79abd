/*
 * Lists the customer types held in Mod_Master.Customer and reports the id of the tapped type to
 * Mod_Interface.FormCustomersTypeListener. Picking a type does not close the screen; only the back
 * button finishes it.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import jp.galronor.semoorstaff.R;

import galronor.adapter.CustomersType_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.util.TraningModeThread;

public class FormCustomerType extends ControlActivity implements
		View.OnClickListener {

	private ListView listView;
	private CustomersType_Adapter m_Adapter;
	private Button btnBack;
	private int CustomerIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fvcustomerstype_layout);

		Mod_Init.g_FormCustomerType = this;
		
		initView();

	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btnback);
		btnBack.setOnClickListener(this);

		m_Adapter = new CustomersType_Adapter(this, Mod_Master.Customer);

		listView = (ListView) findViewById(R.id.customerstype_listview);

		listView.setAdapter(m_Adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no listener registered, a tap is ignored.
				if (Mod_Interface.FormCustomersTypeListener != null) {
					String typeno = "";

					// Position indexes Mod_Master.Customer directly, the same list handed to the
					// adapter, so each row matches its entry.
					typeno = Mod_Master.Customer.get(position).getId();
					Mod_Interface.FormCustomersTypeListener.onSocketRet(typeno);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume with TrainingMode below 2 starts a new TraningModeThread and replaces the
		// shared reference in Mod_Common.gTraningModeThread.
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
  
				finish();
			
		}

	}

}
