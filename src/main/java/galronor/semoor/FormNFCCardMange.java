/*
 * Shows a paged list of registered card numbers fetched from the server, and reads cards either
 * through the phone's own NFC reader or through a USB reader that is polled on a timer. Both read
 * paths end in readNFCCardNo: an empty card number reloads the current page of 50 entries, and a
 * real card number looks that card up and opens a dialog through message 2. Socket replies and
 * timer ticks reach the UI only as messages to myHandler, sent through sendMsg. bRC360 works as a
 * busy flag: it is set while a USB read or its dialog is in progress, cleared when the dialog
 * closes or a lookup fails, and it also blocks new NFC intents.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormNFCCardManageAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.common.Mod_SoundPool;
import galronor.common.Xml_Ini;

public class FormNFCCardMange extends BascActivity implements View.OnClickListener,UsbHost.UsbListener {
	
	/**
	 * Null on devices without NFC, so onResume and onPause test it before use.
	 */
	private NfcAdapter mAdapter;  
    private PendingIntent mPendingIntent;
	private ListView listView;
	private Button btnConfirm;
	private Button btnBack;
	private Button btnPrevious;
	private Button btnNext;
	private FormNFCCardManageAdapter m_Adapter;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	/**
	 * Zero-based page being shown; readNFCCardNo multiplies it by mPaperItemCount to get the
	 * offset sent to the server.
	 */
	private int iPaperIndex = 0;
	/**
	 * Set from the server's total on each list reply and stays 0 until the first reply arrives.
	 */
	private int iPaperCount = 0;
	private final int mPaperItemCount = 50;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formnfccardmanage_layout);
		// An empty card number puts readNFCCardNo in list mode, so this loads page 0.
		readNFCCardNo("","",0);
		initView();		
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // The built-in reader is used only when Xml_Ini.nfcRead is 1; otherwise only the USB
        // reader feeds this screen.
        if(Xml_Ini.nfcRead == 1){
	        if (mAdapter != null) {  
	            if (!mAdapter.isEnabled()) {  
	                showWirelessSettingsDialog();  
	            }  
	            // With null filters and tech lists, every discovered tag is dispatched to this
	            // activity through mPendingIntent while it is in front.
	            mAdapter.enableForegroundDispatch(this, mPendingIntent,  
	                    null, null);  
	        }
        }
    }  
    
    /**
     * OK opens the system wireless settings, and Cancel closes this screen because NFC cannot be
     * used.
     */
    private void showWirelessSettingsDialog() {  
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setMessage("NFC is not enabled. Please go to the wireless settings to enable it.");  
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialogInterface, int i) {  
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);  
                // 跳转的方法  
                startActivity(intent);  
            }  
        });  
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialogInterface, int i) {  
                finish();  
            }  
        });  
        builder.create().show(); 
    }  
	
    @Override
	protected void onPause() {
        super.onPause();
        // Disabled whenever an adapter exists, even when nfcRead kept dispatch from being enabled
        // in onResume.
        if (mAdapter != null) {  
            mAdapter.disableForegroundDispatch(this);  
        }
	}
	
	/**
	 * 初始化对象
	 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btn2);
		btnConfirm.setOnClickListener(this);
		btnPrevious = (Button) findViewById(R.id.btnprevious);
		btnPrevious.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.btnnext);
		btnNext.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.card_listview);
		m_Adapter = new FormNFCCardManageAdapter(this, data);
		listView.setAdapter(m_Adapter);
		// Taps on list rows have no effect.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}});
		// The screen starts on page 0, so there is no earlier page to go to.
		btnPrevious.setEnabled(false);
		mUsbHost = new UsbHost();
		// USB polling starts only if the reader is set up: the first tick comes after 1 s, then
		// one every 200 ms, and each tick posts message 1.
		if(mUsbHost.onCreate(this))
			timer.schedule(task, 1000,200);
		mAdapter=NfcAdapter.getDefaultAdapter(this);  
		// Handles the case where this activity was itself started by a tag intent.
		resolveIntent(getIntent());  
        // SINGLE_TOP makes dispatched tags reach this instance through onNewIntent rather than
        // starting a new activity.
        mPendingIntent = PendingIntent.getActivity(this, 0,  
                new Intent(this,getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	}	
	
    /** 
     * resolve Intent 
     * @param intent 
     */  
    private void resolveIntent(Intent intent){  
        String action = intent.getAction();  
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)  
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)  
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {  
            Parcelable[] rawmsgs = intent  
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);  
            // The tag ID is looked up only when the intent carries no NDEF messages.
            if(rawmsgs == null){  
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);  
                dumpTagData(tag);  
                return;  
            }  
            NdefMessage[] msgs = new NdefMessage[rawmsgs.length];  
            for (int i=0; i < rawmsgs.length; i++) {  
                msgs[i] = (NdefMessage) rawmsgs[i];    
            }  
        }  
    }  
    /** 
     * get NFC ID 
     * @param tag 
     */  
    private void dumpTagData(Tag tag) {  
        byte[] id = tag.getId();  
        // The reversed-hex ID is used as the card number in a server lookup.
        String str_in_hex = Mod_Common.toReversedHex(id).trim();
		readNFCCardNo(str_in_hex,"",0);
        Mod_File.WriteLog("dumpTagData:"+str_in_hex);
    }  
	
	/**
	 * Any pending message with the same id is removed first, so at most one of each kind waits in
	 * the queue; timer ticks cannot pile up as a backlog of message 1.
	 */
	public void sendMsg(int msg_id, Object obj)
	{
		Message msg = myHandler.obtainMessage();
	    msg.what = msg_id;  
	    msg.obj = obj; 
	    myHandler.removeMessages(msg_id);
	    myHandler.sendMessage(msg);
	}
	
	final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
		    // Message 0 follows a list reload: Next is enabled only when there is more than one
		    // page, and a count of 0 leaves the button as it was.
		    if (msg.what == 0) {
				if(iPaperCount == 1)
					btnNext.setEnabled(false);
				else if(iPaperCount > 1)
					btnNext.setEnabled(true);
		    	m_Adapter.notifyDataSetChanged();
		    }
		    else if (msg.what == 1) {
		    	// Message 1 is a USB poll tick; bRC360 is set before reading so later ticks do
		    	// nothing, and it stays set after a hit until the lookup fails or the dialog
		    	// clears it.
		    	if(bRC360 == false){
		    		bRC360 = true;
			    	String id = getRC360ID();
					if (!id.equals("")) {
			        	Mod_SoundPool.play("soundtest");
						readNFCCardNo(id,"",0);
					}else
		    			bRC360 = false;
		    	}
		    } else if (msg.what == 2) {
	    		// The object is one entry split on ':', either [card_no] or [card_no, manage_no];
	    		// one element means the card is not registered and the name stays empty.
	    		String[] spCardData = (String[])msg.obj;
				String isoName = "";
		    	if(spCardData.length < 2){
			        Mod_File.WriteLog("FormNFCCardMange", "卡号："+spCardData[0] + "不存在");
		    	}else
		    		isoName = spCardData[1];
		    	// The dialog is built once and reused; both of its callbacks clear bRC360 so
		    	// polling resumes, and confirming also reloads the list.
		    	if(mFormCardReadDialog == null){
		    		mFormCardReadDialog = new FormCardReadDialog(FormNFCCardMange.this,"");
		    		mFormCardReadDialog.setCancelable(true);
					mFormCardReadDialog.setCallBack(new FormCardReadDialog.FormCardReadOperate(){
						@Override
						public void advanceOperateCancel() {
							bRC360 = false;
						}
						@Override
						public void advanceOperate(String cardno, String staff_no) {
							bRC360 = false;
							readNFCCardNo("","",0);
						}
						});
		    	}
		    	// A dialog that is already open is not shown again, but its list data is refreshed
		    	// each time.
		    	if(!mFormCardReadDialog.isShowing())
		    		mFormCardReadDialog.Show("register", spCardData[0], isoName);
		    	mFormCardReadDialog.setListData(data);
		    }
		}
	};
	
	/**
	 * Runs on the Timer thread and only posts message 1, so the reader is accessed from the
	 * handler.
	 */
	TimerTask task = new TimerTask(){
		public void run() {
			sendMsg(1,null);
		}
	};
	
	/**
	 * Sends request 51 with the page offset iPaperIndex*50. The reply's second field reads
	 * "total,card:manage;card:manage;...": for example "120,A1:M1;B2" gives 3 pages and two rows,
	 * the second with an empty manage_no.
	 */
	private void readNFCCardNo(String cardno,String masterno,int type){
		Mod_Socket.net_51(Mod_Init.g_FormMain, cardno, masterno, type, iPaperIndex*mPaperItemCount,new Mod_Interface.OnSocketRetListener() {
			public void onSocketRet(String sRet) {
				if(cardno.equals("")){
					// Cleared before the reply is checked, so a failed reload leaves an empty
					// list.
					data.clear();
					if(Mod_Socket.chkSocketData(sRet))
					{
						String strArr[] = Mod_Socket.GetSocketArr(sRet);				
						String s = strArr[1];
						String ss[] = s.split(",");
						// The page count is the total divided by 50, rounded up, and at least 1
						// (e.g. 30 gives 1 page, 120 gives 3).
						iPaperCount = Math.max(1, (Mod_Common.ToInt(ss[0]) + mPaperItemCount - 1)/mPaperItemCount);
						if(ss.length > 1){
							ss = ss[1].split(";");
							for (int i=0; i<ss.length; i++) { 
								Map<String, String> map = new HashMap<String, String>(); 
								String sss[] = ss[i].split(":");
								map.put("card_no",sss[0]);
								if(sss.length == 2)
									map.put("manage_no",sss[1]);
								else
									map.put("manage_no","");
								data.add(map); 
							}  
						}
					}
					// Sent whether or not the reply was valid, so the list view always redraws.
					sendMsg(0,"");
				}else{
					if(Mod_Socket.chkSocketData(sRet))
					{
						String strArr[] = Mod_Socket.GetSocketArr(sRet);
						String s = strArr[1];
						String ss[] = s.split(",");
			    		// Lookup mode uses only the first entry after the comma; a failed reply
			    		// clears bRC360 so the next poll can read again.
			    		sendMsg(2,ss[1].split(";")[0].split(":"));
					}else
						bRC360 = false;
				}
			}
		});
	}
	
	
	private UsbHost mUsbHost = null;
	private FormCardReadDialog mFormCardReadDialog = null;
	private boolean bRC360 = false;
	Timer timer = new Timer();
	/**
	 * Recreates the UsbHost on every call, then polls FeliCa with NfcF.SYSCODE, then FeliCa in
	 * general, and tries type A only if neither found a card. ID bytes become two-digit hex joined
	 * by '-', and the dashes are then removed: bytes 0x01, 0xAB give "01-ab" and then "01ab".
	 * Returns "" when no card is found, setup fails or an exception occurs.
	 */
	public String getRC360ID() {
		try {
			if (mUsbHost != null)
				mUsbHost.onDestroy(this);
			mUsbHost = new UsbHost();
			if (mUsbHost.onCreate(this) == false) {				
				Mod_File.WriteLog("FormNFCCardMange", Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + ":   getRC360ID:create failed.");
				return "";
			}
	
			NfcPcd.NfcId nfcid = NfcPcd.getNfcId();
			
			boolean rcbf;
			boolean rcbm;
			boolean rcba;
	
			String strid = "";
			String strOpCode= "";
	
			rcbf = NfcPcd.pollingF(NfcF.SYSCODE);
			if (!rcbf) {
				rcbm = NfcPcd.pollingF();
			} else {
				rcbm = false;
			}
			if (!rcbf && !rcbm) {
				rcba = NfcPcd.pollingA();
			} else {
				rcba = false;
				// A FeliCa hit shows "(System Code:xxxx)" after the ID in the toast; it is not part
				// of the returned ID.
				strOpCode = "(System Code:" + String.format("%04x", nfcid.SensRes & 0xFFFF) + ")";
			}
			if (rcbf || rcbm || rcba) {
				// UIDの表示を編集
				String label = nfcid.Label;
				int count = nfcid.Length;
				StringBuffer strbuf = new StringBuffer(count * 2);
				strbuf.append(String.format("%02x", nfcid.Id[0] & 0xFF));
				for (byte i = 1; i < count; i++) {
					strbuf.append("-");
					strbuf.append(String.format("%02x", nfcid.Id[i] & 0xFF));
				}
				strid = strbuf.toString();
			}else{
				strid = "";
			}
			// The RF field is switched off after each poll, whether or not a card was found.
			NfcPcd.rfOff();
			String nfcids = strid;
			nfcids = nfcids.replace("-", "");
			if(nfcids.length() > 0)
				Mod_Common.ToastmakeText(FormNFCCardMange.this,Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + ":   getRC360ID Found:" + nfcids + strOpCode);
			return nfcids;
		} catch (Exception e) {
			Mod_File.WriteLog("getRC360ID Exception:"+e.getMessage());	
			Mod_Common.ToastmakeText(FormNFCCardMange.this, Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + ":   getRC360ID Exception:" + e.getMessage());
		}
		return "";
	}
	
	@Override
	public void onClick(View view) {
		// Confirm has no action.
		if (view == btnConfirm) {
		} else if (view == btnBack) {
			// reset runs here as well as in onDestroy, so the timer and USB reader stop at once.
			finish();
			reset();
		} else if (view == btnPrevious) {
			// Goes back one page and reloads; Previous disables itself on reaching page 0.
			if(iPaperIndex > 0){
				iPaperIndex--;
				readNFCCardNo("","",0);
				if(iPaperIndex == 0)
					btnPrevious.setEnabled(false);
			}
		} else if (view == btnNext) {
			// Moves forward only while another page exists, enables Previous, and disables Next on
			// the last page.
			if(iPaperIndex < iPaperCount - 1){
				iPaperIndex++;
				btnPrevious.setEnabled(true);
				readNFCCardNo("","",0);
				if(iPaperIndex == iPaperCount - 1)
					btnNext.setEnabled(false);
			}
		}
	}	
	
	/**
	 * Setting bRC360 makes onNewIntent and message 1 ignore further input. Each resource is nulled
	 * after release, so a second call frees nothing twice.
	 */
	private void reset(){
		bRC360 = true;
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(task != null)
			task = null;
		if(myHandler != null){
			myHandler.removeMessages(0);
			myHandler.removeMessages(1);
			myHandler.removeMessages(2);
		}
		if(mUsbHost != null){
			mUsbHost.onDestroy(this);
			mUsbHost = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		reset();
	}


	/******************************************************
	UsbListenerインターフェース実装
	******************************************************/
	@Override
	public void inserted() {
	}

	/**
	 * USB insert and removal events are ignored, since getRC360ID recreates the reader on every
	 * poll anyway.
	 */
	@Override
	public void removed() {
	}
	
    /**
     * Tags from foreground dispatch arrive here; they are ignored while bRC360 is set, that is
     * while the screen is busy with a read or has been shut down, and setIntent makes getIntent
     * return the latest tag.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(bRC360 == false){
	        setIntent(intent);
	        resolveIntent(intent);
        }
    }
}
