/*
 * Shows a table's orders for reprinting and takes a table or card choice that selects which orders
 * load. The list is loaded through a net_EC request and handed to mHandler, which fills the list
 * view; the print buttons then store the selected row's key in m_ticket and open the printer view.
 * With the locker flag set, a card is read either by polling a USB reader on a 200 ms timer or
 * from Android NFC intents, and the ID is looked up with net_51. The bRC360 flag gates both card
 * sources: reading runs only while it is false, and each read or dialog result sets it back.
 */
package galronor.semoor;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.blogpost.hiro99ma.pcd.NfcF;
import com.blogpost.hiro99ma.pcd.NfcPcd;
import com.blogpost.hiro99ma.pcd.UsbHost;

import java.util.Timer;
import java.util.TimerTask;

import jp.galronor.semoorstaff.R;

import galronor.adapter.SlipReissueAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Mod_SoundPool;
import galronor.common.Xml_Ini;
import galronor.master.t_table;
import galronor.util.SocketClient;
import galronor.util.TraningModeThread;

/**
 * Activity that is also the USB listener for its UsbHost; inserted and removed do nothing here.
 */
public class FormSlipReissue extends ControlActivity implements View.OnClickListener, UsbHost.UsbListener{
	
	/**
	 * Public key of the order chosen last, written by Reissue_ticket, Reissue_ticket01 and the
	 * print buttons before the printer view starts.
	 */
	public String m_ticket = "";
    private Button btnBack,btnCustomerPrint,btnKitchenPrint,btnTable,btnManagement;
    private Handler mHandler = null;
    private ListView listview = null;
    private SlipReissueAdapter reissueAdapter = null;
    private String[] OrderInfo;
    private UsbHost mUsbHost = null;
	/**
	 * The task only posts message 3, so the polling itself runs on the handler's thread rather
	 * than the timer thread.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
	    @Override
	    public void run() {
	        sendMsg(3, null);
	    }

	};

	private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;

	private FormCardReadDialog mFormCardReadDialog;

	/**
	 * Card-read gate: true means timer ticks and NFC intents are ignored. It starts true and
	 * becomes false only when the card button is pressed, after a failed lookup, or when a poll
	 * finds no ID.
	 */
	private boolean bRC360 = true;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registers this instance globally; the socket calls below pass it back as their owner.
        Mod_Init.g_FormSlipReissue = this;

		Intent intent = getIntent();
		// This local is passed to Reissue_ticket at the end of onCreate, which copies it into the
		// field.
		String m_ticket = intent.getStringExtra("slip_cd");

        setContentView(R.layout.fvslipreissue_recent_layout);
        initView();
        Mod_Common.closeKeyboard(this);

		// Created on the UI thread, so every message sent with sendMsg from socket or timer
		// callbacks is handled there.
		mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                    	
                    	 OrderInfo = (String[]) msg.obj;
                    	 reissueAdapter = new SlipReissueAdapter(FormSlipReissue.this, OrderInfo);
                		 listview.setAdapter(reissueAdapter);
                		 break;
                    case -1:
                    	 Mod_CommonSpe.MessageBox1Show(getString(R.string.common_messageBoxTitle), getString(R.string.err_msg_not_order));
                    	break;
					// Timer tick: bRC360 is set before the read so that ticks arriving during the
					// lookup skip the reader; it is cleared again when no ID is found, so polling
					// resumes.
					case 3 :
						if(!bRC360) {
							bRC360 = true;
							String RC360ID = getRC360ID();
							if (!(RC360ID.equals("")))
							{
								Mod_SoundPool.play("soundtest");
								readNFCCardNo(RC360ID,"",0);
							} else {
								bRC360 = false;
							}
						}
						break;
					// Card lookup result from readNFCCardNo. With three fields, a third field of
					// "0" means the card was not found, and the shown number is field 1, or field
					// 0 when field 1 is empty.
					case 11 :
						String cardNoRead = "";
						boolean bExist = true;
						String[] msgStr = (String[])msg.obj;
						if(msgStr.length == 3){
							bExist = !(msgStr[2].equals("0"));
							cardNoRead = (msgStr[1].equals("") ? msgStr[0] : msgStr[1]);
						}

