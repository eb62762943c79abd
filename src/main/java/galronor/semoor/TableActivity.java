/*
 * Shows the master tables as a tappable grid and fills it with live status from the server.
 * initTables builds one placeholder TableData per Mod_Master.Table entry. Outside single mode it
 * then requests command "8" through Mod_Socket.net_BE, parses the reply into those same objects,
 * and posts them to mHandler, where RereshTable swaps them into the view group. Tapping an
 * occupied table with a slip sets m_StopThread and opens TableOrderDialog, and the dialog's close
 * callback clears the flag again through StartReflushTable. m_StopThread, m_Lock and m_Condition
 * are shared with the ThreadDbUpdate worker.
 */
package galronor.semoor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_meal;
import galronor.master.t_table;
import galronor.model.TableData;
import galronor.util.TableMultiViewGroup;

public class TableActivity extends ControlActivity implements View.OnClickListener {

    private LinearLayout contentLayout;
    private List<TableData> m_TableList = new ArrayList<TableData>();
    private TextView txtTitle;
    private Button btnClose;
    private TableMultiViewGroup m_TableMultiViewGroup = null;

    private LinearLayout SelectTablelayuot;
    private TableData m_TableData = null;
    private TableData m_OldTableData = null;

    /**
     * Not read or written in the code here.
     */
    protected String m_CurrType = "";

    private ThreadDbUpdate m_TableThread = null;
    private boolean m_StopThread = false;


    protected final Lock m_Lock = new ReentrantLock();
    protected final Condition m_Condition = m_Lock.newCondition();


