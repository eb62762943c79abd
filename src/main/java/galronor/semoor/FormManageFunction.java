/*
 * Runs the staff management screen: addListViewData fills funcList with one labelled entry per
 * enabled function, ManageAdapter shows the entries in a ViewPager that wraps around at both ends,
 * and function(position) turns an entry index into a flow. Most flows first request table data
 * through Mod_Socket.net_BE and open FormTableSelect with a type letter. They then store a static
 * listener in Mod_Interface that continues with the chosen table, passing state through Mod_Init
 * globals such as g_FormTableSelect and nowMultiSlip. When Xml_Ini.iniLocker_Flg is 1, card IDs
 * also come from a USB reader polled by a Timer and from NFC tags, and readNFCCardNo looks each
 * one up before FormCardReadDialog opens; bRC360 gates that input, ignoring cards while true. The
 * timer, selfModeThread and some socket callbacks hand work to the main thread through sendMsg,
 * which queues numbered messages to mHandler.
 */
package galronor.semoor;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.blogpost.hiro99ma.pcd.NfcF;
import com.blogpost.hiro99ma.pcd.NfcPcd;
import com.blogpost.hiro99ma.pcd.UsbHost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.galronor.semoorstaff.R;

import galronor.adapter.ManageAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Mod_SoundPool;
import galronor.common.Mod_Struct;
import galronor.common.Xml_Ini;
import galronor.master.t_table;
import galronor.model.Btn;
import galronor.util.CommonDialog;
import galronor.util.SocketClient;
import galronor.util.TraningModeThread;

/**
 * Also a UsbHost.UsbListener, but its inserted and removed callbacks are empty; reader access
 * happens through getRC360ID, which rebuilds the UsbHost on each poll.
 */
public class FormManageFunction extends ControlActivity implements View.OnClickListener, UsbHost.UsbListener {

    private Button btnBack;
    private ViewPager listView;
    private ManageAdapter m_Adapter;
    private CommonDialog m_Dialog;
    /**
     * Account setting the list was last rebuilt for. It starts at 0, so if Xml_Ini.showAccount is
     * already 1, the first message 0 rebuilds the list once more and moves the selection.
     */
    private int mShowAccount = 0;
    /**
     * Entry list shared with ManageAdapter; each map holds only the label under the key "fucname".
     * addListViewData clears and refills this same instance, so an adapter built from it sees the
     * new entries after notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> funcList = new ArrayList<>();
    /**
     * Assigned only when iniLocker_Flg is 1, and NfcAdapter.getDefaultAdapter gives null on
     * devices without NFC; onResume and onPause check for null before using it.
     */
    private NfcAdapter mAdapter;
    /**
     * Reopens this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a tag found while the screen is
     * on top arrives in onNewIntent of the existing instance rather than in a new one.
     */
    private PendingIntent mPendingIntent;

    /**
     * Card input gate: true makes message 3 skip the USB poll and onNewIntent ignore tags; false
     * accepts the next card. It starts true, so no card is taken before a flow clears it.
     */
    private boolean bRC360 = true;
    /**
     * Created with the activity but scheduled only in initView, and only when the USB host starts;
     * onDestroy cancels it.
     */
    Timer timer = new Timer();
    /**
     * Runs on the timer's own thread and only posts message 3, so the reader access in getRC360ID
     * happens on mHandler's thread, not on the timer thread.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            sendMsg(3, null);
        }
    };
    /**
     * Main-thread handler for messages -1 to 5. It is created in initView, and sendMsg drops any
     * message posted before that.
     */
    private Handler mHandler;
    /**
     * Reader connection; getRC360ID destroys and recreates it on each poll, and onDestroy releases
     * the last one.
     */
    private UsbHost mUsbHost = null;

    // paging state of the function pager
    private int mScrolledIndex = -1;
    private int mPaperCount = 0;
    /**
     * Page index from the previous onPageScrolled call, -1 until the first call; the wrap check
     * needs a previous value, and onPageScrollStateChanged compares it with mScrolledIndex.
     */
    private int lastScrolledIndex = -1;
    /**
     * Marks that the pager has already come to rest once at the current page, so a further resting
     * callback at the first or last page is read as a push past that edge.
     */
    private boolean currentItemChanged = false;

