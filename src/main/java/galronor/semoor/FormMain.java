/*
 * Runs the app's main menu screen. On the first creation in a process it loads configuration and
 * master data and opens the socket client and receiver; after that it routes button taps to other
 * screens or to server requests. A main-thread Handler keyed by integer codes is the hub: timer
 * tasks, socket callbacks and worker threads post codes through sendMsg, and the handler updates
 * views, starts activities, or starts update checks and APK downloads. A one-second tick drives
 * the power counters, the signal icon, the title line and the staff-call blink, while a separate
 * timer polls the server at a configured period. Most shared state lives in static fields of other
 * modules, and onDestroy stops the timers, drops the handler and unregisters the receivers.
 */
package galronor.semoor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import jp.galronor.semoorstaff.R;

import galronor.common.Cls_Download;
import galronor.common.Cls_UncaughtExceptionHandler;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Download;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Power;
import galronor.common.Mod_Socket;
import galronor.common.Mod_SoundPool;
import galronor.common.Mod_Xml;
import galronor.common.Xml_Ini;
import galronor.common.Xml_Local;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.util.CommonDialog;
import galronor.util.SocketClient;
import galronor.util.SocketService;
import galronor.util.TraningModeThread;
import galronor.util.printService;
import galronor.views.MyProgressDialog;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

public class FormMain extends ControlActivity implements View.OnClickListener{



	private ImageView imgCall;
	private LinearLayout btnCall;
	private LinearLayout btnTable;
	private LinearLayout btnSetting;
	private LinearLayout btnOrder;
	private LinearLayout btnRelgoin;
	private LinearLayout btnManage;
	private LinearLayout btnUploadMaster;
	private LinearLayout btnClose;

	private ImageView signImage;

	private TextView txt_Call;
	private TextView txt_Table;
	private TextView txt_Setting;
	private TextView txt_Order;
	private TextView txt_Relogin;
	private TextView txt_Manage;
	private TextView txt_func_mst_update;
	private TextView txt_func_exit;
	
	private TextView txt_SingleMode;

	/**
	 * Set to 1 to make the next onResume reapply every label from resources; onResume then resets
	 * it to 0.
	 */
	public int iSwitchLanguage = 0;

	private FormCardReadDialog mFormCardReadDialog = null;

	/**
	 * Set from the code-12 socket reply; while true, showStaffCallBlink alternates the call
	 * button's color on every tick.
	 */
	public boolean m_IsStaffCall = false;

	private TextView messageTV;

	private int sys_func_count;
	
    public int iniOrderSuccessTick = 5000;
    public String iniOrderSuccessSound;
	private CommonDialog alterDialog;
	private CommonDialog closeAlterDialog;



	private String iniPowerAcWaitSound;

	private int timerBlinkCount = 0;
	private boolean ReInvalidateRssi = false;

	public String inicommonTopMsg = "";
	
	/**
	 * Milliseconds since a low-battery rule last matched. The tick adds 1000 and resets it to 0
	 * when a PowerDcLow entry is both at or under its level and past its wait.
	 */
	private long iniPowerDcLowTick = 0;
	public List<POWER_DC_LOW> PowerDcLow = new ArrayList<FormMain.POWER_DC_LOW>();
	/**
	 * Milliseconds spent off AC power, or -1 while not counting. The battery receiver switches it
	 * between 0 and -1 on plug changes, and the tick adds 1000 only when it is not -1.
	 */
	private long iniPowerAcLastTick = -1;
	/**
	 * This default is about 11.6 days in milliseconds, so the AC-wait threshold is out of
	 * practical reach until ReLoadAll reads powerAcWait.
	 */
	private int iniPowerAcWaitTick = 999999999;
	private int iniScreenSaverTick = 10000;
	
	/**
	 * Static copies that other screens can read: the last signal value, and the battery level last
	 * seen while off AC.
	 */
	public static int g_rssi;
	public static int g_FormHeight;
	public static int g_BatteryCurrent = 0;
	
	/**
	 * One low-battery rule, read from an i element under powerDcLow. Life is the percent at or
	 * below which the rule applies, and Wait is the milliseconds that must pass since the last
	 * match.
	 */
	class POWER_DC_LOW{
		public int Life;
		public int Wait;
		public String Sound;
	}
	
	

	/**
	 * Milliseconds since the tick timer started, grown by 1000 per tick. The staff-call saver
	 * check takes it modulo its period.
	 */
	public long Timer_Interval = 0;

	/**
	 * Guards case 61 so this instance opens the login screen at most once.
	 */
	public boolean loginshown = false;
	
	/**
	 * Counts taps on the title. In this class userclick is only set to false, so the 3-second
	 * code-11 tick clears the count, and the taps that open FormCommunication must land between
	 * two ticks.
	 */
	public int staffclick = 0;
	public boolean timerclick = false;
	public boolean userclick = false;

	/**
	 * Records that the self-mode request was sent once, so that code 11 repeats it only when
	 * polling is enabled.
	 */
	private boolean bSendSelf2MMAPolling = false;
	
	/**
	 * All of these timers are cancelled in onDestroy. Each TimerTask runs on its timer's own
	 * thread and only posts a code, so view work stays on the main thread.
	 */
	Timer timer = new Timer();
	Timer timertrain = new Timer();
	Timer timerstaffclick = new Timer();
	Timer timerForDebug = new Timer();

