/*
 * Shows the restaurant's tables as ViewPager pages for the operation named by the launching
 * intent's "type" code, and turns the user's table choice into the next screen or a socket
 * request. onCreate registers the activity in Mod_Init.g_FormTableSelect and parses the "ret"
 * socket response into has_TableInfo through loadData. initView then picks the table list for the
 * adapter, sets the button labels for the mode, works out the page count and creates mHandler.
 * Socket callbacks and other classes post UI work to mHandler, directly or through sendMsg, so it
 * runs on the main thread. onClick and onActivityResult read the shared selection fields
 * (SelectTableId, SelectTableId_Last and the ID lists) to build each request.
 */
package galronor.semoor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.galronor.semoorstaff.R;

import galronor.adapter.TableSelect_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_table;
import galronor.model.Btn;
import galronor.util.CommonDialog;
import galronor.util.TraningModeThread;

/**
 * テーブル選択画面
 *
 */

public class FormTableSelect extends ControlActivity implements View.OnClickListener {
    /**
     * テーブルＩＤ選択Btn
     */
    public Btn TouchBtn = null;
    /**
     * 選択されたテーブルID
     */
    public String SelectTableId = "";
    /**
     * 最後選択されたテーブルID（テーブル合併）
     */
    public String SelectTableId_Last = "";
    /**
     * 最後選択された伝票Id(テーブル合併)
     */
    public String SelectOrder_Last = "";
    /**
     * 最後選択されたテーブルBtn（テーブル合併）
     */
    public Btn SelectBtn_Last = null;
    /**
     * テーブルIDのリスト
     */
    public List<String> SelectTableId_Hsmp = null;
    /**
     * 以前選択されたテーブルIDリスト
     */
    public List<String> SelectTableId_Hsmp_sub = null;
    /**
     * 変更されたテーブルIDのリスト
     */
    public List<String> SelectTableId_Hsmp_sub_new = null;
    /**
     * テーブルのステータス情報
     */
    public HashMap<String, String> has_TableInfo = null;
    /**
     * テーブル画面のテーブルBtn
     */
    public HashMap<String, t_table> has_TableSelect_Btn = null;
    /**
     * ロックなテーブルID
     */
    public HashMap<String, String> has_TableLocked = null;
    /**
     * 全ての 画面表示たBtn
     */
    private HashMap<String, t_table> TableSelect_Btn = null;
    /**
     * 表示されたテーブル
     */
    public static List<t_table> tableList = new ArrayList<t_table>();
    /**
     * TableSelect_Adapter
     */
    private TableSelect_Adapter m_Adapter; // 適用器
    /**
     * EventBtnType
     */
    private String type = "";
    /**
     * 「テーブル数／頁数」のTextView
     */
    private TextView txt_TableCount;
    private TextView txt_Title;
    private Button btn_Top;//戻るBtn
    private Button btn_SingleChange;//「強制解除」ボタン
    private Button btn_AllChange;//「Changeall」ボタン
    private Button btn01;//再印刷
    private Button btn_Next;//次頁
    private Button btn_Previous;//前頁
    //テーブル検索のレイアウト
    private LinearLayout change_layout;
    /**
     * One page per ten tables, paged by the Next/Previous buttons or by swiping, with wrap-around
     * at both ends.
     */
    private ViewPager listView;
    /**
     * Created at the end of initView, so sendMsg and the code-99 post from onResume work only
     * after onCreate has finished.
     */
    private Handler mHandler;
    /**
     * 確認ダイアログ
     */
    private CommonDialog alterDialog;
    /**
     * Cancelled and nulled in onDestroy; if taskclick is ever scheduled on it, it finishes this
     * activity from the Timer's background thread.
     */
    Timer timerForDebug = new Timer();
    TimerTask taskclick = new TimerTask() {
        @Override
        public void run() {
            finish();
        }
    };
    /**
     * スクロールする時に表示頁ＩＤ
     */
    private int mScrolledIndex = -1;
    /**
     * 全ての頁数
     */
    private int mPaperCount = 0;
    /**
     * 一頁ごと表示たアイテム数
     */
    private final double mPaperItemCount = 10;
    /**
     * Valiables to judge scrolling pages always dose not end.
     */
    private int lastScrolledIndex = -1;
    private int lastPositionOffset = -1;
    /**
     * Set on the first settled scroll event at rest, so that a second consecutive one at an end
     * page triggers the wrap jump in onPageScrolled.
     */
    private boolean currentItemChanged = false;

