/*
 * Builds the screen that lists printable reports and sends the user's selection to the server.
 * sortData seeds data with report ids in a fixed display order, then initView replaces each seeded
 * entry that matches a record in Mod_Master.Report with a map holding the id, a name picked by the
 * current language and an unchecked flag, and hands that same list to Report_Adapter for the
 * ViewPager. onClick gathers every entry whose "checkflag" is "1" into the shared report field.
 * The OK button sends that text with command "4A" straight away; the day-deal button first asks
 * for confirmation in a CommonDialog and then sends it with "4C". Either send closes the screen
 * once Mod_Socket.chkSocketData accepts the reply.
 */
package galronor.semoor;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;

import jp.galronor.semoorstaff.R;

import galronor.adapter.Report_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_report;
import galronor.util.CommonDialog;
import galronor.util.TraningModeThread;

public class FormPrintReport extends ControlActivity implements View.OnClickListener
{

	private Button btnOK;
	private Button btnBack;
	private Button btnDayDeal;
	private CommonDialog alterDialog;

	private ViewPager listView;

	private Report_Adapter m_Adapter;
	/**
	 * Report names keyed by report id; there is no key "10". An id missing from a map gives a null
	 * "fucname", because HashMap.get returns null for an absent key.
	 */
	private HashMap<String, String> enNameMap = new HashMap<String, String>()
	{
		{
			put("1", "Summarized by Group");
			put("2", "Menu Best Report");
			put("3", "Menu Delete Report");
			put("4", "Slip Delete Report");
			put("5", "Summarized by Staff");
			put("6", "Summarized by Guest");
			put("7", "Summarized by Table");
			put("8", "Summarized by Plate");
			put("9", "Summarized by Hour");
			put("11", "Sales for Each Payment");
			put("12", "Summarized by Dept.");
			put("13", "Payment Situation Report");
		}
	};
	private HashMap<String, String> jpNameMap = new HashMap<String, String>()
	{
		{
			put("1", "グループ別集計");
			put("2", "ベストレポート");
			put("3", "マイナスオーダーレポート");
			put("4", "伝票削除レポート");
			put("5", "担当者別集計");
			put("6", "客層集計");
			put("7", "テーブル集計");
			put("8", "プレート集計");
			put("9", "時間帯別客数集計");
			put("11", "取引別売上");
			put("12", "部門別");
			put("13", "会計状況レポート");
		}
	};

	private HashMap<String, String> cnNameMap = new HashMap<String, String>()
	{
		{
			put("1", "菜品分组报统计");
			put("2", "最佳菜统计");
			put("3", "菜品删除报表");
			put("4", "单据删除报表");
			put("5", "服务员销售报表");
			put("6", "客户层销售报表");
			put("7", "桌子销售报表");
			put("8", "单据夹销售报表");
			put("9", "时间段销售报表");
			put("11", "销售单报表");
			put("12", "部门销售报表");
			put("13", "结帐状况报表");
		}
	};
	/**
	 * Starts as id-only entries from sortData and is then updated in place by initView. It is the
	 * same list object the adapter shows, so changes to its entries' "checkflag" are what onClick
	 * reads.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// Kept globally because the socket calls in onClick and in the dialog pass this instance
		// as their context. It must be set before any button can be clicked.
		Mod_Init.g_FormPrintReport = this;

		setContentView(R.layout.report_layout);

		initView();

	}

	private void initView()
	{
		btnOK = (Button) findViewById(R.id.btn2);
		btnBack = (Button) findViewById(R.id.btn1);
		btnDayDeal = (Button) findViewById(R.id.btn_daydeal);
		listView = (ViewPager) findViewById(R.id.report_listview);

		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnDayDeal.setOnClickListener(this);

		// Must run before the loop, which only replaces existing indexes and never adds entries. A
		// seeded id with no matching Report record keeps just its "fucid" key, with no name and no
		// "checkflag".
		sortData();
		for (int i = 0; i < data.size(); ++i)
		{
			for (int j = 0; j < Mod_Master.Report.size(); j++)
			{
				String idString = Mod_Common.ObjectToString(data.get(i).get("fucid"));
				t_report report = Mod_Master.Report.get(j);
				if (idString.equals(report.getId()))
				{
					HashMap<String, Object> maps = new HashMap<String, Object>();

					maps.put("fucid", report.getId());
					// Language is chosen from the first element of langSetArr: "ja" selects
					// Japanese, "cn" selects Chinese, and any other value falls back to English.
					if (Mod_Common.langSetArr[0].equals("ja"))
					{
						maps.put("fucname", jpNameMap.get(report.getId()));
					}
					else if (Mod_Common.langSetArr[0].equals("cn"))
					{
						maps.put("fucname", cnNameMap.get(report.getId()));
					}
					else
					{
						maps.put("fucname", enNameMap.get(report.getId()));
					}

					maps.put("checkflag", "0");
					Log.e("comparedata", "index:" + i + "  idString:" + idString);

					// Replacing the entry at the same index keeps the order from sortData. The
					// break then stops at the first matching record, so a duplicate id in
					// Mod_Master.Report is ignored.
					data.set(i, maps);
					break;
				}
			}
		}
		m_Adapter = new Report_Adapter(this, data);
		listView.setAdapter(m_Adapter);

	}

	// Report ids in display order
	private void sortData()
	{
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("fucid", "11");
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucid", "13");
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucid", "1");
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucid", "9");
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucid", "5");
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucid", "6");
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucid", "7");
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucid", "8");
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucid", "12");
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucid", "2");
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucid", "3");
		data.add(maps);
		maps = new HashMap<String, Object>();
		maps.put("fucid", "4");
		data.add(maps);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// When TrainingMode is below 2, a new TraningModeThread is started on each resume and
		// stored globally, replacing any earlier reference.
		if (Mod_Common.TrainingMode < 2)
		{
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	public int reportcount = 0;
	/**
	 * Shared between onClick, which builds it, and the dialog's confirm callback, which sends it.
	 * It is read again when the user confirms.
	 */
	public String report = "";