	/**
	 * Built during construction on the main thread, so every case runs on the UI thread. msg.what
	 * selects the case, and any exception is logged instead of thrown, which keeps the message
	 * loop alive.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Closes all forms with code 11 unless a download is running, so an update in
				// progress is not cut off.
				case 2:

					if (!Mod_Init.bDownloading) {
						Mod_CommonSpe.finishAll(11);
					}

					break;

				case 9:
					Mod_Common.Exit();
					break;
				case 401:
					Mod_CommonSpe.MessageBox1Show("", (String) msg.obj);
					break;
				case 404:
					Mod_Common.ToastmakeText(Mod_Init.g_FormMain, "解析エラー");
					break;
				// Recreates the socket client or the receiver thread if either one is missing.
				case 400:
					checkSocket();
					break;
				// Loads the wait view, then queues code 6, which starts the update check.
				case 7:
					Mod_File.WriteLog("执行MASTER Update");
					Mod_CommonSpe.LoadViewCustomerModeTableWait();
					sendMsg(6);
					break;
				// Runs every 3 seconds from taskstaffclick.
				case 11: {
					if (!userclick) {
						timerclick = true;
						staffclick = 0;
						timerclick = false;
					}
					// poll the self-order mode once, or every time when polling is enabled
					if (Xml_Ini.self2mma_polling_flg <= 0 && bSendSelf2MMAPolling) {
						break;
					}
					// The request runs on its own thread because this handler runs on the UI
					// thread. That thread writes the result into the shared flags.
					new selfModeThread(Mod_Init.getSelfModeUrl()).start();
					bSendSelf2MMAPolling = true;
				}
				break;
				// Asks the server for staff-call state. A valid reply with more than one
				// CRLF-separated line marks a pending call; for example, two lines set the flag
				// true and one line sets it false. An invalid reply leaves the flag unchanged.
				case 12:
					Mod_Socket.net_AB(true, FormMain.this,
							new Mod_Interface.OnSocketRetListener() {
								@Override
								public void onSocketRet(final String ret) {
									if (Mod_Socket.chkSocketData(ret)) {
										if (ret.trim().split("\r\n").length > 1) {
											m_IsStaffCall = true;
											return;
										}
										m_IsStaffCall = false;
									}
								}
							});
					break;
				// Closes the socket progress dialog before opening the management screen.
				case 13: {
					SocketClient.CloseMpDlg();
					Intent intent = new Intent();
					intent.setClass(FormMain.this, FormManageFunction.class);
					startActivity(intent);
				}
				break;
				// Vending mode forces one-time self order on; otherwise the configured value is
				// restored.
				case 14:
					if (Mod_Init.bVendingMachines) {
						Xml_Ini.onetimeselforder_flg = Mod_Init.bVendingMachines;
					} else {
						Xml_Ini.onetimeselforder_flg = Xml_Ini.m_onetimeselforder_flg;
					}
					break;
				// With staff call enabled, this fetches the call list and opens one of three
				// screens: GuestNo when the custom flag is 2, otherwise Ex19 or Ex depending on
				// the 19-item setting. Code 62 is sent inside the callback, so the update prompt
				// comes after the reply.
				case 61:
					if (Mod_Init.bOpenStaffCall) {
						Mod_File.WriteLog("staff call");
						Mod_Socket.net_AB(true, true, FormMain.this,
								new Mod_Interface.OnSocketRetListener() {
									@Override
									public void onSocketRet(
											final String ret) {
										if (Mod_Socket.chkSocketData(ret)) {
											Intent intent = new Intent();
											intent.putExtra("str", ret);

											if (Xml_Ini.iniStaffCall_cstm_flg == 2) {
												intent.setClass(
														Mod_Init.g_FormMain,
														FormStaffCallManageGuestNo.class);
											} else {											
												if (Mod_Init.staffcall_items_19) {
													intent.setClass(
															Mod_Init.g_FormMain,
															FormStaffCallManageEx19.class);
												} else {
													intent.setClass(
															Mod_Init.g_FormMain,
															FormStaffCallManageEx.class);
												}
											}
											Mod_Init.g_FormMain
													.startActivity(intent);
										}
										sendMsg(62);
									}
								});
					} else {
						// bolStartLogin is null only before the first pass in the process. Login
						// opens once when showLogin is on, and both branches set the flag to true,
						// so later creations skip it.
						if (Xml_Ini.showLogin > 0 && !loginshown && Mod_Init.bolStartLogin == null) {
							loginshown = true;
							Mod_Init.bolStartLogin = true;
							Intent intent = new Intent();
							intent.setClass(FormMain.this,
									FormStaffLogin.class);
							startActivity(intent);
							Mod_Interface.FormStaffLoginListener = null;
						}else{
							Mod_Init.bolStartLogin = true;
						}
					}
					// Staff-call sounds are cleared, then loaded again, one per staff-call master
					// entry and keyed by that entry's id.
					Mod_File.WriteLog("初始化staffcall音频文件");
					Mod_SoundPool.cleanStaffCall();
					for (int i = 0; i < Mod_Master.Staffcall.size(); i++) {
						Mod_SoundPool.initStaffCall("staffcall_"
								+ Mod_Master.Staffcall.get(i).getId());
					}
					
					// Without staff call no callback will send 62, so it is sent here directly.
					if (!Mod_Init.bOpenStaffCall) {
						sendMsg(62);	
					}
					break;
					
				// An empty bUpdateStaff means no app update is pending, and the return skips both
				// the dialog and the super call. Otherwise a confirm dialog is shown, and OK
				// queues 6201.
				case 62: 
					if(Mod_Init.bUpdateStaff.equals("")){
						return;
					}
					
					
					 
					Mod_CommonSpe.MessageBox2Show(
						 getString(R.string.text_common_msg_title),
							getString(R.string.con_download_apk),
							new Mod_Interface.OnClickOkListener() {
		
								@Override
								public void onClickOk() {
									sendMsg(6201);
								}
							});
					 
					break;
				// Dismisses and drops the download spinner. It is posted from the download thread
				// so that the dialog is touched on the UI thread.
				case 63:
					if (Mod_Download.mpDialog != null) {
						Mod_Download.mpDialog.dismiss();
						Mod_Download.mpDialog = null;
					}
					break;
				// The per-second tick advances the counters, checks the power rules, redraws the
				// signal icon and the title, flips the training flag and the blink, and drives the
				// staff-call screens' periodic messages.
				case 1000: {
					Timer_Interval += 1000;

					if (iniPowerAcLastTick != -1) {
						iniPowerAcLastTick += 1000;
					}
					iniPowerDcLowTick += 1000;

					// The AC-off time is compared with the wait only in modes 3, 4 and 5. When the
					// wait is reached, the counter restarts from 0 and must count a full wait
					// again before it can match.
					if (Mod_Common.opMode == 3 || Mod_Common.opMode == 4 || Mod_Common.opMode == 5) {
						
						if (    iniPowerAcWaitTick > 0
							 && iniPowerAcLastTick > 0
							 && iniPowerAcLastTick >= iniPowerAcWaitTick) {
							

							iniPowerAcLastTick = 0;
						}
					}


					// On battery, rules are tested in list order, and the first one that matches
					// resets the counter and stops the loop. For example, at 15% with a rule of
					// life 20 and wait 60000, a counter at 60000 matches and drops to 0.
					if (Mod_Power.ACLineStatus == 0) {

						for (int i = 0; i < PowerDcLow.size(); i++) {

							POWER_DC_LOW pitem = PowerDcLow.get(i);
							int Life = pitem.Life;
							int Wait = pitem.Wait;
							String Sound = pitem.Sound;

							if (Mod_Power.getPercent() <= Life) {
								if (iniPowerDcLowTick >= Wait) {

									iniPowerDcLowTick = 0;
									break;
								}
							}
						}

					}

					// The icon is redrawn only when the value changed or a battery event asked for
					// it. Ranges: 0–20 gives signal0, 21–50 signal1, 51–75 signal2 and above 75
					// signal3, so 60 gives signal2. A negative value keeps the current icon.
					int rssi = getRssi();
					if (Mod_Common.LinkSpeed != rssi || ReInvalidateRssi) { 

						Mod_Common.LinkSpeed = rssi;
						g_rssi = rssi;
						ReInvalidateRssi = false;

						if (rssi >= 0 && rssi <= 20) {
							signImage.setImageResource(R.drawable.signal0);
						} else if (rssi > 20 && rssi <= 50) {
							signImage.setImageResource(R.drawable.signal1);
						} else if (rssi > 50 && rssi <= 75) {
							signImage.setImageResource(R.drawable.signal2);
						} else if (rssi > 75) {
							signImage.setImageResource(R.drawable.signal3);
						}

					}
					
					// Rebuilds the title line so the battery and signal placeholders stay current.
					getBatteryInfo();

					// Toggled every second while training mode is below 2, giving other code a
					// one-second on/off flag.
					if (Mod_Common.TrainingMode < 2) {

						Mod_Common.showtrain = !Mod_Common.showtrain;

					}	
					showStaffCallBlink();
					
					// Sends code 4 to the first open staff-call screen once per saver period. With
					// 30 seconds it fires when Timer_Interval reaches 30000, 60000 and so on. A
					// zero seconds value skips the check and so never reaches the modulo.
					if (Xml_Ini.iniStaffCall_saver_flg != 0 && Xml_Ini.iniStaffCall_saver_seconds != 0 && (Timer_Interval % (Xml_Ini.iniStaffCall_saver_seconds*1000) == 0)) {
						if(Mod_Init.g_FormStaffCallManageEx != null){
							Mod_Init.g_FormStaffCallManageEx.sendMsg(4);	
						} else if (Mod_Init.g_FormStaffCallManageEx19 != null) {
							Mod_Init.g_FormStaffCallManageEx19.sendMsg(4);	
						} else if (Mod_Init.g_FormStaffCallManageGuestNo != null) {
							Mod_Init.g_FormStaffCallManageGuestNo.sendMsg(4);
						}
						
					}
					
					// The GuestNo screen's own counter is advanced here and reset on reaching 11,
					// so that screen gets code 5 once every 11 seconds.
					if(Mod_Init.g_FormStaffCallManageGuestNo != null){
						Mod_Init.g_FormStaffCallManageGuestNo.Timer_Interval += 1;
						if(Mod_Init.g_FormStaffCallManageGuestNo.Timer_Interval%11 == 0){
							Mod_Init.g_FormStaffCallManageGuestNo.Timer_Interval = 0 ;
							Mod_Init.g_FormStaffCallManageGuestNo.sendMsg(5);
						}
					}

				}
				break;

				// Opens a table through net_BE_40_open with order locking cleared, the same path
				// the Table button takes outside OES mode.
				case 999:

					Mod_File.WriteLog("Open Table");

					
					Mod_Init.bol_LocakOrder = false;

							Mod_CommonSpe.net_BE_40_open(Mod_Init.g_FormMain,null);
							
					break;
				// Shows a spinner on the UI thread, then downloads the APK on a worker thread.
				// bUpdateStaff is cleared before the download, so a later code 62 returns without
				// prompting.
				case 6201: {
					 Mod_Download.mpDialog = new MyProgressDialog(
							 Mod_Init.g_FormMain,
							"Mod_Download");
			    Mod_Download.mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				Mod_Download.mpDialog
						.setMessage(getString(R.string.msg_downloading_apk));
				Mod_Download.mpDialog
						.setTitle(getString(R.string.title_download_apk));
				Mod_Download.mpDialog.show();
	
				new Thread() {
	
					@Override
					public void run() {
						Cls_Download download = new Cls_Download();
						String url = Mod_Init.getUpdateApkUrl(Mod_Init.bUpdateStaff);
						// Rewrites a fixed server-side directory prefix in the URL into a shorter
						// path before downloading.
						url = url.replace("/home/vendor/www/output", "/semoor");
						String filename = Mod_Init.getLocalApkFile();
						Mod_Init.bUpdateStaff = "";
						
						// Removes any earlier file at the target path before downloading.
						if (Mod_File.isFileExist(filename)) {
							Mod_File.DeleteSDFile(filename);
						}
	
							int res = download.downloadFile(url,
									filename);
							// Code 63 dismisses the spinner whether or not the download worked.
							sendMsg(63);
							if (res == -1) {
								Mod_File.WriteLog("Download apk failed");							
							} else {
								Mod_File.WriteLog("Download apk success");							

								File file = new File(filename);
								if (file.exists()) {
	
									// From API 24, a file URI cannot be handed to another app, so
									// the installer gets a FileProvider content URI with read and
									// write grants. Below 24, the plain file URI is used. Both
									// paths add FLAG_ACTIVITY_NEW_TASK.
									if (Build.VERSION.SDK_INT >= 24) {
									    try{
									        Intent install = new Intent(Intent.ACTION_VIEW);
									        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									        Uri apkUri =
									                FileProvider.getUriForFile(Mod_Init.g_FormMain, "jp.galronor.semoorstaff.android.fileprovider", file);
									        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
									        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									        install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
									        Mod_Init.g_FormMain.startActivity(install);
									    } catch (Exception e) {
									    	Mod_File.WriteLog("install APK Exception:" + e.getLocalizedMessage());
									    }
									} else {
									    Intent intent = new Intent();
									    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									    intent.setAction(Intent.ACTION_VIEW);
									    Uri uri = Uri.fromFile(file);
									    intent.setDataAndType(uri, "application/vnd.android.package-archive");
										Mod_Init.g_FormMain.startActivity(intent);
									}
	
								}
							}
	
							// The file at getUpdateApkFile is deleted after either outcome of the
							// download.
							Mod_File.DeleteSDFile(Mod_Init.getUpdateApkFile());
					}
				}.start();
	
			}
			break;
				// Starts the update check unless a download is already running or the app is in
				// single mode. The local version is stored in VersionTo first.
				case 6:

					if (Mod_Init.bDownloading) {
						Mod_File.WriteLog("Downloading...not again.");
					} else if (!Mod_Init.bSingleMode) {
						Mod_Init.VersionTo = Xml_Local.getVersion();

						Mod_Download.UpdateUrl(Mod_Init.g_FormMain, true);
					}
					break;
				default:
					break;
				}
				// Reached by every case that breaks rather than returns.
				super.handleMessage(msg);

			} catch (Exception oExp) {
				Mod_File.WriteLogDirect("Error", oExp.getLocalizedMessage());
			}
		}
	};

	/**
	 * Posts the one-second tick; onCreate schedules it after a one-second delay.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			sendMsg(1000);

		}
	};
	
	/**
	 * Posts code 11 every 3 seconds once onCreate schedules it.
	 */
	TimerTask taskstaffclick = new TimerTask() {
		public void run() {
			sendMsg(11);

		}
	};
	
