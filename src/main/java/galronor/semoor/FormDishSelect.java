/*
 * Builds a paged list of the dishes that can be ordered in one group and keeps their quantities in
 * step with the current order. onCreate reads the group ID and name from the intent. loadData then
 * filters the master dish list into the data array and sums each dish's quantity from
 * Order.OrderList, and initView wires the ViewPager, the page counter and the buttons. Other
 * screens reach this instance through Mod_Init.g_FormDishSelect. They can call setSelectDishNum so
 * the next onResume adds that amount to the row at subIndex, or call sendMsg(1) so the handler
 * rebuilds the list while keeping the current page.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormDishSelect_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Mod_Struct;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.util.CommonDialog;
import galronor.util.TraningModeThread;

/**
 * 品目選択画面クラス
 */
public class FormDishSelect extends BascActivity implements OnClickListener {
    /**
     * Row in data that onResume adds dishNum to; it is set from outside, and at -1 no row is
     * updated.
     */
    public  int             subIndex = -1;
    private ViewPager       listView;

    private CommonDialog    alterDialog;
    private int             index;
    private LayoutInflater  factory;
    private FormDishSelect_Adapter m_Adapter;
    /**
     * Quantity handed in by setSelectDishNum; onResume applies it once and then resets it to 0.
     */
    private double          dishNum = 0;
    private ListDish[]      data = null;
    /**
     * mScrolledIndex, currentItemChanged and lastScrolledIndex are shared by the page change
     * listener to detect a settled swipe at either end and jump to the opposite end.
     */
    private int mScrolledIndex = -1;
    private boolean currentItemChanged = false;
    private int lastScrolledIndex = -1;
    private int mPaperCount = 0;
    /**
     * Kept as a double so the division in initView is not integer division.
     */
    private final double mPaperItemCount = 10.0;
    /**
     * 品目選択肢情報クラス
     */
    public class ListDish {
        public t_dish       dish;
        public int          line;
        public double       num;
        public boolean      random_memo;
        public ListDish() {
            dish = null;
            random_memo = false;
        }
    }

    public  String    groupID = "";
    public  String    groupName = "";

