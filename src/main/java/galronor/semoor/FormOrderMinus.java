/*
 * Shows the lines of an existing order, parsed from the socket reply passed in the "ret" extra, so
 * that staff can cancel some of them. Two parallel ListDish arrays wrap the same t_dish objects.
 * dishList feeds the full list, and the num of each minusDishlList entry is the cancel count for
 * that line. This class only reads num, which starts at 0. Tapping a row opens FormMinusOrder with
 * the quantity still left. OK first switches formtype from 0 (full list) to 1 (only lines with a
 * cancel count), and a second OK sends the cancel records through Mod_Socket.net_42. Back undoes
 * the switch or closes the screen.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormOrderMinus_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;
import galronor.util.CommonDialog;
import galronor.util.TraningModeThread;

/*
 FormOrderMinus 类的定义

 注文取消の一覧画面
 画面のイベントを処理し、注文取消明細画面へ遷移する
 */
public class FormOrderMinus extends ControlActivity implements View.OnClickListener {

	private ListView listView;

	private Button btnBack;

	private Button btnOK;

	/**
	 * Index i here, in dishList and in the parsed reply all refer to the same order line; the tap
	 * handler and the send loop rely on this alignment.
	 */
	public ListDish[] minusDishlList;

	/**
	 * Backs the list in formtype 0; its num values stay 0 in this class.
	 */
	public ListDish[] dishList;

	private String lab_table;

	private String slip;

	private String lab_man;

	private String lab_sum;

	private TextView txt_TableNo;

	private TextView txt_OrderNo;

	private TextView txt_CardNo;

	private LinearLayout layout_table;

	private LinearLayout layout_card;

	// 注文取消件数
	public int minusnum;

	// adapter
	private FormOrderMinus_Adapter m_Adapter;

	// 画面状態 0：注文明細　１：注文取消明細
	public int formtype = 0;

    public t_dish[] dish_minushistory;

    /**
     * When true, onResume reloads the list from dishList and then clears the flag.
     */
    public boolean m_IsRefresh = false;

	private CommonDialog alterDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this instance globally; it serves as the Context for the detail Intent and for
		// net_42.
		Mod_Init.g_FormOrderMinus = this;

		// Viewをセットする

		setContentView(R.layout.formorderminus_layout);

		// 画面遷移時のパラメータを取得する

		Intent Intent = getIntent();

		String retstring = Intent.getStringExtra("ret");

		slip = Intent.getStringExtra("slip");

		// The reply is split here only to read the header record; the dish lines are parsed
		// separately from the same string on the next statement.
		String[] reclstArr = Mod_Socket.GetSocketArr(retstring);

		// 注文取消明細の商品リスト構造体を取得

		t_dish[] arrdish = Mod_CommonSpe.FillDISH(Mod_Socket.GetSocketArr(retstring));

		// Both arrays have one entry per parsed dish and hold the same t_dish references, so a
		// dish object is shared between them.
		minusDishlList = new ListDish[arrdish.length];

		for (int i = 0; i < minusDishlList.length; i++)

		{
			minusDishlList[i] = new ListDish();

			minusDishlList[i].dish = arrdish[i];

			minusDishlList[i].num = 0;

			// A 1-based display position, e.g. the third row gets "3".
			minusDishlList[i].line = Mod_Common.ToString(i + 1);

		}

		dishList = new ListDish[arrdish.length];

		for (int i = 0; i < dishList.length; i++)

		{
			dishList[i] = new ListDish();

			dishList[i].dish = arrdish[i];

			dishList[i].num = 0;

			dishList[i].line = Mod_Common.ToString(i + 1);

		}

		// テーブルNo、注文No、注文人数、注文総数をセット

		if (reclstArr != null && reclstArr.length > 1) {

			// Record 1 is comma-separated: field 1 holds three ';'-separated counts that are
			// summed into lab_man, and field 3 is taken as lab_sum.
			String[] recMCPARRArr = reclstArr[1].split(",");

			// Read only when the reply has a second record; otherwise lab_table stays null and is
			// passed to Mod_Master.getTable as null in table mode.
			lab_table = Intent.getStringExtra("nowTableId");

			String[] strArr = recMCPARRArr[1].split(";");

			if (strArr.length == 3) {

				// For example, "2;1;0" gives 3. With any other number of parts, lab_man stays
				// null.
				int no = Mod_Common.ToInt(strArr[0]) + Mod_Common.ToInt(strArr[1]) + Mod_Common.ToInt(strArr[2]);
				lab_man = Mod_Common.ToString(no);
			}

			lab_sum = recMCPARRArr[3];

		}

