/*
 * Boot screen logic: creates the data folder, copies each bundled default XML only where no file
 * exists yet, loads the local settings and language texts, then restores the languages and
 * staff-call display values kept in the app config. It derives the screen sizes and scale rates
 * that later layouts and bitmaps use, loads the shared images and reads the device MAC address.
 * Navigation goes through the handler: with a MAC it posts 3 on the first run (language dialog,
 * then 2) or 2 directly, which opens FormMain.
 */
package galronor.semoor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Bitmap;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Xml;
import galronor.common.Xml_Ini;
import galronor.common.Xml_Local;

/**
 * 初始设定画面: prepares the data folder, settings, screen sizes and MAC address, then opens
 * FormMain (after the language choice on the first run).
 */
public class Start extends ControlActivity {
	/**
	 * Text shown when getMacAddress finds no address.
	 */
	private static final String MAC_ERR = "MACアドレス取得失敗しました。ネットワークの接続を確認してください。";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Finishing here keeps Start out of the back stack, so Back from FormMain does not
			// return to the boot screen.
			case 2: // 主画面
				startActivity(new Intent(Start.this, FormMain.class));
				finish();
				break;
			case 3: // 首次启动: 选择语言
				SelectLanguage selectLanguage = new SelectLanguage(Start.this);
				selectLanguage.setCallBack(new SelectLanguage.LanguageSelectCallBack() {
					@Override
					public void advanceOperate() {
						// Stores langSetArr[0], as it stands when the dialog calls back, as the
						// soft language setting before moving on to FormMain.
						Mod_Common.writeConfig(Start.this, Mod_Common.SETTING_LANGUAGE_SOFT, Mod_Common.langSetArr[0]);
						sendMsg(2);
					}
				});
				selectLanguage.show();
				break;
			}
		}
	};

	/**
	 * Values other than 2 and 3 fall through the switch and do nothing.
	 */
	public void sendMsg(int what) {
		handler.sendEmptyMessage(what);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_Start = this;
		setContentView(R.layout.start);
		Mod_Common.gContext = getApplicationContext();

		// 数据目录 (sets Mod_Init.SDCardRoot) and the default files
		Mod_File.createSDRootDir("/sdcard/SemoorStaff");
		Mod_Xml.LoadFFTime();
		// The copies run after the folder exists and before the loads below, so a fresh install
		// reads the bundled defaults.
		copyDefault(R.raw.semoor, "semoor.xml");
		copyDefault(R.raw.ini, "ini.xml");
		copyDefault(R.raw.local, "local.xml");
		copyDefault(R.raw.master, "master.xml");
		Xml_Local.LoadLOCAL();
		Mod_Xml.LoadNLS(Mod_Init.LAN_PATH);

		Mod_Common.langSetArr[0] = Mod_Common.readConfig(this, Mod_Common.SETTING_LANGUAGE_SOFT, "ja");
		Mod_Common.langSetArr[1] = Mod_Common.readConfig(this, Mod_Common.SETTING_LANGUAGE_CUST, "ja");
		// FormManageSetting keeps the display order in the config, not in ini.xml
		Xml_Ini.displayOrder = Mod_Common.ToInt(Mod_Common.readConfig(this, "displayorder", "0"));
		// StaffCallSettingDialog keeps the staff-call display in the config
		Mod_Init.bStaffCallTextSize = Mod_Common.readConfig(this, "textsize", Mod_Init.bStaffCallTextSize);
		Mod_Init.bStaffCallTextColor01 = Mod_Common.readConfig(this, "textcolor01", Mod_Init.bStaffCallTextColor01);
		Mod_Init.bStaffCallTextColor21 = Mod_Common.readConfig(this, "textcolor21", Mod_Init.bStaffCallTextColor21);
		Mod_Init.bStaffCallTextColor23 = Mod_Common.readConfig(this, "textcolor23", Mod_Init.bStaffCallTextColor23);
		Mod_Init.bStaffCallTextColor90 = Mod_Common.readConfig(this, "textcolor90", Mod_Init.bStaffCallTextColor90);
		Mod_Init.bStaffCallBgColor = Mod_Common.readConfig(this, "bgcolor", Mod_Init.bStaffCallBgColor);

		// 画面尺寸: the layouts are designed for ResourceWidth x ResourceHeight
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Mod_Init.ScreenWidth = dm.widthPixels;
		Mod_Init.ScreenHeight = dm.heightPixels;
		// Diagonal in inches from pixels and dpi: 720 x 1280 at 320 dpi both ways gives sqrt(2.25²
		// + 4²), about 4.59.
		Mod_Init.SizeOfDevice = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
		// Ratios of the real screen to the design size: with RateHeight 1.5, an image height of
		// 100 becomes 150 pixels in the matching SizeScreen value below.
		Mod_Init.RateWidth = (float) Mod_Init.ScreenWidth / Mod_Init.ResourceWidth;
		Mod_Init.RateHeight = (float) Mod_Init.ScreenHeight / Mod_Init.ResourceHeight;
		Mod_Init.SizeScreenTop = Mod_Common.ToInt(Mod_Init.SizeImageTop * Mod_Init.RateHeight);
		Mod_Init.SizeScreenMain = Mod_Common.ToInt(Mod_Init.SizeImageMain * Mod_Init.RateHeight);
		Mod_Init.SizeScreenBottom = Mod_Common.ToInt(Mod_Init.SizeImageBottom * Mod_Init.RateHeight);
		Mod_Init.gMachineModel = Build.MODEL;

		// 共通图片 (after the rates, which MyBitmap keeps)
		Mod_Init.bmp_Checked = new Mod_Bitmap.MyBitmap("checked.bmp");
		Mod_Init.bmp_Enabled = new Mod_Bitmap.MyBitmap("enabled.bmp");
		Mod_Init.bmp_Minus = new Mod_Bitmap.MyBitmap("minus.bmp");
		Mod_Init.bmp_Signal0 = resBitmap(R.drawable.signal0);
		Mod_Init.bmp_Signal1 = resBitmap(R.drawable.signal1);
		Mod_Init.bmp_Signal2 = resBitmap(R.drawable.signal2);
		Mod_Init.bmp_Signal3 = resBitmap(R.drawable.signal3);

		String mac = getMacAddress();
		if (mac == null) {
			// its OK sends 3 or 2
			Mod_CommonSpe.MessageBox1Show(null, MAC_ERR);
			// Returning here skips storing the MAC and posting a navigation message from this
			// method.
			return;
		}
		Mod_Common.setLocalMacAddress(mac);
		Mod_Init.setMacAddr(mac);
		// FIRSTRUN defaults to "1", so a config without that entry counts as a first run and gets
		// the language dialog.
		sendMsg(Mod_Common.readConfig(this, Mod_Common.FIRSTRUN, "1").equals("1") ? 3 : 2);
	}

	private void copyDefault(int rawId, String fileName) {
		// An existing file is never overwritten; only missing ones are restored from the raw
		// resource.
		if (!Mod_File.isFileExist(Mod_Init.SDCardRoot + fileName)) {
			Mod_File.WriteLog("Boot", "copy default " + fileName);
			Mod_File.write2SDFromInput(Mod_Init.SDCardRoot, fileName, getResources().openRawResource(rawId));
		}
	}

	private Mod_Bitmap.MyBitmap resBitmap(int drawableId) {
		Mod_Bitmap.MyBitmap bmp = new Mod_Bitmap.MyBitmap();
		bmp.setBitmap(BitmapFactory.decodeResource(getResources(), drawableId));
		return bmp;
	}

	/**
	 * @return the MAC address as XX:XX:XX:XX:XX:XX (wlan0 first), null when none is found
	 */
	private static String getMacAddress() {
		String mac = null;
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] b = ni.getHardwareAddress();
				// Takes the first interface with a 6-byte address; once one is found, only wlan0
				// may replace it. With eth0 listed before wlan0 the wlan0 address wins, and with
				// wlan0 first the later ones are skipped.
				if (b == null || b.length != 6 || (mac != null && !ni.getName().equals("wlan0"))) {
					continue;
				}
				// %02X on a byte prints its unsigned value, so -30 becomes "E2".
				mac = String.format("%02X:%02X:%02X:%02X:%02X:%02X", b[0], b[1], b[2], b[3], b[4], b[5]);
			}
		} catch (Exception e) {
			// Any failure, including an unavailable interface list, is logged, and the address
			// found so far is returned, which may be null.
			Mod_File.WriteLog("Boot", "MAC:" + e.getMessage());
		}
		return mac;
	}
}
