/*
 * Shows staff call requests from a server as two paged lists: rows whose process flag is "1" go to
 * the right list and all other rows go to the left. CallData fetches a text response through
 * Mod_Socket.net_AB. ReadStr parses it into StaffCallManageLeft and StaffCallManageRight, and
 * message 3 on mHandler then redraws both ViewPagers and their page labels. mHandler's message
 * codes run fetches, page advancing, the pause and resume of auto-scroll, and the handling of taps
 * on the right list. The activity publishes itself in Mod_Init.g_FormStaffCallManageGuestNo from
 * onCreate until onDestroy, and CallData and message 4 use that reference instead of this.
 */
package galronor.semoor;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormStaffCallGuestNo_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.common.Mod_SoundPool;
import galronor.common.Xml_Ini;
import galronor.model.Btn;
import galronor.model.LanItem;
import galronor.util.ActionSheet;
import galronor.util.CommonDialog;
import galronor.util.StaffCallSettingDialog;
import galronor.util.TraningModeThread;

public class FormStaffCallManageGuestNo extends ControlActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    public class line_btn{
        public Btn time;
        public Btn table;
        public Btn show;
        public Btn staffCall;
    }
    /**
     * Passed to leftAdapter in initBtns, and ReadStr clears and refills this same list object
     * instead of assigning a new one.
     */
    public List<m_staffCallManage> StaffCallManageLeft = new ArrayList<m_staffCallManage>();
    /**
     * Set to 0 in onCreate and to 10 when message 6 arrives.
     */
    public int Timer_Interval = 0;
    private ViewPager leftListView;
    private ViewPager rightListView;
    /**
     * Positions in this list are what clickProcess receives as tap indexes from the right adapter.
     */
    public List<m_staffCallManage> StaffCallManageRight = new ArrayList<m_staffCallManage>();
    private CommonDialog showAlterDialog;
    /**
     * Counts consecutive failed fetches: it rises 0,1,2,3 and goes back to 0 on the fourth failure
     * or on any success. It is only printed, and no retry is scheduled from it.
     */
    private int CallDataTimes = 0;

    /**
     * One staff call row, filled by ReadStr from fields 0 to 4 of a response line in the order
     * guest_no, prcess_flg, line_cd, staffcall_id, num.
     */
    public class m_staffCallManage extends LanItem {

        public String getLine_cd() {
            return line_cd;
        }
        public void setLine_cd(String line_cd) {
            this.line_cd = line_cd;
        }
        public String getStaffcall_id() {
            return staffcall_id;
        }
        public void setStaffcall_id(String staffcall_id) {
            this.staffcall_id = staffcall_id;
        }
        public String getNum() {
            return num;
        }
        public void setNum(String num) {
            this.num = num;
        }

        private String line_cd;
        private String staffcall_id;
        private String num;

        private String guest_no; // テーブルNo
        public String getGuest_no() {
            return guest_no;
        }
        public void setGuest_no(String guest_no) {
            this.guest_no = guest_no;
        }
        private String prcess_flg; // 処理フラグ
        public String getPrcess_flg() {
            return prcess_flg;
        }
        public void setPrcess_flg(String prcess_flg) {
            this.prcess_flg = prcess_flg;
        }
    }

    private final Handler mHandler = new Handler() { // テーブルデータ更新
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 and 1 fetch with IsRefresh false and 2 with true; 3 redraws; 4 opens
            // FormAdvertise; 5 auto-advances pages; 6 resumes auto-scroll; 7 handles a right-list
            // tap whose index is in arg1.
            switch (msg.what) {
                case 0:
                    CallData(false);
                    break;

                case 1:
                    CallData(false);
                    break;

                case 2:
                    CallData(true);
                    break;

                case 3:
                    refreshData();
                    rightAdapter.setEnableClick();
                    break;
                case 4:
                    Intent intent= new Intent();

                    intent.setClass(Mod_Init.g_FormStaffCallManageGuestNo, FormAdvertise.class);
                    Mod_Init.g_FormStaffCallManageGuestNo.startActivity(intent);
                    break;
                case 5:
                    // While itemTouch has paused auto-scroll, message 5 is dropped rather than
                    // deferred, so no page change happens until message 6 sets the flag again.
                    if (autoScrolFlag == false) {
                        return;
                    }

                    // A page is only advanced when the user is not dragging it. The index may pass
                    // the last page; refreshData later wraps it to 1, e.g. with 2 pages 2 becomes
                    // 3 and then 1.
                    if(leftListViewState == ViewPager.SCROLL_STATE_IDLE){//viewPager没有滚动
                        currentPageIndexLeft++;
                    }
                    if(rightListViewState == ViewPager.SCROLL_STATE_IDLE){//viewPager没有滚动
                        currentPageIndexRight++;
                    }
                    // The pagers move only after this fetch succeeds and message 3 runs
                    // refreshData, so a failed fetch leaves the new index unshown until the next
                    // success.
                    CallData(false);
                    break;
                case 6:
                    autoScrolFlag = true;
                    Timer_Interval = 10;
                    break;

                case 7:
                    // Tapped rows are sent with fillFlg 0; only the confirm dialog's left button
                    // uses 1.
                    clickProcess(msg.arg1,0);
                    break;

                default:
                    break;

            }
        }
    };
    private int mScrolledIndex = -1;
    private int lastScrolledIndex = -1;
    private boolean currentItemChanged = false;
    private int leftListViewState = ViewPager.SCROLL_STATE_IDLE;
    private boolean autoScrolFlag = true;

    private int mScrolledIndexRight = -1;
    private int lastScrolledIndexRight = -1;
    private boolean currentItemChangedRight = false;
    private int rightListViewState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Set only on rightAdapter, so taps on left-list rows reach no handler in this class.
     */
    public FormStaffCallGuestNo_Adapter.adapterCallBack adpCB = new FormStaffCallGuestNo_Adapter.adapterCallBack() {

        @Override
        public void itemClick(int position) {
            Message msgCall = new Message();
            msgCall.what = 7;
            msgCall.arg1 = position;
            // The tap is queued as message 7 with a 100 ms delay instead of calling clickProcess
            // directly.
            mHandler.sendMessageDelayed(msgCall,100);
        }

        @Override
        public void itemTouch(int position) {
            // pause auto scrolling, resume after 10 seconds
            autoScrolFlag = false;
            // Removing any pending 6 restarts the 10-second window on every touch: touches at 0 s
            // and 4 s resume auto-scroll at 14 s, not at 10 s.
            mHandler.removeMessages(6);
            mHandler.sendEmptyMessageDelayed(6, 10000);

        }
    };

    /**
     * Collects a "guest_no-line_cd" key for every flag-"1" row parsed. It is never cleared here,
     * so a key stays in it after its row disappears.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Snapshot of map from the previous parse, used by ReadStr to tell whether a right-list row
     * has a key not seen before.
     */
    private HashMap<String, String> map2 = new HashMap<String, String>();

    /**
     * Page indexes are 1-based and totals are at least 1; ViewPager positions are these minus 1.
     */
    private int currentPageIndexLeft = 1;
    private int totalPageLeft = 1;
    private int currentPageIndexRight = 1;
    private int totalPageRight = 1;
    private Button btn_close;
    private TextView txtPageLeft, txtPageRight;
    StaffCallSettingDialog dialog = null;
    private TextView txt_msg1, txt_msg2, txt_msg3, txt_msg4, txt_msg5;
    private FormStaffCallGuestNo_Adapter leftAdapter;
    private FormStaffCallGuestNo_Adapter rightAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staffcall_guestno);
        // The intent must carry a "str" extra, because ReadStr calls equals on it. Parsing before
        // initView means the adapters are built over lists that are already filled.
        String str = getIntent().getStringExtra("str");
        ReadStr(str);
        initView();
        Timer_Interval = 0;
        Mod_Init.g_FormStaffCallManageGuestNo = this;
    }

    private void initView() {
        initBtns();

        btn_close = (Button) findViewById(R.id.btnstaffcallset);
        btn_close.setOnClickListener(FormStaffCallManageGuestNo.this);
    }

    private void initBtns() {
        txt_msg1 = (TextView) findViewById(R.id.txt_msg1);
        txt_msg2 = (TextView) findViewById(R.id.txt_msg2);
        txt_msg3 = (TextView) findViewById(R.id.txt_msg3);
        txt_msg4 = (TextView) findViewById(R.id.txt_msg4);

        txt_msg5 = (TextView) findViewById(R.id.txt_msg5);
        txt_msg1.setText(Xml_Ini.sStaffCall_cstm_msg1);
        txt_msg2.setText(Xml_Ini.sStaffCall_cstm_msg2);

        txt_msg3.setText(Xml_Ini.sStaffCall_cstm_msg3);
        refreshTextSize();
        txtPageLeft = (TextView) findViewById(R.id.txt_page_left);
        txtPageRight = (TextView) findViewById(R.id.txt_page_right);
        leftListView = (ViewPager) findViewById(R.id.left_listview);
        rightListView = (ViewPager) findViewById(R.id.right_listview);

        leftAdapter = new FormStaffCallGuestNo_Adapter(this, StaffCallManageLeft, "left");
        leftListView.setAdapter(leftAdapter);
        leftListView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based position to the 1-based label and clamps it to the total,
                // so position 3 with 2 pages shows "2/2".
                int tag = position+1;
                if(tag>totalPageLeft){
                    tag = totalPageLeft;
                }
                currentPageIndexLeft = tag;
                txtPageLeft.setText(tag+"/"+totalPageLeft);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                leftListViewState = state;
            }
        });
        leftAdapter.notifyDataSetChanged();

        rightAdapter = new FormStaffCallGuestNo_Adapter(this, StaffCallManageRight, "right");
        rightAdapter.setCallBack(adpCB);



        rightListView.setAdapter(rightAdapter);
        rightListView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int tag = position+1;
                if(tag>totalPageRight){
                    tag = totalPageRight;
                }
                currentPageIndexRight = tag;
                txtPageRight.setText(tag+"/"+totalPageRight);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                rightListViewState = state;
            }
        });
        rightAdapter.notifyDataSetChanged();

        // Sets the totals, labels and current pages from the data ReadStr parsed in onCreate.
        refreshData();

    }

    /**
     * Sends the action for right-list row i as "line_cd,staffcall_id,num-fillFlg", e.g.
     * "3,12,1-0". A successful reply triggers a fetch through message 1. An out-of-range index
     * sends nothing and only re-enables auto-scroll.
     */
    private void clickProcess(int i,int fillFlg) {
        if (StaffCallManageRight != null && i < StaffCallManageRight.size()) {
            // The row's guest number becomes the current table id before the request is sent.
            Mod_Common.setNowTableId(StaffCallManageRight.get(i).guest_no);

            String str = StaffCallManageRight.get(i).line_cd + "," +
                    StaffCallManageRight.get(i).staffcall_id + "," +
                    StaffCallManageRight.get(i).num+"-"+fillFlg;

            Mod_Socket.net_AA(this,str, new Mod_Interface.OnSocketRetListener() {

                @Override
                public void onSocketRet(String ret) {
                    if (Mod_Socket.chkSocketData(ret)) {

                        mHandler.sendEmptyMessage(1);

                    }

                }
            }, "",true);

        } else {
            autoScrolFlag = true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume with TrainingMode below 2 creates and starts a new TraningModeThread and
        // stores it in Mod_Common.gTraningModeThread.
        if (Mod_Common.TrainingMode < 2) {
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mod_Init.g_FormStaffCallManageGuestNo = null;
    }

    public void CallData(boolean IsRefresh) {
        // IsRefresh is passed through to net_AB unchanged, and the static activity reference is
        // passed as its context argument.
        Mod_Socket.net_AB(IsRefresh, true, Mod_Init.g_FormStaffCallManageGuestNo, new Mod_Interface.OnSocketRetListener() {
            @Override
            public void onSocketRet(String str) {
                if (Mod_Socket.chkSocketData(str)) {
                    CallDataTimes = 0 ;
                    Mod_File.WriteLog(str);

                    // ReadStr changes the lists inside this callback, and the pagers only see the
                    // change when message 3 runs on mHandler.
                    ReadStr(str);
                    sendMsg(3);
                } else {

                    System.out.println("CallDataTimes===="+String.valueOf(CallDataTimes));
                    if (CallDataTimes>=3){
                        CallDataTimes = 0 ;
                        return;
                    }
                    CallDataTimes++;
                }
            }
        });
    }

    // 画面を再読込
    private void ReadStr(String str) {
        // The right list's size before clearing is kept so that growth can trigger the call sound.
        // Both lists are emptied even when the response is empty, and then no sound plays and map2
        // is kept.
        int oldCount = StaffCallManageRight.size();
        StaffCallManageLeft.clear();
        StaffCallManageRight.clear();
        if (!str.equals("")) {
            // The response is split on CRLF after trimming, and the loop starts at 1, so the first
            // line is never read as a row.
            String[] strMain = str.trim().split("\r\n");

            String strKey;
            boolean hasData = false;

            for (int i = 1; i < strMain.length; i++) {
                String[] strTemp = strMain[i].split(Mod_Init.SplitChar);
                // Lines with fewer than five fields are dropped, and fields after the fifth are
                // ignored.
                if (strTemp.length >= 5) {
                    m_staffCallManage staffcallmanage = new m_staffCallManage();
                    staffcallmanage.setGuest_no(strTemp[0]);
                    staffcallmanage.setPrcess_flg(strTemp[1]);
                    staffcallmanage.setLine_cd(strTemp[2]);
                    staffcallmanage.setStaffcall_id(strTemp[3]);
                    staffcallmanage.setNum(strTemp[4]);

                    // Only the exact string "1" selects the right list; any other value, including
                    // empty, goes left.
                    if (staffcallmanage.getPrcess_flg().equals("1")) {
                        StaffCallManageRight.add(staffcallmanage);
                        strKey = staffcallmanage.getGuest_no()+"-"+staffcallmanage.getLine_cd();
                        // hasData turns true on the first flag-"1" row whose key was not in the
                        // previous snapshot.
                        if (!hasData && map2.get(strKey) == null)
                            hasData = true;
                        map.put(strKey, "");
                    } else {
                        StaffCallManageLeft.add(staffcallmanage);
                    }
                }
            }
            // map2 takes map's contents, so the next parse compares against every key seen so far.
            map2.clear();
            map2.putAll(map);
            // The sound is chosen from the last right-list row, e.g. staffcall_id "12" plays
            // "staffcall_12". An empty right list never reaches get(-1): hasData stays false and
            // size 0 cannot exceed oldCount.
            if (hasData || StaffCallManageRight.size() > oldCount) {
                m_staffCallManage staffcallmanage = StaffCallManageRight.get(StaffCallManageRight.size() - 1);
                Mod_SoundPool.play("staffcall_" + staffcallmanage.staffcall_id);
            }
        }
    }

    /**
     * Any queued message with the same code is removed first, so at most one per code is pending.
     * Message 5 is left out of the log.
     */
    public void sendMsg(int msg) {
        if(msg !=5)
        Mod_File.WriteLog("sendMsg what:" + msg);
        mHandler.removeMessages(msg);
        Message hintmsg = new Message();
        hintmsg.what = msg;
        mHandler.sendMessage(hintmsg);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_close) {
            // The main form's m_IsStaffCall flag is true when either list has rows at the moment
            // the menu opens.
            if (StaffCallManageLeft.size() ==0 && StaffCallManageRight.size() ==0){
                Mod_Init.g_FormMain.m_IsStaffCall = false;
            }else {
                Mod_Init.g_FormMain.m_IsStaffCall = true;
            }
            // The theme is set before the ActionSheet is built so that the sheet uses that style.
            setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet as = new ActionSheet(FormStaffCallManageGuestNo.this);
            as.setCancelButtonTitle(getString(R.string.btn_pay_cancel));
            // The order of items fixes the indexes onItemClick checks: 0 opens settings, 1 fetches
            // with refresh, and 2 closes the screen.
            as.addItems(getString(R.string.setting_title), getString(R.string.btn_01), getString(R.string.btn_03));
            as.setItemClickListener(FormStaffCallManageGuestNo.this);
            as.setCancelableOnTouchMenuOutside(true);
            as.showMenu();

        }
    }

    private void refreshData(){
        try {
            // Integer division with 15 rows per page on the left and 12 on the right. 16 rows give
            // 15/15+1 = 2 pages, and an empty list gives (-1)/15+1 = 0+1 = 1 page, because Java
            // division truncates toward zero.
            totalPageLeft = (StaffCallManageLeft.size() - 1) / 15 + 1;
            // Wraps back to the first page when the list shrinks or auto-advance has gone past the
            // end.
            if (currentPageIndexLeft > totalPageLeft) {
                currentPageIndexLeft = 1;
            }
            txtPageLeft.setText(currentPageIndexLeft + "/" + totalPageLeft);

            totalPageRight = (StaffCallManageRight.size() - 1) / 12 + 1;
            if (currentPageIndexRight > totalPageRight) {
                currentPageIndexRight = 1;
            }
            txtPageRight.setText(currentPageIndexRight + "/" + totalPageRight);
            leftAdapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
            // Pages are jumped to without animation, and only while idle, so a page the user is
            // dragging is not moved from under them.
            if(leftListViewState == ViewPager.SCROLL_STATE_IDLE){//viewPager没有滚动
                leftListView.setCurrentItem(currentPageIndexLeft - 1,false);
            }
            if(rightListViewState == ViewPager.SCROLL_STATE_IDLE){//viewPager没有滚动
                rightListView.setCurrentItem(currentPageIndexRight - 1,false);
            }
        }catch (Exception e){

        }


    }

    @Override
    public void onItemClick(int itemPosition) {
        if (itemPosition == 0) {


            SetStaffCallShow();

        } else if (itemPosition == 1) {
            CallData(true);
        }else if (itemPosition == 2){
            FormStaffCallManageGuestNo.this.finish();
        }
    }

    private void showAlertDialog(String title){
        // The dialog is built on the first call only, so its message stays the title from that
        // call. The left button sends row 0 with fillFlg 1 and then redraws.
        if (showAlterDialog == null)
        {
            showAlterDialog = new CommonDialog(this, false);
            showAlterDialog.setCallBack(new CommonDialog.dialogCallBack() {

                @Override
                public void advanceOperateLeft() {
                    showAlterDialog.dismiss();
                    if(StaffCallManageLeft == null || StaffCallManageRight == null)return;
                    clickProcess(0,1);
                    refreshData();
                }

                @Override
                public void advanceOperateRight() {
                    showAlterDialog.dismiss();
                }
            });
            showAlterDialog.setMessage(title);
            showAlterDialog.setLeftBtnText("はい");
            showAlterDialog.setRightText("いいえ");
        }
        if (showAlterDialog != null && !showAlterDialog.isShowing()) {
            showAlterDialog.show();
        }
    }

    public void refreshTextSize(){
        int leftTextSize = 0;
        int rightTextSize= 0;
        int advTextSize= 0;
        int MessageSize = 0;
        int TableNoSize = 0;
        // Settings 1 to 5 map to sizes in sp units; any other value leaves every size at 0.
        switch (Mod_Common.ToInt(Mod_Init.bStaffCallTextSize)) {
            case 1:
                TableNoSize = 55;
                leftTextSize = 25;
                rightTextSize = 48;
                advTextSize = 35;
                MessageSize = 25;
                break;
            case 2:
                TableNoSize = 58;
                leftTextSize = 28;
                rightTextSize = 50;
                advTextSize = 38;
                MessageSize = 28;
                break;
            case 3:
                TableNoSize = 60;
                leftTextSize = 30;
                rightTextSize = 52;
                advTextSize = 40;
                MessageSize = 30;
                break;
            case 4:

                TableNoSize = 66;
                leftTextSize = 34;
                rightTextSize = 55;
                advTextSize = 44;
                MessageSize = 34;
                break;
            case 5:
                TableNoSize = 72;
                leftTextSize = 38;
                rightTextSize = 58;
                advTextSize = 48;
                MessageSize = 38;
                break;
        }
        // The variable names do not follow the views: txt_msg1 takes TableNoSize, txt_msg3
        // MessageSize, txt_msg4 advTextSize and txt_msg5 rightTextSize.
        txt_msg1.setTextSize(TypedValue.COMPLEX_UNIT_SP, TableNoSize);
        txt_msg2.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize);
        txt_msg3.setTextSize(TypedValue.COMPLEX_UNIT_SP, MessageSize);
        txt_msg4.setTextSize(TypedValue.COMPLEX_UNIT_SP, advTextSize);
        txt_msg5.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
        txt_msg1.setTypeface(null, Typeface.BOLD);
        txt_msg2.setTypeface(null, Typeface.BOLD);
        txt_msg3.setTypeface(null, Typeface.BOLD);
        txt_msg4.setTypeface(null, Typeface.BOLD);
        txt_msg5.setTypeface(null, Typeface.BOLD);

    }
    /**
     * Both callbacks dismiss the dialog and null it, so each later call builds a new one.
     * Confirming also applies the new text sizes and redoes the pagination.
     */
    private void SetStaffCallShow() {
        if (dialog == null) {
            dialog = new StaffCallSettingDialog(this);
            dialog.setCall(new StaffCallSettingDialog.callBackok() {

                @Override
                public void setok() {
                    refreshTextSize();
                    refreshData();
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
            if (dialog != null && !dialog.isShowing()) {
                dialog.hideColorSetLayout();
                dialog.show();
            }

        }
    /**
     * The action sheet's third item calls finish instead.
     */
    @Override
    public void onBackPressed() {
        // back key is disabled on this screen
    }



}
