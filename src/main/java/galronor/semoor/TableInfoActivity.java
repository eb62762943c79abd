/*
 * Shows the same live table status as pages of a ViewPager through TableInfoSelect_Adapter,
 * wrapping around at either end. initTables builds placeholder TableData from Mod_Master.Table.
 * Outside single mode it then requests command "8" and posts the parsed rows to mHandler as what
 * 0, which replaces m_TableList and notifies the adapter. Messages with what 1001 carry a table
 * index, usually sent through sendMsg, and open TableOrderDialog for an occupied table with a
 * slip. mScrolledIndex, lastScrolledIndex and currentItemChanged together detect a swipe past
 * either end and jump to the opposite page.
 */
package galronor.semoor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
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

import galronor.adapter.TableInfoSelect_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_meal;
import galronor.master.t_table;
import galronor.model.TableData;

public class TableInfoActivity extends ControlActivity implements View.OnClickListener {
    private LinearLayout contentLayout;
    private List<TableData> m_TableList = new ArrayList<TableData>();
    private TextView txtTitle;
    private Button btnClose;
    private ViewPager listView;
    private TableInfoSelect_Adapter m_Adapter;
    private TableData m_TableData = null;
    private TableData m_OldTableData = null;

    protected String m_CurrType = "";
    protected final Lock m_Lock = new ReentrantLock();
    protected final Condition m_Condition = m_Lock.newCondition();

    private TableOrderDialog m_TableOrderDialog = null;

    /**
     * The page to jump to once scrolling goes idle; it stays -1 until the first scroll callback.
     */
    private int mScrolledIndex = -1;
    private int mPaperCount = 0;
    private final double mPaperItemCount = 10.0;//列表的分页时每页的Item数量

    private int lastPositionOffset = -1;
    private int lastScrolledIndex = -1;
    /**
     * Set on the first at-rest callback at an edge; a second one with the flag still set triggers
     * the wrap. Any movement resets it.
     */
    private boolean currentItemChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.tableinfoactivity, null);
        setContentView(contentLayout);
        initView();
    }

    private void initView() {
        // The adapter is built over m_TableList itself, so later changes to that list show up
        // after notifyDataSetChanged.
        m_Adapter = new TableInfoSelect_Adapter(this, m_TableList);

        listView = (ViewPager) findViewById(R.id.table_listview);
        listView.setAdapter(m_Adapter);
        listView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", Mod_Common.ToString(position));
                currentItemChanged = false;
                if (position + 1 > mPaperCount) {

                }
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The wrap is traced for five pages. On page 4, the user drags further, and the
                // pager reports position 4 with zero offset. The first such callback only sets
                // currentItemChanged, and the next one sets mScrolledIndex to 0. lastScrolledIndex
                // > -1 skips the very first callback after setup.
                mScrolledIndex = position;
                if (positionOffset == 0 && positionOffsetPixels == 0 && lastScrolledIndex > -1) {
                    //忽略首次回调,停在两端时循环滚动到另一端
                    if (currentItemChanged) {
                        if (position == 0) { //正在向前滚动
                            mScrolledIndex = m_Adapter.getCount() - 1;
                        } else if (position == m_Adapter.getCount() - 1) {//向后滚动
                            mScrolledIndex = 0;
                        }
                    } else {
                        currentItemChanged = true;
                    }
                } else {
                    currentItemChanged = false;
                }

                lastScrolledIndex = position;

            }


            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("ScrollStateChanged", Mod_Common.ToString(state));
                // Once scrolling settles, the pager jumps only if the target differs from the last
                // reported position. With smoothScroll false the jump to the other end is instant
                // instead of animating across every page.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (lastScrolledIndex != mScrolledIndex) {
                        Log.e("ScrollStateChanged", "setCurrentItem:" + mScrolledIndex);
                        currentItemChanged = true;
                        listView.setCurrentItem(mScrolledIndex, false);
                    }

                }
            }
        });

        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        txtTitle = (TextView) findViewById(R.id.title);

        initTables();

        m_TableOrderDialog = new TableOrderDialog(this, R.style.MyDialogFull);
        m_TableOrderDialog.setCallBack(new TableOrderDialog.TableOrderDialogCallBack() {

            @Override
            public void closeDialog() {


            }
        });
    }

    /**
     * 初始化メイン画面のテーブル
     */
    public void initTables() {
        for (int i = 0; i < Mod_Master.Table.size(); i++) {
            t_table table = Mod_Master.Table.get(i);
            TableData tmpData = new TableData();
            tmpData.table_code = table.getId();
            tmpData.tablecode = table.getId();
            tmpData.tablename = table.getName();
            // As in the grid view, every table starts as free with zero money until the server
            // reply arrives.
            tmpData.table_money = "0";
            tmpData.table_flg = "0";
            m_TableList.add(tmpData);
            m_Adapter.notifyDataSetChanged();
        }

        if (!Mod_Init.bSingleMode) {
            Mod_Socket.net_BE(TableInfoActivity.this, "8", new Mod_Interface.OnSocketRetListener() {
                @Override
                public void onSocketRet(String pStrVal) {
                    // A null reply ends the callback, leaving the placeholder data in place.
                    if (!Mod_Init.bSingleMode && pStrVal == null) {
                        return;
                    }

                    String[] gcRet = pStrVal.split("\r\n");
                    int tableCount = Mod_Common.ToInt(gcRet[1]);
                    List<TableData> mDataList = new ArrayList<TableData>();
                    // The copied references are the same objects as in m_TableList, so matched
                    // rows are updated in place.
                    mDataList.addAll(m_TableList);
                    for (int i = 2; i < (tableCount + 2); i++) {
                        String strline = gcRet[i];
                        String numArray[] = strline.split(",", -1);
                        int count = mDataList.size();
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
                                if (meal == null) {
                                    tmpData.menupatternName = "";
                                } else {
                                    tmpData.menupatternName = meal.getName();
                                }
                                break;
                            }
                        }
                    }
                    // Posting through mHandler moves the list swap and adapter notification onto
                    // the handler's looper thread.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = mDataList;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == 0) {
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<TableData> mData = (List<TableData>) msg.obj;

                        // mData is a separate list, so clearing m_TableList first keeps its
                        // contents intact.
                        m_TableList.clear();
                        m_TableList.addAll(mData);
                        m_Adapter.notifyDataSetChanged();

                    }
                } else if (msg.what == 1001) {
                    // For what 1001, obj must be a non-null Integer, because it is unboxed
                    // directly; an index outside the list leaves m_TableData null.
                    int index = (Integer) msg.obj;
                    m_TableData = null;
                    if (index >= 0 && index < m_TableList.size()) {

                        m_TableData = m_TableList.get(index);
                    }

                    // The dialog opens only for an occupied table (flag not "0") with a slip code
                    // other than "" or "0", and only when it is not already showing.
                    if (m_TableData != null
                            && !m_TableData.table_flg.equals("0")
                            && !m_TableData.slip_cd.equals("")
                            && !m_TableData.slip_cd.equals("0")
                            && !m_TableOrderDialog.isShowing()) {
                        m_TableOrderDialog.showDialog(m_TableData);
                    }
                }
            }
        }
    };

    /**
     * Uses an obtained Message for any what code. For example, sendMsg(1001, 3) asks the handler
     * to open the order dialog for the table at index 3.
     */
    public void sendMsg(int what, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {


        super.onDestroy();

    }

}
