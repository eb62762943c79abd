/*
 * Base screen for the ordering UI. onCreate fixes the orientation from Mod_Init.bPortrait, makes
 * the window fullscreen, keeps the screen on and dismisses the keyguard. It inflates a shared
 * layout, hides the function area and order footer, binds the buttons and text views, and fills
 * the table name and customer count from Mod_Common. onResume passes TAG to the optional
 * LayoutMain and redraws it; onDestroy releases it and dismisses the static SocketClient progress
 * dialog. getRssi turns the Wi-Fi signal into a 0 to 100 value.
 */
package galronor.semoor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_SoundPool;
import galronor.model.Order;
import galronor.util.SocketClient;

public class BascActivity extends ControlActivity implements OnClickListener {
	// 必填区域
	public BascLayout LayoutMain = null;
	/**
	 * Holds the simple name of the runtime subclass, so log lines and LayoutMain.TAG name the
	 * concrete screen rather than this base class.
	 */
	private String TAG = getClass().getSimpleName();
	protected LinearLayout rootLayout;
	// 功能选择界面
	protected LinearLayout funcLayout;
	protected TextView funcName;
	// 最下部的订单区
	protected LinearLayout orderLayout;
	protected TextView tableCode;
	protected TextView customerNum;
	protected TextView dishNum;
	protected TextView totalMoney;
	protected TextView txt_TableCount;
	protected Button btnStop;
	protected Button btnComfirm;
	protected Button btnBack;
	protected Button btnNext;
	protected Button btn_Previous;
	protected Button btnItemSearch;
	protected Button btnRfid;

	// 以下是状态处理区域
	public static int flag = -1;
	public static Class[] myClass = new Class[] { FormGroupSelect.class, FormDishSelect.class };