    /**
     * ハンドラ
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The page is read before the rebuild and clamped afterwards, so a shrunk list
                // lands on its last page; e.g. page 3 with a new count of 2 goes to page 1.
                if (msg.what == 1){
                    int page = listView.getCurrentItem();
                    loadData(groupID);
                    m_Adapter = new FormDishSelect_Adapter(FormDishSelect.this, data);
                    listView.setAdapter(m_Adapter);
                    listView.setCurrentItem(Math.min(page, m_Adapter.getCount() - 1), false);
                }
            }catch (Exception ex) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so other screens can call back into this instance; the back button and
        // onDestroy clear it again.
        Mod_Init.g_FormDishSelect = this;
        factory = LayoutInflater.from(this);

        try {
            LinearLayout innerLayout = (LinearLayout) factory.inflate(R.layout.dishselect_layout, null);
            innerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // rootLayout is inherited from BascActivity, and this screen's layout is added inside
            // it.
            rootLayout.addView(innerLayout);
        } catch (Exception e) {
            Log.e("create ", e.toString());
        }

        Intent intent = getIntent();
        groupID = intent.getStringExtra("GroupID");
        groupName = intent.getStringExtra("GroupName");

        // listView and data must both exist before initView, which reads data.length and builds
        // the adapter; loadData filters by groupID, so groupID is read first.
        listView = (ViewPager) findViewById(R.id.dish_listview);
        loadData(groupID);
        initView(groupName);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A quantity is applied only when one was handed in and a row was chosen.
        if(dishNum > 0 &&subIndex > -1){
            data[subIndex].num += dishNum;
            m_Adapter.notifyDataSetChanged();
        }
        setbtnOrderEnable();

        // A fresh training-mode thread is started on every resume while TrainingMode is below 2.
        if (Mod_Common.TrainingMode < 2){
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }
        // Reset so that a later resume does not add the same amount again.
        dishNum = 0;
    }

    public void setOrderEnable(){
        setbtnOrderEnable();
    }

    public void sendMsg(int msgId) {
        Message message = Message.obtain();
        message.what = msgId;
        // Pending messages with the same id are dropped first, so a burst of requests collapses
        // into one reload.
        handler.removeMessages(msgId);
        handler.sendMessage(message);
    }

    /**
     * 初期化
     */
    private void initView(String groupName) {
        // e.g. 23 dishes / 10.0 = 2.3, which ceil turns into 3 pages.
        int count = (int) Math.ceil(data.length / mPaperItemCount);
        // An empty group still counts as one page, so the counter reads "1/1" and the arrows are
        // hidden.
        mPaperCount = (count == 0)? 1 : count;
        txt_TableCount.setText("1/" + mPaperCount);
        if (mPaperCount == 1) {
            btnNext.setVisibility(View.INVISIBLE);
            btn_Previous.setVisibility(View.INVISIBLE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
            btn_Previous.setVisibility(View.VISIBLE);
        }
        btnStop.setVisibility(View.VISIBLE);
        btnStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showAlertDialog(getString(R.string.funselect_restart));
            }
        });
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int item = listView.getCurrentItem() + 1;
                // Next wraps from the last page back to the first.
                if (item >= mPaperCount) {
                    item = 0;
                }
                listView.setCurrentItem(item, true);
            }
        });
        btn_Previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int item = listView.getCurrentItem() - 1;
                // Previous wraps from the first page to the last.
                if (item < 0) {
                    item = mPaperCount - 1;
                }
                listView.setCurrentItem(item, true);
            }
        });

        funcName.setText(groupName);
        btnComfirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                fvAlcoholType();
            }
        });

        btnBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The global is cleared before leaving so other screens stop calling into this
                // one.
                Mod_Init.g_FormDishSelect = null;
                Intent intent = new Intent(FormDishSelect.this,FormGroupSelect.class);
                startActivity(intent);
                Mod_Common.finish(FormDishSelect.this);
            }
        });

        m_Adapter = new FormDishSelect_Adapter(this, data);
        listView.setAdapter(m_Adapter);
        listView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The target defaults to the current position. If the pager settles (zero offset)
                // twice in a row, the second time on the first or last page, the target becomes
                // the opposite end. Any callback with a non-zero offset resets the flag. Example
                // with 3 pages: settling twice on page 0 sets the target to 2.
                mScrolledIndex = position;
                if (positionOffset == 0 && positionOffsetPixels == 0){
                    if (lastScrolledIndex > -1){
                        if(currentItemChanged){
                            if (position == 0){
                                mScrolledIndex = m_Adapter.getCount() - 1;
                            }else if(position == m_Adapter.getCount() - 1){
                                mScrolledIndex = 0;
                            }
                        }else{
                            currentItemChanged = true;
                        }
                    }else{
                        currentItemChanged = false;
                    }
                }else{
                    currentItemChanged = false;
                }
                // Kept for the next callback and for the idle check in onPageScrollStateChanged.
                lastScrolledIndex = position;
            }

            @Override
            public void onPageSelected(int position) {

                Log.e("onPageSelected", Mod_Common.ToString(position));
                currentItemChanged = false;
                // The position is converted to 1-based and capped at mPaperCount, so the counter
                // never reads higher than the computed page total.
                position = position + 1;
                int pageIndex = (position>mPaperCount)? mPaperCount: position;

                txt_TableCount.setText(pageIndex + "/" + mPaperCount);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("onPageScrollStateChanged", Mod_Common.ToString(state));
                // Once scrolling stops on a position other than the computed target, the pager
                // jumps to the target without animation, which finishes the wraparound.
                if(state == ViewPager.SCROLL_STATE_IDLE && lastScrolledIndex != mScrolledIndex){
                    Log.e("onPageScrollStateChanged", "setCurrentItem:" + mScrolledIndex);
                    currentItemChanged = true;
                    listView.setCurrentItem(mScrolledIndex, false);
                }
            }
        });
    }

    /**
     * 数量を設定
     */
    public void setSelectDishNum(double num){
        // Only stored here; onResume applies it.
        this.dishNum = num;
    }

    /**
     * 終了アラートダイアログを表示
     */
    private void showAlertDialog(String msgStr) {
        alterDialog = new CommonDialog(FormDishSelect.this);
        alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
            @Override
            public void advanceOperateLeft() {
                alterDialog.dismiss();
            }
            @Override
            public void advanceOperateRight() {
                alterDialog.dismiss();
                // Only the right button clears the whole order and calls finishAll(12); the left
                // button just closes the dialog.
                Order.clear();
                Mod_CommonSpe.finishAll(12);
            }
        });
        alterDialog.setMessage(msgStr);
        alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
        alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
        alterDialog.show();
    }

    /**
     * Left empty; each button has its own listener set in initView.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 注文画面を表示
     */
    public void fvAlcoholType(){
        Mod_CommonSpe.startFormAlcoholType();
    }

    /**
     * 商品一覧読み込み
     */
    public List<t_dish> Dish = new ArrayList<t_dish>();
    /**
     * Works on a sorted copy of the master list. Trailing entries whose understock quantity is -5
     * are removed from the end. The loop stops at the first entry that has no understock record or
     * a quantity above -5, and entries below -5 are passed over without stopping it.
     */
    private void loadData(String groupid) {
        Dish.clear();
        Dish.addAll(Mod_Master.Dish);
        Collections.sort(Dish, new Mod_Common.ComparatorByUnderStock());
        for (int i = Dish.size() - 1; i >= 0; i--) {
            Mod_Struct.UNDERSTOCK understockData = Mod_CommonSpe.getUnderStock(Mod_Init.understock,Dish.get(i).getId());
            if(understockData != null && understockData.quantity == -5){
                Dish.remove(i);
            }
            if(understockData == null || (understockData != null && understockData.quantity > -5)){
                break;
            }
        }
        // Two passes are made over Dish. The first counts the matches so that data can be sized
        // exactly, and the second fills it. An empty groupid matches every group, and ord_flg must
        // be non-zero.
        int i = 0;
        int j = 0;
        for(i = 0; i < Dish.size(); i++){
            t_dish dish = Dish.get(i);
            if (groupid.equals("") || dish.getGroupid().equals(groupid)) {
                if (Mod_Common.ToInt(dish.ord_flg) != 0) {
                    j++;
                }
            }
        }
        data = new ListDish[j];
        double[] numberdined = new double[j];
        for(i = 0,j = 0; i < Dish.size(); i++){
            t_dish dish = Dish.get(i);
            if (groupid.equals("") || dish.getGroupid().equals(groupid)) {
                if (Mod_Common.ToInt(dish.ord_flg) != 0) {
                    data[j] = new ListDish();
                    data[j].dish = dish;
                    // line holds the row's index within data.
                    data[j].line = j;
                    data[j].num = 0;
                    // Sums every order line with the same dish ID; random_memo becomes true once
                    // any matching line has it and then stays true.
                    for (t_dish order : Order.OrderList) {
                        if (order.getId().equals(dish.getId())) {
                            data[j].num += order.getQuantity();
                            numberdined[j] += order.getQuantity();
                            if (data[j].random_memo == false) {
                                data[j].random_memo = order.getRandmemo();
                            }
                        }
                    }
                    j++;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The shared dialog is dismissed, and its reference cleared, only when it is showing.
        if(Mod_Init.g_DishSetting_Dialog != null) {
            if (Mod_Init.g_DishSetting_Dialog.isShowing()) {
                Mod_Init.g_DishSetting_Dialog.dismiss();
                Mod_Init.g_DishSetting_Dialog = null;
            }
        }
        // The global is cleared only if it still points to this instance, so a newer instance
        // stays registered.
        if (Mod_Init.g_FormDishSelect == this) {
            Mod_Init.g_FormDishSelect = null;
        }
        super.onDestroy();
    }
}