    public FormTableSelect() {

    }

    /**
     * (非 Javadoc)
     *
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();


    }

    // 界面ＯＮＲＥＳＵＭＥ

    @Override
    protected void onResume() {
        super.onResume();
        // A new training-mode thread is started and stored globally on every resume while
        // TrainingMode is below 2.
        if (Mod_Common.TrainingMode < 2) {
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }
        // Only the bulk-change mode (D) in networked mode re-requests table status on each resume.
        if (this.type.equals("D") && !Mod_Init.bSingleMode) {

            Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener() {
                @Override
                public void onSocketRet(String msg) {
                    // The reply can arrive after another FormTableSelect has registered or this
                    // one was destroyed; comparing with the global drops such stale replies before
                    // they touch this screen's maps.
                    if (Mod_Init.g_FormTableSelect != FormTableSelect.this) {
                        Mod_File.WriteLog("Tableselect is closed.BE abort.");
                        return;
                    }
                    // In single mode even a null reply goes on to chkSocketData.
                    if (Mod_Init.bSingleMode || msg != null) {

                        if (Mod_Socket.chkSocketData(msg)) {

                            // Code 99 makes the handler run loadData and redraw the adapter on the
                            // main thread.
                            Message message = Message.obtain();
                            message.what = 99;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }
                    }
                }
            });
        }

    }

    // 界面ＣＬＯＳＥ
    @Override
    protected void onDestroy() {

        // A newer instance, such as the one started by the Q back button, may already have
        // registered itself, so the global is cleared only if it still points here.
        if (Mod_Init.g_FormTableSelect == this) {
            Mod_Init.g_FormTableSelect = null;
        }

        // These collections are all created in onCreate, so they are non-null here unless
        // onDestroy runs twice.
        has_TableInfo.clear();
        has_TableInfo = null;
        has_TableSelect_Btn.clear();
        has_TableSelect_Btn = null;
        TableSelect_Btn.clear();
        TableSelect_Btn = null;
        SelectTableId_Hsmp.clear();
        SelectTableId_Hsmp = null;
        SelectTableId_Hsmp_sub.clear();
        SelectTableId_Hsmp_sub = null;
        SelectTableId_Hsmp_sub_new.clear();
        SelectTableId_Hsmp_sub_new = null;
        this.timerForDebug.cancel();
        this.timerForDebug = null;
        if (has_TableLocked != null) {
            has_TableLocked.clear();
            has_TableLocked = null;
        }

        super.onDestroy();
    }

    /**
     * 画面のロード
     * (非 Javadoc)
     *
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 現在の画面の保存
        Mod_Init.g_FormTableSelect = this;
        // テーブルIdリセット
        Mod_Common.mSepratePaySelectId = "0";
        // 変数初期化
        has_TableInfo = new HashMap<String, String>();
        has_TableSelect_Btn = new HashMap<String, t_table>();
        TableSelect_Btn = new HashMap<String, t_table>();// すべてのテーブル
        has_TableLocked = new HashMap<String, String>();
        SelectTableId_Hsmp = new ArrayList<String>();
        SelectTableId_Hsmp_sub = new ArrayList<String>();
        SelectTableId_Hsmp_sub_new = new ArrayList<String>();

        // 画面のロード
        setContentView(R.layout.tableselect_layout);
        // "ret" carries the raw socket response the caller already fetched, and "type" the
        // one-letter mode code.
        Intent myintent = getIntent();
        String ret = myintent.getStringExtra("ret");

        // botton 種別
        if (myintent.getStringExtra("type") != null && !myintent.getStringExtra("type").equals("")) {
            this.type = myintent.getStringExtra("type");
        }
        Mod_File.WriteLog("Life", "FormTableSelect onCreate type:" + this.type);
        // loadData must run before initView so that has_TableInfo is filled before the adapter is
        // built; initView parses ret again only for mode O.
        loadData(ret);
        initView(ret);


    }

    private void loadData(String ret) {
        // If the response yields no records, has_TableInfo stays as it was.
        String[] strarr_Res = Mod_Socket.GetSocketArr(ret);
        if (strarr_Res != null) {
            if (this.type.equals("I") || this.type.equals("J")) {

                String[] tempArr = strarr_Res[0].split(",");

                // 状態区分が0の場合のみ、“合併済”情報あり
                if (tempArr[1].equals("00")) {
                    String[] tempArr2 = strarr_Res[2].split(",");
                    for (int j = 0; j < tempArr2.length; j++) {
                        this.has_TableInfo.put(tempArr2[j], tempArr2[j]);
                    }
                }
            } else {
                // Other modes: each record from index 2 is one table, keyed by its first field and
                // storing the whole record, so later code can split it again; onClick reads field
                // 5. Entries are only put, never removed, so a code-99 reload overwrites matching
                // IDs and keeps the rest.
                for (int i = 2; i < strarr_Res.length; i++) {
                    String[] strarr_Res_temp = strarr_Res[i].split(",");
                    this.has_TableInfo.put(strarr_Res_temp[0], strarr_Res[i]);

                    // On tablet POS a table whose fourth field is "02" is also entered into
                    // has_TableLocked with the value "2".
                    if (Mod_Init.bTabletPos && strarr_Res_temp[3].equals("02")) {
                        has_TableLocked.put(strarr_Res_temp[0], "2");
                    }
                }
            }
        }
    }

    private void initView(String ret) {
        this.btn01 = (Button) this.findViewById(R.id.btn01);
        this.btn01.setOnClickListener(this);
        // The reprint button shows only in reissue mode L when the caller passed a "flag" extra.
        if (type.equals("L") && getIntent().getStringExtra("flag") != null) {
            this.btn01.setVisibility(View.VISIBLE);
        } else {
            this.btn01.setVisibility(View.INVISIBLE);
        }
        this.btn_Top = (Button) this.findViewById(R.id.btnback);
        this.btn_Next = (Button) this.findViewById(R.id.btnnext);
        this.btn_Previous = (Button) this.findViewById(R.id.btnprevious);
        this.btn_SingleChange = (Button) this.findViewById(R.id.single_changebtn);
        this.btn_AllChange = (Button) this.findViewById(R.id.all_changetbn);
        this.txt_Title = (TextView) this.findViewById(R.id.title);
        this.txt_TableCount = (TextView) this.findViewById(R.id.txt_tablecount);
        change_layout = (LinearLayout) this.findViewById(R.id.change_layout);

        this.btn_Top.setOnClickListener(this);
        this.btn_Next.setOnClickListener(this);
        this.btn_Previous.setOnClickListener(this);
        this.btn_AllChange.setOnClickListener(this);
        this.btn_SingleChange.setOnClickListener(this);

        // Discount mode O lists only master tables whose ID is the first field of some response
        // record from index 2. The order follows Mod_Master.Table, and the break stops a table
        // from being added twice. tableList is static and shared, hence the clear.
        if (this.type.equals("O")) {
            tableList.clear();
            String[] strarr_Res = Mod_Socket.GetSocketArr(ret);
            if (strarr_Res != null) {
                for (int i = 0; i < Mod_Master.Table.size(); i++) {
                    for (int j = 2; j < strarr_Res.length; j++) {
                        if (strarr_Res[j].split(",")[0].equals(Mod_Master.Table.get(i).getId())) {
                            tableList.add(Mod_Master.Table.get(i));
                            break;
                        }
                    }
                }
            }
            m_Adapter = new TableSelect_Adapter(this, tableList, this.type);
        } else {
            if (this.type.equals("D")) {
                // Mode D pages through Mod_Master.AllTable, and every other mode through
                // Mod_Master.Table; the page count below uses the same choice.
                m_Adapter = new TableSelect_Adapter(this, Mod_Master.AllTable, this.type);
            } else {
                m_Adapter = new TableSelect_Adapter(this, Mod_Master.Table, this.type);
            }
        }

        // アダプター適用
        listView = (ViewPager) this.findViewById(R.id.table_listview);
        listView.setAdapter(m_Adapter);
        listView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Shows the 1-based page number clamped to mPaperCount; for example, position 4
                // with 3 pages gives 5, clamped to "3/3".
                Log.e("onPageSelected", Mod_Common.ToString(position));
                currentItemChanged = false;
                int count = position + 1;
                count = count > mPaperCount ? mPaperCount : count;
                txt_TableCount.setText(count + "/" + mPaperCount);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mScrolledIndex = position;
                if (positionOffset == 0 && positionOffsetPixels == 0 && lastScrolledIndex > -1) {
                    if (currentItemChanged) {
                        if (position == 0) {
                            mScrolledIndex = m_Adapter.getCount() - 1;
                        } else if (position == m_Adapter.getCount() - 1) {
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
                // Once idle, a gap between mScrolledIndex and the last reported position exists
                // only after the swap above, and causes an unanimated jump to the other end.
                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    if (lastScrolledIndex != mScrolledIndex) {
                        Log.e("ScrollStateChanged", "setCurrentItem:" + mScrolledIndex);
                        currentItemChanged = true;
                        listView.setCurrentItem(mScrolledIndex, false);
                    }

                }

            }
        });
        if (this.type.equals("D") || this.type.equals("I") || this.type.equals("J") || this.type.equals("P")) {
            this.btn_AllChange.setVisibility(View.VISIBLE);
            this.btn_SingleChange.setVisibility(View.VISIBLE);
            if (this.type.equals("I")) {
                this.btn_SingleChange.setText(getString(R.string.common_ok));
                this.btn_AllChange.setVisibility(View.INVISIBLE);
            } else if (this.type.equals("J")) {
                this.btn_SingleChange.setText(getString(R.string.common_ok));
                this.btn_AllChange.setText(getString(R.string.tableconnect_deleteconnect));

            } else if (this.type.equals("P")) {
                this.btn_SingleChange.setText(getString(R.string.manage_restart_single));
                this.btn_AllChange.setText(getString(R.string.manage_restart_all));
            }
        } else {
            this.btn_AllChange.setVisibility(View.INVISIBLE);
            this.btn_SingleChange.setVisibility(View.INVISIBLE);
        }

        // テーマの変更。
        setFuntionTitle();

        // mPaperItemCount is a double, so the division is not truncated. For example, 23 tables
        // give 2.3, which rounds up to 3 pages; 0 tables give 0, forced to 1 so the label reads
        // "1/1" and the paging buttons hide.
        double count = Mod_Master.Table.size() / mPaperItemCount;
        if (this.type.equals("D")) {
            count = Mod_Master.AllTable.size() / mPaperItemCount;
        }
        if (this.type.equals("O")) {
            count = tableList.size() / mPaperItemCount;
        }
        mPaperCount = (int) Math.ceil(count);
        if (mPaperCount == 0) {
            mPaperCount = 1;
        }
        this.txt_TableCount.setText("1" + "/" + mPaperCount);
        if (mPaperCount == 1) {
            btn_Next.setVisibility(View.INVISIBLE);
            btn_Previous.setVisibility(View.INVISIBLE);
        } else {
            btn_Next.setVisibility(View.VISIBLE);
            btn_Previous.setVisibility(View.VISIBLE);
        }

        // Built on the main thread from onCreate, so every case below runs there; codes not listed
        // are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 0:
                        // Code 0: recompute which merge buttons are enabled after the adapter
                        // changes the selection lists.
                        changeTableConnectChangeBtnVisiable();
                        break;
                    case 1:
                        Log.e("onPageScrolled", "setcurrentitem:" + mScrolledIndex);
                        // Code 1: animated jump to mScrolledIndex.
                        listView.setCurrentItem(mScrolledIndex);
                        break;
                    case 2:
                        // Code 2: an information dialog whose only button dismisses it, because
                        // visible is false.
                        showAlertDialog(Mod_Init.g_FormTableSelect.getString(R.string.common_confirm), (String) msg.obj, false);
                        break;

                    case 99:
                        // Code 99: merge the fresh status reply into has_TableInfo and redraw the
                        // tables.
                        loadData((String) msg.obj);
                        m_Adapter.notifyDataSetChanged();
                        break;

                    case 1001:
                        Mod_Common.ToastmakeText(FormTableSelect.this, FormTableSelect.this.getString(R.string.net_b1_01));
                        break;
                    case 1002:
                        Mod_Common.ToastmakeText(FormTableSelect.this, FormTableSelect.this.getString(R.string.net_40_05));
                        break;
                    case 1003:
                        Mod_Common.ToastmakeText(FormTableSelect.this, FormTableSelect.this.getString(R.string.net_85_02));
                        break;


                }
            }
        };
    }

    /**
     * Entry point for other classes to post a code and payload to mHandler; valid only after
     * initView has run.
     */
    public void sendMsg(int what, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Each known mode gets a two-line title of operation name, CRLF, sub-caption; any other code,
     * such as "" or Q, keeps the plain select-table text.
     */
    private void setFuntionTitle() {
        String strFunName = this.getString(R.string.common_select_table);
        if (this.type.equals("C")) {
            // テーブル移動
            strFunName = this.getString(R.string.setting_table_move) + "\r\n" + this.getString(R.string.common_select_table);
        } else if (this.type.equals("D")) {
            // 一括変更
            strFunName = this.getString(R.string.setting_all_dish_change) + "\r\n" + this.getString(R.string.common_select_table);
        } else if (this.type.equals("E")) {
            // 人数変更
            strFunName = this.getString(R.string.setting_customer_num_change) + "\r\n" + this.getString(R.string.common_select_table);
        } else if (this.type.equals("F")) {
            // セルフオーダ
            strFunName = this.getString(R.string.setting_self_order) + "\r\n" + this.getString(R.string.common_select_table);
        } else if (this.type.equals("I")) {
            // テーブル合併(新規合併)
            strFunName = this.getString(R.string.setting_tableconnect) + "\r\n" + this.getString(R.string.tableconnect_newconnect);
        } else if (this.type.equals("J")) {
            // テーブル合併更新
            strFunName = this.getString(R.string.setting_tableconnect) + "\r\n" + this.getString(R.string.tableconnect_updateconnect);
        } else if (this.type.equals("K")) {
            // 伝票削除
            strFunName = this.getString(R.string.manage_order_delete) + "\r\n" + this.getString(R.string.common_select_table);
        } else if (this.type.equals("L")) {
            // 伝票再発行
            strFunName = this.getString(R.string.manage_order_reissue) + "\r\n" + this.getString(R.string.common_select_table);
        } else if (this.type.equals("M")) {
            // 会計管理
            strFunName = this.getString(R.string.setting_pay_manage) + "\r\n" + this.getString(R.string.common_select_table);
        } else if (this.type.equals("N")) {
            // マイナス伝票
            strFunName = this.getString(R.string.manage_order_minus) + "\r\n" + this.getString(R.string.common_select_table);
        } else if (this.type.equals("O")) {
            // 割引
            strFunName = this.getString(R.string.discount_title) + "\r\n" + this.getString(R.string.common_select_table);
        } else if (this.type.equals("P")) {
            // 再起動
            strFunName = this.getString(R.string.manage_restart_txt) + "\r\n" + this.getString(R.string.common_select_table);
        }

        // Two-line titles, detected by the "\r", use size 12 to fit; single-line titles use 20.
        if (this.type.equals("") || !strFunName.contains("\r")) {
            this.txt_Title.setTextSize(20);
        } else {
            this.txt_Title.setTextSize(12);
        }

        this.txt_Title.setText(strFunName);
    }

    /**
     * アクテブの戻り
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked. Mod_Init.nowMultiSlip holds the slip chosen on the child
        // screen, and cases 2 to 7 do nothing when it is empty; unlisted codes are ignored.
        switch (resultCode) { // resultCodeを元に判定

            case 1:
                // 会計情報
                if (Mod_Init.nowMultiSlip.equals("0")) {
                    Mod_CommonSpe.net_bc_40(Mod_Init.g_FormTableSelect.SelectTableId, null);
                } else {
                    Mod_CommonSpe.net_bc_41(null);
                }
                break;
            case 2:
                if (Mod_Init.nowMultiSlip.length() > 0) {
                    Mod_CommonSpe.net_E7(Mod_Init.nowMultiSlip);
                }
                break;
            case 3:// 再印刷
                if (Mod_Init.nowMultiSlip.length() > 0) {
                    // Reprint and delete pass the selected table ID, not the slip.
                    Mod_CommonSpe.net_reprint(Mod_Init.g_FormTableSelect.SelectTableId);
                }
                break;
            case 4:// 伝票削除
                if (Mod_Init.nowMultiSlip.length() > 0) {
                    Mod_CommonSpe.net_delete(Mod_Init.g_FormTableSelect.SelectTableId);
                }
                break;
            case 5:// 人数変更
                if (Mod_Init.nowMultiSlip.length() > 0) {
                    Mod_CommonSpe.net_change_people(Mod_Init.nowMultiSlip);
                }
                break;
            case 6:// テーブル 移動、合併
                if (Mod_Init.nowMultiSlip.length() > 0) {
                    // For move and merge, the chosen slip and table become the base selection,
                    // which the adapter shows after the redraw.
                    Mod_Init.g_FormTableSelect.SelectOrder_Last = Mod_Init.nowMultiSlip;
                    Mod_Init.g_FormTableSelect.SelectTableId_Last = Mod_Init.g_FormTableSelect.SelectTableId;
                    m_Adapter.notifyDataSetChanged();
                }
                break;
            case 7:// 会計選択

                if (Mod_Init.nowMultiSlip.length() > 0) {
                    Mod_CommonSpe.net_account(Mod_Init.nowMultiSlip);
                }
                break;
        }
    }

    /**
     * テーブル合併変更更changetableconnect Btnvisble
     */
    private void changeTableConnectChangeBtnVisiable() {
        // In new-merge mode OK is enabled exactly when at least one table is selected.
        if (this.type.equals("I")) {
            if (SelectTableId_Hsmp.size() == 0) {
                this.btn_SingleChange.setEnabled(false);
            } else {
                this.btn_SingleChange.setEnabled(true);
            }
        } else if (this.type.equals("J")) {
            // In merge-update mode, with no base table and no changes, the branch below re-enables
            // the all-change button; when there are changes only OK is enabled.
            if (SelectTableId_Last.equals("")) {
                this.btn_AllChange.setEnabled(false);
            }
            if (SelectTableId_Hsmp_sub_new.size() == 0) {
                this.btn_SingleChange.setEnabled(false);
                this.btn_AllChange.setEnabled(true);
            } else {
                this.btn_SingleChange.setEnabled(true);
                this.btn_AllChange.setEnabled(false);
            }
            m_Adapter.notifyDataSetChanged();
        }
    }

    /**
     * (非 Javadoc)
     *
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View view) {
        // 再印刷
        if (view == this.btn01) {
            // Reprint opens the reissue screen and closes this one.
            Intent patternSet = new Intent();
            patternSet.setClass(FormTableSelect.this, FormSlipReissue.class);
            FormTableSelect.this.startActivity(patternSet);
            FormTableSelect.this.finish();
        } else if (view == this.btn_Top) {
            if (this.type.equals("C")) {
                // テーブル移動画面
                if (!SelectTableId_Last.equals("")) {
                    SelectTableId_Last = "";
                    m_Adapter.setmSelectedIndex(-1);
                    m_Adapter.notifyDataSetChanged();
                } else {
                    finish();
                }
            } else if (this.type.equals("I")) {

                // テーブル合併画面
                if (!SelectTableId_Last.equals("")) {
                    SelectTableId = "";
                    SelectTableId_Last = "";
                    SelectTableId_Hsmp.clear();
                    m_Adapter.setmSelectedIndex(-1);
                    m_Adapter.notifyDataSetChanged();
                    btn_SingleChange.setEnabled(false);

                } else {
                    finish();
                }
            } else if (this.type.equals("J")) {

                // テーブル合併変更画面
                if (!SelectTableId_Last.equals("")) {
                    SelectTableId_Last = "";
                    SelectTableId = "";
                    m_Adapter.setmSelectedIndex(-1);
                    m_Adapter.notifyDataSetChanged();
                    btn_SingleChange.setEnabled(false);
                    btn_AllChange.setEnabled(true);
                } else {
                    finish();
                }
            } else if (this.type.equals("Q")) {
                // テーブル選択画面に戻す
                Intent intent = new Intent();
                // Q restarts this screen without a type extra, so the new instance runs in the
                // default mode.
                intent.setClass(FormTableSelect.this, FormTableSelect.class);
                FormTableSelect.this.startActivity(intent);
                FormTableSelect.this.finish();
            } else {
                finish();
            }
        } else if (view == this.btn_SingleChange) {
            // テーブル更新
            if (this.type.equals("D"))// 一括テーブル変更
            {
                // The ";"-joined string serves only to test that something is selected; for
                // example, T1 and T2 give ";T1;T2".
                String str_TableId = "";
                for (String ele : SelectTableId_Hsmp) {
                    str_TableId += ";" + ele;
                    // 状態チェック
                    if (has_TableInfo.containsKey(ele)) {
                        String[] strarr_psjTblInfo = has_TableInfo.get(ele).split(",");
                        // Stops the whole bulk change with an error message if any selected
                        // table's record has more than five fields and field 5 is above 0. Tables
                        // absent from has_TableInfo are not checked.
                        if (strarr_psjTblInfo.length > 5 && Mod_Common.ToInt(strarr_psjTblInfo[5]) > 0) {
                            Mod_CommonSpe.MessageBox1Show(getString(R.string.common_messageBoxTitle), getString(R.string.err_msg_drink_on));
                            return;
                        }
                    }
                }
                // With no tables selected the button does nothing.
                if (!str_TableId.equals("")) {
                    Intent patternSet = new Intent();
                    patternSet.setClass(Mod_Init.g_FormTableSelect, FormManagePatternSetting.class);
                    FormTableSelect.this.startActivity(patternSet);
                    FormTableSelect.this.finish();
                }
            } else if (this.type.equals("I") || this.type.equals("J")) {
                // テーブル合併、テーブル合併変更
                String str_TableId = "";
                // A request needs a base table and either new selections (I) or changes (J); the
                // list always starts with the base table.
                if (!SelectTableId_Last.equals("")
                        && (SelectTableId_Hsmp.size() > 0 || SelectTableId_Hsmp_sub_new.size() > 0)) {
                    str_TableId += SelectTableId_Last;
                    String types = "1";

                    // New merge sends the base plus every selection with type 1; for example, base
                    // T1 with T2 and T3 sends "T1,T2,T3".
                    if (type.equals("I")) {
                        // 新規合併
                        for (String ele : SelectTableId_Hsmp) {
                            str_TableId += "," + ele;
                        }
                    } else {
                        // Update sends the previously merged tables not listed in
                        // SelectTableId_Hsmp_sub_new; for example, {T2,T3} with {T3} gives
                        // "T1,T2".
                        for (String ele1 : SelectTableId_Hsmp_sub) {
                            boolean bInfo = false;
                            for (String ele2 : SelectTableId_Hsmp_sub_new) {
                                if (ele1.equals(ele2)) {
                                    bInfo = true;
                                }
                            }
                            if (!bInfo) {
                                str_TableId += "," + ele1;
                            }
                        }

                        // 合併先のテーブルが残らない場合は種別0
                        if (str_TableId.indexOf(",") < 0) {
                            types = "0";
                        }
                    }

                    // The screen closes once any reply arrives, or in single mode, after posting a
                    // failure toast (code 1001) if the data check fails; a null reply in networked
                    // mode leaves it open.
                    Mod_Socket.net_B1(FormTableSelect.this, types, str_TableId, new Mod_Interface.OnSocketRetListener() {
                        @Override
                        public void onSocketRet(String msg) {
                            if (Mod_Init.bSingleMode || msg != null) {
                                if (!Mod_Socket.chkSocketData(msg)) {
                                    FormTableSelect.this.mHandler.sendEmptyMessage(1001);
                                }
                                FormTableSelect.this.finish();
                            }
                        }
                    });

                }
            }
        } else if (view == this.btn_AllChange) {
            // Unlike the single change, this clears udtTableAll; both close this screen after
            // opening pattern setting.
            if (this.type.equals("D")) {
                Mod_Common.udtTableAll = "";
                Intent patternSet = new Intent();
                patternSet.setClass(Mod_Init.g_FormTableSelect, FormManagePatternSetting.class);
                FormTableSelect.this.startActivity(patternSet);
                FormTableSelect.this.finish();
            } else if (this.type.equals("J")) {

                // テーブル合併削除
                if (has_TableInfo.size() != 0) {
                    showAlertDialog(getString(R.string.tableconnect_confirmTitle), getString(R.string.tableconnect_del_msg), true);
                }
            } else if (this.type.equals("P")) {
                // 再起動
                Mod_Common.restartTableAll = "";
                showAlertDialog(Mod_Init.g_FormTableSelect.getString(R.string.common_confirm), "再起動してよろしいですか", true);
            }
        } else if (view == btn_Next) {
            // Wraps forward; for example, with 3 pages on page 2, next becomes 3, which equals
            // mPaperCount, so it goes to 0.
            int next = mScrolledIndex + 1;
            next = next != mPaperCount ? next : 0;
            listView.setCurrentItem(next, true);
        } else if (view == btn_Previous) {
            int pre = mScrolledIndex - 1;
            // Wraps backward, so from page 0 it goes to the last page, mPaperCount - 1.
            pre = pre < 0 ? mPaperCount - 1 : pre;
            listView.setCurrentItem(pre, true);
        }
    }


    /**
     * One CommonDialog is reused, but its callback is replaced on every call, so the visible flag
     * of the latest call decides. When visible is true, the left button cancels and the right
     * button runs the mode's action; when false, both buttons only dismiss.
     */
    private void showAlertDialog(String title, String msg, final boolean visible) {
        if (alterDialog == null) {
            alterDialog = new CommonDialog(this, false);
        }
        alterDialog.setCallBack(new CommonDialog.dialogCallBack() {

            @Override
            public void advanceOperateRight() {
                alterDialog.dismiss();
                if (visible) {
                    // Restart (P) sends net_A1 and only logs the reply.
                    if (type.equals("P")) {
                        // 再起動
                        Mod_Socket.net_A1(Mod_Init.g_FormTableSelect, new Mod_Interface.OnSocketRetListener() {
                            @Override
                            public void onSocketRet(String msg) {
                                Log.e("msg", msg.toString());
                            }
                        });

                    } else if (type.equals("J")) {
                        // 強制解除
                        Mod_Socket.net_B1(Mod_Init.g_FormTableSelect, "0", "", new Mod_Interface.OnSocketRetListener() {

                            @Override
                            public void onSocketRet(String msg) {
                                if (Mod_Init.bSingleMode || msg != null) {
                                    if (Mod_Socket.chkSocketData(msg)) {
                                        finish();
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void advanceOperateLeft() {
                alterDialog.dismiss();

            }
        });

        alterDialog.setTitle(title);
        alterDialog.setMessage(msg);
        alterDialog.setLeftBtnVisible(visible);
        alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
        // If the dialog is already open, the new title, message and callback take effect without
        // showing it a second time.
        if (!alterDialog.isShowing()) {
            alterDialog.show();
        }
    }

    /**
     * A Scroller that ignores any requested duration, so when a ViewPager uses it every page
     * animation lasts mDuration milliseconds, 1500 unless setmDuration changes it.
     */
    public class FixedSpeedScroller extends Scroller {

        private int mDuration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The caller's duration argument is discarded in favour of mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form would otherwise use Scroller's default duration; it is routed
            // through mDuration as well.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * Takes milliseconds and affects only scrolls started afterwards.
         */
        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }

}
