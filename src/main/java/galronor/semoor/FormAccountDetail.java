/*
 * Lists the line items and charge breakdown of one slip, taken from the raw reply that FormAccount
 * fetched. onCreate splits the "data" extra into CRLF lines. The rows between the first four lines
 * and the last line become OrderData entries for the sales list, and the last line supplies
 * subtotal, service, premium, tax and total. initView must run before those totals are written,
 * because it binds the text views. From here staff can open the split screen or the print screen.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.model.OrderData;
import galronor.util.TraningModeThread;
import galronor.views.JWSalesListView;

/**
 * 会計明細画面
 */
public class FormAccountDetail extends ControlActivity implements
		View.OnClickListener {
	// 総金額
	private double sum;
	// お客さまの人数
	private String man;
	// 总金额
	private TextView txt_total_amount;
	// テーブル
	private String table;
	// 客单数
	private TextView customerNum;
	// テーブル
	private TextView tableNO;

	// 會計NO
	private String slip;
	// 会計
	private Button btnCheck;
	// 打印
	private Button btnPrint;
	// 画面戻る
	private Button btnBack;
	// 注文の数
	private TextView dishNum;
	// 会計NO
	private TextView orderNO;
	/**
	 * 注文リスト
	 */
	private ArrayList<OrderData> m_OrderList = new ArrayList<OrderData>();

	// 小计
	private TextView txt_subtotal;
	// 消费税
	private TextView txt_tax;
	// 服务费
	private TextView txt_service;
	// 割増料金
	private TextView txt_premium;

	/**
	 * Reply lines after tabs become spaces and the text is split on CRLF.
	 */
	private String[] data;
	/**
	 * Number of detail rows, shown as the dish count.
	 */
	private int count;

	private JWSalesListView jwSalesListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormAccountDetail = this;
		Intent intent = getIntent();
		sum = intent.getDoubleExtra("sumf", 0);
		man = intent.getStringExtra("man");
		table = intent.getStringExtra("table");
		slip = intent.getStringExtra("slip");
		// The "data" extra must be present; this screen is only started with it from FormAccount's
		// detail callback.
		data = intent.getStringExtra("data").replaceAll("\t", " ").split("\r\n");
		// 明細行は5行目から最終行の手前まで
		for (int i = 4; i < data.length - 1; i++) {
			OrderData orderdata = new OrderData();
			String[] datas = data[i].split(",");
			// Rows are numbered from 1, so data index 4 becomes line "1".
			orderdata.line_cd = Mod_Common.ToString(i - 3);
			orderdata.artNewNum = datas[2];
			orderdata.artOldNum = datas[2];
			orderdata.sPItemId = datas[0];
			orderdata.sPItemName = datas[1];
			orderdata.artPrice = datas[3];
			orderdata.slip_cd = "";
			orderdata.delFlg = false;
			orderdata.Amount = datas[3];
			m_OrderList.add(orderdata);
		}
		// Matches the loop's row count. For example, 8 lines give rows 4 to 6, so count is 3; with
		// five or fewer lines the count is 0.
		if (data.length > 5) {
			count = data.length - 5;
		} else {
			count = 0;
		}

		setContentView(R.layout.formaccount_detail_layout);
		initView();
		// 最終行は合計情報
		String[] datas = data[data.length - 1].split(",");
		// The totals are filled in only when the last line has more than 12 fields. Fields 2, 5,
		// 7, 9 and 12 hold the subtotal, service charge, premium, tax and total.
		if (datas.length > 12) {
			txt_subtotal.setText(Mod_Common.ToPrice(Mod_Common
					.ToDouble(datas[2].trim())));
			txt_service.setText(Mod_Common.ToPrice(Mod_Common
					.ToDouble(datas[5].trim())));
			txt_tax.setText(Mod_Common.ToPrice(Mod_Common.ToDouble(datas[9]
					.trim())));
			txt_total_amount.setText(Mod_Common.ToPrice(Mod_Common
					.ToDouble(datas[12].trim())));
			txt_premium.setText(Mod_Common.ToPrice(Mod_Common
					.ToDouble(datas[7].trim())));
		}
	}

	private void initView() {
		tableNO = (TextView) findViewById(R.id.txt_tableno);
		customerNum = (TextView) findViewById(R.id.txt_customers);
		dishNum = (TextView) findViewById(R.id.txt_dishnum);
		orderNO = (TextView) findViewById(R.id.txt_orderno);
		txt_subtotal = (TextView) findViewById(R.id.txt_subtotal);
		txt_service = (TextView) findViewById(R.id.txt_service);
		txt_tax = (TextView) findViewById(R.id.txt_tax);
		txt_total_amount = (TextView) findViewById(R.id.txt_total_amount);
		txt_premium = (TextView) findViewById(R.id.txt_premium);
		tableNO.setText(Mod_Master.getTable(table).getName());
		customerNum.setText(man);
		dishNum.setText(Mod_Common.ToString(count));
		orderNO.setText(slip);
		btnCheck = (Button) findViewById(R.id.btncheck);
		btnPrint = (Button) findViewById(R.id.btnprint);
		btnBack = (Button) findViewById(R.id.btn1);
		btnCheck.setOnClickListener(this);
		btnPrint.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		jwSalesListView = (JWSalesListView) findViewById(R.id.jwsaleslistview);
		jwSalesListView
				.setCallback(new JWSalesListView.JWSalesListViewCallBack() {

					@Override
					public void memoListViewAtIndex(int row, int line_cd) {
					}

					@Override
					public void deleteListViewAtIndex(int row, int line_cd) {
					}

					@Override
					public void clickListViewAtIndex(int row, int line_cd) {
					}
				});
		jwSalesListView.refreshData(m_OrderList, -1);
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
	public void onClick(View v) {
		if (v == btnCheck) {
			Intent intent = new Intent();
			// Forwards the same double total as "sumf", which is the extra FormAccountAA reads.
			intent.putExtra("sumf", sum);
			intent.putExtra("man", man);
			intent.putExtra("table", table);
			intent.setClass(Mod_Init.g_FormAccountDetail, FormAccountAA.class);
			startActivity(intent);
		} else if (v == btnPrint) {
			Intent intent = new Intent();
			intent.putExtra("slip_cd", slip);
			intent.setClass(Mod_Init.g_FormAccountDetail,
					FormAccountPrint.class);
			startActivity(intent);
		} else if (v == btnBack) {
			// Closes the screen through Mod_Common.finish, using the instance stored in onCreate.
			Mod_Common.finish(Mod_Init.g_FormAccountDetail);
		}
	}

}