    /**
     * Second handler, used by socket callbacks to show a toast (what 1, text in obj) or the
     * takeout-not-supported box (what 2) on the main thread, where the activity creates it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Mod_Common.ToastmakeText(FormManageFunction.this, (String) msg.obj);
                    break;
                case 2:
                    Mod_CommonSpe.MessageBox1Show("", getString(R.string.err_takeout_not_supoort));
                    break;
            }
        }
    };

    /**
     * The layout must be set before initView, because initView looks up btn1 and manager_listview
     * in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this instance in Mod_Init.g_FormManageFunction, which case 10, case 16 and the
        // canceldish card flow use as their context; the back button in onClick and onDestroy
        // reset it to null.
        Mod_Init.g_FormManageFunction = this;
        setContentView(R.layout.manage_layout);
        initView();
    }

    /**
     * Paired with onPause: foreground NFC dispatch is enabled here on every resume and disabled
     * there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A TrainingMode below 2 starts a new TraningModeThread on every resume, and the reference
        // in Mod_Common.gTraningModeThread is replaced each time.
        if (Mod_Common.TrainingMode < 2) {
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }
        // NFC handling applies only when Xml_Ini.nfcRead is 1 and mAdapter exists, and mAdapter is
        // only assigned when iniLocker_Flg was 1 at creation.
        if (Xml_Ini.nfcRead == 1) {
            if (mAdapter != null) {
                // A disabled NFC radio only prompts the user; foreground dispatch is still enabled
                // right after, while the dialog is open.
                if (!mAdapter.isEnabled()) {
                    showWirelessSettingsDialog();
                }

                // With null intent filters and null tech lists, Android sends every discovered tag
                // to this activity as ACTION_TAG_DISCOVERED through mPendingIntent, so tags reach
                // onNewIntent.
                mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            }
        }
    }

    /**
     * Asks the user to turn NFC on: OK opens the system wireless settings, and Cancel finishes
     * this activity.
     */
    private void showWirelessSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("NFC is not enabled. Please go to the wireless settings to enable it.");
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                }
        );
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }
        );
        builder.create().show();

    }

    /**
     * Foreground dispatch has to be switched off before the activity leaves the foreground;
     * mAdapter is null when iniLocker_Flg was not 1.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Builds the list before the adapter, wires the pager's wrap-around paging and creates
     * mHandler. In locker mode it also starts card polling and handles an NFC intent that launched
     * the screen.
     */
    private void initView() {
        btnBack = (Button) findViewById(R.id.btn1);
        btnBack.setOnClickListener(this);
        listView = (ViewPager) findViewById(R.id.manager_listview);
        // funcList must be filled before ManageAdapter is created with it.
        addListViewData();
        m_Adapter = new ManageAdapter(this, funcList);
        listView.setAdapter(m_Adapter);
        listView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // A newly selected page clears currentItemChanged, so edge detection starts over on
            // each page.
            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", Mod_Common.ToString(position));
                currentItemChanged = false;
                if (position + 1 > mPaperCount) position = mPaperCount;
            }

            // A callback with zero offset and zero pixels means the pager is resting on position.
            // The first resting callback sets currentItemChanged, and a further resting callback
            // at the first or last page then targets the opposite end.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mScrolledIndex = position;
                // Example with 5 pages: resting on page 4 and dragging further yields
                // onPageScrolled(4, 0, 0) again. The first such call sets currentItemChanged; the
                // next sees it set at position 4, which is getCount() - 1, and sets mScrolledIndex
                // to 0.
                if (positionOffset == 0 && positionOffsetPixels == 0 && lastScrolledIndex > -1) {
                    if (currentItemChanged) {
                        // wrap around at both ends of the pager
                        if (position == 0) {
                            mScrolledIndex = m_Adapter.getCount() - 1;
                        } else if (position == m_Adapter.getCount() - 1) {
                            mScrolledIndex = 0;
                        }
                    } else {
                        currentItemChanged = true;
                    }
                } else {
                    // Any movement, a non-zero offset, clears the flag, so only consecutive
                    // resting callbacks count as an edge push.
                    currentItemChanged = false;
                }
                // Recorded after the checks so the next callback compares against this position.
                lastScrolledIndex = position;
            }

            // State 0 is the idle scroll state. When the edge logic moved mScrolledIndex away from
            // the last scrolled page, the pager jumps there without animation, so from the last
            // page the view lands on page 0 and from page 0 on the last page.
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("onPageScrollState", Mod_Common.ToString(state));
                if (0 == state) {
                    if (lastScrolledIndex != mScrolledIndex) {
                        Log.e("onPageScrollState", "setCurrentItem:" + mScrolledIndex);
                        currentItemChanged = true;
                        listView.setCurrentItem(mScrolledIndex, false);
                    }
                }

            }
        });

        // mHandler message codes: -1 no order found, 0 account-setting check, 1 card lookup
        // result, 2 tag ID from NFC, 3 USB poll tick, 4 self-mode reply, 5 discount for a table.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Posted by the reprint flows when net_BD returns fewer than three fields.
                    case -1:
                        Mod_CommonSpe.MessageBox1Show(getString(R.string.common_messageBoxTitle),
                                getString(R.string.err_msg_not_order));
                        break;
                    // Rebuilds only when Xml_Ini.showAccount changed since the last rebuild. The
                    // selected index moves between 10 and 11, a difference of one that matches the
                    // payment entry addListViewData adds only when showAccount is 1.
                    case 0:
                        if (Xml_Ini.showAccount != mShowAccount) {
                            addListViewData();
                            if (Xml_Ini.showAccount == 0)
                                m_Adapter.setmSelectedIndex(10);
                            else
                                m_Adapter.setmSelectedIndex(11);
                            m_Adapter.notifyDataSetChanged();
                            Log.e("master update", "\u4f1a\u8ba1\u5904\u7406\u72b6\u6001\u53d1\u751f\u6539\u53d8\uff1a" + mShowAccount + "->" + Xml_Ini.showAccount);
                            mShowAccount = Xml_Ini.showAccount;
                        }
                        break;
                    case 1:    // card lookup result
                        // obj is the colon-split card record from readNFCCardNo. Only a three-part
                        // record can mean not found: a third part of "0" marks the card unknown,
                        // and the number to show is the second part, or the first when the second
                        // is empty. Any other length counts as found.
                        boolean bFound = true;
                        String[] arr_cb = (String[]) msg.obj;
                        String str_card_no_create = "";
                        // Example: "123::0" splits into "123", "" and "0", so bFound is false, the
                        // shown number is "123" and, with the second part empty, the
                        // not-registered text is used; "123:ABC:0" shows "ABC" with the not-exist
                        // text.
                        if (arr_cb.length == 3) {
                            bFound = !arr_cb[2].equals("0");
                            str_card_no_create = arr_cb[1].equals("") ? arr_cb[0] : arr_cb[1];
                        }
                        if (!bFound) {
                            // Reading stays paused while the warning is up; the warning's OK
                            // button clears bRC360 so the next card is accepted.
                            bRC360 = true;
                            // Closes SocketClient's progress dialog, if one is open, before the
                            // warning appears.
                            if (SocketClient.mpDialog != null) {
                                SocketClient.mpDialog.dismiss();
                                SocketClient.mpDialog = null;
                            }
                            String message = getString(R.string.nfc_card_no_is_not_exist).replace("{card_no}", str_card_no_create);
                            if (arr_cb[1].equals("")) {
                                message = getString(R.string.nfc_card_no_is_not_register).replace("{card_no}", str_card_no_create);
                            }
                            Mod_CommonSpe.MessageBox1Show1("Warn", message, new Mod_Interface.OnClickOkListener() {
                                @Override
                                public void onClickOk() {
                                    bRC360 = false;
                                }
                            });
                            return;
                        }
                        // Found: showNFCDialog creates the card dialog on first use; it is then
                        // opened with the record's second and first parts or, if already open,
                        // refreshed with them.
                        showNFCDialog();
                        if (!mFormCardReadDialog.isShowing()) {
                            mFormCardReadDialog.Show("order", arr_cb[1], arr_cb[0]);
                        } else mFormCardReadDialog.showInfor("order", arr_cb[1], arr_cb[0]);
                        break;
                    case 2: {    // tag read through NFC intent
                        String IDm = (String) msg.obj;
                        // Tag IDs from dumpTagData go through the same server lookup as polled
                        // IDs, with type 3.
                        readNFCCardNo(IDm, "", 3);
                    }
                    break;
                    case 3:    // poll the RC-S360 reader
                        // Polls only while bRC360 is false, and sets it true before reading so
                        // later ticks are skipped until something clears it again: an empty read
                        // here, a failed lookup reply, or the not-found warning's OK button.
                        if (!bRC360) {
                            bRC360 = true;
                            String strRC360ID1 = getRC360ID();
                            // getRC360ID returns "" when no card answered or the reader failed; a
                            // sound marks a successful read before the lookup starts.
                            if (!strRC360ID1.equals("")) {
                                Mod_SoundPool.play("soundtest");
                                readNFCCardNo(strRC360ID1, "", 3);
                            } else {
                                bRC360 = false;
                            }
                        }
                        break;
                    case 4:
                        // Carries the reply from selfModeThread; the progress dialog opened in
                        // case 17 is closed whatever the reply.
                        SocketClient.CloseMpDlg();
                        String ret = (String) msg.obj;
                        // Only "OK" refreshes. selfModeThread has already flipped
                        // Mod_Init.bVendingMachines by then, so the rebuilt list shows the other
                        // open/close label for the last entry. The main form gets its message 14,
                        // a new ManageAdapter replaces the old one, and the pager is set to item
                        // 2.
                        if (ret.equals("OK")) {
                            Mod_Init.g_FormMain.sendMsg(14);
                            addListViewData();
                            m_Adapter = new ManageAdapter(FormManageFunction.this, funcList);
                            listView.setAdapter(m_Adapter);
                            listView.setCurrentItem(2);
                        }
                        break;
                    case 5:
                        // Posted from case 15 when no takeout slip choice is needed; the discount
                        // is then applied with slip code "0".
                        String id = (String) msg.obj;
                        showDisCountDialog(id, "0");
                        break;
                }
            }
        };
        // Card reading is set up only in locker mode, iniLocker_Flg 1.
        if (Xml_Ini.iniLocker_Flg == 1) {
            mUsbHost = new UsbHost();
            // Polling starts only if the USB host starts: the first tick comes after 1000 ms, then
            // one every 200 ms.
            if (mUsbHost.onCreate(this)) {
                timer.schedule(task, 1000, 200);
            }
            // The NFC adapter is looked up even when the USB host fails, so tags can still be
            // used.
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            // Handles the launching intent in case it was a tag discovery; mHandler already exists
            // at this point, so the sendMsg(2) this may cause is not dropped.
            resolveIntent(getIntent());
            // The explicit intent for this class with SINGLE_TOP is what onResume registers for
            // foreground dispatch; request code and flags are 0.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
    }

    /**
     * Tears down any previous UsbHost and creates a new one on every call, polls for a card, and
     * returns its ID as lowercase hex without separators. It returns "" when no card answered, the
     * host could not start or an exception occurred, and it runs on the calling thread, the main
     * thread when reached from message 3.
     */
    public String getRC360ID() {
        try {
            NfcPcd.NfcId Nfc;
            if (mUsbHost != null) {
                mUsbHost.onDestroy(this);
            }
            mUsbHost = new UsbHost();
            // A failed start is logged and gives "", which makes message 3 re-enable polling.
            if (!mUsbHost.onCreate(this)) {
                Mod_File.WriteLog("FormNFCCardMange", Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + ":   getRC360ID:create failed.");
                return "";
            }

            boolean Felica = true;
            boolean Mifare = true;
            StringBuffer sb = null;
            int i;
            Nfc = NfcPcd.getNfcId();
            // Type F polling is tried first with NfcF.SYSCODE, then without a system code; type A
            // polling runs only when both fail.
            Felica = NfcPcd.pollingF(NfcF.SYSCODE);
            if (!Felica) Mifare = NfcPcd.pollingF();

            String systemCodeLabel = "";
            if (Felica || Mifare) {
                // FeliCa card found: its ID is read below as well
                Mifare = true;
                systemCodeLabel = "(System Code:" + String.format("%04x", Nfc.SensRes & 0xffff) + ")";
            } else {
                // Reached only when neither type F poll answered; the System Code label stays
                // empty for a type A card.
                Mifare = NfcPcd.pollingA();
            }

            // Without any answer sb stays empty, so the method returns "" and shows no toast.
            if (Mifare) {
                // Length gives how many bytes of Id form the card ID; the first byte is written
                // before the loop so a dash goes only between bytes, e.g. bytes 01 2E 3F become
                // "01-2e-3f".
                byte idLength = Nfc.Length;
                // ID bytes as hex pairs joined by "-"
                sb = new StringBuffer(idLength * 2);
                sb.append(String.format("%02x", Nfc.Id[0] & 0xff));
                for (i = 1; i < idLength; i++) {
                    sb.append("-" + String.format("%02x", Nfc.Id[i] & 0xff));
                }
            } else {
                sb = new StringBuffer("");
            }
            // The RF field is turned off after each poll that did not throw, whether or not a card
            // answered.
            NfcPcd.rfOff();
            // The dashes are stripped again, so the ID above becomes "012e3f". The label is shown
            // after it in the toast, for example "012e3f(System Code:0012)", but is not returned.
            // The toast appears only for a non-empty result.
            String strNFCResult = sb.toString().replace("-", "");
            if (strNFCResult.length() > 0)
                Mod_Common.ToastmakeText(FormManageFunction.this, Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + ":   getRC360ID Found:" + strNFCResult + systemCodeLabel);
            return strNFCResult;
        } catch (Exception e) {
            // Any exception from the reader is logged and shown as a toast, and the "" result
            // makes message 3 keep polling.
            Mod_File.WriteLog("getRC360ID Exception:" + e.getMessage());
            Mod_Common.ToastmakeText(FormManageFunction.this, Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + ":   getRC360ID Exception:" + e.getMessage());
            return "";
        }
    }

    /**
     * Acts only on the three NFC discovery actions; a tag whose intent carries no NDEF messages
     * gives its ID to dumpTagData.
     */
    private void resolveIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            if (rawMsgs == null) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                dumpTagData(tag);

                return;
            }
            NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
        }
    }

    /**
     * Converts the tag ID bytes with Mod_Common.toReversedHex, trims the result and posts it as
     * message 2, so the lookup is started from mHandler.
     */
    private void dumpTagData(Tag tag) {

        String IDm = Mod_Common.toReversedHex(tag.getId());
        IDm = IDm.trim();

        sendMsg(2, IDm);
        Mod_File.WriteLog("dumpTagData:" + IDm);
    }

    /**
     * Sends the card ID to the server with net_51; str_day_type is "" and iIDmOrNfc is 3 for both
     * calls in this class. A valid reply is cut down to one colon-separated record and posted as
     * message 1, and an invalid one clears bRC360 so card reading resumes.
     */
    private void readNFCCardNo(String str_card_no, String str_day_type, int iIDmOrNfc) {
        Mod_Interface.OnSocketRetListener onRet = new Mod_Interface.OnSocketRetListener() {

            @Override
            public void onSocketRet(String ret) {
                if (Mod_Socket.chkSocketData(ret)) {
                    String retStr = Mod_Socket.GetSocketArr(ret)[1];
                    // Parsing example: if the second socket field is "x,123:ABC:1;y", the second
                    // comma part is "123:ABC:1;y", the part before ";" is "123:ABC:1", and the
                    // record sent is "123", "ABC", "1".
                    String[] card = retStr.split(",");
                    card = card[1].split(";");
                    card = card[0].split(":");
                    sendMsg(1, card);
                } else {
                    bRC360 = false;
                }
            }
        };
        Mod_Socket.net_51(FormManageFunction.this, str_card_no, str_day_type, iIDmOrNfc, 0, onRet);
    }

    /**
     * Builds a new Message and queues it to mHandler, so work from the timer thread or
     * selfModeThread runs on mHandler's thread; before initView creates mHandler the message is
     * dropped.
     */
    public void sendMsg(int what, Object obj) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs the flow for the entry at position. Most cases request table data with net_BE, open
     * FormTableSelect with a type letter, and store the next step in
     * Mod_Interface.FormTableSelectConfirmListener; a table's info string in has_TableInfo has
     * comma fields, and its third field lists the table's slips separated by "|".
     */
    public void function(int position) {
        switch (position) {
            case 0: {    // table info
                Intent intent = new Intent(this, TableInfoActivity.class);
                startActivity(intent);
                break;
            }
            case 1: {    // change number of customers
                Mod_File.WriteLog("Change People");
                // Type "E" table selection; the listener below works on the chosen table's info.
                Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener() {

                    @Override
                    public void onSocketRet(String ret) {
                        // Outside single mode a null reply ends the flow here; in single mode a
                        // null reply goes on to chkSocketData.
                        if (!Mod_Init.bSingleMode && ret == null) return;
                        if (!Mod_Socket.chkSocketData(ret)) return;

                        Intent intent = new Intent();
                        intent.putExtra("ret", ret);
                        intent.putExtra("type", "E");
                        intent.setClass(FormManageFunction.this, FormTableSelect.class);
                        startActivity(intent);

                        Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {

                            @Override
                            public void OnItemClick(String tableID) {
                                // Tables missing from has_TableInfo are ignored. Info
                                // "1,2,S01|S02" has two slips, so FormSlipSelect opens with Form
                                // "5" and request code 5 to pick one, while info "1,2,S01" uses
                                // S01 directly.
                                if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(tableID)) {
                                    String stemp = Mod_Init.g_FormTableSelect.has_TableInfo.get(tableID);
                                    String Slip = stemp.split(",").length >= 3 ? stemp.split(",")[2] : "";
                                    if (Slip.split("\\|").length > 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("Slip", Slip);
                                        intent.putExtra("nowTableId", tableID);
                                        intent.putExtra("Form", "5");
                                        intent.setClass(Mod_Init.g_FormTableSelect, FormSlipSelect.class);
                                        Mod_Init.g_FormTableSelect.startActivityForResult(intent, 5);
                                    } else {
                                        // The single slip is stored globally before the change
                                        // request, and the extra true argument is passed when
                                        // iniSmartPhone_order_flg is 2 and the ninth info field is
                                        // "1".
                                        Mod_Init.nowMultiSlip = Slip;
                                        if (Xml_Ini.iniSmartPhone_order_flg == 2 && stemp.split(",").length >= 9 && stemp.split(",")[8].equals("1"))
                                            Mod_CommonSpe.net_change_people(Slip, true);
                                        else Mod_CommonSpe.net_change_people(Slip);
                                    }
                                }
                            }
                        };
                    }
                });
                break;
            }
            case 2: {    // move table
                // Moving a table takes two picks on one type "C" selection: a table found in
                // has_TableInfo becomes the source, and a later pick of a table not in
                // has_TableInfo becomes the destination.
                Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener() {

                    @Override
                    public void onSocketRet(String ret) {
                        if (!Mod_Init.bSingleMode && ret == null) return;
                        if (!Mod_Socket.chkSocketData(ret)) return;

                        Intent intent = new Intent();
                        intent.putExtra("ret", ret);
                        intent.putExtra("type", "C");
                        intent.setClass(FormManageFunction.this, FormTableSelect.class);
                        startActivity(intent);

                        Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {

                            @Override
                            public void OnItemClick(String null_tableID) {
                                if (null_tableID.equals("")) {
                                }
                                // Once a source is stored in SelectTableId_Last, picking another
                                // table that is in has_TableInfo does nothing.
                                if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(null_tableID)) {
                                    // first selection: remember the source table
                                    if (Mod_Init.g_FormTableSelect.SelectTableId_Last.equals("")) {
                                        // The source info is read from
                                        // g_FormTableSelect.SelectTableId. A multi-slip source
                                        // goes to FormSlipSelect with Form "6" and request 6;
                                        // otherwise its slip and the picked id are stored as
                                        // SelectOrder_Last and SelectTableId_Last.
                                        String stemp = Mod_Init.g_FormTableSelect.has_TableInfo.get(Mod_Init.g_FormTableSelect.SelectTableId);
                                        String Slip = stemp.split(",").length >= 3 ? stemp.split(",")[2] : "";
                                        if (Slip.split("\\|").length > 1) {
                                            Intent intent = new Intent();
                                            intent.putExtra("Slip", Slip);
                                            intent.putExtra("nowTableId", null_tableID);
                                            intent.putExtra("Form", "6");
                                            intent.setClass(Mod_Init.g_FormTableSelect, FormSlipSelect.class);
                                            Mod_Init.g_FormTableSelect.startActivityForResult(intent, 6);
                                        } else {
                                            Mod_Init.nowMultiSlip = Slip;
                                            Mod_Init.g_FormTableSelect.SelectOrder_Last = Slip;
                                            Mod_Init.g_FormTableSelect.SelectTableId_Last = null_tableID;
                                        }

                                    }
                                } else if (!Mod_Init.g_FormTableSelect.SelectTableId_Last.equals("")) {
                                    // destination selected: move the source table's slip
                                    String stemp = Mod_Init.g_FormTableSelect.has_TableInfo.get(Mod_Init.g_FormTableSelect.SelectTableId_Last);
                                    String Slip = stemp.split(",").length >= 3 ? stemp.split(",")[2] : "";
                                    // A non-empty nowMultiSlip is kept; only when it is empty does
                                    // the source table's single slip fill it.
                                    if (Mod_Init.nowMultiSlip.length() == 0)
                                        Mod_Init.nowMultiSlip = Slip;
                                    // net_E4 is sent for that slip, and only a valid reply of at
                                    // least three fields continues the move.
                                    Mod_Socket.net_E4(Mod_Init.g_FormTableSelect, Mod_Init.nowMultiSlip, new Mod_Interface.OnSocketRetListener() {

                                        @Override
                                        public void onSocketRet(String ret) {
                                            if (Mod_Socket.chkSocketData(ret)) {
                                                String[] arrRet = Mod_Socket.GetSocketArr(ret);
                                                if (arrRet.length >= 3) {
                                                    Intent intent = new Intent();
                                                    // With Xml_Ini.iman 0 the confirmation opens at once
                                                    // with both customer counts "1"; otherwise
                                                    // FormCustomersNum asks for the count first, opened
                                                    // with the reply's second field.
                                                    if (Xml_Ini.iman == 0) {
                                                        intent.putExtra("deskNoNow", Mod_Init.g_FormTableSelect.SelectTableId);
                                                        intent.putExtra("deskNoNowName", Mod_Master.getTable(Mod_Init.g_FormTableSelect.SelectTableId).getName());
                                                        intent.putExtra("deskNoOld", Mod_Init.g_FormTableSelect.SelectTableId_Last);
                                                        intent.putExtra("deskNoOldName", Mod_Master.getTable(Mod_Init.g_FormTableSelect.SelectTableId_Last).getName());
                                                        intent.putExtra("customersNumStrNow", "1");
                                                        intent.putExtra("customersNumStrOld", "1");
                                                        intent.setClass(FormManageFunction.this, FormChangeTableConfirm.class);
                                                        startActivity(intent);

                                                        Mod_Interface.FormChangeTableConfirmListener = new Mod_Interface.OnTouchBtnListener() {

                                                            @Override
                                                            public void onTouchBtn(Btn btn) {
                                                                String nowTableID = Mod_Init.g_FormTableSelect.SelectTableId;
                                                                String oldTableID = Mod_Init.g_FormTableSelect.SelectTableId_Last;
                                                                String customersNumStr = Mod_Common.getManNum();
                                                                Mod_File.WriteLog("Move Table from " + oldTableID + " to " + nowTableID);
                                                                // On confirm, net_E1 sends the slip with the old and
                                                                // new table and the count from Mod_Common.getManNum.
                                                                // Any reply then sets the current table from
                                                                // g_FormCustomersNum.nowTableId and finishes the
                                                                // confirm, count and selection screens.
                                                                Mod_Socket.net_E1(Mod_Init.g_FormChangeTableConfirm, Mod_Init.nowMultiSlip, oldTableID, nowTableID, customersNumStr, new Mod_Interface.OnSocketRetListener() {

                                                                    @Override
                                                                    public void onSocketRet(String ret) {
                                                                        Mod_File.WriteLog("Move End");
                                                                        Mod_Common.setNowTableId(Mod_Init.g_FormCustomersNum.nowTableId);
                                                                        Mod_Common.finish(Mod_Init.g_FormChangeTableConfirm);
                                                                        Mod_Common.finish(Mod_Init.g_FormCustomersNum);
                                                                        Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                                                    }
                                                                });
                                                            }

                                                        };
                                                    } else {
                                                        intent.putExtra("nowTableId", Mod_Init.g_FormTableSelect.SelectTableId);
                                                        intent.putExtra("nowTableName", Mod_Master.getTable(Mod_Init.g_FormTableSelect.SelectTableId).getName());
                                                        intent.putExtra("customersNumStr", arrRet[1]);
                                                        intent.setClass(FormManageFunction.this, FormCustomersNum.class);
                                                        startActivity(intent);

                                                        // Runs when FormCustomersNum reports back; the
                                                        // destination is then its nowTableId, and the old
                                                        // count shown is its customersNumStr field.
                                                        Mod_Interface.FormCustomersNumListener = new Mod_Interface.OnSocketRetListener() {

                                                            @Override
                                                            public void onSocketRet(String ret) {
                                                                String nowTableID = Mod_Init.g_FormCustomersNum.nowTableId;
                                                                String oldTableID = Mod_Init.g_FormTableSelect.SelectTableId_Last;
                                                                String customersNumStr = Mod_Common.getManNum();

                                                                Intent intent = new Intent();
                                                                intent.putExtra("deskNoNow", nowTableID);
                                                                intent.putExtra("deskNoNowName", Mod_Master.getTable(nowTableID).getName());
                                                                intent.putExtra("deskNoOld", oldTableID);
                                                                intent.putExtra("deskNoOldName", Mod_Master.getTable(oldTableID).getName());
                                                                intent.putExtra("customersNumStrNow", customersNumStr);
                                                                intent.putExtra("customersNumStrOld", Mod_Init.g_FormCustomersNum.customersNumStr);
                                                                intent.setClass(FormManageFunction.this, FormChangeTableConfirm.class);
                                                                startActivity(intent);

                                                                Mod_Interface.FormChangeTableConfirmListener = new Mod_Interface.OnTouchBtnListener() {

                                                                    @Override
                                                                    public void onTouchBtn(Btn btn) {
                                                                        String nowTableID = Mod_Init.g_FormCustomersNum.nowTableId;
                                                                        String oldTableID = Mod_Init.g_FormTableSelect.SelectTableId_Last;
                                                                        String customersNumStr = Mod_Common.getManNum();
                                                                        Mod_File.WriteLog("Move Table from " + oldTableID + " to " + nowTableID);
                                                                        Mod_Socket.net_E1(Mod_Init.g_FormChangeTableConfirm, Mod_Init.nowMultiSlip, oldTableID, nowTableID, customersNumStr, new Mod_Interface.OnSocketRetListener() {

                                                                            @Override
                                                                            public void onSocketRet(String ret) {
                                                                                Mod_File.WriteLog("Move End");
                                                                                Mod_Common.setNowTableId(Mod_Init.g_FormCustomersNum.nowTableId);
                                                                                Mod_Common.finish(Mod_Init.g_FormChangeTableConfirm);
                                                                                Mod_Common.finish(Mod_Init.g_FormCustomersNum);
                                                                                Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                                                            }
                                                                        });

                                                                    }

                                                                };
                                                            }
                                                        };
                                                    }
                                                }
                                            }
                                        }

                                    });
                                }
                            }
                        };
                    }
                });
                break;
            }
            case 3: {    // cancel ordered dishes
                // In locker mode dishes are cancelled by card. sType selects the canceldish branch
                // of the card dialog's callback, the dialog opens empty, and clearing bRC360 lets
                // the USB poll and NFC tags fill it.
                if (Xml_Ini.iniLocker_Flg == 1) {
                    sType = "canceldish";
                    showNFCDialog();
                    if (!mFormCardReadDialog.isShowing())
                        mFormCardReadDialog.Show("order", "", "");
                    bRC360 = false;
                    break;
                }
                // Without locker mode a type "N" table selection drives the cancel.
                Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener() {

                    @Override
                    public void onSocketRet(String ret) {
                        if (!Mod_Init.bSingleMode && ret == null) return;
                        if (!Mod_Socket.chkSocketData(ret)) return;

                        Intent intent = new Intent();
                        intent.putExtra("ret", ret);
                        intent.putExtra("type", "N");
                        intent.setClass(FormManageFunction.this, FormTableSelect.class);
                        startActivity(intent);

                        Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {

                            @Override
                            public void OnItemClick(String null_tableID) {
                                // The fourth info field, when present, goes to
                                // Mod_Common.setIniMeal before the slip checks.
                                String iniMeal = Mod_Init.g_FormTableSelect.has_TableInfo.get(null_tableID);
                                if (iniMeal != null && iniMeal.split(",").length >= 4) {
                                    Mod_Common.setIniMeal(iniMeal.split(",")[3]);
                                }
                                if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(null_tableID)) {
                                    String slip = Mod_Init.g_FormTableSelect.has_TableInfo.get(null_tableID);
                                    String Slip = slip.split(",").length >= 3 ? slip.split(",")[2] : "";
                                    // Several slips open FormSlipSelect with Form "2" and request
                                    // 2.
                                    if (Slip.split("\\|").length > 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("Slip", Slip);
                                        intent.putExtra("nowTableId", null_tableID);
                                        intent.putExtra("Form", "2");
                                        intent.setClass(Mod_Init.g_FormTableSelect, FormSlipSelect.class);
                                        Mod_Init.g_FormTableSelect.startActivityForResult(intent, 2);
                                    } else {
                                        // Same smartphone-order condition as case 1. The seventh
                                        // info field, as an int, sets up FormSepratePayDialog; its
                                        // choice is stored in Mod_Common.mSepratePaySelectId
                                        // before net_E7 runs, and cancel resets it to "0".
                                        if (Xml_Ini.iniSmartPhone_order_flg == 2 && slip.split(",").length >= 9 && slip.split(",")[8].equals("1")) {
                                            FormSepratePayDialog prePayDialog = new FormSepratePayDialog(Mod_Init.g_FormTableSelect, Mod_Common.ToInt(slip.split(",")[6]));
                                            String strS = Slip;
                                            prePayDialog.setCallBack(new FormSepratePayDialog.CallBack() {
                                                @Override
                                                public void oprateOk(final String mSepratePaySelectId) {
                                                    Mod_Common.mSepratePaySelectId = mSepratePaySelectId;
                                                    Mod_Socket.net_E7(Mod_Init.g_FormTableSelect, strS, "0", new Mod_Interface.OnSocketRetListener() {

                                                        @Override
                                                        public void onSocketRet(String ret) {
                                                            if (Mod_Socket.chkSocketData(ret)) {
                                                                String[] arrRet = Mod_Socket.GetSocketArr(ret);
                                                                if (arrRet.length >= 3) {
                                                                    Intent intent = new Intent();
                                                                    intent.putExtra("nowTableId", Mod_Init.g_FormTableSelect.SelectTableId);
                                                                    intent.putExtra("nowTableName", Mod_Master.getTable(Mod_Init.g_FormTableSelect.SelectTableId).getName());
                                                                    intent.putExtra("customersNumStr", arrRet[1]);
                                                                    // The slip passed on is the first comma field of the
                                                                    // reply's second field.
                                                                    intent.putExtra("slip", (arrRet[1].split(","))[0]);
                                                                    intent.putExtra("ret", ret);
                                                                    intent.setClass(FormManageFunction.this, FormOrderMinus.class);
                                                                    startActivity(intent);

                                                                    Mod_Interface.FormOrderMinusListener = new Mod_Interface.OnTouchBtnListener() {

                                                                        @Override
                                                                        public void onTouchBtn(Btn btn) {
                                                                            String stemp = Mod_Init.g_FormTableSelect.has_TableInfo.get(Mod_Init.g_FormTableSelect.SelectTableId);
                                                                            String Slip = stemp.split(",").length >= 3 ? stemp.split(",")[2] : "";
                                                                        }
                                                                    };
                                                                }
                                                            }
                                                        }
                                                    }, true);
                                                }

                                                @Override
                                                public void oprateCancel() {
                                                    Mod_Common.mSepratePaySelectId = "0";
                                                }
                                            });
                                            prePayDialog.show();
                                        } else {
                                            String strS = Slip;
                                            // net_BD fetches the table's slips. A takeout table
                                            // (takeout_flg 1) with more than three reply fields
                                            // lets the user pick one in FormTakeOutOrder; every
                                            // other reply passes the slip from the table info to
                                            // netE7.
                                            Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, null_tableID, new Mod_Interface.OnSocketRetListener() {

                                                @Override
                                                public void onSocketRet(String ret) {
                                                    // Same null rule as the net_BE callbacks: null ends
                                                    // the flow only outside single mode.
                                                    if (Mod_Init.bSingleMode ? false : (ret == null)) return;
                                                    if (!Mod_Socket.chkSocketData(ret)) return;
                                                    String arrRet[] = Mod_Socket.GetSocketArr(ret);
                                                    if (arrRet.length >= 3) {
                                                        t_table table = Mod_Master.getTable(null_tableID);
                                                        if (arrRet.length > 3 && table.takeout_flg == 1) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("slipcd_list", arrRet);
                                                            intent.putExtra("table_name", table.getName());
                                                            intent.setClass(FormManageFunction.this, FormTakeOutOrder.class);
                                                            startActivity(intent);

                                                            Mod_Interface.FormTakeOutTableOrderListener = new Mod_Interface.OnClickOkCancelWithResultListener() {
                                                                @Override
                                                                public void onClickOk(String slip_cd) {
                                                                    netE7(slip_cd);
                                                                }

                                                                @Override
                                                                public void onClickCancel() {

                                                                }
                                                            };
                                                        } else {
                                                            netE7(strS);
                                                        }
                                                    } else {
                                                        netE7(strS);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        };
                    }
                });
                break;
            }
            case 4: {    // order (OES) or change all dishes
                // With Mod_Init.bOES this entry is ordering: bol_LocakOrder is cleared and
                // net_BE_40 takes over without a callback.
                if (Mod_Init.bOES) {
                    Mod_File.WriteLog("Do Order");
                    Mod_Init.bol_LocakOrder = false;
                    Mod_CommonSpe.net_BE_40(FormManageFunction.this, null);
                    break;
                }
                // Otherwise the whole-dish change only opens a type "D" table selection; this case
                // sets no listener.
                Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener() {

                    @Override
                    public void onSocketRet(String ret) {

                        if (!Mod_Init.bSingleMode && ret == null) return;
                        if (!Mod_Socket.chkSocketData(ret)) return;

                        Intent intent = new Intent();
                        intent.putExtra("ret", ret);
                        intent.putExtra("type", "D");
                        intent.setClass(FormManageFunction.this, FormTableSelect.class);
                        startActivity(intent);
                    }
                });
                break;
            }
            case 5: {    // open table (OES) or self order
                // Same split for opening a table: net_BE_40_open under bOES, otherwise a type "F"
                // selection that leads to FormManageBuffet.
                if (Mod_Init.bOES) {
                    Mod_File.WriteLog("Open Table");
                    Mod_Init.bol_LocakOrder = false;
                    Mod_CommonSpe.net_BE_40_open(FormManageFunction.this, null);
                    break;
                }
                Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener() {

                    @Override
                    public void onSocketRet(String ret) {
                        if (!Mod_Init.bSingleMode && ret == null) return;
                        if (!Mod_Socket.chkSocketData(ret)) return;

                        Intent intent = new Intent();
                        intent.putExtra("ret", ret);
                        intent.putExtra("type", "F");
                        intent.setClass(FormManageFunction.this, FormTableSelect.class);
                        startActivity(intent);

                        Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {

                            @Override
                            public void OnItemClick(String tableID) {
                                if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(tableID)) {
                                    String stemp = Mod_Init.g_FormTableSelect.has_TableInfo.get(tableID);
                                    String Slip = stemp.split(",").length >= 3 ? stemp.split(",")[2] : "";
                                    // net_86 is sent with the table and its slip; only a non-empty
                                    // reply with exactly three comma fields opens
                                    // FormManageBuffet, which gets the raw reply and
                                    // SelectTableId.
                                    Mod_Socket.net_86(Mod_Init.g_FormTableSelect, tableID, Slip, new Mod_Interface.OnSocketRetListener() {

                                        @Override
                                        public void onSocketRet(String ret) {
                                            if (ret.equals("")) {
                                                return;
                                            }
                                            String[] retArr = ret.split(",");
                                            if (retArr.length != 3) return;
                                            Intent intent = new Intent();
                                            intent.putExtra("ret", ret);
                                            intent.putExtra("table_id", Mod_Init.g_FormTableSelect.SelectTableId);
                                            intent.setClass(Mod_Init.g_FormTableSelect, FormManageBuffet.class);
                                            Mod_Init.g_FormTableSelect.startActivity(intent);
                                        }
                                    });
                                }
                            }
                        };
                    }
                });
                break;
            }
            case 6: {        // table connect
                Intent intent = new Intent(this, FormTableConnect.class);
                startActivity(intent);
                break;
            }
            case 7: {        // menu (understock) management
                // Paging starts over at 0; the reply fills Mod_Init.understock and sets the next
                // page number before FormUnderStockActivity opens.
                Mod_Init.UnderStock_PageNo = 0;
                Mod_Socket.net_4E(this, new Mod_Interface.OnSocketRetListener() {

                    @Override
                    public void onSocketRet(String ret) {
                        if (Mod_Socket.chkSocketData(ret)) {
                            String arrRet[] = Mod_Socket.GetSocketArr(ret);
                            // The list is cleared only for page 0, so a later page's reply would
                            // append to it.
                            if (Mod_Init.UnderStock_PageNo == 0)
                                Mod_Init.understock.clear();
                            for (int i = 1; i < arrRet.length; i++) {
                                // shopID,id,quantity
                                String temp[] = arrRet[i].split(",");
                                // Field 0 of the reply is skipped; each later field must have
                                // exactly three comma parts, and others are dropped.
                                if (temp.length != 3) continue;

                                Mod_Struct.UNDERSTOCK undert = new Mod_Struct.UNDERSTOCK();
                                undert.shopID = temp[0];
                                undert.id = temp[1];
                                undert.quantity = Mod_Common.ToInt(temp[2]);
                                Mod_Init.understock.add(undert);
                            }
                            // The count includes the skipped field 0: with UnderStock_CountPerPage
                            // at 20, a reply of 20 fields, that is 19 records, already sets page
                            // 1.
                            if (arrRet.length >= Mod_Init.UnderStock_CountPerPage)
                                Mod_Init.UnderStock_PageNo = 1;
                            else Mod_Init.UnderStock_PageNo = 0;

                            // FormUnderStockActivity is started only after a valid reply.
                            Mod_CommonSpe.startActivity(FormUnderStockActivity.class);
                        }
                    }
                });
                break;
            }
            case 8: {    // reissue order ticket
                // Locker mode reprints by card, with sType "reprint" and the same dialog setup as
                // case 3.
                if (Xml_Ini.iniLocker_Flg == 1) {
                    sType = "reprint";
                    showNFCDialog();
                    if (!mFormCardReadDialog.isShowing())
                        mFormCardReadDialog.Show("order", "", "");
                    bRC360 = false;
                    break;
                }
                Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener() {

                    @Override
                    public void onSocketRet(String ret) {
                        if (!Mod_Init.bSingleMode && ret == null) return;
                        if (!Mod_Socket.chkSocketData(ret)) return;

                        Intent intent = new Intent();
                        intent.putExtra("ret", ret);
                        intent.putExtra("type", "L");
                        // Type "L" with the "flag" extra; the intent is built on g_FormMain, which
                        // also starts it.
                        intent.putExtra("flag", "flag");
                        intent.setComponent(getCallingActivity());
                        intent.setClass(Mod_Init.g_FormMain, FormTableSelect.class);
                        Mod_Init.g_FormMain.startActivity(intent);

                        Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {

                            @Override
                            public void OnItemClick(String tableID) {
                                if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(tableID)) {
                                    // The chosen table is kept in table_cd for the net_BD callback
                                    // below.
                                    table_cd = tableID;
                                    String stemp = Mod_Init.g_FormTableSelect.has_TableInfo.get(tableID);
                                    // Fewer than three comma fields in the table info give an empty slip.
                                    String Slip = stemp != null && stemp.split(",").length >= 3 ? stemp.split(",")[2] : "";
                                    if (Slip.split("\\|").length > 1) {
                                        // For several slips the selection screen is finished, then
                                        // FormSlipSelect with Form "3" and request 3 is started
                                        // from that same activity object.
                                        Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                        Intent intent = new Intent();
                                        intent.putExtra("Slip", Slip);
                                        intent.putExtra("nowTableId", tableID);
                                        intent.putExtra("Form", "3");
                                        intent.setClass(Mod_Init.g_FormTableSelect, FormSlipSelect.class);
                                        Mod_Init.g_FormTableSelect.startActivityForResult(intent, 3);
                                    } else {
                                        // For one slip, net_BD returns the slips. A takeout table
                                        // with more than three fields lets the user pick one,
                                        // otherwise the third reply field is reissued, and fewer
                                        // than three fields post message -1.
                                        Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, tableID, new Mod_Interface.OnSocketRetListener() {

                                            @Override
                                            public void onSocketRet(String ret) {
                                                if (Mod_Init.bSingleMode ? false : (ret == null)) return;
                                                if (!Mod_Socket.chkSocketData(ret)) return;
                                                String arrRet[] = Mod_Socket.GetSocketArr(ret);
                                                if (arrRet.length >= 3) {
                                                    t_table table = Mod_Master.getTable(table_cd);
                                                    if (arrRet.length > 3 && table.takeout_flg == 1) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("slipcd_list", arrRet);
                                                        intent.putExtra("table_name", table.getName());
                                                        intent.setClass(FormManageFunction.this, FormTakeOutOrder.class);
                                                        startActivity(intent);

                                                        Mod_Interface.FormTakeOutTableOrderListener = new Mod_Interface.OnClickOkCancelWithResultListener() {
                                                            @Override
                                                            public void onClickOk(String slip_cd) {
                                                                Reissue_ticket01(slip_cd);
                                                            }

                                                            @Override
                                                            public void onClickCancel() {
                                                            }
                                                        };
                                                    } else {
                                                        Reissue_ticket01(arrRet[2]);
                                                    }
                                                } else
                                                    mHandler.sendEmptyMessage(-1);

                                            }
                                        });
                                    }
                                }
                            }
                        };
                    }
                });
                break;
            }
            case 9: {    // payment
                // Payment uses a type "M" selection, and several slips go to FormSlipSelect with
                // Form "7".
                Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener() {

                    @Override
                    public void onSocketRet(String ret) {
                        if (!Mod_Init.bSingleMode && ret == null) return;
                        if (!Mod_Socket.chkSocketData(ret)) return;

                        Intent intent = new Intent();
                        intent.putExtra("ret", ret);
                        intent.putExtra("type", "M");
                        intent.setClass(FormManageFunction.this, FormTableSelect.class);
                        startActivity(intent);

                        Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {

                            @Override
                            public void OnItemClick(String null_tableID) {
                                if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(null_tableID)) {
                                    String stemp = Mod_Init.g_FormTableSelect.has_TableInfo.get(null_tableID);
                                    String Slip = stemp.split(",").length >= 3 ? stemp.split(",")[2] : "";
                                    if (Slip.split("\\|").length > 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("Slip", Slip);
                                        intent.putExtra("nowTableId", null_tableID);
                                        intent.putExtra("Form", "7");
                                        intent.setClass(Mod_Init.g_FormTableSelect, FormSlipSelect.class);
                                        Mod_Init.g_FormTableSelect.startActivityForResult(intent, 7);
                                    } else {
                                        // A takeout table stops here with the not-supported box
                                        // through handler message 2, before any request.
                                        t_table table = Mod_Master.getTable(null_tableID);
                                        if (table.takeout_flg == 1)
                                            handler.sendEmptyMessage(2);
                                        else {
                                            String strS = Slip;
                                            // Otherwise net_BD runs and, for the replies that
                                            // reach net_account, the slip from the table info is
                                            // stored as nowMultiSlip first.
                                            Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, null_tableID, new Mod_Interface.OnSocketRetListener() {

                                                @Override
                                                public void onSocketRet(String ret) {
                                                    if (Mod_Init.bSingleMode ? false : (ret == null)) return;
                                                    if (!Mod_Socket.chkSocketData(ret)) return;
                                                    String arrRet[] = Mod_Socket.GetSocketArr(ret);
                                                    if (arrRet.length >= 3) {
                                                        t_table table = Mod_Master.getTable(null_tableID);
                                                        if (arrRet.length > 3 && table.takeout_flg == 1) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("slipcd_list", arrRet);
                                                            intent.putExtra("table_name", table.getName());
                                                            intent.setClass(FormManageFunction.this, FormTakeOutOrder.class);
                                                            startActivity(intent);

                                                            Mod_Interface.FormTakeOutTableOrderListener = new Mod_Interface.OnClickOkCancelWithResultListener() {
                                                                @Override
                                                                public void onClickOk(String slip) {
                                                                    Mod_Init.nowMultiSlip = slip;
                                                                    Mod_CommonSpe.net_account(slip);
                                                                }

                                                                @Override
                                                                public void onClickCancel() {
                                                                }

                                                            };
                                                        } else {
                                                            Mod_Init.nowMultiSlip = strS;
                                                            Mod_CommonSpe.net_account(strS);
                                                        }
                                                    } else {
                                                        Mod_Init.nowMultiSlip = strS;
                                                        Mod_CommonSpe.net_account(strS);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        };

                    }
                });
                break;
            }
            case 10: {    // staff call
                Mod_File.WriteLog("staff call");

                // The screen is chosen as follows: FormStaffCallManageGuestNo when
                // iniStaffCall_cstm_flg is 2, FormStaffCallManageEx19 when staffcall_items_19 is
                // set, and FormStaffCallManageEx otherwise. The context is the global
                // g_FormManageFunction, which is set in onCreate and cleared when the screen closes.
                Mod_Socket.net_AB(true, true, this, new Mod_Interface.OnSocketRetListener() {

                    @Override
                    public void onSocketRet(String ret) {
                        // Only a valid net_AB reply opens a staff call screen; the reply goes
                        // along as the extra "str".
                        if (!Mod_Socket.chkSocketData(ret)) return;
                        Intent intent = new Intent();
                        intent.putExtra("str", ret);
                        if (Xml_Ini.iniStaffCall_cstm_flg == 2)
                            intent.setClass(Mod_Init.g_FormManageFunction, FormStaffCallManageGuestNo.class);
                        else if (Mod_Init.staffcall_items_19)
                            intent.setClass(Mod_Init.g_FormManageFunction, FormStaffCallManageEx19.class);
                        else
                            intent.setClass(Mod_Init.g_FormManageFunction, FormStaffCallManageEx.class);
                        Mod_Init.g_FormManageFunction.startActivity(intent);
                    }
                });
                break;
            }
            case 11: {    // terminal settings
                // Terminal settings, image upload and NFC card management open their screens
                // directly, with no server request.
                Intent intent = new Intent();
                intent.setClass(this, FormTerminalConfirm.class);
                startActivity(intent);
                break;
            }
            case 12: {    // image upload
                Intent intent = new Intent();
                intent.setClass(this, FormImageUpload.class);
                startActivity(intent);
                break;
            }
            case 13: {        // NFC card management
                Intent intent = new Intent(this, FormNFCCardMange.class);
                startActivity(intent);
            }
            break;
            case 14: {    // restart servers
                // Restarting the servers needs confirmation; the request itself is sent from the
                // yes button in showAlertDialog.
                String message = getString(R.string.manage_restart_servers_con);
                showAlertDialog(message);
                break;
            }
            case 15:    // discount
                // Discount uses a type "O" selection started from g_FormMain; here the chosen
                // table is not checked against has_TableInfo before net_BD.
                Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener() {

                    @Override
                    public void onSocketRet(String ret) {
                        if (!Mod_Init.bSingleMode && ret == null) return;
                        if (!Mod_Socket.chkSocketData(ret)) return;

                        Intent intent = new Intent();
                        intent.putExtra("ret", ret);
                        intent.putExtra("type", "O");
                        intent.setClass(Mod_Init.g_FormMain, FormTableSelect.class);
                        Mod_Init.g_FormMain.startActivity(intent);

                        Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {

                            @Override
                            public void OnItemClick(String null_tableID) {
                                Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, null_tableID, new Mod_Interface.OnSocketRetListener() {

                                    @Override
                                    public void onSocketRet(String ret) {
                                        if (Mod_Init.bSingleMode ? false : (ret == null)) return;
                                        if (!Mod_Socket.chkSocketData(ret)) return;
                                        String arrRet[] = Mod_Socket.GetSocketArr(ret);
                                        if (arrRet.length >= 3) {
                                            t_table table = Mod_Master.getTable(null_tableID);
                                            // A takeout table with more than three reply fields
                                            // lets the user pick a slip; FormTakeOutOrder is then
                                            // finished and the discount dialog opens with that
                                            // slip.
                                            if (arrRet.length > 3 && table.takeout_flg == 1) {

                                                Intent intent = new Intent();
                                                intent.putExtra("slipcd_list", arrRet);
                                                intent.putExtra("table_name", table.getName());
                                                intent.setClass(FormManageFunction.this, FormTakeOutOrder.class);
                                                startActivity(intent);

                                                Mod_Interface.FormTakeOutTableOrderListener = new Mod_Interface.OnClickOkCancelWithResultListener() {
                                                    @Override
                                                    public void onClickOk(String slip_cd) {
                                                        Mod_Common.finish(Mod_Init.g_FormTakeOutOrder);
                                                        showDisCountDialog(null_tableID, slip_cd);
                                                    }

                                                    @Override
                                                    public void onClickCancel() {
                                                    }

                                                };

                                            } else {
                                                // Other replies post message 5, so mHandler opens
                                                // the discount dialog with slip code "0".
                                                sendMsg(5, null_tableID);
                                            }
                                        } else {
                                            sendMsg(5, null_tableID);
                                        }
                                    }
                                });
                            }
                        };
                    }
                });
                break;
            case 16:    // reprint open slip
                Mod_File.WriteLog("Reprint open slip");
                // Reprint of the open slip uses a type "Q" selection. A table in has_TableInfo
                // triggers an HTTP GET to the address from Mod_Init.getUpdateIp with the
                // ReprintOpenReceipt command and the table code, run by MyNetTask off the main
                // thread.
                Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener() {
                    @Override
                    public void onSocketRet(String ret) {
                        if (!Mod_Init.bSingleMode && ret == null) return;
                        if (!Mod_Socket.chkSocketData(ret)) return;
                        Intent intent = new Intent();
                        intent.putExtra("ret", ret);
                        intent.putExtra("type", "Q");
                        intent.setClass(Mod_Init.g_FormManageFunction, FormTableSelect.class);
                        Mod_Init.g_FormManageFunction.startActivity(intent);

                        Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {
                            @Override
                            public void OnItemClick(String tableID) {
                                if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(tableID)) {
                                    final String[] arr_strData = {"http://" + Mod_Init.getUpdateIp() + "/webctrl/ss_api.php?cmd=ReprintOpenReceipt&table_cd=" + tableID};
                                    MyNetTask task = new MyNetTask(new FormImageUpload.CallBack() {
                                        @Override
                                        public void resultCallBack(String result) {
                                            Mod_Common.ToastmakeText(Mod_Init.g_FormManageFunction, result);
                                        }
                                    });
                                    // The server's text reply, or "" if the request failed, is
                                    // shown as a toast.
                                    task.execute(arr_strData);
                                }
                            }
                        };
                    }
                });
                break;
            case 17:    // toggle self (vending) mode
                // The progress dialog opened here is closed by message 4 when selfModeThread
                // finishes.
                SocketClient.OpenMpDlg(this);
                // The requested mode is the opposite of the current one: "selfmma" when
                // bVendingMachines is false, "normal" when it is true.
                String url = Mod_Init.setSelfModeUrl(!Mod_Init.bVendingMachines ? "selfmma" : "normal");
                // The GET runs on its own thread because Android does not allow network access on
                // the main thread.
                selfModeThread selfThread = new selfModeThread(url);
                selfThread.start();
                break;
            default:
                break;
        }
    }


    /**
     * Blocking GET that joins the response lines, read as UTF-8, without their line breaks, so a
     * body "OK\nDone" gives "OKDone". On any exception it prints the stack trace and returns
     * whatever was read, "" if nothing; it is called from MyNetTask.doInBackground.
     */
    private String SendRequest(String url) {
        StringBuilder result = new StringBuilder();
        String thisLine = "";
        try {
            URL mURL = null;
            HttpURLConnection mHttpURLConnection = null;
            mURL = new URL(url);
            mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
            mHttpURLConnection.setDoOutput(true);
            mHttpURLConnection.setDoInput(true);
            mHttpURLConnection.setRequestMethod("GET");
            mHttpURLConnection.setUseCaches(false);
            mHttpURLConnection.setInstanceFollowRedirects(true);
            mHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            mHttpURLConnection.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    mHttpURLConnection.getInputStream(), "utf-8"));
            try {
                System.out.println("Contents of post request start");
                while ((thisLine = reader.readLine()) != null) {
                    result.append(thisLine);
                    System.out.println(thisLine);
                }
                System.out.println("Contents of post request ends");
            } finally {
                // The reader and connection are closed even if reading fails.
                reader.close();
                mHttpURLConnection.disconnect();
            }

            System.out.println("========\u8fd4\u56de\u7684\u7ed3\u679c\u7684\u4e3a========" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * Card dialog shared by the locker-mode flows; showNFCDialog creates it once and reuses it, so
     * its callback reads sType at the time it fires.
     */
    private FormCardReadDialog mFormCardReadDialog;
    /**
     * Table chosen in case 8, kept in a field so its net_BD callback can look the table up.
     */
    String table_cd;
    /**
     * Which card flow the dialog serves: "canceldish" from case 3 or "reprint" from case 8; it
     * stays "" until one of them runs.
     */
    private String sType = "";

    /**
     * Builds the dialog and its callback only on first use. Both callbacks set bRC360 true, so
     * card reading stops once the user cancels or confirms a card number.
     */
    private void showNFCDialog() {
        if (mFormCardReadDialog == null) {
            mFormCardReadDialog = new FormCardReadDialog(this, "");
            mFormCardReadDialog.textviewcardNoEtAddTextChangedListener();
            mFormCardReadDialog.setCancelable(true);
            mFormCardReadDialog.setCallBack(new FormCardReadDialog.FormCardReadOperate() {
                @Override
                public void advanceOperateCancel() {
                    bRC360 = true;
                }

                @Override
                public void advanceOperate(final String str_card_no, String str_name) {
                    bRC360 = true;
                    if (sType.equals("canceldish")) {
                        // Card cancel: the card number goes to net_E7 in place of a slip, and
                        // FormOrderMinus opens with an empty table id and name.
                        Mod_Socket.net_E7(Mod_Init.g_FormManageFunction, str_card_no, "0", new Mod_Interface.OnSocketRetListener() {

                            @Override
                            public void onSocketRet(String ret) {
                                if (Mod_Socket.chkSocketData(ret)) {
                                    String[] arrRet = Mod_Socket.GetSocketArr(ret);
                                    if (arrRet.length >= 3) {
                                        Intent intent = new Intent();
                                        intent.putExtra("nowTableId", "");
                                        intent.putExtra("nowTableName", "");
                                        intent.putExtra("customersNumStr", arrRet[1]);
                                        intent.putExtra("slip", (arrRet[1].split(","))[0]);
                                        intent.putExtra("ret", ret);
                                        intent.setClass(FormManageFunction.this, FormOrderMinus.class);
                                        startActivity(intent);
                                    }

                                }
                            }
                        }, true);
                    } else if (sType.equals("reprint")) {
                        // Card reprint follows the table flow of case 8 without the takeout
                        // choice: one slip reissues the third net_BD field, and fewer than three
                        // fields post message -1.
                        Mod_Socket.net_BE(FormManageFunction.this, new Mod_Interface.OnSocketRetListener() {

                            @Override
                            public void onSocketRet(String ret) {
                                if (!Mod_Init.bSingleMode && ret == null) return;
                                if (!Mod_Socket.chkSocketData(ret)) return;

                                Intent intent = new Intent();
                                intent.putExtra("ret", ret);
                                intent.putExtra("type", "L");
                                intent.putExtra("flag", "flag");
                                intent.setComponent(getCallingActivity());
                                intent.setClass(Mod_Init.g_FormMain, FormTableSelect.class);
                                Mod_Init.g_FormMain.startActivity(intent);

                                Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {

                                    @Override
                                    public void OnItemClick(String tableID) {
                                        if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(tableID)) {
                                            String stemp = Mod_Init.g_FormTableSelect.has_TableInfo.get(tableID);
                                            // A table with no info string or fewer than three
                                            // fields gives an empty slip, which counts as a single
                                            // slip.
                                            String Slip = stemp != null && stemp.split(",").length >= 3 ? stemp.split(",")[2] : "";
                                            if (Slip.split("\\|").length > 1) {
                                                Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                                Intent intent = new Intent();
                                                intent.putExtra("Slip", Slip);
                                                intent.putExtra("nowTableId", tableID);
                                                intent.putExtra("Form", "3");
                                                intent.setClass(Mod_Init.g_FormTableSelect, FormSlipSelect.class);
                                                Mod_Init.g_FormTableSelect.startActivityForResult(intent, 3);
                                            } else {
                                                Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, tableID, new Mod_Interface.OnSocketRetListener() {

                                                    @Override
                                                    public void onSocketRet(String ret) {
                                                        if (Mod_Init.bSingleMode ? false : (ret == null)) return;
                                                        if (!Mod_Socket.chkSocketData(ret)) return;
                                                        String arrRet[] = Mod_Socket.GetSocketArr(ret);
                                                        if (arrRet.length >= 3) {
                                                            Reissue_ticket01(arrRet[2]);
                                                        } else
                                                            mHandler.sendEmptyMessage(-1);

                                                    }
                                                });
                                            }
                                        }
                                    }
                                };
                            }
                        });
                    }
                }
            });
        }
    }

    /*
     * Builds the list of management functions shown in the pager.
     */
    private void addListViewData() {
        // The list is cleared first so that repeated calls from messages 0 and 4 rebuild it
        // instead of appending. The case numbers in function() follow this order with every
        // optional entry present: 0–8 always, 9 payment when showAccount is 1, 10 staff call with
        // OES or open staff call, 11 settings, 12 image upload, 13 NFC when iniLocker_Flg is 1, 14
        // restart servers, 15 discount, 16 reprint, 17 self mode. The labels of entries 4 and 5 depend on bOES,
        // as do the branches in cases 4 and 5.
        funcList.clear();
        // Each entry is a new map holding only the "fucname" label.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("fucname", getString(R.string.setting_tableinfor));
        funcList.add(map);

        HashMap<String, Object> map02 = new HashMap<String, Object>();
        map02.put("fucname", getString(R.string.setting_customer_num_change));
        funcList.add(map02);

        HashMap<String, Object> map03 = new HashMap<String, Object>();
        map03.put("fucname", getString(R.string.setting_table_move));
        funcList.add(map03);

        HashMap<String, Object> map04 = new HashMap<String, Object>();
        map04.put("fucname", getString(R.string.manage_order_minus));
        funcList.add(map04);

        // Both branches add two entries, so the positions after them are the same whichever mode
        // is active.
        if (!Mod_Init.bOES) {
            HashMap<String, Object> map05 = new HashMap<String, Object>();
            map05.put("fucname", getString(R.string.setting_all_dish_change));
            funcList.add(map05);

            HashMap<String, Object> map06 = new HashMap<String, Object>();
            map06.put("fucname", getString(R.string.setting_self_order));
            funcList.add(map06);
        } else {
            HashMap<String, Object> map05 = new HashMap<String, Object>();
            map05.put("fucname", getString(R.string.funselect_order));
            funcList.add(map05);

            HashMap<String, Object> map06 = new HashMap<String, Object>();
            map06.put("fucname", getString(R.string.funselect_tableON));
            funcList.add(map06);
        }

        HashMap<String, Object> map07 = new HashMap<String, Object>();
        map07.put("fucname", getString(R.string.setting_tableconnect));
        funcList.add(map07);

        HashMap<String, Object> map08 = new HashMap<String, Object>();
        map08.put("fucname", getString(R.string.setting_menu_manage));
        funcList.add(map08);

        HashMap<String, Object> map09 = new HashMap<String, Object>();
        map09.put("fucname", getString(R.string.manage_order_reissue));
        funcList.add(map09);

        // Payment is the only entry controlled by showAccount, which is why message 0 rebuilds
        // when that setting changes.
        if (Xml_Ini.showAccount == 1) {
            HashMap<String, Object> pay = new HashMap<String, Object>();
            pay.put("fucname", getString(R.string.setting_pay_manage));
            funcList.add(pay);
        }

        // Staff call is listed when either bOES or bOpenStaffCall is set.
        if (Mod_Init.bOES || Mod_Init.bOpenStaffCall) {
            HashMap<String, Object> map11 = new HashMap<String, Object>();
            map11.put("fucname", getString(R.string.funselect_call01));
            funcList.add(map11);
        }

        HashMap<String, Object> map12 = new HashMap<String, Object>();
        map12.put("fucname", getString(R.string.setting_base_set_infor));
        funcList.add(map12);

        // Image upload, NFC management and discount are optional; each one absent moves every
        // later entry one position forward.
        if (Xml_Ini.staff_upload_menu_img_flg == 1) {
            HashMap<String, Object> map15 = new HashMap<String, Object>();
            map15.put("fucname", getString(R.string.btn_uploadimage_05));
            funcList.add(map15);
        }
        if (Xml_Ini.iniLocker_Flg == 1) {
            HashMap<String, Object> map16 = new HashMap<String, Object>();
            map16.put("fucname", getString(R.string.manage_nfc_set));
            funcList.add(map16);
        }

        HashMap<String, Object> map17 = new HashMap<String, Object>();
        map17.put("fucname", getString(R.string.manage_restart_servers_set));
        funcList.add(map17);


        if (Xml_Ini.staff_discount_flg) {
            HashMap<String, Object> map18 = new HashMap<String, Object>();
            map18.put("fucname", getString(R.string.discount_title));
            funcList.add(map18);
        }

        HashMap<String, Object> return_quantity = new HashMap<String, Object>();
        return_quantity.put("fucname", getString(R.string.manage_reprint));
        funcList.add(return_quantity);

        HashMap<String, Object> self_mode = new HashMap<String, Object>();
        // The label follows the current bVendingMachines, so a rebuild after a mode change shows
        // the opposite action.
        self_mode.put("fucname", getString(Mod_Init.bVendingMachines ? R.string.manage_vending_machines_close : R.string.manage_vending_machines_open));
        funcList.add(self_mode);
    }

    @Override
    public void onClick(View v) {
        // Only btnBack is handled; finishing also clears the global reference, as onDestroy does.
        if (v == btnBack) {
            finish();
            Mod_Init.g_FormManageFunction = null;
        }
    }

    /**
     * Sends the prepared mode URL with Mod_CommonSpe.SendGetRequest off the main thread and
     * reports the reply as message 4.
     */
    private class selfModeThread extends Thread {


        private String url;

        private selfModeThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            super.run();
            String msg = Mod_CommonSpe.SendGetRequest(url);
            // Only the reply "OK" flips bVendingMachines; the flag changes before message 4 is
            // sent, so the handler's list rebuild sees the new value.
            if (msg.equals("OK")) {
                if (Mod_Init.bVendingMachines)
                    Mod_Init.bVendingMachines = false;
                else Mod_Init.bVendingMachines = true;
            }
            // Sent for every reply, so the progress dialog also closes when the request fails.
            sendMsg(4, msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further message 3 posts; pending messages 0, 1 and 2 are
        // removed from mHandler below.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
        // The reader is released and bRC360 set true, so no further card input is taken.
        if (mUsbHost != null) {
            mUsbHost.onDestroy(this);
            mUsbHost = null;
        }
        bRC360 = true;
        Mod_Init.g_FormManageFunction = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tag intents are used only while bRC360 is false, that is while a card flow waits for a
        // card; setIntent makes getIntent return this latest intent.
        if (!bRC360) {
            setIntent(intent);
            resolveIntent(intent);
        }
    }

    private void showAlertDialog(String message) {
        // The dialog and its message are set up only once; later calls reuse them and show the
        // dialog only if it is not already showing.
        if (m_Dialog == null) {
            m_Dialog = new CommonDialog(this, false);
            m_Dialog.setCallBack(new CommonDialog.dialogCallBack() {
                @Override
                public void advanceOperateLeft() {
                    m_Dialog.dismiss();
                    // Yes closes the dialog and sends net_A1; its reply is logged and the
                    // adapter's selection is cleared with -1.
                    Mod_Socket.net_A1(FormManageFunction.this, new Mod_Interface.OnSocketRetListener() {
                        @Override
                        public void onSocketRet(String ret) {
                            Log.e("msg", ret.toString());
                            m_Adapter.setmSelectedIndex(-1);
                        }
                    });
                }

                @Override
                public void advanceOperateRight() {
                    m_Dialog.dismiss();
                }
            });
            m_Dialog.setMessage(message);
            m_Dialog.setLeftBtnText(getString(R.string.common_yes));
            m_Dialog.setBtnRightText(getString(R.string.common_no));
        }
        if (m_Dialog != null && !m_Dialog.isShowing()) m_Dialog.show();
    }

    public DiscountDialog discountDialog;

    /**
     * Opens a DiscountDialog on g_FormTableSelect unless one is already showing. The chosen count
     * is sent as text, together with the table id and slip code, through net_EE.
     */
    public void showDisCountDialog(final String id, final String slip_cd) {
        if (discountDialog != null && discountDialog.isShowing()) return;
        discountDialog = new DiscountDialog(Mod_Init.g_FormTableSelect);
        discountDialog.setCallBack(new DiscountDialog.BuffetTimeOperate() {
            @Override
            public void advanceOperate(final int count) {
                Mod_Socket.net_EE(FormManageFunction.this, id, slip_cd, count + "", new Mod_Interface.OnSocketRetListener() {

                    @Override
                    public void onSocketRet(String ret) {
                        // A valid reply closes the dialog and the table selection. Otherwise the
                        // second CRLF-separated line of the reply, if there is one, is toasted
                        // through handler message 1, e.g. "NG\r\nNo slip" shows "No slip".
                        if (Mod_Socket.chkSocketData(ret)) {
                            discountDialog.dismiss();
                            Mod_Init.g_FormTableSelect.finish();
                        } else {
                            if (ret.split("\r\n").length > 1) {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = ret.split("\r\n")[1];
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
            }

            @Override
            public void advanceOperateCancel() {

            }
        });
        discountDialog.show();
    }

    /**
     * Sends net_E7 for the slip with "0" and true, and on a reply of at least three fields opens
     * FormOrderMinus for g_FormTableSelect.SelectTableId; the slip extra is the first comma field
     * of the second reply field, e.g. "S001,4" gives "S001".
     */
    public void netE7(String strS) {
        Mod_Socket.net_E7(Mod_Init.g_FormTableSelect, strS, "0", new Mod_Interface.OnSocketRetListener() {

            @Override
            public void onSocketRet(String ret) {
                if (Mod_Socket.chkSocketData(ret)) {
                    String[] arrRet = Mod_Socket.GetSocketArr(ret);
                    if (arrRet.length >= 3) {
                        Intent intent = new Intent();
                        intent.putExtra("nowTableId", Mod_Init.g_FormTableSelect.SelectTableId);
                        intent.putExtra("nowTableName", Mod_Master.getTable(Mod_Init.g_FormTableSelect.SelectTableId).getName());
                        intent.putExtra("customersNumStr", arrRet[1]);
                        intent.putExtra("slip", (arrRet[1].split(","))[0]);
                        intent.putExtra("ret", ret);
                        intent.setClass(FormManageFunction.this, FormOrderMinus.class);
                        startActivity(intent);

                        Mod_Interface.FormOrderMinusListener = new Mod_Interface.OnTouchBtnListener() {

                            @Override
                            public void onTouchBtn(Btn btn) {
                                String stemp = Mod_Init.g_FormTableSelect.has_TableInfo.get(Mod_Init.g_FormTableSelect.SelectTableId);
                                String Slip = stemp.split(",").length >= 3 ? stemp.split(",")[2] : "";
                            }
                        };
                    }
                }
            }
        }, true);
    }

    /**
     * Sends net_EC with ",1" appended to the ticket, e.g. "T10" becomes "T10,1", using
     * g_FormSlipReissue as the context. Only a valid reply of exactly five fields opens
     * FormPrintSelect with those fields and the ticket, and then the table selection is finished.
     */
    public void Reissue_ticket01(final String ticket) {
        Mod_Socket.net_EC(Mod_Init.g_FormSlipReissue, ticket + ",1", new Mod_Interface.OnSocketRetListener() {

            @Override
            public void onSocketRet(String ret) {
                if (!Mod_Init.bSingleMode && ret == null) return;
                if (Mod_Socket.chkSocketData(ret)) {
                    String[] arrRet = Mod_Socket.GetSocketArr(ret);
                    if (arrRet.length != 5) return;

                    Intent intent = new Intent(FormManageFunction.this, FormPrintSelect.class);
                    intent.putExtra("ret", arrRet);
                    intent.putExtra("ticket", ticket);
                    startActivity(intent);

                    Mod_Common.finish(Mod_Init.g_FormTableSelect);
                }
            }
        });
    }

    /**
     * Runs SendRequest for the first URL argument on a background thread and passes the text to
     * the callback on the main thread in onPostExecute; a null callback drops the result.
     */
    class MyNetTask extends AsyncTask<String, Void, String> {

        private FormImageUpload.CallBack callBack;

        public MyNetTask(FormImageUpload.CallBack callBack) {
            super();
            this.callBack = callBack;
        }

        @Override
        protected String doInBackground(String... params) {
            return SendRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (callBack != null) {

                callBack.resultCallBack(result);
            }

        }
    }

    /**
     * USB attach and detach callbacks do nothing; the reader is reopened by getRC360ID on each
     * poll.
     */
    @Override
    public void inserted() {
    }

    @Override
    public void removed() {
    }
}
