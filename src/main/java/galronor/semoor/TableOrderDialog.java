/*
 * Shows a table's current order lines in a dialog, loaded from the server by net_E7 for the
 * table's slip and drawn on the main thread. showDialog clears the list and header fields, stores
 * the TableData, sends the request and shows the dialog. The socket callback posts a valid reply
 * to mHandler as message 0. The handler parses it into OrderData entries in m_OrderList and fills
 * in the guest count, total quantity and total price. When staff_lane_flg is nonzero, tapping a
 * line sends a status request for that line and then repeats net_E7 so the list shows the new
 * state. showDialog must run before any tap, because the tap handler reads _tableData.
 */
package galronor.semoor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface.OnSocketRetListener;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.model.OrderData;
import galronor.model.TableData;
import galronor.views.JWSalesListView;

public class TableOrderDialog extends BaseDialog implements
		android.view.View.OnClickListener {

	private JWSalesListView jwSalesListView;
	private Button btnClose;
	private Button btnCancel;
	private TextView txtTitle;
	private TextView txtGuestNum;
	private TextView txtNum;
	private TextView txtTotal1;

	private TextView txtNumStr;
	private TextView txtGuestNumStr;
	private TextView txtTotal1Str;
	
	private TextView txtFirstTimeStr;
	private TextView txtFirstTime;

	private TextView txtMenuPattern;
	private TableOrderDialogCallBack callBack;
	private TableData _tableData;
	private String slip_cd = "";
	/**
	 * Rebuilt by the handler on each reply and indexed by the list click callback, so a tap's
	 * index refers to the most recently drawn list.
	 */
	private ArrayList<OrderData> m_OrderList = new ArrayList<OrderData>();

	private Context mContext;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message message) {
			// Message -1 is sent when chkSocketData rejects a reply; it is ignored and the
			// previous display stays.
			if (message != null && message.what != -1) {
				switch (message.what) {
				case 0:
					if (message.obj != null) {
						String src = (String) message.obj;
						String[] maindata = src.split("\r\n");
						String[] _orderInfo = maindata[1].split(",");
						String slip_cd = _orderInfo[0];
						// The guest field holds three semicolon-separated counts that are summed,
						// so "2;1;0" shows 3.
						String guestCount[] = _orderInfo[1].split(";");
						int GuestNum = Mod_Common.ToInt(guestCount[0])
								+ Mod_Common.ToInt(guestCount[1])
								+ Mod_Common.ToInt(guestCount[2]);
						m_OrderList.clear();

						double num = 0.0;
						double sum = 0.0;

						// Order line fields: 0 line code, 1 arrived flag, 2 item id, 3 quantity, 4
						// unit price, and 6 a memo field that is read only when the line has
						// exactly seven fields.
						for (int i = 2; i < maindata.length; i++) {
							OrderData _orderData = new OrderData();
							String[] dataItem = maindata[i].split(",");
							_orderData.line_cd = dataItem[0];
							_orderData.arrived = dataItem[1];
							_orderData.artNewNum = dataItem[3];
							// Old and new quantity start equal; the amount uses artOldNum and the
							// displayed quantity total sums artNewNum.
							_orderData.artOldNum = dataItem[3];
							_orderData.sPItemId = dataItem[2];
							// If the master has no dish for the id, sPItemName is left unset.
							if (Mod_Master.getDish(dataItem[2]) != null) {
								if (_orderData.arrived.equals("0")) {
									_orderData.sPItemName = Mod_Master
											.getDish(dataItem[2]).getName();
								} else {
									_orderData.sPItemName = Mod_Master
											.getDish(dataItem[2])
											.getName();
								}
							}
							double stamp = 0.0;
							List<Map<String, Object>> memo = new ArrayList<Map<String, Object>>();
							// The memo field is "codes|price", where codes are three-character
							// memo codes run together; "001002|150" gives two names and a memo
							// price of 150, and a trailing piece shorter than three characters is
							// dropped by the integer division.
							if (dataItem.length == 7) {
								String memopri[] = dataItem[6].split("\\|");
								String memos = memopri[0];
								String outMemo[] = new String[memos.length() / 3];
								Map<String, Object> memoInfo = new HashMap<String, Object>();
								String memoNames = "";
								for (int c = 0; c < memos.length() / 3; c++) {
									outMemo[c] = memos.substring(c * 3,
											c * 3 + 3);

									memoNames += Mod_Master
											.getMemo(outMemo[c]).getName()
											+ " ";
								}
								if (memopri.length > 1) {
									stamp = Mod_Common.ToDouble(memopri[1]);
								}
								memoInfo.put("memo_name", memoNames);
								memoInfo.put("memo_num", outMemo.length);
								memoInfo.put("memo_price",
										Mod_Init.df.format(stamp));
								memo.add(memoInfo);
							}

							_orderData.artPrice = dataItem[4];
							_orderData.memoList = memo;
							_orderData.slip_cd = slip_cd;
							_orderData.delFlg = false;

							// Amount is quantity × unit price + memo price, e.g. 2 × 500 + 150 =
							// 1150; sum adds the same value for the grand total.
							_orderData.Amount = Mod_Init.df.format(Mod_Common
									.ToDouble(_orderData.artOldNum)
									* Mod_Common.ToDouble(_orderData.artPrice)
									+ stamp);
							sum += Mod_Common.ToDouble(_orderData.artOldNum)
									* Mod_Common.ToDouble(_orderData.artPrice)
									+ stamp;

							num += Mod_Common.ToDouble(_orderData.artNewNum);
							m_OrderList.add(_orderData);
						}

						txtGuestNum.setText(String.valueOf(GuestNum));
						txtNum.setText(Mod_Common.ToQuantity(String.valueOf(num)));
						txtTotal1.setText(Mod_Common.ToPrice(sum));

						jwSalesListView.refreshData(m_OrderList, -1);
					}
					break;
				}
			}
		}
	};

	public TableOrderDialog(Context context, int type) {
		super(context, type);
		// The no-title feature is requested before setContentView, and initViews runs after it so
		// findViewById can resolve the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tableorderdialog);
		getWindow().setBackgroundDrawableResource(R.color.white);
		setCanceledOnTouchOutside(false);
		this.mContext = context;
		initViews();
	}

	private void initViews() {
		btnCancel = (Button) findViewById(R.id.btncancel);
		btnCancel.setOnClickListener(this);

		txtGuestNum = (TextView) findViewById(R.id.txtguestnum);
		txtNum = (TextView) findViewById(R.id.txtnum);
		txtTotal1 = (TextView) findViewById(R.id.txttotal1);

		txtTitle = (TextView) findViewById(R.id.title);

		txtNumStr = (TextView) findViewById(R.id.txtnumstr);
		txtGuestNumStr = (TextView) findViewById(R.id.txtguestnumstr);
		txtTotal1Str = (TextView) findViewById(R.id.txttotal1str);
		
		txtFirstTime = (TextView) findViewById(R.id.txtfirsttime);
		txtFirstTimeStr = (TextView) findViewById(R.id.txtfirsttimestr);
		
		txtMenuPattern = (TextView) findViewById(R.id.menupattern_name);
		
		jwSalesListView = (JWSalesListView) findViewById(R.id.jwsaleslistview);
		// Only the click callback acts; memo and delete do nothing in this dialog.
		jwSalesListView
				.setCallback(new JWSalesListView.JWSalesListViewCallBack() {

					@Override
					public void memoListViewAtIndex(int _index, int type) {

					}

					@Override
					public void deleteListViewAtIndex(int _index, int type) {

					}

					@Override
					public void clickListViewAtIndex(int _index, int type) {

						// With staff_lane_flg 0 the list is read-only.
						if (Xml_Ini.staff_lane_flg == 0) {
							return;
						}
						// An undelivered line (arrived "0") goes through net_71 with "1" and its
						// line code; any other line goes through net_UpdateStatus_F7 with "0" when
						// arrived is "1", else "2".
						if (m_OrderList.get(_index).arrived.equals("0")) {
							Mod_Socket.net_71(mContext,
									_tableData.tablecode, m_OrderList.get(_index).slip_cd, "1",
									"", m_OrderList.get(_index).line_cd,
									new OnSocketRetListener() {
										@Override
										public void onSocketRet(String data) {
											// The reload uses the table's slip code, not the
											// tapped line's, and its reply takes the same path as
											// in showDialog.
											Mod_Socket.net_E7(mContext,
													_tableData.slip_cd, "0",
													new OnSocketRetListener() {

														@Override
														public void onSocketRet(
																String str) {
															if (Mod_Socket
																	.chkSocketData(str)) {
																if (Mod_Socket
																		.GetSocketArr(
																				str).length >= 3) {
																	Message message = Message
																			.obtain();
																	message.what = 0;
																	message.obj = str;
																	mHandler.sendMessage(message);
																}
															} else {
																mHandler.sendEmptyMessage(-1);
															}
														}
													}, true);
										}
									});
						} else {
							Mod_Socket
									.net_UpdateStatus_F7(
											mContext,
											m_OrderList.get(_index).arrived.equals("1") ? "0"
													: "2", 0, _tableData.tablecode,
											m_OrderList.get(_index),
											new OnSocketRetListener() {
												@Override
												public void onSocketRet(
														String data) {
													Mod_Socket
															.net_E7(mContext,
																	_tableData.slip_cd,
																	"0",
																	new OnSocketRetListener() {

																		@Override
																		public void onSocketRet(
																				String str) {
																			if (Mod_Socket
																					.chkSocketData(str)) {
																				if (Mod_Socket
																						.GetSocketArr(
																								str).length >= 3) {
																					Message message = Message
																							.obtain();
																					message.what = 0;
																					message.obj = str;
																					mHandler.sendMessage(message);
																				}
																			} else {
																				mHandler.sendEmptyMessage(-1);
																			}
																		}
																	}, true);
												}
											});
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		// The callback runs before dismiss, so the owner is told even though the dialog is
		// closing.
		if (view == btnClose || view == btnCancel) {
			if (callBack != null) {
				callBack.closeDialog();
			}
			dismiss();
		}
	}

	public void showDialog(TableData tableData) {
		// Clearing first keeps the previous table's lines and totals from showing while the new
		// request is pending.
		m_OrderList.clear();
		_tableData = tableData;
		jwSalesListView.refreshData(m_OrderList, -1);
		txtGuestNum.setText("");
		txtNum.setText("");
		txtTotal1.setText("");
		txtFirstTime.setText(tableData.firstTime);
		txtMenuPattern.setText(tableData.menupatternName);
		Mod_Socket.net_E7(mContext, tableData.slip_cd, "0",
				new OnSocketRetListener() {

					@Override
					public void onSocketRet(String str) {
						if (Mod_Socket.chkSocketData(str)) {
							if (Mod_Socket.GetSocketArr(str).length >= 3) {
								Message message = Message.obtain();
								message.what = 0;
								message.obj = str;
								mHandler.sendMessage(message);
							}
						} else {
							mHandler.sendEmptyMessage(-1);
						}
					}
				}, true);
		// The dialog appears at once, and its fields fill in when the reply reaches mHandler.
		show();
	}

	public void setCallBack(TableOrderDialogCallBack callback) {
		this.callBack = callback;
	}

	public interface TableOrderDialogCallBack {
		void closeDialog();
	}
}