	TimerTask taskclick = new TimerTask() {
		public void run() {
			sendMsg(999);

		}
	};
	

	/**
	 * Timer for the periodic server poll. It is created in onCreate, and onDestroy cancels it and
	 * sets it to null.
	 */
	private Timer FF_timer = null;
	public TimerTask task_net_ff = null;
	
	{
		// First poll task, built at construction so that onCreate can schedule it. Each run calls
		// net_FF unless the app is in single mode.
		task_net_ff = new TimerTask() {
			public void run() {
				if (!Mod_Init.bSingleMode) {
					Mod_Socket.net_FF();
				}
			}
		};
	}
	
	private TextView version_appVersion;
	
	/**
	 * Tracks plug changes to drive the AC-off counter. Unplugging (1 to 0) starts it at 0, and
	 * plugging in (0 to 1) stops it at -1. Any other change sets -1 when plugged, or starts from 0
	 * when unplugged and stopped.
	 */
	private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

				int level = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
				int scale = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
				int ACLineStatus = Mod_Common.getPlugged(intent);
				if(Mod_Power.ACLineStatus != ACLineStatus){
					if(Mod_Power.ACLineStatus == 1 && ACLineStatus == 0){
						iniPowerAcLastTick=0;
					}else if(Mod_Power.ACLineStatus == 0 && ACLineStatus == 1){
						iniPowerAcLastTick=-1;
					}else{
						if(ACLineStatus == 1){
							iniPowerAcLastTick=-1;
						}else if(ACLineStatus == 0 && iniPowerAcLastTick==-1){
								iniPowerAcLastTick=0;
						}
					}
				}
				Mod_Power.setLevel(level);
				Mod_Power.setScale(scale);

				// The stored status is updated only after the counter logic above, which needs the
				// old value. A status change, or a new level while unplugged, sets
				// ReInvalidateRssi so the next tick redraws the signal icon.
				if (Mod_Power.ACLineStatus != ACLineStatus) {
					Mod_File.WriteLog("电池充电状态:" + Mod_Power.ACLineStatus + "->" + ACLineStatus);
					Mod_Power.ACLineStatus = ACLineStatus;
					ReInvalidateRssi = true;
				}
	