	/**
	 * Changing the window type to a system alert window puts it above ordinary windows; the
	 * runnable below wraps the call so it can run from a Handler.
	 */
	public void disableHomeKey() {
		// 把当前窗体设为系统提示窗体，优先级比较高，等于把activity置顶了
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	// 屏蔽Home键
	Runnable mDisableHomeKeyRunnable = new Runnable() {
		@Override
		public void run() {
			disableHomeKey();
		}
	};

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the activity.
	 */
	Handler mHandler = new Handler();

	@Override
	protected void onDestroy() {
		// LayoutMain stays null unless a subclass assigns it, so every use of it is guarded.
		if (LayoutMain != null) {
			LayoutMain.ReleaseXml();
		}
		// mpDialog is static and shared across screens. If dismiss throws, the exception is logged
		// and the field is not cleared, because the null assignment comes after the call.
		if (SocketClient.mpDialog != null) {
			try {
				SocketClient.mpDialog.dismiss();
				SocketClient.mpDialog = null;
			} catch (Exception ex) {
				Mod_File.WriteLog("socketclient.mpDialog.dismiss error:" + ex.getMessage());
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// TAG is copied before the redraw so the layout's own logging uses this screen's name.
		if (LayoutMain != null) {
			LayoutMain.TAG = TAG;
		}
		MyInvalidate();
		super.onResume();
	}

	/**
	 * Needs btnComfirm, which is bound in onCreate; the button is enabled only while the shared
	 * static Order.OrderList has at least one entry.
	 */
	public void setbtnOrderEnable() {
		// 如果订单列表为空，则将订单按钮设置为不可用
		if (Order.OrderList.size() == 0) {
			btnComfirm.setEnabled(false);
		} else {
			btnComfirm.setEnabled(true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Orientation is requested before super.onCreate and before the layout is inflated.
		if (Mod_Init.bPortrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
		// Passing the same constant as value and mask turns that single flag on and leaves the
		// others alone.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		/* =================== 以下是为了显示本界面，不需要动 =================== */
		LinearLayout lin = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.baseactivity, null);
		setContentView(lin);
		// 主体部分layout
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		// 功能选择部分layout
		funcLayout = (LinearLayout) findViewById(R.id.func_layout);
		// 功能选择部分layout最下方订单部分
		orderLayout = (LinearLayout) findViewById(R.id.order_layout);
		// Both areas start hidden; a subclass must set them visible to show the function bar or
		// the footer.
		orderLayout.setVisibility(View.GONE);
		funcLayout.setVisibility(View.GONE);

		btnStop = (Button) findViewById(R.id.btn1);
		btnComfirm = (Button) findViewById(R.id.btn2);
		btnComfirm.setText(getString(R.string.order_title));
		btnBack = (Button) findViewById(R.id.btn_back);
		btnNext = (Button) findViewById(R.id.btnnext);
		btn_Previous = (Button) findViewById(R.id.btnprevious);
		btnItemSearch = (Button) findViewById(R.id.btnsearch);
		btnItemSearch.setVisibility(View.GONE);
		btnRfid = (Button) findViewById(R.id.btn_rfid);
		btnRfid.setVisibility(View.GONE);

		btnRfid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		btnStop.setVisibility(View.GONE);
		btnStop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// 订单按钮
		btnComfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 前一个按钮
		btn_Previous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// 后一个按钮
		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		btnItemSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		/* =================== 以上是为了显示本界面，不需要动 =================== */

		/* =================== 以下是订单明细 =================== */
		tableCode = (TextView) findViewById(R.id.tableno);
		customerNum = (TextView) findViewById(R.id.customernum);
		funcName = (TextView) findViewById(R.id.funcname);
		dishNum = (TextView) findViewById(R.id.txt_dishnum);
		totalMoney = (TextView) findViewById(R.id.txt_totalmoney);
		// 当前桌台数目
		txt_TableCount = (TextView) findViewById(R.id.txt_tablecount);

		tableCode.setText(Mod_Common.getNowTableName());
		// 客数实时显示
		String strpeople = getString(R.string.order_customernum);
		// getFormCustomersNum is a string. With "3", the {peoplenum} placeholder in the resource
		// text becomes 3. With "0", the view turns INVISIBLE and keeps its space in the footer.
		if (!Mod_Common.getFormCustomersNum.equals("0")) {
			strpeople = strpeople.replace("{peoplenum}", Mod_Common.getFormCustomersNum);
			customerNum.setText(strpeople);
			customerNum.setVisibility(View.VISIBLE);
		} else {
			customerNum.setVisibility(View.INVISIBLE);
		}
		/* =================== 以上是订单明细 =================== */
		Mod_File.WriteLog("Life", TAG + "->onCreate over");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Outside debug mode every key-down is reported as handled, so the default handling is
		// skipped, Back included.
		if (Mod_Init.debug) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
	}

	// 获取WIFI强度
	@Override
	protected int getRssi() {
		// getRssi returns dBm. If any call in the try block throws, for example on a null
		// WifiInfo, the method returns 0.
		int iWifiLevel = 0;
		try {
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			iWifiLevel = info.getRssi();
		} catch (Exception ex) {
			return 0;
		}
		// 将信号强度换算为0到100之间的值
		iWifiLevel = (iWifiLevel + 100) * 2;
		if (iWifiLevel < 0) {
			iWifiLevel = 0;
		} else if (iWifiLevel > 100) {
			iWifiLevel = 100;
		}
		return iWifiLevel;
	}

	/**
	 * Sounds are cleared first; System.exit then ends the whole process right after finish() is
	 * requested.
	 */
	protected void Exit() {
		Mod_File.WriteLog("退出程序");
		Mod_SoundPool.clear();
		finish();
		System.exit(0);
	}

	/**
	 * Always logs the redraw, even when there is no LayoutMain to forward it to.
	 */
	public void MyInvalidate() {
		Mod_File.WriteLog("Life", TAG + "->Redraw");
		if (LayoutMain != null) {
			LayoutMain.MyInvalidate();
		}
	}
}