    private TableOrderDialog m_TableOrderDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.tableactivity, null);
        setContentView(contentLayout);

        initView();


    }

    private void initView() {

        SelectTablelayuot = (LinearLayout) findViewById(R.id.selecttablelayout);

        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);


        txtTitle = (TextView) findViewById(R.id.title);

        initTables();


        // The dialog is created after initTables; the tap callback only reaches it later, on user
        // input.
        m_TableOrderDialog = new TableOrderDialog(this, R.style.MyDialogFull);
        m_TableOrderDialog.setCallBack(new TableOrderDialog.TableOrderDialogCallBack() {

            @Override
            public void closeDialog() {
                StartReflushTable();
            }


        });
    }

    /**
     * 初始化メイン画面のテーブル
     */
    public void initTables() {

        int num = Mod_Master.Table.size();

        for (int i = 0; i < num; i++) {

            t_table table = Mod_Master.Table.get(i);

            TableData tmpData = new TableData();
            // Both code fields receive the same master id, and tablecode is the one matched
            // against server rows.
            tmpData.table_code = table.getId();

            tmpData.tablecode = table.getId();
            tmpData.tablename = table.getName();
            // Money and flag start at "0", so every table counts as free until the server reply
            // marks it otherwise.
            tmpData.table_money = "0";
            tmpData.table_flg = "0";
            m_TableList.add(tmpData);
        }

        m_TableMultiViewGroup = new TableMultiViewGroup(this, m_TableList);
        m_TableMultiViewGroup
                .setCallback(new TableMultiViewGroup.TableMultiViewGroupCallBack() {
                    @Override
                    public void clickGridViewAtIndex(TableData data) {

                        m_TableData = data;
                        // Taps are ignored for free tables (flag "0") and for tables whose slip
                        // code is "" or "0"; only occupied tables with a real slip open the order
                        // dialog.
                        if (m_TableData.table_flg.equals("0")
                                || m_TableData.slip_cd.equals("")
                                || m_TableData.slip_cd.equals("0")) {
                            return;
                        }
                        // The isShowing check keeps repeated taps from reopening the dialog, and
                        // refreshing is paused before it appears.
                        if (!m_TableOrderDialog.isShowing()) {
                            StopReflushTable();
                            m_TableOrderDialog.showDialog(m_TableData);
                        }
                    }

                    @Override
                    public void startScroll() {
                        // Scrolling the grid pauses refreshing through the same flag, and
                        // endScroll clears it again.
                        m_StopThread = true;

                    }

                    @Override
                    public void endScroll() {
                        m_StopThread = false;

                    }

                });
        SelectTablelayuot.removeAllViews();
        SelectTablelayuot.addView(m_TableMultiViewGroup);


        if (!Mod_Init.bSingleMode) {
            Mod_Socket.net_BE(TableActivity.this, "8",
                    new Mod_Interface.OnSocketRetListener() {

                        @Override
                        public void onSocketRet(String pStrVal) {

                            // A null reply ends the callback, leaving the placeholder data in
                            // place.
                            if (!Mod_Init.bSingleMode && pStrVal == null) {
                                return;
                            }

                            String[] gcRet = pStrVal.split("\r\n");
                            int tableCount = Mod_Common.ToInt(gcRet[1]);

                            List<TableData> mDataList = new ArrayList<TableData>();

                            // Only references are copied, so updating rows here also changes the
                            // objects already held in m_TableList.
                            mDataList.addAll(m_TableList);

                            for (int i = 2; i < (tableCount + 2); i++) {

                                String strline = gcRet[i];
                                String numArray[] = strline.split(",", -1);
                                int count = mDataList.size();
                                // A linear search by tablecode updates the first match only; a row
                                // whose code matches no table changes nothing.
                                for (int j = 0; j < count; j++) {

                                    TableData tmpData = mDataList.get(j);
                                    if (!tmpData.tablecode.equals(numArray[0])) {
                                        continue;
                                    } else {

                                        tmpData.table_flg = numArray[1];
                                        tmpData.slip_cd = numArray[2];
                                        tmpData.firstTime = numArray[3];
                                        tmpData.people_num = numArray[4];
                                        tmpData.table_money = numArray[5];

                                        String meal_id = numArray[6];
                                        t_meal meal = Mod_Master.getMeal(meal_id);

                                        // A meal id missing from the master list leaves an empty
                                        // pattern name.
                                        if (meal == null) {
                                            tmpData.menupatternName = "";
                                        } else {
                                            tmpData.menupatternName = meal
                                                    .getName();
                                        }
                                        break;
                                    }

                                }

                            }

                            // The result is handed to mHandler instead of being applied here, so
                            // the view update runs on the looper of the thread that created the
                            // activity.
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = mDataList;
                            mHandler.sendMessage(msg);

                        }

                    });
        }
    }

    /**
     * テーブルをリフレッシュ
     *
     * @param newData
     */
    private void RereshTable(List<TableData> newData) {
        // newData is a separate list, so clearing m_TableList first does not empty it before
        // addAll.
        m_TableList.clear();
        m_TableList.addAll(newData);


        // The previous selection is restored by matching tablecode, giving -1 if the table is
        // gone; m_OldTableData is then cleared so the restore happens only once.
        if (m_OldTableData != null) {
            int currIndex = -1;
            for (int i = 0; i < m_TableList.size(); i++) {
                if (m_OldTableData.tablecode.equals(m_TableList.get(i).tablecode)) {
                    currIndex = i;
                    break;
                }
            }
            m_OldTableData = null;
            m_TableMultiViewGroup.setSelectedIndex(currIndex);
        }


        m_TableMultiViewGroup.setItemList(m_TableList);
        SelectTablelayuot.invalidate();

        // After the swap, m_TableData follows the index the view group reports; an out-of-range
        // index such as -1 leaves no current table.
        int idx = m_TableMultiViewGroup.getSelectedIndex();
        if (idx >= 0 && idx < m_TableList.size()) {
            m_TableData = m_TableList.get(idx);
        } else {
            m_TableData = null;
        }
    }

    /**
     * Only messages with what 0 and a non-null list are acted on; anything else is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == 0) {
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<TableData> mData = (List<TableData>) msg.obj;
                        RereshTable(mData);
                    }
                }
            }

        }
    };

    /**
     * Clears the pause flag and, when a worker thread exists and is alive, asks it to continue.
     */
    public void StartReflushTable() {

        m_StopThread = false;

        if (m_TableThread != null && m_TableThread.isAlive()) {
            m_TableThread.continueRun();
        }
    }

    public void StopReflushTable() {

        m_StopThread = true;

    }

    /**
     * Loops until the thread is interrupted. While m_StopThread is set it sleeps one second per
     * pass, and an interrupt during that sleep also ends the loop. Otherwise each pass takes and
     * releases m_Lock.
     */
    public class ThreadDbUpdate extends Thread {
        @Override
        public void run() {
            while (true) {
                if (Thread.interrupted()) {
                    break;
                } else {
                    if (!m_StopThread) {
                        m_Lock.lock();
                        m_Lock.unlock();
                    } else {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                }
            }
        }

        /**
         * Signals m_Condition only when the thread is alive and Thread.holdsLock reports that the
         * caller holds the monitor of the m_Lock object.
         */
        public void continueRun() {
            if (isAlive() && holdsLock(m_Lock)) {
                m_Condition.signal();
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v == btnClose) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set and the worker interrupted before super.onDestroy, so the loop exits on
        // its next interrupt check or during its sleep.
        m_StopThread = true;

        if (m_TableThread != null) {
            m_TableThread.interrupt();
        }

        m_TableThread = null;

        super.onDestroy();

        System.gc();
    }

}