				if (ACLineStatus == 0 && g_BatteryCurrent != level) {
					g_BatteryCurrent = level;
					ReInvalidateRssi = true;
				}
			}
		}
	};

	/**
	 * Restarts polling after stop_net_ff. A cancelled TimerTask cannot be scheduled again, so a
	 * new one is built, the period is reloaded, and the task is scheduled on the existing timer
	 * after 10 ms. It does nothing while a task is active or after onDestroy has cleared the
	 * timer.
	 */
	public void start_net_ff() {
		if (task_net_ff == null && FF_timer != null) {
			task_net_ff = new TimerTask() {
				public void run() {
					if (!Mod_Init.bSingleMode) {
						Mod_Socket.net_FF();
					}
				}
			};
			
			Mod_Xml.LoadFFTime();
			FF_timer.schedule(task_net_ff, 10, Mod_Init.maxsec);
		}
	}

	/**
	 * Cancels only the task and leaves FF_timer alive, so start_net_ff can reuse it.
	 */
	public void stop_net_ff() {
		if (task_net_ff != null) {
			task_net_ff.cancel();
			task_net_ff = null;
		}
	}

	/**
	 * Binds the views and click handlers. It must run after setContentView and before the first
	 * tick is handled, because the tick and getBatteryInfo use messageTV and signImage.
	 */
	private void initView() {
		imgCall = (ImageView) findViewById(R.id.imgCall);
		btnCall = (LinearLayout) findViewById(R.id.btnCall);
		btnTable = (LinearLayout) findViewById(R.id.btnTable);
		btnSetting = (LinearLayout) findViewById(R.id.btnSetting);
		btnOrder = (LinearLayout) findViewById(R.id.btnOrder);
		btnRelgoin = (LinearLayout) findViewById(R.id.btnRelogin);
		btnManage = (LinearLayout) findViewById(R.id.btnManage);
		btnUploadMaster = (LinearLayout) findViewById(R.id.btn_uploadmaster);
		btnClose = (LinearLayout) findViewById(R.id.btn_closeapp);

		messageTV = (TextView) findViewById(R.id.title);
		txt_SingleMode = (TextView) findViewById(R.id.txt_singlemode);
		txt_func_mst_update = (TextView) findViewById(R.id.txt_func_mst_update);
		txt_func_exit = (TextView) findViewById(R.id.txt_func_exit);
		signImage = (ImageView) findViewById(R.id.linkspeed);


		messageTV.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		btnTable.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		btnOrder.setOnClickListener(this);
		btnRelgoin.setOnClickListener(this);
		btnManage.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnUploadMaster.setOnClickListener(this);

		getBatteryInfo();

		txt_Call = (TextView) findViewById(R.id.func_call);
		txt_Table = (TextView) findViewById(R.id.func_table);
		txt_Setting = (TextView) findViewById(R.id.func_setting);
		txt_Order = (TextView) findViewById(R.id.func_order);
		txt_Relogin = (TextView) findViewById(R.id.func_login);
		txt_Manage = (TextView) findViewById(R.id.func_manage);


		// OES mode relabels the Order and Table buttons to the dish-change and self-order
		// functions that onClick runs in that mode.
		if (!Mod_Init.bOES) {

			txt_Order.setText(R.string.funselect_order);
			txt_Table.setText(R.string.funselect_tableON);

		} else {

			txt_Order.setText(R.string.setting_all_dish_change);
			txt_Table.setText(R.string.setting_self_order2);

		}
		version_appVersion = (TextView) findViewById(R.id.version_appVersion);
		version_appVersion.setText(Mod_Init.AppVersion);
		
		// Queries staff-call state at once, so the blink does not wait for another trigger.
		sendMsg(12);

	}

	/**
	 * Reloads the title template from resources each time, so the placeholders are always present,
	 * then fills in table, staff, client id, battery and signal. On AC the battery part reads AC;
	 * for example, {$wifi} with LinkSpeed 60 becomes 60%.
	 */
	private void getBatteryInfo() {

		messageTV.setText(getString(R.string.funselect_title));

		String title = messageTV.getText().toString();
		String smart_staff = title.replace("{$table}", Mod_Common.getNowTableName());
		String smart_staff1 = smart_staff.replace("{$staff}", Mod_Init.nowStaff);
		String smart_staff2 = smart_staff1.replace("{$client}", Mod_Init.getClientID());

		if(Mod_Power.ACLineStatus == 1){
			smart_staff2 = smart_staff2.replace("{$BatteryLifePercent}", "AC");
		}else{
			smart_staff2 = smart_staff2.replace("{$BatteryLifePercent}", Mod_Power.getBatteryLifePercent());
		}
	
		String smart_staff3 = smart_staff2.replace("{$wifi}", Mod_Common.ToString(Mod_Common.LinkSpeed) + "%");
		
		messageTV.setText(smart_staff3);
	}

	

	@Override
	public void onClick(View v) {
		// Opens FormStaffCallManage with the raw reply, unlike case 61, which picks among three
		// screens.
		if (v == btnCall) {
			Mod_File.WriteLog("staff call");

			Mod_Socket.net_AB(true, FormMain.this, new Mod_Interface.OnSocketRetListener() {
				@Override
				public void onSocketRet(final String ret) {
					if (Mod_Socket.chkSocketData(ret)) {
						Intent intent = new Intent();
						intent.putExtra("str", ret);
						intent.setClass(Mod_Init.g_FormMain,
								FormStaffCallManage.class);
						Mod_Init.g_FormMain.startActivity(intent);
					}
				}
			});

		} else if (v == btnTable) {
			// Outside OES mode a table is opened through net_BE_40_open. In OES mode the table
			// list is fetched and FormTableSelect opens in mode F.
			if (!Mod_Init.bOES) {
				Mod_File.WriteLog("Open Table");
				Mod_Init.bol_LocakOrder = false;
				Mod_CommonSpe.net_BE_40_open(this,null);
			} else {
				Mod_Socket.net_BE(FormMain.this, new Mod_Interface.OnSocketRetListener() {
					@Override
					public void onSocketRet(String ret) {
						// A null reply stops here only in networked mode; in single mode it goes
						// on to chkSocketData.
						if (!Mod_Init.bSingleMode) {
							if (ret == null) {
								return;
							}
						}

						if (!Mod_Socket.chkSocketData(ret)) {
							return;
						}

						final Intent intent = new Intent();
						intent.putExtra("ret", ret);
						intent.putExtra("type", "F");
						intent.setClass(FormMain.this, FormTableSelect.class);
						startActivity(intent);

						// Stores, in the shared static slot, the handler that runs when a table is
						// chosen on the select screen.
						Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {

							@Override
							public void OnItemClick(final String TableName)

							{

								if (Mod_Init.g_FormTableSelect.has_TableInfo
										.containsKey(TableName)) {
									final String TableInfo = Mod_Init.g_FormTableSelect.has_TableInfo
											.get(TableName);

									// The third comma field of the table info is the slip, so
									// "A,B,123" gives 123. With fewer than three fields, an empty
									// slip is sent.
									String Slip = "";
									if ((TableInfo.split(",").length) >= 3) {
										Slip = TableInfo.split(",")[2];
									}

									Mod_Socket.net_86(Mod_Init.g_FormTableSelect, TableName, Slip,
											new Mod_Interface.OnSocketRetListener() {
												@Override
												public void onSocketRet(
														String ret) {
													// Only a reply with exactly three comma fields opens
													// the buffet screen.
													if (ret.equals("")
															|| ret.split(",").length != 3) {
														return;
													}

													final Intent intent = new Intent();
													intent.putExtra("ret", ret);
													intent.putExtra("table_id",
															Mod_Init.g_FormTableSelect.SelectTableId);
													intent.setClass(
															Mod_Init.g_FormTableSelect,
															FormManageBuffet.class);
													Mod_Init.g_FormTableSelect
															.startActivity(intent);

												}
											});
								}

							}
						};
					}
				});
			}
		} else if (v == btnSetting) {
			Mod_File.WriteLog("go in to Setting");
			Intent intent = new Intent();
			intent.putExtra("type", "manage");
			intent.setClass(this, FormStaffLogin.class);
			startActivity(intent);
		} else if (v == btnOrder) {
			// With showTableFirst at 0, the menu opens without a table, as FormGroupSelect or
			// ViewFirstOrder depending on firstOrder; otherwise net_BE_40 selects a table first.
			// OES mode opens the table list in mode D.
			if (!Mod_Init.bOES) {
				if (Xml_Ini.showTableFirst == 0) {
					Mod_File.WriteLog("Do Order showTableFirst==0");
					if (Xml_Ini.firstOrder == 0) {
						Mod_CommonSpe.startActivity(FormGroupSelect.class);
					} else {
						Mod_CommonSpe.startActivity(ViewFirstOrder.class);
					}
				} else {
					Mod_File.WriteLog("Do Order");
					Mod_Init.bol_LocakOrder = false;
					Mod_CommonSpe.net_BE_40(this, null);
				}
			}else{
				Mod_Socket.net_BE(FormMain.this, new Mod_Interface.OnSocketRetListener() {
					@Override
					public void onSocketRet(String ret) {
						if (!Mod_Init.bSingleMode) {
							if (ret == null) {
								return;
							}
						}
						

						if (!Mod_Socket.chkSocketData(ret)) {
							return;
						}

						Intent intent = new Intent();
						intent.putExtra("ret", ret);
						intent.putExtra("type", "D");
						intent.setClass(FormMain.this, FormTableSelect.class);
						startActivity(intent);
					}
				});
			}


		} 
		else if (v == btnRelgoin) {
			// Opens the login screen and clears the shared login listener.
			Intent intent = new Intent();
			intent.setClass(this, FormStaffLogin.class);
			startActivity(intent);
			Mod_Interface.FormStaffLoginListener = null;
		} else if (v == btnManage) {
			Intent intent = new Intent();
			intent.setClass(this, FormManageFunction.class);
			startActivity(intent);
		} else if (v == btnUploadMaster) {
			Mod_File.WriteLog("Update Master");
			Mod_Download.UpdateUrl(this,true);
		} else if (v == btnClose) {
			showCloseAlertDialog(Mod_Init.g_FormMain.getString(R.string.exit_confirm));
		} else if (v == messageTV) {
			// Hidden entry: four taps raise staffclick to 4, and the fifth tap opens
			// FormCommunication and resets the count. Taps are not counted while timerclick is
			// true.
			if (staffclick < 4) {
				if (timerclick == false) {
					staffclick = staffclick + 1;
					userclick = false;
				}
			} else {

				if (timerclick == false) {
					staffclick = 0;
					userclick = false;
				}
				Intent intent = new Intent();
				intent.setClass(this, FormCommunication.class);
				startActivity(intent);
			}
		}

	}

	/**
	 * Called once per tick. While a call is pending, the button alternates between the two colors
	 * on even and odd counts; otherwise it holds the fixed color for the current mode, as in
	 * onResume.
	 */
	private void showStaffCallBlink() {
		timerBlinkCount++;
		if (m_IsStaffCall == true) {
			int t = timerBlinkCount;
			if (t % 2 == 0) {
				btnCall.setBackgroundColor(Color.parseColor("#FFCC00"));
			} else {
				btnCall.setBackgroundColor(Color.parseColor("#FF33CC"));
			}
		} else {
			if (Mod_Init.bOES) {
				btnCall.setBackgroundColor(Color.parseColor("#FFCC00"));
			} else {
				btnCall.setBackgroundColor(Color.parseColor("#FF33CC"));
			}
		}
	}
	
	/**
	 * Built once and then reused. Both buttons only dismiss it; the texts are reset on every call,
	 * and the dialog is shown only if it is not already visible.
	 */
	private void showAlertDialog(String msg){
		if (alterDialog == null) {
			alterDialog = new CommonDialog(FormMain.this,true);
			alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
				
				@Override
				public void advanceOperateRight() {
					alterDialog.dismiss();
				}
				
				@Override
				public void advanceOperateLeft() {
					alterDialog.dismiss();
				}
			});
		}
		alterDialog.setMessage(msg);
		alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
		
		if(alterDialog != null && !alterDialog.isShowing()){
			alterDialog.show();
		}		

	}
	
	/**
	 * The message and button texts are applied only when this dialog is first built, so later
	 * calls show the first message.
	 */
	private void showCloseAlertDialog(String msg){
		if (closeAlterDialog == null) {
			closeAlterDialog = new CommonDialog(FormMain.this,false);
			closeAlterDialog.setCallBack(new CommonDialog.dialogCallBack() {
				
				@Override
				public void advanceOperateRight() {
					// Confirming closes all forms, then after 100 ms finishes this activity, and
					// above API 24 also kills the process. The settings screen, when bOpenSetting
					// is on, launches at once, before the delayed step runs.
					closeAlterDialog.dismiss();
					Mod_File.WriteLog("exit pressed.");
					Mod_CommonSpe.finishAll(11);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Mod_File.WriteLog("exit with 0.");
							if (Build.VERSION.SDK_INT > 24) {
								FormMain.this.finish();
								try
								{
										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
								}catch(Exception ex){
								}
							} else {
								FormMain.this.finish();
							}
						}
					}, 100);
					if (Mod_Init.bOpenSetting) {
						Mod_File.WriteLog("launchAndroidSettings start.");
						Mod_Common.launchAndroidSettings(FormMain.this);
						Mod_File.WriteLog("launchAndroidSettings over.");
					}
				}
				
				@Override
				public void advanceOperateLeft() {
					closeAlterDialog.dismiss();
				}
			});
			closeAlterDialog.setMessage(msg);
			closeAlterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
			closeAlterDialog.setRightBtnText(getString(R.string.text_common_confirm));
		}
		
		if(closeAlterDialog != null && !closeAlterDialog.isShowing()){
			closeAlterDialog.show();
		}		

	}
	

	

	public void sendMsg(int what) 
	{

		sendMsg(what,null);
	}


	/**
	 * Removes queued messages with the same what and obj before posting, so a burst collapses to
	 * one pending message; with a null obj, Android removes every queued message with that what.
	 * Timer and worker threads can call it because the handler runs on the main looper. After
	 * onDestroy the handler is null and the message is dropped.
	 */
	public void sendMsg(int what,Object obj) 
	{

		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;

		if (handler == null) {
			return;
		} else {
			handler.removeMessages(what,obj);
			handler.sendMessage(msg);
		}
	}
	
	@Override  
	protected void onPause() {
	    super.onPause();
	    
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

        // Publishes this instance for the shared code before any other setup runs.
        Mod_Init.g_FormMain = this;

		super.onCreate(savedInstanceState);

		// A null ViewStack marks the first creation in the process. Only then are config and
		// master data loaded and the crash handler installed.
		if (Mod_Init.ViewStack == null) {
			Mod_Init.ViewStack = new Stack<>();

			Mod_File.WriteLog("Boot", "reloadall");
			ReLoadAll();
			
			Cls_UncaughtExceptionHandler.getInstance().init(
					getApplicationContext());
		}

		// A null bolLoadData likewise limits socket setup and the startup server queries to once
		// per process.
		if (Mod_Init.bolLoadData == null) {
			Mod_Init.bolLoadData = true;
			LoadData();
		}

		Mod_Common.switchLanguage(Mod_Common.langSetArr[0],this);

		if (Mod_Common.readConfig(this, "FIRSTRUN", "1").equals("1")) {
			Mod_Common.writeConfig(this, "FIRSTRUN", "0");
		}




		
		Mod_Common.setHeapPara();

		// The tick starts after 1 s and repeats every second. Its messages are handled on the main
		// thread only after onCreate returns, when the views are bound.
		timer.schedule(task, 1000, 1000);

		


		
		timerstaffclick.schedule(taskstaffclick, 3*1000, 3*1000);


		Mod_File.WriteLog("Formmain create....setContentView->start");
		setContentView(R.layout.function_selectact_layout);
		Mod_File.WriteLog("setContentView->end");

		LoadView(Mod_Init.g_LoadView);

		// The update check (code 6) runs once per process and is skipped while Mod_Init.debug is
		// set.
		if (Mod_Init.bolStartUpdate == null) {
			Mod_Init.bolStartUpdate = true;
			Mod_File.WriteLog("执行更新操作->start");
			if (!Mod_Init.debug) {
				sendMsg(6);
			}
			Mod_File.WriteLog("执行更新操作->end");

		} else {
			Mod_Init.bolStartUpdate = true;
		}

		Mod_File.WriteLog("registerReceiver->start");
		// The battery broadcast is sticky, so it is delivered on the main thread soon after
		// registration, once onCreate has finished.
		registerReceiver();
		Mod_File.WriteLog("registerReceiver->end");

		initView();

		startPrintService();
		
		
		Mod_SoundPool.init();
			
		

		// Reloads the poll period from XML, then schedules the first poll task every
		// Mod_Init.maxsec milliseconds.
		FF_timer = new Timer();
		Mod_Xml.LoadFFTime();
		FF_timer.schedule(task_net_ff, 10, Mod_Init.maxsec);

		ignoreBatteryOptimization(this);
	}
	/**
	 * From Android M, asks the user to exempt the app from battery optimization unless it is
	 * already exempt. resolveActivity keeps startActivity from failing on devices without that
	 * settings screen.
	 */
	private void ignoreBatteryOptimization(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			boolean hasIgnored = pm.isIgnoringBatteryOptimizations(activity.getPackageName());
			if(!hasIgnored) {
				Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
				intent.setData(Uri.parse("package:"+activity.getPackageName()));
				if(intent.resolveActivity(getPackageManager())!=null){
					startActivity(intent);
				}
			}else{
				Mod_File.WriteLog("ignoreBattery" , "hasIgnored");
			}
		}
	}


	/**
	 * Starts printService only when getServerType returns true.
	 */
	private void startPrintService() {
		if (Mod_Init.getServerType()) {
			Intent service = new Intent(this, printService.class);
			startService(service);
		}
	}

	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}

	/**
	 * Reapplies the mode-dependent labels and call button color on each return. It also registers
	 * the receivers, which does nothing when they are already registered.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		if (!Mod_Init.bOES) {

			txt_Order.setText(R.string.funselect_order);
			txt_Table.setText(R.string.funselect_tableON);
			
	
			btnCall.setBackgroundColor(Color.parseColor("#FF33CC"));

		} else {

			btnCall.setBackgroundColor(Color.parseColor("#FFCC00"));
			
			txt_Order.setText(R.string.setting_all_dish_change);
			txt_Table.setText(R.string.setting_self_order2);

		}
	
		registerReceiver();
		// After a language switch, every label is reloaded from resources and the title rebuilt;
		// the flag is then cleared, so this runs once.
		if (iSwitchLanguage == 1) { 
			txt_func_exit.setText(R.string.setting_over);
			txt_func_mst_update.setText(R.string.setting_master_update);
			txt_Call.setText(R.string.funselect_call);
			txt_Setting.setText(R.string.funselect_setting);

			txt_Relogin.setText(R.string.funselect_relogin);

			if (!Mod_Init.bOES) {
				txt_Order.setText(R.string.funselect_order);
				txt_Table.setText(R.string.funselect_tableON);
			} else {
				txt_Order.setText(R.string.setting_all_dish_change);
				txt_Table.setText(R.string.setting_self_order2);
			}
			
			txt_Manage.setText(R.string.funselect_manage);

			getBatteryInfo();
			iSwitchLanguage = 0;
		}

		if (Mod_Init.bSingleMode) {
			txt_SingleMode.setVisibility(View.VISIBLE);
		} else {
			txt_SingleMode.setVisibility(View.INVISIBLE);
		}

		// A new training thread starts on every resume while TrainingMode is below 2.
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		Mod_File.WriteLog("onStop->FormMain");
	}

	/**
	 * Clears pending codes and sets the handler to null, so late sendMsg calls from timer threads
	 * are dropped. It then stops the poll, both tick timers, the training timer, the socket dialog
	 * and the receivers.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	
		if (handler != null) {
	        handler.removeMessages(404);
			handler.removeMessages(999);
			handler.removeMessages(1000);
			handler.removeMessages(2);
	        handler.removeMessages(6);
			handler.removeMessages(9);
			handler.removeMessages(10);
			handler.removeMessages(11);
	        handler = null;
		}
		 
		

		stop_net_ff();
		if (FF_timer != null) {
			FF_timer.cancel();
			FF_timer = null;
		}
		
		
		timer.cancel();
		timerstaffclick.cancel();

		timer = null;
		timerstaffclick = null;
		
		if (timertrain != null) {
			timertrain.cancel();
			timertrain = null;
		}
		
  	  	
		Mod_File.WriteLog("onDestroy->"+Mod_Init.g_LoadView);

		if(Mod_Init.socketclient.mpDialog != null){
			try {
				Mod_Init.socketclient.mpDialog.dismiss();
				Mod_Init.socketclient.mpDialog = null;
			} catch (Exception ex) {
				Mod_File.WriteLog("Formmain Mod_Init.socketclient.mpDialog.dismiss error:" + ex.getMessage());
			}
		}

		unregisterReceiver();
	}



	/**
	 * Sets the default attribute when flg is 0, and the menu attribute otherwise, on every child
	 * element named language. It then writes the whole document back to the resolved path; write
	 * errors are printed and swallowed.
	 */
	public static void WriteSemoorXmlLanguage(String strName, int flg) {
		String fileName = "semoor.xml";

		Document document = Mod_Xml.parse(fileName);
		Mod_File.WriteLog("WriteSemoorXml："+strName);
		
		Element semoor = document.getRootElement();
		Iterator<?> it = semoor.elementIterator();
		while (it.hasNext()) {
			Element subElement = (Element) it.next();
			if (subElement.getName().equals("language")) {
				if (subElement != null) {
					if (flg == 0) {
						subElement.addAttribute("default", strName);
					} else {
						subElement.addAttribute("menu", strName);
					}
				}
			}
		}
		fileName = Mod_Common.getFileName(fileName);
		try (FileWriter fileWriter = new FileWriter(fileName)) {
			XMLWriter xmlWriter = new XMLWriter(fileWriter);
			xmlWriter.write(document);
			xmlWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void ReLoadAll() 
	{
		ReLoadAll(false);
	}
	
	/**
	 * Reloads ini and XML settings, then master data, then the currency format. sortData runs
	 * last, on the freshly loaded master.
	 */
	public void ReLoadAll(boolean bBackup) 
	{
		Mod_Xml.RecycleAll();
		Xml_Ini.LoadIni();

		Document document = Mod_Xml.parse("semoor.xml");

		// If parsing fails and a .1 copy exists, MovefromSDFile is called on the main path and the
		// file is parsed again.
		if (document == null) {
			Mod_File.WriteLog("Semoor.xml not current.");
			if (Mod_File.isFileExist(Mod_Init.SDCardRoot + "semoor.xml" + ".1")) {
				Mod_File.WriteLog("Semoor.xml.1 found.");
				Mod_File.MovefromSDFile(Mod_Init.SDCardRoot + "semoor.xml");
				document = Mod_Xml.parse("semoor.xml");
			}
		}
		if (document != null) {


			Element semoorE = document.getRootElement();
			if (semoorE.getName().equals("semoor")) {

				Iterator<?> it = semoorE.elementIterator();
				while (it.hasNext()) {
					Element e = (Element) it.next();
					String etag = e.getName();
					// Only known child tags are read. network sets both the server and update IP
					// from one address, and powerDcLow clears and rebuilds the rule list from its
					// i children, so a reload does not stack rules.
					if (etag.equals("system")) {
						continue;
					} else if (etag.equals("network")) {
						Mod_Init.setServerIp(e.attributeValue("serverAddress"));
						Mod_Init.setUpdateIp(e.attributeValue("serverAddress"));
						continue;
					} else if (etag.equals("orderSuccess")) {
						iniOrderSuccessTick = Mod_Common.ToInt(e.attributeValue("tick"));
						iniOrderSuccessSound = e.attributeValue("sound");
						continue;
					} else if (etag.equals("screenSaver")) {
						iniScreenSaverTick = Mod_Common.ToInt(e.attributeValue("tick"));
						continue;
					} else if (etag.equals("powerAcWait")) {
						iniPowerAcWaitTick = Mod_Common.ToInt(e.attributeValue("tick"));
						iniPowerAcWaitSound = e.attributeValue("sound");
						continue;
					} else if (etag.equals("powerDcLow")) {
						
						PowerDcLow.clear();
						
						Iterator<?> itpower = e.elementIterator();
						while (itpower.hasNext()) {
							Element subElement = (Element) itpower.next();
							
							if (subElement.getName().equals("i")) {
								POWER_DC_LOW power_dc_low = new POWER_DC_LOW();
								power_dc_low.Life = Mod_Common.ToInt(subElement.attributeValue("life"));
								power_dc_low.Wait = Mod_Common.ToInt(subElement.attributeValue("wait"));
								power_dc_low.Sound = subElement.attributeValue("sound");
								
								
								PowerDcLow.add(power_dc_low);
							}
						}
						continue;
					} else if (etag.equals("commonTopMsg")) {
						
						inicommonTopMsg = e.attributeValue("text");
						continue;
					}
				}

			}

		} else {
			Mod_File.WriteLog("Semoor.xml not current.");

		}




		
		
		Mod_Master.Clear();
		// On a master load failure, a parse-error toast (code 404) is queued. With no backup file,
		// master.xml is recreated from the bundled raw resource in 1 KB chunks and loaded;
		// otherwise the backup is loaded.
		if (!Mod_Xml.LoadMASTER("master.xml", true)) {
			sendMsg(404);

			try {

				File mst_back = new File(Mod_Init.SDCardRoot + "master_backup.xml");
				if (!mst_back.exists()) {
					
					File master = new File(Mod_Init.SDCardRoot + "master.xml");

					if (master.exists()) {
						master.delete();
					}
					
					master.createNewFile();
					try (InputStream is = getResources().openRawResource(R.raw.master);
							FileOutputStream fos = new FileOutputStream(Mod_Init.SDCardRoot + "master.xml")) {
						int ch = 0;
						byte[] buffer = new byte[1024];
						while ((ch = is.read(buffer)) > 0) {
							fos.write(buffer, 0, ch);
						}
					}

					Mod_Xml.LoadMASTER("master.xml");
				}else{

						
					Mod_Xml.LoadMASTER("master_backup.xml", true);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		} else if (bBackup) {			
			try {

				File currentFileBackup = new File(Mod_Init.SDCardRoot + "master_backup.xml");
				File currentFile = new File(Mod_Init.SDCardRoot + "master.xml");
				if (!currentFileBackup.exists()) {
					currentFileBackup.createNewFile();
				}
				if (currentFile.exists()) {
					Mod_File.copyFile(currentFile, currentFileBackup);
				}
			} catch (Exception be) {
				be.printStackTrace();
				Mod_File.WriteLog("备份master文件失败");
			}
		}
		Mod_File.WriteLog("重新加载master完成");







		
		
		// Adapts the configured decimal pattern for DecimalFormat: "#,#" becomes ",###" and "#."
		// becomes "0.". For example, "#.##" turns into "0.##", which prints 0.5 as 0.5 instead of
		// .5. A null pattern keeps the current CurrencyDigit.
		String tmpCurrency = Mod_Xml.GetSemoorXmlDecimal();
		
		if(tmpCurrency != null){
			Mod_Init.CurrencyDigit = tmpCurrency
					.replace("#,#", ",###")
					.replace("#.", "0.");
		}		
		
		Mod_File.WriteLog("start", "CurrencyDigit" + Mod_Init.CurrencyDigit);		
		
		Mod_Init.df = new DecimalFormat(Mod_Init.CurrencyDigit);
		Mod_Init.PriceUnit = Mod_Xml.GetSemoorXmlSymbolName();
		Mod_Master.sortData();
		

	}

	/**
	 * Creates the socket client and receiver thread only when they are missing, so repeated
	 * code-400 messages reuse the existing ones.
	 */
	private void checkSocket() {
		if (Mod_Init.socketclient == null) {
			Mod_File.WriteLog("new SocketClient");
			Mod_Init.socketclient = new SocketClient(Mod_Init.getServerIp());
		}
		if (Mod_Init.socketreceive == null) {
			Mod_File.WriteLog("new SocketService");
			Mod_Init.socketreceive = new SocketService();
			Mod_Init.socketreceive.start();
		}
	}

	/**
	 * After ensuring the sockets, networked mode sends two startup requests. The 4B reply sets
	 * client id (field 2), meal (field 3) and, if it has at least 6 characters, the last operator
	 * (field 5). The A0 reply fields go to setRemainByLine.
	 */
	private void LoadData() {
		if (Mod_Init.socketclient == null) {
			Mod_File.WriteLog("new SocketClient");
			Mod_Init.socketclient = new SocketClient(Mod_Init.getServerIp());
		}
		if (Mod_Init.socketreceive == null) {
			Mod_File.WriteLog("new SocketService");
			Mod_Init.socketreceive = new SocketService();
			Mod_Init.socketreceive.start();
		}

		if(!Mod_Init.bSingleMode){
			Mod_Socket.net_4B(this, new Mod_Interface.OnSocketRetListener() {
				@Override
				public void onSocketRet(final String ret) {
					if (Mod_Socket.chkSocketData(ret)) {
						String[] retArr = Mod_Socket.GetSocketArr(ret);
						
						Mod_Init.setClientID(retArr[2]);
						Mod_Common.setIniMeal(retArr[3]);
						
						if(retArr[5].length() >= 6){
							Mod_Init.sLastServerOprator = retArr[5];
						}
						
					}
				}
			});

			Mod_Socket.net_A0(null, new Mod_Interface.OnSocketRetListener() {
				@Override
				public void onSocketRet(final String ret) {
					if (Mod_Socket.chkSocketData(ret)) {
						Mod_Common.setRemainByLine(Mod_Socket.GetSocketArr(ret));
					}
				}
			});
		}
	}




	public void dialog_back()
	{
		dialog_back(true);
	}

	/**
	 * ViewStack must hold pairs pushed as view file then direction, so pops return the direction
	 * first and then the file. Going back to menuMain0.xml clears the dish button list, and the
	 * view is reloaded only when bleft is true.
	 */
	public void dialog_back(Boolean bleft)
	{

		final Stack<Object> stack = Mod_Init.ViewStack;
		if (stack.size() > 0) {
			final Integer direction = (Integer) stack.pop();
			final String viewfile = (String) stack.pop();

			if (viewfile.equals("menuMain0.xml")) {
				Mod_Init.listBtnDish.clear();
			}

			if (bleft)
				LoadView(viewfile, "", direction);
		}
	}

	public void LoadView(String choose_what_view) {
		LoadView(choose_what_view, "", 1);
	}


	public void LoadView(String choose_what_view, String reserve) {
		LoadView(choose_what_view, reserve, 1);
	}

	/**
	 * An empty name picks the start view by opMode, with 1 giving viewStaffModeSelect.xml. The
	 * menu start name clears the stack and maps to menuMain plus the meal, so meal 2 gives
	 * menuMain2.xml, or to menuMain0.xml when allPattern is not 0.
	 */
	public void LoadView(String choose_what_view, String reserve, Integer direction) {
		String viewfile = choose_what_view;
		if (viewfile.equals("")) {
			if (Mod_Common.opMode == 1) {
				viewfile = "viewStaffModeSelect.xml";
			} else {
				viewfile = Mod_Xml.xml_viewCustomerModeTableWait;
			}
		} else if (viewfile.equals(Mod_Xml.xml_menuStart)) {
			clearViewStack();
			if (Xml_Ini.allPattern == 0) {
				viewfile = "menuMain" + Mod_Common.getIniMeal() + ".xml";
			} else {
				viewfile = "menuMain" + "0" + ".xml";
			}
		}

		LoadViewXml(viewfile, reserve, direction);

	}



	public void LoadViewXml(String choose_what_view, String reserve,
			Integer direction) {
		LoadViewXml(choose_what_view, reserve, direction, null);
	}

	/**
	 * Clears the shared top button's text when that button exists.
	 */
	public void LoadViewXml(String choose_what_view, String reserve,
			Integer direction, Object obj) 
	{
		if (Mod_Init.btnTop != null) {
			Mod_Init.btnTop.setText("");
		}
	}


	/**
	 * Returns true only when the file resolves and parses with a view root, and the image1 file of
	 * its first page element resolves and exists. Later pages are not checked.
	 */
	private Boolean chkViewXml(String xmlName) 
	{
		final String fpath = Mod_Common.getFileName(xmlName);

		if (fpath == null) {
			return false;
		}

		final Document document = Mod_Xml.parse(fpath);

		if (document == null) {
			return false;
		}

		final Element viewE = document.getRootElement();
		if (viewE.getName().equals("view")) {
			final Iterator<?> it = viewE.elementIterator();
			while (it.hasNext()) {
				final Element pagesE = (Element) it.next();
				final String pagesTag = pagesE.getName();
				if (!pagesTag.equals("page")) {
					continue;
				}
				final String picfile = pagesE.attributeValue("image1");

				String fpathpic = Mod_Common.getFileName(picfile);

				if (fpathpic == null) {
					return false;
				}
				return Mod_File.isFileExist(fpathpic);
			}

		}
		return false;
	}


	public void clearViewStack() {
		Mod_Init.ViewStack.clear();
		Mod_Init.listBtnDish.clear();
	}

	/**
	 * Opens the order form and sets its shared listener. OK clears the order and posts code 2 to
	 * close the forms, Cancel only clears the order, and Back zeroes the order list.
	 */
	public void fvAlcoholType() 
	{ 

		Mod_CommonSpe.startFormOrder();
		
		
		
		Mod_Interface.FormOrderListener = new Mod_Interface.OnFormOrderListener(){
			
			@Override
			public void onClickOk() {
				Order.clear();
				sendMsg(2);
			}

			@Override
			public void onClickCancel() {
				Order.clear();
			}

			@Override
			public void onClickBack() {
				Order.setOrderListZeroClear();
			}
		};
		
	}

	/**
	 * Both onCreate and onResume call registerReceiver, so this flag stops a second registration
	 * and makes unregister do nothing when nothing is registered.
	 */
	private Boolean bolRegisterReceiver = false;

	private void registerReceiver() {
		if (!bolRegisterReceiver) {
			bolRegisterReceiver = true;

			registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// One receiver serves both screen on and screen off, so a single unregister call
			// removes it from both filters.
			registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
			registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		}
	}

	private void unregisterReceiver() {
		if (bolRegisterReceiver) {
			bolRegisterReceiver = false;

			unregisterReceiver(batteryChangedReceiver);
			unregisterReceiver(mBatInfoReceiver);
		}
	}

	/**
	 * Logs every screen on or off action it receives.
	 */
	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){

			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
			}else{
			}
			Mod_File.WriteLog("Battery", intent.getAction());

		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result 1 is handled: its extras are passed to the memo group form,
		// with Number defaulting to 1.
		if (requestCode == 1 && resultCode == 1) {
			final String dishID = data.getStringExtra("dishID");
			final String memo = data.getStringExtra("memo");
			final String master_dish_name = data
					.getStringExtra("master_dish_name");
			final String memogroup = data.getStringExtra("memogroup");
			final int Number = data.getIntExtra("Number", 1);
			final t_dish master_dish = (t_dish) data.getSerializableExtra("master_dish");

			Mod_CommonSpe.startFormMemoGroup(dishID, memo, master_dish_name,
					memogroup, Number, master_dish,-1);

			return;
		}
	}

	/**
	 * Left empty, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	public void pushViewStack() {
	}

	/**
	 * Makes the GET request off the UI thread. A body of exactly selfmma turns vending mode on and
	 * anything else turns it off, and one-time self order is then set to match.
	 */
	private class selfModeThread extends Thread {
		String url;

		private selfModeThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			super.run();
			if (Mod_CommonSpe.SendGetRequest(url).equals("selfmma")) {
				Mod_Init.bVendingMachines = true;
			} else {
				Mod_Init.bVendingMachines = false;
			}
			Xml_Ini.onetimeselforder_flg = Mod_Init.bVendingMachines;
		}
	}

}