        // 画面部品の初期化
		initView();
	}

	// 画面部品の初期化
	private void initView() {

		btnBack = (Button) findViewById(R.id.btn1);

		btnOK = (Button) findViewById(R.id.btn2);

		txt_TableNo = (TextView) findViewById(R.id.txt_tableno);

		txt_OrderNo = (TextView) findViewById(R.id.txt_orderno);

		txt_CardNo = (TextView) findViewById(R.id.txt_cardno);

		layout_table = (LinearLayout) findViewById(R.id.layout_table);

		layout_card = (LinearLayout) findViewById(R.id.layout_card);

		// In locker mode the table row is hidden and slip is shown as the card number; otherwise
		// the table name is shown and slip is shown as the order number.
		if (Xml_Ini.iniLocker_Flg == 1) {
            layout_table.setVisibility(LinearLayout.GONE);

			layout_card.setVisibility(LinearLayout.VISIBLE);

			txt_CardNo.setText(slip);

		} else {
			txt_TableNo.setText(Mod_Master.getTable(lab_table).getName());

			txt_OrderNo.setText(slip);
		}

		btnBack.setOnClickListener(this);

		btnOK.setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.orderminus_listview);// listview

		m_Adapter = new FormOrderMinus_Adapter(this, dishList);

		listView.setAdapter(m_Adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, // listViewの父View
					View view, // 押下されたcell
					int position, // position
					long id// id
			) {

				t_dish dish = dishList[position].dish;
				// In smartphone order mode 2 with a separate-pay selection other than "0", only
				// rows whose order id matches that selection react to a tap.
				if (Xml_Ini.iniSmartPhone_order_flg == 2 && !Mod_Common.mSepratePaySelectId.equals("0")) {
					if (!Mod_Common.mSepratePaySelectId.equals(dish.getOrder_id())) {
						return;
					}
				}

				// Quantity still available to cancel, e.g. ordered 3 with 1 already chosen gives
				// 2. Taps are ignored when nothing is left or while the confirm list is shown.
				double num = dish.getQuantity() - minusDishlList[position].num;

				if (num == 0 || formtype == 1) {
                    return;
                }

				Intent mainForm = new Intent();

				String lineno = Mod_Common.ToString(dish.getLine());

				mainForm.putExtra("num", Mod_Common.ToInt(num));
				mainForm.putExtra("slip", slip);
				mainForm.putExtra("id", dish.getId());
				mainForm.putExtra("name", dish.getName());
				mainForm.putExtra("table", Mod_Master.getTable(lab_table).getName());
				mainForm.putExtra("line", lineno);
				mainForm.putExtra("name", dish.getName());
				mainForm.putExtra("total_num", dish.getQuantity());
				mainForm.putExtra("price", dish.getPrice());
				// Passing the whole dish as an extra requires t_dish to be Serializable or
				// Parcelable.
				mainForm.putExtra("dish_struct", dish);
				//              メモの値段も戻す
				mainForm.putExtra("memoPrice", dish.MemoPrice);

				mainForm.setClass(Mod_Init.g_FormOrderMinus, FormMinusOrder.class);

				startActivity(mainForm);

			}

		});

	}

	protected void onResume() {

		super.onResume();

		if (m_IsRefresh) {
			m_Adapter.refresh(dishList, false);
		}
        m_IsRefresh = false;

        // A new training-mode thread is started on every resume while TrainingMode is below 2.
        if (Mod_Common.TrainingMode < 2) {
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending error messages are dropped and the field is nulled, so a socket reply arriving
        // after destroy finds no handler and shows no dialog.
        if (handler != null) {
            handler.removeMessages(MESSAGE_SHOW);
            handler = null;
        }
    }

	@Override
	public void onClick(View v) {
		if (v == btnOK) {

			if (formtype == 0) {

				// 注文取消件数を取得

				minusnum =0;
				// With no line chosen, an error dialog is shown and the screen stays in formtype
				// 0.
				for (int i = 0; i < minusDishlList.length; i++) {
					if (minusDishlList[i].num > 0) minusnum++;
				}
				if(minusnum==0){showAlertDialog(getString(R.string.orderminus_error));
                    return;}
				formtype = 1;
				// listviewの更新

				// 注文数があった商品idを取得
				// 最新注文数の選択listを取得
				int h = 0;
				// Two passes, first counting and then copying, so the confirm array is sized
				// exactly to the chosen lines.
				for (int i = 0; i < minusDishlList.length; i++)
				{if (minusDishlList[i].num > 0) h++;
				}
				ListDish[] reflashDishlList = new ListDish[h];
				h = 0;
				for (int i = 0; i < minusDishlList.length; i++)
				{if (minusDishlList[i].num > 0)
				{reflashDishlList[h++] = minusDishlList[i];
				}
				}

				m_Adapter.refresh(reflashDishlList, true);

				btnOK.setText(getString(R.string.orderminus_send));

			} else {

                // 業務プロセス処理：サーバへ送信する。
				String save_Fooddata = "";

				for (int i = 0; i < minusDishlList.length; i++) {
					t_dish dish = minusDishlList[i].dish;
					if (minusDishlList[i].num > 0) {
						// 3:注文取消
						save_Fooddata = save_Fooddata + "\r\n" + "1" + Mod_Init.SplitChar + dish.getId() + Mod_Init.SplitChar + Mod_Common.ToString(minusDishlList[i].num)
                                + Mod_Init.SplitChar + dish.getLine() + Mod_Init.SplitChar + "0" + Mod_Init.SplitChar;
						if (dish.MemoString != null && !dish.MemoString.equals("")) {
							// メモ文字列のセット
							String[] tmpMemo = dish.getMemo().split(Mod_Init.SplitChar);

							for (int i2 = 0; i2 < tmpMemo.length; i2++) {
								String[] tmpMemo_detail = tmpMemo[i2].split("\\|");

								for (int j = 0; j < tmpMemo_detail.length; j++) {
									String[] tmpMemo_detail_one = tmpMemo_detail[j].split("!");

									if (tmpMemo_detail_one.length != 2) {
										continue;
									}
									int intMemoNum = Mod_Common.ToInt(tmpMemo_detail_one[1]);

									// Without multi-input memos, the memo count is scaled by the
									// cancelled share using integer division: count 4, ordered 4,
									// cancel 1 gives 1; count 1, ordered 3, cancel 2 gives 0.
									if (dish.bMemoMultiInput == false) {
										int intOrderNum = (int)dishList[i].dish.getQuantity();
										intMemoNum = (intMemoNum * minusDishlList[i].num / intOrderNum);
									}

									String memoName = "";

									// The memo name is repeated once per counted memo.
									for (int k = 0; k < intMemoNum; k++) {
										memoName = memoName + tmpMemo_detail_one[0];
									}

									save_Fooddata = save_Fooddata + memoName;
								}

							}
						}
						if (Xml_Ini.iniLocker_Flg == 1 && Xml_Ini.iniSmartPhone_order_flg != 2) {
                            save_Fooddata = save_Fooddata + Mod_Init.SplitChar + dish.getOrder_id();
                        }
					}
				}

                // 画面遷移パラメータ
                String tSLIP = slip;

                String tTable = Mod_Common.getNowTable();			// 業務パラメータをセットする

                // In locker mode the slip and table are sent empty.
                if (Xml_Ini.iniLocker_Flg == 1) {
                    tSLIP = "";
                    tTable = "";
                }

				Mod_Socket.net_42(Mod_Init.g_FormOrderMinus, tSLIP, tTable,
                        "4", "3",
						save_Fooddata, new Mod_Interface.OnSocketRetListener() {

                            @Override
                            public void onSocketRet(String ret) {
                                // On success all screens are closed via finishAll(10) and the
                                // management menu is opened.
                                if (Mod_Socket.chkSocketData(ret)) {

                                    ret.split(",");

                                    Mod_CommonSpe.finishAll(10);

                                    Intent mIntent = new Intent(Mod_Init.g_FormOrderMinus, FormManageFunction.class);			// 業務解除：管理メニュー
                                    startActivity(mIntent);
                                } else {
                                    // On failure the second reply line is the message; it goes
                                    // through the handler so that the dialog is shown on the main
                                    // thread.
                                    String[] reclstArr = ret.trim().split("\r\n");
                                    if (reclstArr.length >= 2) {
                                        Message msg = Message.obtain();
                                        msg.what = MESSAGE_SHOW;
                                        msg.obj = ret.trim().split("\r\n")[1];
                                        Handler h = handler;
                                        if (h != null) {
                                            h.sendMessage(msg);
                                        }
                                    }
                                }
                            }
                        });
            }
        } else if (v == btnBack) {
            // In the list view Back closes the screen; in the confirm view it restores the full
            // list and the confirm label.
            if (formtype == 0) {
                finish();
            } else {
                formtype = 0;
                m_Adapter.refresh(dishList, false);

                btnOK.setText(getString(R.string.common_confirm));
            }
        }
    }

    // ListDish

	public class ListDish {
		public t_dish dish = null;

		// 入力した注文数

		public int num;

		// 行

		public String line;
	}

	private final int MESSAGE_SHOW = 1001;

	/**
	 * Created at field initialisation, so it is bound to the main thread's Looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MESSAGE_SHOW:
					if (msg.obj != null) showAlertDialog((String) msg.obj);
					break;
			}
		}
	};

	/**
	 * A new dialog is built on every call, and both of its buttons only dismiss it.
	 */
	private void showAlertDialog(String message) {
		alterDialog = new CommonDialog(this, true);
		alterDialog.setCallBack(new CommonDialog.dialogCallBack() {

			@Override
			public void advanceOperateLeft() {
				alterDialog.dismiss();
			}

			@Override
			public void advanceOperateRight() {
				alterDialog.dismiss();
			}
		});
		alterDialog.setMessage(message);
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
		alterDialog.show();
	}

}
