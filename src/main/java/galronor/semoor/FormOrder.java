package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.SwipeOrderAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.event.BackResult;
import galronor.event.GetRFIDThread;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.util.CommonDialog;
import galronor.util.TraningModeThread;

/**
 * 注文確認画面: lists Order.OrderList and sends it with 41.
 * With the extra "rfid"="1" the RFID tags read are added to the order.
 */
public class FormOrder extends BascActivity {

	private ViewPager listView;
	private SwipeOrderAdapter m_Adapter;
	private final List<t_dish> data = new ArrayList<t_dish>();
	// EPCs already added, so a tag read again in a later pass is counted once
	private final HashSet<String> rfidTags = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screens coming back to the order start a new FormOrder, so the older one is closed.
		if (Mod_Init.g_FormOrder != null) {
			stopRfid();
		}
		Mod_Common.finish(Mod_Init.g_FormOrder);
		Mod_Init.g_FormOrder = this;

		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.formorder_layout, null);
		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.addView(root);
		funcLayout.setVisibility(View.VISIBLE);
		orderLayout.setVisibility(View.VISIBLE);

		listView = (ViewPager) findViewById(R.id.dishorder_listview);
		m_Adapter = new SwipeOrderAdapter(this, data);
		listView.setAdapter(m_Adapter);
		listView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				txt_TableCount.setText((position + 1) + "/" + m_Adapter.getCount());
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int item = listView.getCurrentItem() + 1;
				listView.setCurrentItem(item >= m_Adapter.getCount() ? 0 : item, true);
			}
		});
		btn_Previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int item = listView.getCurrentItem() - 1;
				listView.setCurrentItem(item < 0 ? m_Adapter.getCount() - 1 : item, true);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		btnComfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
			}
		});

		if ("1".equals(getIntent().getStringExtra("rfid"))) {
			btnRfid.setVisibility(View.VISIBLE);
			btnRfid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					readRfid();
				}
			});
			readRfid();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (Mod_Init.g_FormOrder == this) {
			stopRfid();
		}
		super.onDestroy();
	}

	/**
	 * Copies the order lines into the adapter's list and updates the page counter and buttons.
	 */
	public void LoadData() {
		data.clear();
		data.addAll(Order.OrderList);
		int count = m_Adapter.getCount();
		txt_TableCount.setText(Math.min(listView.getCurrentItem() + 1, count) + "/" + count);
		btnNext.setVisibility(count > 1 ? View.VISIBLE : View.INVISIBLE);
		btn_Previous.setVisibility(count > 1 ? View.VISIBLE : View.INVISIBLE);
		setbtnOrderEnable();
	}

	public void changePayTotal() {
		dishNum.setText(Mod_Common.ToString(Order.QuantitySum()));
		totalMoney.setText(Mod_Common.ToPrice(Order.getSumPrice()));
	}

	private void refresh() {
		LoadData();
		changePayTotal();
		m_Adapter.notifyDataSetChanged();
	}

	/**
	 * Back to the menu: lines left at zero are dropped, as FormOrderListener.onClickBack does.
	 */
	private void back() {
		Order.setOrderListZeroClear();
		if (!Mod_Common.chkActivity(Mod_Init.g_FormGroupSelect)) {
			startActivity(new Intent(this, FormGroupSelect.class));
		}
		Mod_Common.finish(Mod_Init.g_FormDishSelect);
		Mod_Init.g_FormDishSelect = null;
		finish();
	}

	/**
	 * Without the table chosen first (showTableFirst 0) the table is picked now and
	 * viewOrderTableConfirm (0 additional order, 1 new ticket) calls ok2; otherwise it sends at once.
	 */
	private void ok() {
		if (!Order.ChkOrder()) {
			return;
		}
		if (Xml_Ini.showTableFirst == 0) {
			Mod_CommonSpe.net_BE_40(this, new Mod_Interface.OnIntRetListener() {
				@Override
				public void onBoolRet(int result) {
					Mod_CommonSpe.startViewOrderTableConfirm(result);
				}
			});
		} else {
			ok2();
		}
	}

	/**
	 * Sends the order (41). A good reply clears it and returns to the main screen; an error reply
	 * shows its text and a timeout is reported by SocketService, both keeping the order.
	 */
	public void ok2() {
		Mod_Socket.net_41(this, Mod_Common.TicketID, Mod_Common.getNowTable(), Mod_Common.getManNum(),
				Mod_Common.getNowCustomersType(), new Mod_Interface.OnSocketRetListener() {
					@Override
					public void onSocketRet(String ret) {
						if (Mod_Socket.chkSocketData(ret)) {
							Mod_Init.bol_LocakOrder = false;
							Order.clear();
							Mod_Init.g_FormMain.sendMsg(2);
							Mod_CommonSpe.MessageBox1Show(null, getString(R.string.order_ok),
									Mod_Init.g_FormMain.iniOrderSuccessTick);
						} else {
							String[] lines = Mod_Socket.GetSocketArr(ret);
							Mod_Init.g_FormMain.sendMsg(401, lines != null && lines.length > 1 ? lines[1] : getString(R.string.order_err));
						}
					}
				});
	}

	/**
	 * Starts reading, or stops it and asks whether to keep the dishes read.
	 */
	private void readRfid() {
		if (Mod_Init.rfidThread == null) {
			Mod_Init.rfidThread = new GetRFIDThread(new BackResult() {
				@Override
				public void postResult(final String[] data) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addRfid(data);
						}
					});
				}

				@Override
				public void postInventoryRate(long i) {
				}

				@Override
				public void onKeyDown(int keyCode, KeyEvent event) {
				}
			});
			Mod_Init.rfidThread.start();
			btnRfid.setText(getString(R.string.stop_rfid));
		} else {
			stopRfid();
			btnRfid.setText(getString(R.string.read_rfid));
			if (Order.hasRfid()) {
				showRfidDialog();
			}
		}
	}

	private void stopRfid() {
		if (Mod_Init.rfidThread != null) {
			Mod_Init.rfidThread.stopRead();
			Mod_Init.rfidThread = null;
		}
	}

	private void addRfid(String[] tagIds) {
		for (String tagId : tagIds) {
			if (rfidTags.add(tagId)) {
				t_dish dish = Mod_Master.getDishByRfId(tagId);
				if (dish != null) {
					Order.AddByRfid(dish, 1);
				}
			}
		}
		refresh();
	}

	/**
	 * Right keeps the dishes read; left drops them so the tags can be read again.
	 */
	private void showRfidDialog() {
		final CommonDialog dialog = new CommonDialog(this, false, true);
		dialog.setCallBack(new CommonDialog.dialogCallBack() {
			@Override
			public void advanceOperateRight() {
				dialog.dismiss();
			}

			@Override
			public void advanceOperateLeft() {
				dialog.dismiss();
				Order.clearRfidList();
				rfidTags.clear();
				refresh();
			}
		});
		dialog.setMessage(Order.getRfidMenuString(getString(R.string.rfid_confirm_msg)));
		dialog.show();
	}
}