						// Polling stays stopped while the warning is shown and resumes only when
						// the user presses OK.
						if (!bExist) {
							//not find the registe, end the circulation
							bRC360 = true;

							//close the recipt printing
							if(SocketClient.mpDialog != null){
								SocketClient.mpDialog.dismiss();
								SocketClient.mpDialog = null;
							}

							String messageCardNoNotExist = getString(R.string.nfc_card_no_is_not_exist).replace("{card_no}", cardNoRead);

							// An empty field 1 picks the not-registered text; otherwise the
							// not-exist text is used, both with the card number put in.
							Mod_CommonSpe.MessageBox1Show1("Warn", msgStr[1].equals("") ? getString(R.string.nfc_card_no_is_not_register).replace("{card_no}", cardNoRead) : messageCardNoNotExist ,new Mod_Interface.OnClickOkListener() {
								@Override
								public void onClickOk() {
									bRC360 = false;
								}
							});
							return;
						}

						// The dialog is created once and reused, so a second read updates the open
						// dialog instead of showing it again.
						showNFCDialog();
						if(!mFormCardReadDialog.isShowing()){
							mFormCardReadDialog.Show("order",msgStr[1],msgStr[0]);
						} else {
							mFormCardReadDialog.showInfor("order",msgStr[1],msgStr[0]);
						}
						break;
					case 111:
						String strMsg = (String) msg.obj;
						Mod_Common.ToastmakeText(FormSlipReissue.this, strMsg);
						break;
				}
            }
        };

		// Card reading is set up only with the locker flag; otherwise mAdapter stays null, which
		// also turns off the NFC steps in onResume and onPause.
		if(Xml_Ini.iniLocker_Flg == 1) {
			mUsbHost = new UsbHost();
			if (mUsbHost.onCreate(this)) {

				// Polling starts only if the USB host opened, after a 1 s delay and then every 200
				// ms.
				timer.schedule(task, 1000, 200);
			};

			mAdapter = NfcAdapter.getDefaultAdapter(this);
			resolveIntent(getIntent());
			// Create a PendingIntent object so the NFC Adapter knows what to send when a tag is discovered.
			mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		}

		Reissue_ticket(m_ticket);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further message-3 posts; bRC360 is then reset so a late socket reply
		// does not restart reading.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		if(task != null) {
			task = null;
		}
		if(mUsbHost != null) {
			mUsbHost.onDestroy(this);
			mUsbHost = null;
		}
		bRC360 = true;
	}

	private void initView(){
        btnBack = (Button) findViewById(R.id.btn1);
		btnTable = findViewById(R.id.tableno_btn);
		btnManagement = findViewById(R.id.nfc_btn);
        listview = (ListView) findViewById(R.id.listview_orderno);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View b, int position,
									long l) {
				reissueAdapter.setmSelectedIndex(position);
				reissueAdapter.notifyDataSetChanged();
				
			}
		});
        btnCustomerPrint = (Button) findViewById(R.id.btn_custmerprint);
        btnKitchenPrint = (Button) findViewById(R.id.btn_kitchenprint);
        btnBack.setOnClickListener(this);
		btnTable.setOnClickListener(this);
		btnManagement.setOnClickListener(this);
        btnCustomerPrint.setOnClickListener(this);
        btnKitchenPrint.setOnClickListener(this);

		// The locker flag decides which button picks the orders: the card button with it, the
		// table button without it.
		if(Xml_Ini.iniLocker_Flg == 1) {
			btnTable.setVisibility(View.GONE);
			btnManagement.setVisibility(View.VISIBLE);
		} else {
			btnTable.setVisibility(View.VISIBLE);
			btnManagement.setVisibility(View.GONE);
		}
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch enabled in onResume has to be disabled again here while the activity
		// is paused.
		if(mAdapter != null)
			mAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Training-mode values below 2 start a new TraningModeThread on every resume.
		if(Mod_Common.TrainingMode < 2)
		{
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
		if(Xml_Ini.nfcRead == 1)
		{
			if(mAdapter != null) {
				if (!mAdapter.isEnabled()) {
					showWirelessSettingsDialog();
				}
				// Null filters and tech lists send every discovered tag to this activity while it
				// is in front, even if the settings prompt was just shown.
				mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
			}
		}
	}

	private void showWirelessSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("NFC is not enabled. Please go to the wireless settings to enable it.");
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent setnfc = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(setnfc);
                    }
                });
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						finish();
                    }
                });
		builder.create().show();
	}

	/**
	 * Loads the order list for a key: a normal reply becomes message 1, and an alert reply shows
	 * its second CRLF line as a toast.
	 */
	public void Reissue_ticket(String ticket){

		m_ticket = ticket;

		Mod_Socket.net_EC(Mod_Init.g_FormSlipReissue, ticket, new Mod_Interface.OnSocketRetListener() {
			@Override
			public void onSocketRet(String ret) {
				// A null reply outside single mode is taken as offline and ignored without a
				// message.
				if((!Mod_Init.bSingleMode) && ret == null){//Offline
					return;
				}

				if(Mod_Socket.chkSocketData(ret)){//normal

					String[] BSordert = Mod_Socket.GetSocketDataArr(ret);

					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = BSordert;
					mHandler.sendMessage(msg);

					return;
				}else{//alert
					if(ret == null){
						return;
					}
					String[] SocketData = ret.split("\r\n");
					if(SocketData.length > 1){
						sendMsg(111,SocketData[1]);
					}
				}

			}
		});
	}

	/**
	 * Sends the key with ",1" appended; only a reply that splits into exactly five fields opens
	 * FormPrintSelect, and the table selector is then closed.
	 */
	public void Reissue_ticket01(final String ticket){

		m_ticket = ticket;

		Mod_Socket.net_EC(Mod_Init.g_FormSlipReissue, ticket + ",1", new Mod_Interface.OnSocketRetListener() {
			@Override
			public void onSocketRet(String ret) {
				if((!Mod_Init.bSingleMode) && ret == null){//Offline
					return;
				}

				if(Mod_Socket.chkSocketData(ret)){//normal

					String[] BSordert = Mod_Socket.GetSocketArr(ret);

					if(BSordert.length == 5){

						Intent intent = new Intent(Mod_Init.g_FormSlipReissue, FormPrintSelect.class);
						intent.putExtra("ret", BSordert);
						startActivity(intent);

						Mod_Common.finish(Mod_Init.g_FormTableSelect);
					}

				}else{//alert
					if(ret == null){
						return;
					}
					String[] SocketData = ret.split("\r\n");
					if(SocketData.length > 1){
						sendMsg(111,SocketData[1]);
					}
				}
			}
		});
	}


	@Override
    public void onClick(View v) {
        if(v == btnCustomerPrint){

			// The print buttons do nothing until a row is selected and the row has at least three
			// comma fields; for row "a,b,c" m_ticket becomes "b,c".
			if((reissueAdapter != null)&&(reissueAdapter.getmSelectedIndex() >= 0)){
				String item = OrderInfo[reissueAdapter.getmSelectedIndex()];
				String[] arr = item.split(",");
				if(arr.length >= 3) {
					m_ticket = arr[1] + "," + arr[2];
					Intent intent = new Intent();
					intent.putExtra("type", "1");
					intent.setClass(FormSlipReissue.this, FormViewPrinter.class);
					startActivity(intent);
				}
			}

        }else if(v == btnKitchenPrint){

			if((reissueAdapter != null)&&(reissueAdapter.getmSelectedIndex() >= 0)) {
				String item = OrderInfo[reissueAdapter.getmSelectedIndex()];
				String[] arr = item.split(",");
				if(arr.length >= 3) {
					m_ticket = arr[1] + "," + arr[2];
					Intent intent = new Intent();
					intent.putExtra("type","2");
					intent.setClass(FormSlipReissue.this, FormViewPrinter.class);
					startActivity(intent);
				}
			}

       }else if(v == btnBack){
    	   finish();
       }else if(v == btnManagement) {

		   // Opens the card dialog empty and clears bRC360, which lets the timer and NFC intents
		   // start reading.
		   if(Xml_Ini.iniLocker_Flg == 1){
			   showNFCDialog();
			   if(!mFormCardReadDialog.isShowing()){
				   mFormCardReadDialog.Show("order","","");
			   }
			   bRC360 = false;
		   }

	   }else if(v == btnTable) {
			// Requests the table list, opens FormTableSelect from the main form with type "L", and
			// registers the listener that receives the chosen table code.
			Mod_Socket.net_BE(Mod_Init.g_FormSlipReissue, new Mod_Interface.OnSocketRetListener() {
				@Override
				public void onSocketRet(String ret) {
					if (Mod_Init.bSingleMode || ret != null) {

						if (Mod_Socket.chkSocketData(ret)) {

							Intent intent = new Intent();
							intent.putExtra("ret", ret);
							intent.putExtra("type", "L");
							intent.setComponent(FormSlipReissue.this.getCallingActivity());
							intent.setClass(Mod_Init.g_FormMain, FormTableSelect.class);
							Mod_Init.g_FormMain.startActivity(intent);

							Mod_Interface.FormTableSelectConfirmListener =
									new Mod_Interface.FormOnItemClickListener() {
										@Override
										public void OnItemClick(final String table_cd) {
											if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(table_cd)) {
												String tableInfo = Mod_Init.g_FormTableSelect.has_TableInfo.get(table_cd);
												// The third comma field of the table entry holds the
												// order key; a missing entry yields an empty key.
												String ticket = tableInfo != null ? tableInfo.split(",")[2] : "";
												// A key with a "|" separator is loaded directly;
												// otherwise the table's orders are requested with
												// net_BD.
												if (ticket.split("\\|").length > 1) {
													Reissue_ticket(ticket);
													Mod_Common.finish(Mod_Init.g_FormTableSelect);
												} else {
													// Stored on the activity so the inner callback can
													// look up the table master later.
													FormSlipReissue.this.table_cd = table_cd;
													Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, table_cd, new Mod_Interface.OnSocketRetListener() {
														@Override
														public void onSocketRet(String ret) {
															if ((!Mod_Init.bSingleMode) && ret == null) {//Offline

															} else {
																if (Mod_Socket.chkSocketData(ret)) {//normal

																	String[] tickets = Mod_Socket.GetSocketArr(ret);
																	// Fields from index 2 on are order keys; fewer than
																	// three fields means the table has no order,
																	// reported through message -1.
																	if (tickets.length >= 3) {
																		t_table T = Mod_Master.getTable(FormSlipReissue.this.table_cd);
																		// A takeout table with more than one order lets the
																		// user pick one in FormTakeOutOrder; otherwise the
																		// first key, tickets[2], is used.
																		if (tickets.length > 3 && T.takeout_flg == 1) {

																			Intent intent = new Intent();
																			intent.putExtra("slipcd_list", tickets);
																			intent.putExtra("table_name", T.getName());
																			intent.setClass(FormSlipReissue.this, FormTakeOutOrder.class);
																			FormSlipReissue.this.startActivity(intent);

																			Mod_Interface.FormTakeOutTableOrderListener = new Mod_Interface.OnClickOkCancelWithResultListener() {
																				@Override
																				public void onClickOk(String activity) {
																					Reissue_ticket01(activity);
																				}

																				@Override
																				public void onClickCancel() {

																				}
																			};

																		} else {
																			Reissue_ticket01(tickets[2]);
																		}
																		Mod_Common.finish(Mod_Init.g_FormTableSelect);

																	} else {
																		mHandler.sendEmptyMessage(-1);
																	}
																}
															}
														}
													});
												}
											}
										}
									};

						}
					}
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Tag intents are handled only while reading is active, that is while bRC360 is false.
		if(!bRC360) {
			setIntent(intent);
			resolveIntent(intent);
		}
	}

	/**
	 * Handles tag, tech or NDEF discovery; only a tag without NDEF messages is passed on, through
	 * its ID, to the card lookup.
	 */
	private void resolveIntent(Intent intent)
	{
		// 1) Parse the intent and get the action that triggered this intent
		String action = intent.getAction();
		// 2) Check if it was triggered by a tag discovered interruption.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))
		{
			//  3) Get an instance of the TAG from the NfcAdapter
			Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if(rawMsgs == null){
				Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				dumpTagData(tag);
				return;
			}
			// 4) Copy the NDEF messages
			NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
			for (int i = 0; i < rawMsgs.length; i++)
				msgs[i] = (NdefMessage) rawMsgs[i];
			}
	}

	private void dumpTagData(Tag tag) {
        // The tag ID goes to the lookup as reversed hex with mode 3, while the USB reader path
        // uses mode 0.
        String cardNo = Mod_Common.toReversedHex(tag.getId()).trim();
		readNFCCardNo(cardNo, "", 3);
		Mod_File.WriteLog("dumpTagData:" + cardNo);
    }

    String table_cd = "";
    /**
     * Looks up a card ID with net_51 and posts the result as message 11; any reply that is not
     * normal clears bRC360 so reading continues.
     */
    private void readNFCCardNo(String nfcID,String OprCode,int intTrainingMode){
		Mod_Socket.net_51(FormSlipReissue.this,nfcID,OprCode,intTrainingMode,0, new Mod_Interface.OnSocketRetListener() {
			@Override
			public void onSocketRet(String ret) {
                if (Mod_Socket.chkSocketData(ret)) {//normal
					String[] socketDataArr = Mod_Socket.GetSocketArr(ret);
					// Takes the second comma field of reply field 1, cuts it at the first ";" and
					// splits it on ":"; "x,a:b:c;d" gives {"a","b","c"}, the three fields message
					// 11 reads.
					String[] cardInfo = socketDataArr[1].split(",")[1].split(";")[0].split(":");
					sendMsg(11,cardInfo);
				}else{
					bRC360 = false;
				}
			}
		});
	}

	/**
	 * Drops the message when mHandler is not yet set, so callers on any thread can call this
	 * safely before onCreate builds the handler.
	 */
	public void sendMsg(int msgid, Object infor){
		if(mHandler!=null){
			Message msg = new Message();
			msg.what = msgid;
			msg.obj = infor;
			mHandler.sendMessage(msg);
		}
	}

	private void showNFCDialog(){
		// Built once; both callbacks set bRC360 back to true, and a confirmed choice loads its
		// type string through Reissue_ticket01.
		if(mFormCardReadDialog==null){
			mFormCardReadDialog = new FormCardReadDialog(this,"");
			mFormCardReadDialog.setCancelable(true);
			mFormCardReadDialog.textviewcardNoEtAddTextChangedListener();
			mFormCardReadDialog.setCallBack(new FormCardReadDialog.FormCardReadOperate() {
				@Override
				public void advanceOperateCancel() {
					bRC360 = true;
				}

				@Override
				public void advanceOperate(String type,String cardNo) {
					bRC360 = true;
					Reissue_ticket01(type);
				}
			});
		}
	}


	@Override
	public void inserted (){
	}
	@Override
	public void removed (){

	}

	/**
	 * Polls the USB reader once and returns the card ID as lowercase hex without separators, or an
	 * empty string if the host fails to open, no card answers or an exception is thrown.
	 */
	public String getRC360ID(){
		try{
			if(mUsbHost != null) {
				mUsbHost.onDestroy(this);
			}
			// Each call closes any earlier host and opens a new one, so the reader is
			// reinitialised on every 200 ms poll.
			mUsbHost = new UsbHost();
			if (!mUsbHost.onCreate(this))
			{
				Mod_File.WriteLog("FormNFCCardMange", Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + ":   getRC360ID:create failed.");
				return "";
			}
			NfcPcd.NfcId nfcId = NfcPcd.getNfcId();
			boolean fFound = false;
			String  sc     = "";
			// Polling tries the NfcF.SYSCODE system code first, then any system code, then NFC-A;
			// only the NfcF cases add the low 16 bits of SensRes as four hex digits to the toast.
			if(NfcPcd.pollingF(NfcF.SYSCODE)) {
				//systemCode
				fFound = true;
				sc = "(System Code:" + String.format("%04x", (nfcId.SensRes & 0xffff)) + ")";
			}else if (NfcPcd.pollingF()) {
				//systemCodeAny(FFFF)
				fFound = true;
				sc = "(System Code:" + String.format("%04x", (nfcId.SensRes & 0xffff)) + ")";
			} else if (NfcPcd.pollingA()) {
				//NFC-A, no system code
				fFound = true;
				sc     = "";
			}

			StringBuffer idm = new StringBuffer("");
			if(fFound) {
				int len = nfcId.Length;
				idm = new StringBuffer(len * 2);
				idm.append(String.format("%02x", (nfcId.Id[0] & 0xff)));
				// Bytes are joined with '-' and the dashes are stripped below. For example, id
				// {0x01,0x2e} returns "012e"; the suffix above is shown only in the toast.
				for (byte i = 1; i < len; i++) {
					idm.append("-" + String.format("%02x", (nfcId.Id[i] & 0xff)));
				}
			}

			// The RF field is switched off whether or not a card was found, before the result is
			// returned.
			NfcPcd.rfOff();
			String sIDM = idm.toString().replace("-","");
			if(sIDM.length() > 0) {
				Mod_Common.ToastmakeText(FormSlipReissue.this, Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + ":   getRC360ID Found:" + sIDM + sc);
			}
			return sIDM;
		} catch (Exception e) {
			Mod_File.WriteLog("getRC360ID Exception:" + e.getMessage());
			Mod_Common.ToastmakeText(FormSlipReissue.this, Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + ":   getRC360ID Exception:" + e.getMessage());
		}
		return "";
	}
}