	@Override
	public void onClick(View v)
	{
		if (v == btnBack)
		{
			finish();
		}
		else if (v == btnOK)
		{
			report = "";
			// The text follows list order, not the order the user ticked entries. For example,
			// ticking ids 1 and 11 gives "11\r\n1\r\n", because 11 comes first in sortData.
			for (int i = 0; i < data.size(); i++)
			{
				HashMap<String, Object> map = data.get(i);
				String idStr = Mod_Common.ObjectToString(map.get("checkflag"));
				if (idStr.equals("1"))
				{
					report += Mod_Common.ObjectToString(map.get("fucid"));
					report += "\r\n";
				}
			}
			// With nothing selected, the screen closes without sending anything.
			if (report.length() == 0)
			{
				finish();
				return;
			}
			Mod_Socket.net_4AC(Mod_Init.g_FormPrintReport, "4A", report, new Mod_Interface.OnSocketRetListener()
			{

				@Override
				public void onSocketRet(String socketRet)
				{
					// The screen closes only when the reply passes chkSocketData; otherwise it
					// stays open.
					if (Mod_Socket.chkSocketData(socketRet))
					{
						finish();
					}
				}
			});
		}
		else if (v == btnDayDeal)
		{
			report = "";
			for (int i = 0; i < data.size(); i++)
			{
				HashMap<String, Object> map = data.get(i);
				String idStr = Mod_Common.ObjectToString(map.get("checkflag"));
				if (idStr.equals("1"))
				{
					report += Mod_Common.ObjectToString(map.get("fucid"));
					report += "\r\n";
				}
			}
			// With nothing selected, this button does nothing at all; there is no dialog and no
			// send.
			if (report.length() != 0)
			{
				showAlertDialog(this.getString(R.string.report_message));
			}
		}

	}

	private void showAlertDialog(String message)
	{
		alterDialog = new CommonDialog(FormPrintReport.this);
		alterDialog.setCallBack(new CommonDialog.dialogCallBack()
		{

			@Override
			public void advanceOperateLeft()
			{
				// The left (cancel) button only dismisses the dialog; nothing is sent.
				alterDialog.dismiss();
			}

			@Override
			public void advanceOperateRight()
			{
				alterDialog.dismiss();
				// Sends whatever the report field holds when the user confirms; this is the text
				// built by the day-deal click.
				Mod_Socket.net_4AC(Mod_Init.g_FormPrintReport, "4C", report, new Mod_Interface.OnSocketRetListener()
				{

					@Override
					public void onSocketRet(String socketRet)
					{
						if (Mod_Socket.chkSocketData(socketRet))
						{
							finish();
						}
					}
				});
			}
		});
		alterDialog.setMessage(message);
		alterDialog.setLeftBtnText(this.getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(this.getString(R.string.text_common_confirm));
		alterDialog.show();
	}

}
