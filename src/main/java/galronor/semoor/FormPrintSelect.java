/*
 * Shows a summary of one order taken from the "ret" string-array extra, and opens FormViewPrinter
 * for either a customer print or a kitchen print. initView fills four text views from fixed
 * indexes of ret. Each print button forwards a "type" extra ("1" for customer, "2" for kitchen)
 * together with the incoming "ticket" extra, or an empty string if that extra is absent.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.util.TraningModeThread;

public class FormPrintSelect extends BascActivity implements View.OnClickListener
{

	private Button btnCustomerPrint;
	private Button btnKitchenPrint;
	private Button btnBack;

	private TextView txt_OrderNo;
	private TextView txt_TableName;
	private TextView txt_MenuNum;
	private TextView txt_TotalAmount;
	/**
	 * Read from the launching Intent. It must hold at least five elements (indexes 1 to 4 are
	 * used); if the extra is missing, initView fails on its first access.
	 */
	String[] ret;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewprintselect_layout);
		Mod_Init.g_FormPrintSelect = this;
		initView();
	}

	private void initView()
	{
		btnCustomerPrint = (Button) findViewById(R.id.btn_custmerprint);
		btnBack = (Button) findViewById(R.id.btn1);
		btnKitchenPrint = (Button) findViewById(R.id.btn_kitchenprint);
		btnCustomerPrint.setOnClickListener(this);
		btnKitchenPrint.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		txt_OrderNo = (TextView) findViewById(R.id.txt_dishno);
		txt_TableName = (TextView) findViewById(R.id.txt_tablename);
		txt_MenuNum = (TextView) findViewById(R.id.txt_menunum);
		txt_TotalAmount = (TextView) findViewById(R.id.txt_totalamount);
		Intent intent = getIntent();
		ret = intent.getStringArrayExtra("ret");

		// Only the first comma-separated field of ret[2] is used. It is passed to addZeroForNumL
		// with length 5 before display.
		String tempDish = ret[2].split(",")[0];
		String OrderNumber = Mod_Common.addZeroForNumL(tempDish, 5);

		txt_OrderNo.setText(OrderNumber);

		// ret[1] is used as the key for the table lookup, and the table's name is what is shown.
		txt_TableName.setText(Mod_Master.getTable(ret[1]).getName());
		txt_MenuNum.setText(ret[3]);
		double totalMoney = Mod_Common.ToDouble(ret[4]);
		String money = Mod_Common.ToPrice(totalMoney);
		txt_TotalAmount.setText(money);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (Mod_Common.TrainingMode < 2)
		{
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	@Override
	public void onClick(View arg0)
	{
		// The base class handles the click before this activity checks which button was pressed.
		super.onClick(arg0);
		if (arg0 == btnCustomerPrint)
		{
			Intent intent = new Intent();
			intent.putExtra("type", "1");
			// This activity stays on the back stack, so returning from the printer screen comes
			// back here.
			String tick = getIntent().getStringExtra("ticket") != null ? getIntent().getStringExtra("ticket") : "";
			intent.putExtra("ticket", tick);
			intent.setClass(this, FormViewPrinter.class);
			startActivity(intent);
		}
		else if (arg0 == btnKitchenPrint)
		{
			Intent intent = new Intent();
			intent.putExtra("type", "2");
			String tick = getIntent().getStringExtra("ticket") != null ? getIntent().getStringExtra("ticket") : "";
			intent.putExtra("ticket", tick);
			intent.setClass(this, FormViewPrinter.class);
			startActivity(intent);
		}
		else if (arg0 == btnBack)
		{
			finish();
		}
	}
}
