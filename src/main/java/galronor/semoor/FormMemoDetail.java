/*
 * Shows the memo entries of one ordered dish and passes the dish on for quantity input. initView
 * reads the "index" extra, takes that dish from Order.OrderList and splits its MemoString on
 * spaces into list rows. It also fills the footer with the table name, the customer count and the
 * dish's name and quantity. OK marks the dish for multi-memo input and opens FormNumInput with its
 * fields and index; Back returns to FormOrder, and both paths finish this screen.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.adapter.MemoAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.util.TraningModeThread;

public class FormMemoDetail extends ControlActivity implements View.OnClickListener {
	private MemoAdapter m_adapter;
	private ListView listView;
	private Button btnBack;
	private Button btnOK;
	/**
	 * Position of the dish in Order.OrderList; a missing extra gives 0.
	 */
	int m_Index = -1;
	t_dish dish;
	protected TextView customerNum, dishName, dishNum, tableCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormMemoDetail = this;
		this.setContentView(R.layout.formmemodetail_layout);
		initView(getIntent());
	}

	private void initView(Intent intent) {
		m_Index = intent.getIntExtra("index", 0);
		Mod_File.WriteLog("FormMemoDetail index:" + m_Index);
		dish = Order.OrderList.get(m_Index);
		// Splits on single spaces: "A B" gives two rows, an empty MemoString gives one empty row,
		// and a double space gives an empty row in between.
		String[] memo = dish.MemoString.split(" ");
		m_adapter = new MemoAdapter(this, memo);
		listView = (ListView) this.findViewById(R.id.m_listview);
		listView.setAdapter(m_adapter);
		btnOK = (Button) this.findViewById(R.id.btnOk);
		btnBack = (Button) this.findViewById(R.id.btnback);
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		// 下方テーブル人数情報
		tableCode = (TextView) this.findViewById(R.id.tableno);
		customerNum = (TextView) this.findViewById(R.id.customernum);
		dishName = (TextView) this.findViewById(R.id.dishname);
		dishNum = (TextView) this.findViewById(R.id.txt_dishnum);

		tableCode.setText(Mod_Common.getNowTableName());

		String str = this.getString(R.string.order_customernum);

		// フォーム上でのお客数取得
		if (!Mod_Common.getFormCustomersNum.equals("0")) {
			// Reached only when the count is not "0"; {peoplenum} in the template is replaced by
			// the count, and otherwise the field is blanked.
			str = str.replace("{peoplenum}", Mod_Common.getFormCustomersNum);
			customerNum.setText(str);
		} else {
			customerNum.setText("");
		}

		dishNum.setText(Mod_Common.ToQuantity(dish.getQuantity()));
		dishName.setText(dish.getName());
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
	public void onClick(View arg0) {
		if (arg0 == btnOK) {
			// The flag is set on the dish held in Order.OrderList before its fields, the dish
			// itself and its index are passed to FormNumInput.
			dish.bMemoMultiInput = true;
			String id, memo, master_dish_name, memogroup;
			double quantity;
			id = dish.getId();
			memo = dish.MemoString;
			master_dish_name = dish.getName();
			memogroup = dish.getMemogroup();
			quantity = dish.getQuantity();
			Intent intent = new Intent();
			intent.setClass(this, FormNumInput.class);
			intent.putExtra("dishID", id);
			intent.putExtra("master_dish_name", master_dish_name);
			intent.putExtra("memogroup", memogroup);
			intent.putExtra("memo", memo);
			intent.putExtra("quantity", quantity);
			intent.putExtra("master_dish", dish);
			// The quantity is sent both raw and as ToQuantity text under "number".
			intent.putExtra("number", Mod_Common.ToQuantity(dish.getQuantity()));
			intent.putExtra("index", m_Index);
			this.startActivity(intent);
			finish();
		} else if (arg0 == btnBack) {
			Intent intent = new Intent(this, FormOrder.class);
			this.startActivity(intent);
			finish();
		}
	}
}
