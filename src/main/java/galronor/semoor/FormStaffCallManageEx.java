/*
 * Shows up to six pending staff calls as button and label pairs, and lets staff clear them or
 * reload them from the server. Call rows arrive as a line-based text block, first from the
 * launching intent's "str" extra and later from Mod_Socket.net_AB replies. ReadStr parses the
 * block into StaffCallManage, and refreshData paints that list onto btnList and tvList by
 * position. Tapping a slot sends that row's line, call and time through Mod_Socket.net_AA, and a
 * valid reply triggers a reload. Reloads and redraws go through mHandler via sendMsg, and the
 * activity publishes itself in Mod_Init.g_FormStaffCallManageEx, which CallData and the handler
 * use instead of this.
 */
package galronor.semoor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.master.t_group;
import galronor.model.Btn;
import galronor.model.LanItem;
import galronor.util.ActionSheet;
import galronor.util.CommonDialog;
import galronor.util.StaffCallSettingDialog;
import galronor.util.TraningModeThread;

public class FormStaffCallManageEx extends ControlActivity implements View.OnClickListener,
        ActionSheet.MenuItemClickListener {

    /**
     * Four Btn views making up one row of the LBTN table that LoadData fills: the staff-call name,
     * the holder of the row's tag, the table name and the time.
     */
    public class line_btn {
        public Btn show;
        public Btn staffCall;
        public Btn table;
        public Btn time;
    }

    /**
     * One parsed call row; ReadStr fills its seven fields from the seven delimited columns in the
     * order t, s, l, c, n, d, f, and since it keeps only rows whose last column is "0", f is "0"
     * for every row it builds.
     */
    public class m_staffCallManage extends LanItem {
        private String c;
        private String d;
        private String f;
        private String l;
        private String n;
        private String s;
        private String t;

        public void set_t(String t) {
            this.t = t;
        }

        public String get_t() {
            return t;
        }

        public void set_s(String s) {
            this.s = s;
        }

        public String get_s() {
            return s;
        }

        public void set_l(String l) {
            this.l = l;
        }

        public String get_l() {
            return l;
        }

        public void set_c(String c) {
            this.c = c;
        }

        public String get_c() {
            return c;
        }

        public void set_n(String n) {
            this.n = n;
        }

        public String get_n() {
            return n;
        }

        public void set_d(String d) {
            this.d = d;
        }

        public String get_d() {
            return d;
        }

        public void set_f(String f) {
            this.f = f;
        }

        public String get_f() {
            return f;
        }

    }

    /**
     * The six call buttons, collected into btnList in order so that list position, button tag and
     * StaffCallManage index all match.
     */
    private Button btnStaffCall01;
    private Button btnStaffCall02;
    private Button btnStaffCall03;
    private Button btnStaffCall04;
    private Button btnStaffCall05;
    private Button btnStaffCall06;
    private Button btn_close;
    /**
     * Created once by showAlertDialog and reused afterwards.
     */
    private CommonDialog showAlterDialog;
    /**
     * Labels under each button, collected into tvList in the same order as btnList.
     */
    private TextView tv01;
    private TextView tv02;
    private TextView tv03;
    private TextView tv04;
    private TextView tv05;
    private TextView tv06;
    /**
     * Custom message labels, looked up and filled only when iniStaffCall_cstm_flg is 1.
     */
    private TextView txt_msg1;
    private TextView txt_msg2;
    private TextView txt_msg3;

    /**
     * Current call rows in server order; ReadStr clears and refills it, and screen slot i shows
     * element i.
     */
    public List<m_staffCallManage> StaffCallManage = new ArrayList<m_staffCallManage>();
    /**
     * Rows for LoadData; when this list is empty LoadData does nothing.
     */
    public List<line_btn> LBTN = new ArrayList<line_btn>();
    private List<Button> btnList = new ArrayList<Button>();
    private List<TextView> tvList = new ArrayList<TextView>();
    /**
     * Counts consecutive invalid replies in CallData: it climbs 0, 1, 2, 3, wraps back to 0 on the
     * next failure, and resets on any valid reply.
     */
    private int CallDataTimes = 0;
    /**
     * Handler built with the no-argument constructor, so messages run on the looper of the thread
     * that constructs the activity. what 0 and 2 reload with CallData(true), 1 with
     * CallData(false), 3 redraws the current list, 4 opens FormAdvertise.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            switch (m.what) {
                case 0:
                    CallData(true);
                    break;
                case 1:
                    CallData(false);
                    break;
                case 2:
                    CallData(true);
                    break;
                case 3:
                    if (StaffCallManage != null) {
                        refreshData(StaffCallManage);
                    }
                    break;
                case 4:
                    Intent obj = new Intent();
                    obj.setClass(Mod_Init.g_FormStaffCallManageEx,
                            FormAdvertise.class);
                    Mod_Init.g_FormStaffCallManageEx.startActivity(obj);
                    break;
            }
            super.handleMessage(m);
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Flag 1 selects the layout that also holds txt_msg1 to txt_msg3; initBtns checks the same
        // flag before looking them up, so the two checks must stay in step.
        if (Xml_Ini.iniStaffCall_cstm_flg == 1) {
            setContentView(R.layout.staffcall6_layout2);
        } else {
            setContentView(R.layout.staffcall6_layout);
        }

        // Rows are parsed before initView because initBtns ends by drawing StaffCallManage.
        ReadStr(getIntent().getStringExtra("str"));

        initView();

        // Registered last; CallData and handler message 4 reach the activity through this global,
        // so they only work between here and onDestroy.
        Mod_Init.g_FormStaffCallManageEx = this;
    }

    private void initView() {
        initBtns();
        btn_close = (Button) findViewById(R.id.btnstaffcallset);
        btn_close.setOnClickListener(this);

    }

    private void initBtns() {
        btnStaffCall01 = (Button) findViewById(R.id.btnstaffcall01);
        btnStaffCall02 = (Button) findViewById(R.id.btnstaffcall02);
        btnStaffCall03 = (Button) findViewById(R.id.btnstaffcall03);
        btnStaffCall04 = (Button) findViewById(R.id.btnstaffcall04);
        btnStaffCall05 = (Button) findViewById(R.id.btnstaffcall05);
        btnStaffCall06 = (Button) findViewById(R.id.btnstaffcall06);
        btnList.add(btnStaffCall01);
        btnList.add(btnStaffCall02);
        btnList.add(btnStaffCall03);
        btnList.add(btnStaffCall04);
        btnList.add(btnStaffCall05);
        btnList.add(btnStaffCall06);
        // Each button is tagged with its position; the click handler reads it back as the row
        // index for clickProcess.
        for (int i = 0; i < btnList.size(); i++)
            btnList.get(i).setTag(i);
        for (Button button : btnList) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The redraw here uses whatever StaffCallManage holds at this point; the
                    // cleared row drops out once a valid reply makes CallData reparse and post
                    // message 3.
                    clickProcess((Integer) button.getTag(), 0);
                    refreshData(StaffCallManage);
                }
            });
        }
        tv01 = (TextView) findViewById(R.id.tvstaffcall01);
        tv02 = (TextView) findViewById(R.id.tvstaffcall02);
        tv03 = (TextView) findViewById(R.id.tvstaffcall03);
        tv04 = (TextView) findViewById(R.id.tvstaffcall04);
        tv05 = (TextView) findViewById(R.id.tvstaffcall05);
        tv06 = (TextView) findViewById(R.id.tvstaffcall06);
        tvList.add(tv01);
        tvList.add(tv02);
        tvList.add(tv03);
        tvList.add(tv04);
        tvList.add(tv05);
        tvList.add(tv06);

        if(Xml_Ini.iniStaffCall_cstm_flg == 1){
            txt_msg1= (TextView) findViewById(R.id.txt_msg1);
            txt_msg2= (TextView) findViewById(R.id.txt_msg2);
            txt_msg3= (TextView) findViewById(R.id.txt_msg3);
            txt_msg1.setText(Xml_Ini.sStaffCall_cstm_msg1);
            txt_msg2.setText(Xml_Ini.sStaffCall_cstm_msg2);
            txt_msg3.setText(Xml_Ini.sStaffCall_cstm_msg3);
        }
        // Initial paint with the rows parsed in onCreate.
        refreshData(StaffCallManage);

    }

    /**
     * i is the screen slot and list index; an index past the end, such as a tap on an empty slot,
     * sends nothing. flag is appended after the time: button taps send 0, and the delete-all
     * confirmation sends 1 for index 0.
     */
    private void clickProcess(final int i, final int flag) {
        if (StaffCallManage != null && (i < StaffCallManage.size())) {
            // Marks this row's table as the current one before sending.
            Mod_Common.setNowTableId(StaffCallManage.get(i).get_t());
            // Payload is line,call,time-flag; for l "1", c "21", n "12:30" and flag 0 it becomes
            // "1,21,12:30-0".
            Mod_Socket.net_AA(
                    this,
                    StaffCallManage.get(i).get_l()
                            + "," + StaffCallManage.get(i).get_c()
                            + "," + StaffCallManage.get(i).get_n() + "-" + flag,
                    new Mod_Interface.OnSocketRetListener() {

                        @Override
                        public void onSocketRet(String RetData) {
                            if (Mod_Socket.chkSocketData(RetData)) {
                                // A valid reply reloads the list with CallData(false).
                                CallData(false);
                            }


                        }
                    });


        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // While TrainingMode is below 2, every resume creates and starts a new TraningModeThread
        // and stores it in Mod_Common.gTraningModeThread, replacing the earlier reference.
        if (Mod_Common.TrainingMode < 2) {
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the global so that code reading it stops reaching this finished activity.
        Mod_Init.g_FormStaffCallManageEx = null;
    }

    /**
     * Asks the server for the current rows through net_AB, passing isActiveThread straight
     * through. On a valid reply the text is logged, parsed into StaffCallManage, and a redraw is
     * queued as message 3, so painting happens in mHandler rather than inside the socket callback.
     */
    public void CallData(final boolean isActiveThread) {
                Mod_Socket.net_AB(isActiveThread, Mod_Init.g_FormStaffCallManageEx,
                        new Mod_Interface.OnSocketRetListener() {
                            @Override
                            public void onSocketRet(String RetData) {

                                if (Mod_Socket.chkSocketData(RetData)) {
                                    CallDataTimes = 0;
                                    Mod_File.WriteLog(RetData);
                                    ReadStr(RetData);
                                    sendMsg(3);

                                } else {
                                    // Failures only print and count; the displayed list stays as
                                    // it was.
                                    System.out.println("CallDataTimes===="
                                            + String.valueOf(CallDataTimes));
                                    if (CallDataTimes >= 3) {
                                        CallDataTimes = 0;
                                    } else {
                                        CallDataTimes = CallDataTimes + 1;
                                    }
                                }

                            }
                        });
    }

    /**
     * Trims the block and splits it on CRLF, skips the first line, and splits each remaining line
     * on Mod_Init.SplitChar. A line is kept only with exactly seven columns and a last column of
     * "0"; all others are dropped silently, and empty input leaves the list empty.
     */
    private void ReadStr(String tmp) {
        // Clearing first means a valid reply with no kept rows empties the screen on the next
        // redraw.
        StaffCallManage.clear();

        if (!tmp.equals("")) {
            String[] strs = tmp.trim().split("\r\n");
            for (int i = 1; i < strs.length; i++) {
                String[] strs1 = strs[i].split(Mod_Init.SplitChar);
                if (strs1.length == 7) {
                    if (strs1[6].equals("0")) {
                        m_staffCallManage cls = new m_staffCallManage();
                        cls.set_t(strs1[0]); //卓番号
                        cls.set_s(strs1[1]); //シリアルナンバー
                        cls.set_l(strs1[2]); //ライン番号
                        cls.set_c(strs1[3]); //コール番号
                        cls.set_n(strs1[4]); //時間
                        cls.set_d(strs1[5]);//日付
                        cls.set_f(strs1[6]);
                        StaffCallManage.add(cls);
                    }

                }
            }
        }
    }

    /**
     * Copies StaffCallManage into the LBTN rows by position. A row with data gets sys_Tag "l,c,n",
     * matching the start of the net_AA payload, plus the table and staff-call names from
     * Mod_Master (empty when no master entry is found) and the time; rows beyond the list are
     * blanked.
     */
    public void LoadData() {
        if (LBTN.size() > 0) {
            for (int i = 0; i < LBTN.size(); i++) {
                if (i < StaffCallManage.size()) {
                    LBTN.get(i).staffCall.sys_Tag = StaffCallManage.get(i)
                            .get_l()
                            + ","
                            + StaffCallManage.get(i).get_c()
                            + ","
                            + StaffCallManage.get(i).get_n();
                    if (Mod_Master.getTable(StaffCallManage.get(i).get_t()) != null) {
                        String tableString = Mod_Master
                                .getTable(StaffCallManage.get(i).get_t()).getName();
                        LBTN.get(i).table.setText(tableString);
                    } else {
                        LBTN.get(i).table.setText("");
                    }
                    if (Mod_Master.getStaffCall(StaffCallManage.get(i)
                            .get_c()) != null) {
                        LBTN.get(i).show.setText(Mod_Master.getStaffCall(
                                StaffCallManage.get(i).get_c())
                                .getName());
                    } else {
                        LBTN.get(i).show.setText("");
                    }

                    LBTN.get(i)
                            .time.setText(
                            StaffCallManage.get(i).get_n());
                } else {
                    LBTN.get(i).staffCall.sys_Tag = "";
                    LBTN.get(i).table.setText("");
                    LBTN.get(i).show.setText("");
                    LBTN.get(i).time.setText("");
                }
            }
        }
    }

    public void sendMsg(int i) {
        Mod_File.WriteLog("sendMsg what:" + i);
        // Removing pending messages with the same what before sending merges bursts, so several
        // identical reload or redraw requests queued before the handler runs collapse into one.
        mHandler.removeMessages(i);
        Message m = new Message();
        m.what = i;
        mHandler.sendMessage(m);
    }

    public void onClick(View v) {

        if (v == btn_close) {

            // Records on the main form whether any calls remain before the menu opens.
            if (StaffCallManage.size() == 0)
                Mod_Init.g_FormMain.m_IsStaffCall = false;
            else
                Mod_Init.g_FormMain.m_IsStaffCall = true;
            this.setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet menu = new ActionSheet(this);
            menu.setCancelButtonTitle(getString(R.string.btn_pay_cancel));
            // onItemClick maps positions 0 to 3 to these four items in the order they are added
            // here.
            menu.addItems(getString(R.string.setting_title),
                    getString(R.string.btn_01), getString(R.string.btn_02),
                    getString(R.string.btn_03));
            menu.setItemClickListener(this);
            menu.setCancelableOnTouchMenuOutside(true);
            menu.showMenu();
        }
    }

    /**
     * Set to the slot being painted in refreshData; after a redraw it holds the last list index
     * visited.
     */
    int index = 0;

    /**
     * Every slot is first blanked and given the configured background, so slots beyond l stay
     * empty. Entries past the sixth are skipped, and a null entry stops painting and leaves the
     * later slots blank.
     */
    private void refreshData(List<m_staffCallManage> l) {

        for (int i = 0; i < btnList.size(); i++) {

            btnList.get(i).setText("");
            tvList.get(i).setText("");

            btnList.get(i).setBackgroundColor(
                    Color.parseColor(Mod_Init.bStaffCallBgColor));
            tvList.get(i).setBackgroundColor(
                    Color.parseColor(Mod_Init.bStaffCallBgColor));
        }
        for (int i = 0; i < l.size(); i++) {
            index = i;
            if (btnList.size() <= i)
                continue;
            if (tvList.size() <= i)
                continue;
            m_staffCallManage cls = l.get(i);
            if (cls == null)
                return;
            // Button text depends on the call code c: "22" shows the literal prefix followed by t,
            // "23" shows the English name of the group whose id is t or nothing, "24" shows t as
            // is; otherwise a takeout table shows the call code, and other tables show t in
            // one-time self-order or callno mode, else the table's master name.
            if (cls.get_c().equals("22")) {
                btnList.get(i).setText("レジ"+cls.get_t());
            } else if (cls.get_c().equals("23")) {
                t_group cls_grp = Mod_Master.getGroupById(cls.get_t());
                if (cls_grp != null)
                    btnList.get(i).setText(cls_grp.getName_en());
                else
                    btnList.get(i).setText("");
            } else if (cls.get_c().equals("24")) {
                btnList.get(i).setText(cls.get_t());
            } else if (Xml_Ini.table_takeout_flg == 1 && Mod_Master.getTable(cls.get_t()).takeout_flg == 1) {   // テイクアウトモード
                btnList.get(i).setText(cls.get_c());
            } else {
                if(Xml_Ini.onetimeselforder_flg || Xml_Ini.self2mma_callno_flg > 0){
                    btnList.get(i).setText(cls.get_t());
                } else {
                    btnList.get(i).setText(Mod_Master.getTable(cls.get_t()).getName());
                }
            }

            // Label text is empty for "23", the staff-call master name for "24", and the literal
            // customer-number text for takeout tables. In one-time self-order mode it is the
            // configured notice message, or that same literal when the message is empty; otherwise
            // it is the staff-call master name.
            if (cls.get_c().equals("23")) {
                tvList.get(i).setText("");
            } else if (cls.get_c().equals("24")) {
                tvList.get(i).setText(Mod_Master.getStaffCall(cls.get_c()).getName());
            } else if (Xml_Ini.table_takeout_flg == 1 && Mod_Master.getTable(cls.get_t()).takeout_flg == 1) {   // テイクアウトモード
                tvList.get(i).setText("お客様№");
            } else {
                if (Xml_Ini.onetimeselforder_flg) {   // ワンタイムセルフオーダーのメッセージ表示
                    if (Xml_Ini.staffcall_notice_msg.equals("")) {
                        tvList.get(i).setText("お客様№");
                    } else {
                        tvList.get(i).setText(Xml_Ini.staffcall_notice_msg);
                    }
                } else {
                    tvList.get(i).setText(Mod_Master.getStaffCall(cls.get_c()).getName());
                }
            }

            // bStaffCallTextSize picks a label/button size pair: 1 gives 30 with the default
            // button 50, 2 gives 50/90, 3 gives 70/140, 4 gives 90/180 and 5 gives 110/210; any
            // other value leaves both at 0. The unit argument 2 below is
            // TypedValue.COMPLEX_UNIT_SP, so these are scaled pixels.
            int bntsize = 50;
            int textsize = 0;
            switch(Mod_Common.ToInt(Mod_Init.bStaffCallTextSize)){
                case 1:
                    textsize = 30;
                    break;
                case 2:
                    textsize = 50;
                    bntsize = 90;
                    break;
                case 3:
                    textsize = 70;
                    bntsize = 140;
                    break;
                case 4:
                    textsize = 90;
                    bntsize = 180;
                     break;
                case 5:
                    textsize = 110;
                    bntsize = 210;
                    break;
                default:
                    bntsize = 0;
                    break;
            }
            btnList.get(i).setTextSize(2,bntsize);
            tvList.get(i).setTextSize(2, textsize);

            // Diagnostic logging; the third line also reads the table master for every painted
            // slot.
            Mod_File.WriteLog(
                    "---------简易会计"
                            + " Xml_Ini.iniSushiCheck ..."
                            + Xml_Ini.iniSushiCheck + " ...");
            Mod_File.WriteLog("cls.get_c()  ..."
                    + Mod_Common.ToInt(cls.get_c()) + " ...");
            Mod_File.WriteLog("Mod_Master.getTable(cls.get_t()).getName()  ..."
                    + Mod_Master.getTable(cls.get_t()).getName() + " ...");


            // Text colour follows the numeric call code: 21, 23, 90 and 1 each use their own
            // configured colour. Unknown codes get white (-1 is 0xFFFFFFFF) when iniSushiCheck is
            // 1 and red otherwise, and button and label always receive the same colour.
            if (Mod_Common.ToInt(cls.get_c()) == 21) {
                btnList.get(i).setTextColor(
                        Color.parseColor(Mod_Init.bStaffCallTextColor21));
                tvList.get(i).setTextColor(
                        Color.parseColor(Mod_Init.bStaffCallTextColor21));
                Mod_File.WriteLog("Xml_Ini.iniSushiCheck == 1  green");
            } else if (Mod_Common.ToInt(cls.get_c()) == 23) {
                btnList.get(i).setTextColor(
                        Color.parseColor(Mod_Init.bStaffCallTextColor23));
                tvList.get(i).setTextColor(
                        Color.parseColor(Mod_Init.bStaffCallTextColor23));
                Mod_File.WriteLog("Xml_Ini.iniSushiCheck == 1  blue");
            } else if (Mod_Common.ToInt(cls.get_c()) == 90) {
                btnList.get(i).setTextColor(
                        Color.parseColor(Mod_Init.bStaffCallTextColor90));
                tvList.get(i).setTextColor(
                        Color.parseColor(Mod_Init.bStaffCallTextColor90));
                Mod_File.WriteLog("Xml_Ini.iniSushiCheck == 1  red");
            } else if (Mod_Common.ToInt(cls.get_c()) == 1) {
                btnList.get(i).setTextColor(
                        Color.parseColor(Mod_Init.bStaffCallTextColor01));
                tvList.get(i).setTextColor(
                        Color.parseColor(Mod_Init.bStaffCallTextColor01));
            } else {
                if (Xml_Ini.iniSushiCheck == 1) {
                    btnList.get(i).setTextColor(-1);
                    tvList.get(i).setTextColor(-1);
                    Mod_File.WriteLog("Xml_Ini.iniSushiCheck == 1  white");
                } else { // 不明場合（赤色にする）
                    btnList.get(i).setTextColor(Color.RED);
                    tvList.get(i).setTextColor(Color.RED);
                    Mod_File.WriteLog("Xml_Ini.iniSushiCheck == 0  red");
                }
            }
        }


    }

    @Override
    public void onItemClick(int itemPosition) {
        // Positions follow the addItems order in onClick: settings, reload, delete all, close.
        if (itemPosition == 0) {
            SetStaffCallShow();
        } else if (itemPosition == 1) {
            CallData(true);
        } else if (itemPosition == 2) {
            // Asks for confirmation first; only the left button sends the delete.
            showAlertDialog("全て削除してもよろしいですか?");
        } else if (itemPosition == 3) {
            // This item is the way out, since onBackPressed is empty.
            finish();
        }
    }

    /**
     * The dialog and its callbacks are built once, and the message is set only then, so a later
     * call with a different title still shows the first one. The dialog is shown only when it is
     * not already visible, so a second tap does not show it again.
     */
    private void showAlertDialog(String title) {
        if (showAlterDialog == null) {
            showAlterDialog = new CommonDialog(this, false);
            showAlterDialog.setCallBack(new CommonDialog.dialogCallBack() {
                public void advanceOperateLeft() {
                    showAlterDialog.dismiss();
                    if (StaffCallManage != null) {
                        // Sends row 0 with flag 1, the marker clickProcess appends after the time;
                        // with an empty list clickProcess sends nothing.
                        clickProcess(0, 1);
                        refreshData(StaffCallManage);
                    }
                }

                public void advanceOperateRight() {
                    showAlterDialog.dismiss();
                }
            });
            showAlterDialog.setMessage(title);
            showAlterDialog.setLeftBtnText("はい");
            showAlterDialog.setRightText("いいえ");
        }
        if (showAlterDialog != null && !showAlterDialog.isShowing())
            showAlterDialog.show();
    }

    /**
     * Non-null only while a settings dialog exists; both callbacks null it so the next open builds
     * a fresh one.
     */
    StaffCallSettingDialog dialog = null;

    private void SetStaffCallShow() {

        if (dialog == null) {
            dialog = new StaffCallSettingDialog(this);
            dialog.setCall(new StaffCallSettingDialog.callBackok() {
                @Override
                public void setok() {
                    // Confirming repaints the current rows after the settings change, while
                    // cancelling only closes.
                    refreshData(StaffCallManage);
                    dialog.dismiss();
                    dialog = null;
                }

                @Override
                public void setcancal() {
                    dialog.dismiss();
                    dialog = null;
                }
            });
        }


        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    /**
     * Empty override: the back key does nothing, so the screen is left only through the menu's
     * close item.
     */
    public void onBackPressed() {
    }

}
