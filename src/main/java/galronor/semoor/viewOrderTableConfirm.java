/*
 * Confirmation screen shown before an order is sent. It fills the layout's placeholder text with
 * the current table, ticket ID, guest counts and customer type from Mod_Common, and uses Xml_Ini
 * settings to choose which rows to show. It registers itself in Mod_Init.g_viewOrderTableConfirm
 * so it can be closed through Mod_Common.finish. The order button calls g_FormOrder.ok2() before
 * closing; the confirm button only closes.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;
import galronor.util.TraningModeThread;

public class viewOrderTableConfirm extends ControlActivity implements
		android.view.View.OnClickListener {
	private Button btnOrderConfirm;
	private Button btnOrder;
	private TextView tableNO;
	private TextView txt_customercount1;
	private TextView txt_customercount2;
	private TextView txt_customerLevel;
	private TextView txt_titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_viewOrderTableConfirm = this;
		setContentView(R.layout.viewordertableconfirm);
		initView();
	}

	private void initView() {

		tableNO = (TextView) findViewById(R.id.txt_table);
		txt_customercount1 = (TextView) findViewById(R.id.txt_customercount1);
		txt_customercount2 = (TextView) findViewById(R.id.txt_customerCount2);
		txt_customerLevel = (TextView) findViewById(R.id.txt_customerLevel);
		txt_titleTextView = (TextView) findViewById(R.id.txt_title);
		btnOrderConfirm = (Button) findViewById(R.id.btn1);
		btnOrderConfirm.setOnClickListener(this);
		btnOrder = (Button) findViewById(R.id.btn2);
		btnOrder.setOnClickListener(this);
		LoadData();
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

		int type = this.getIntent().getIntExtra("type", 0);
		// The templates come from the layout's own text, and tokens such as {nowTableName} are
		// replaced with live values.
		String tableNoTextView = tableNO.getText().toString();
		tableNoTextView = tableNoTextView.replace("{nowTableName}",
				Mod_Common.getNowTable());
		tableNO.setText(tableNoTextView);

		String customer1String = txt_customercount1.getText().toString();
		String customer2String = txt_customercount2.getText().toString();
		String customerLevelString = txt_customerLevel.getText().toString();

		String titleString = "";

		// 0: additional order, 1: new order
		if (type == 0) {
			titleString = getString(R.string.orderconfirm_addTitle);
		} else if (type == 1) {
			titleString = getString(R.string.orderconfirm_newTitle);
		}
		titleString = titleString.replace("{nowTicketID}", Mod_Common.nowTicketID);
		txt_titleTextView.setText(titleString);
		
		// An iman value above 1 shows separate man, woman and child counts; otherwise a single
		// count row is shown, filled with nowMan only.
		if (Xml_Ini.iman > 1) {
			customer2String = customer2String.replace("{nowMan}",
					Mod_Common.ToString(Mod_Common.nowMan));
			customer2String = customer2String.replace("{nowWoman}",
					Mod_Common.ToString(Mod_Common.nowWoman));
			customer2String = customer2String.replace("{nowChild}",
					Mod_Common.ToString(Mod_Common.nowChild));
			txt_customercount2.setText(customer2String);
			txt_customercount2.setVisibility(View.VISIBLE);
			txt_customercount1.setVisibility(View.GONE);
		} else {
			customer1String = customer1String.replace("{nowManWomanChild}",
					Mod_Common.ToString(Mod_Common.nowMan));
			txt_customercount1.setText(customer1String);
			txt_customercount1.setVisibility(View.VISIBLE);
			txt_customercount2.setVisibility(View.GONE);
		}

		// The customer-type row is shown only when sman is 1.
		if (Xml_Ini.sman == 1) {
			customerLevelString = customerLevelString.replace(
					"{nowCustomersType}", Mod_Common.getNowCustomersTypeName());
			txt_customerLevel.setVisibility(View.VISIBLE);
			txt_customerLevel.setText(customerLevelString);
		} else {
			txt_customerLevel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == btnOrderConfirm) {
			Mod_Common.finish(Mod_Init.g_viewOrderTableConfirm);
		} else if (view == btnOrder) {
			// Relies on Mod_Init.g_FormOrder being set by the order screen that opened this one.
			Mod_Init.g_FormOrder.ok2();
			Mod_Common.finish(Mod_Init.g_viewOrderTableConfirm);
		}
	}

}
