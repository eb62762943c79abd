/*
 * Shows the bill for one table and routes to the split, discount, detail and print screens.
 * onCreate parses the socket reply passed in as "ret" into the guest count, totals and dish list,
 * then binds them to the views in initView. onClick forwards these values as intent extras to the
 * next screen. For the detail screen it first fetches the slip's line data with net_EA and
 * forwards that raw reply. The instance is stored in Mod_Init.g_FormAccount, which every onClick
 * branch that starts a screen uses as the intent's context.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormAccount_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;
import galronor.util.TraningModeThread;

/**
 * 会計画面
 */
public class FormAccount extends ControlActivity implements View.OnClickListener {
	// 总金额
	private TextView totalAmount;
	// 平均金额
	private TextView aaCount;
	// 客单数
	private TextView customerNum;
	// 桌号
	private TextView tableNO;
	// 菜单列表
	private ListView listView;
	// 会计
	private Button btnCheck;
	// 明细
	private Button btnListDetail;
	// 打印
	private Button btnPrint;
	// 画面返回
	private Button btnBack;
	// 结算
	private Button btnPay;
	// 结算label
	private String lab_aa, lab_sum, lab_man, lab_count, lab_point, lab_total,
			lab_table, slip;

	/**
	 * Adapter over dishList; it also tracks the row highlighted by a tap in the order list.
	 */
	private FormAccount_Adapter m_Adapter;
	/**
	 * Dish rows built from the same "ret" reply that supplies the bill totals.
	 */
	private List<t_dish> dishList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormAccount = this;
		Intent intent = getIntent();
		String s = intent.getStringExtra("ret");
		slip = intent.getStringExtra("slip");
		// The reply is split again on the next statement for the dish list, so both read the same
		// string. If rets is null or has one element, every lab_ value stays null.
		String[] rets = Mod_Socket.GetSocketArr(s);
		String[] order = null;
		dishList = Mod_CommonSpe.ToArrayList(Mod_CommonSpe.FillDISH(Mod_Socket
				.GetSocketArr(s)));
		if (rets != null && rets.length > 1) {
			order = rets[1].split(",");
			lab_table = intent.getStringExtra("nowTableId");

			// The second comma field holds three guest counts separated by ';', which are summed.
			// For example "2;1;0" gives lab_man "3". Any other number of parts leaves lab_man
			// null.
			String[] strs = order[1].split(";");
			if (strs.length == 3) {
				lab_man = Mod_Common.ToString(Mod_Common.ToInt(strs[0])
						+ Mod_Common.ToInt(strs[1])
						+ Mod_Common.ToInt(strs[2]));
			}
			lab_count = order[2];
			lab_total = order[3];
			lab_point = Mod_Init.PriceUnit;
			lab_sum = order[3];
			// The per-person base starts as the full total and is divided by the guest count in
			// initView.
			lab_aa = lab_sum;
		}
		// The layout must be set before initView, because initView looks up its views with
		// findViewById.
		setContentView(R.layout.formaccount_layout);
		initView();

		// In account mode 1 the discount/payment path is hidden, so only the split, detail and
		// print buttons remain.
		if (Xml_Ini.accountMode == 1) {
			btnPay.setVisibility(View.GONE);
		} else {
			btnPay.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		tableNO = (TextView) findViewById(R.id.txt_tableno);
		customerNum = (TextView) findViewById(R.id.txt_customers);
		totalAmount = (TextView) findViewById(R.id.txt_totalamount);
		aaCount = (TextView) findViewById(R.id.txt_aacount);

		tableNO.setText(Mod_Master.getTable(lab_table).getName());
		customerNum.setText(lab_man);
		totalAmount.setText(Mod_Common.ToPrice(Mod_Common.ToDouble(lab_sum)));
		// A guest count of zero shows the whole total instead of dividing by zero. Otherwise, a
		// total of 3000 with 3 guests shows 1000.
		if (Mod_Common.ToInt(lab_man) == 0) {
			aaCount.setText(Mod_Common.ToPrice(Mod_Common.ToDouble(lab_aa)));
		} else {
			aaCount.setText(Mod_Common.ToPrice(Mod_Common.ToDouble(lab_aa)
					/ Mod_Common.ToDouble(lab_man)));
		}

		btnBack = (Button) findViewById(R.id.btn1);
		btnCheck = (Button) findViewById(R.id.btncheck);
		btnPrint = (Button) findViewById(R.id.btnprint);
		btnListDetail = (Button) findViewById(R.id.btnlist);
		btnPay = (Button) findViewById(R.id.btn_pay);
		btnBack.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		btnPrint.setOnClickListener(this);
		btnListDetail.setOnClickListener(this);
		btnPay.setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.order_listview);
		m_Adapter = new FormAccount_Adapter(FormAccount.this, dishList);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// The adapter is told about the selected row and redrawn so that the highlight
				// moves.
				m_Adapter.setmSelectedIndex(position);
				m_Adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new training-mode thread is created and started on every resume while TrainingMode is
		// below 2.
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnCheck) {
			Intent intent = new Intent();
			// The split screen reads the total from "sumf" as a double; "sum" carries the same
			// total converted with Mod_Common.ToInt.
			intent.putExtra("sumf", Mod_Common.ToDouble(lab_sum));
			intent.putExtra("sum", Mod_Common.ToString(Mod_Common
					.ToInt(lab_sum)));
			Mod_File.WriteLog("Account sum " + lab_sum);
			intent.putExtra("man", lab_man);
			intent.putExtra("table", lab_table);
			intent.setClass(Mod_Init.g_FormAccount, FormAccountAA.class);
			startActivity(intent);
		} else if (v == btnPay) {
			Intent intent = new Intent();
			intent.putExtra("sum", lab_sum);
			intent.putExtra("table", lab_table);
			intent.putExtra("man", lab_man);
			intent.putExtra("slip", slip);
			intent.setClass(Mod_Init.g_FormAccount, FormAccountDiscount.class);
			startActivity(intent);
		} else if (v == btnListDetail) {
			// Requests the slip's detail lines and opens the detail screen only from the reply
			// callback.
			Mod_Socket.net_EA(Mod_Init.g_FormView, slip,
					new Mod_Interface.OnSocketRetListener() {
						@Override
						public void onSocketRet(String ret) {
							// Outside single mode a null reply ends the flow; chkSocketData then
							// screens any remaining reply before the screen opens.
							if ((Mod_Init.bSingleMode != true) && (ret == null)) {
								return;
							}
							if (!Mod_Socket.chkSocketData(ret))
								return;

							Intent intent = new Intent();
							intent.putExtra("sumf",
									Mod_Common.ToDouble(lab_sum));
							intent.putExtra("sum", lab_sum);
							intent.putExtra("table", lab_table);
							intent.putExtra("man", lab_man);
							intent.putExtra("slip", slip);
							// The raw reply is passed unchanged; FormAccountDetail splits it into
							// lines and fields itself.
							intent.putExtra("data", ret);
							intent.setClass(Mod_Init.g_FormAccount,
									FormAccountDetail.class);
							startActivity(intent);
						}
					});

		} else if (v == btnBack) {
			finish();
		} else if (v == btnPrint) {
			Intent intent = new Intent();
			// The print screen is keyed only by the slip code.
			intent.putExtra("slip_cd", slip);
			intent.setClass(Mod_Init.g_FormAccount, FormAccountPrint.class);
			startActivity(intent);
		}
	}

}
