/*
 * A bottom-anchored Android dialog lets staff set a dish's quantity, pick memos from a paged list,
 * and optionally type a handwritten memo before the dish is ordered. showDialog resets the dialog
 * and, when the dish has a memo group, setData builds the ListMemo array and page count that feed
 * the ViewPager adapter. Keypad clicks build the quantity in buffer, and each click refreshes
 * whether the confirm button shows. Confirming either adds a new row through Order.Add or rewrites
 * the row at line in Order.OrderList, then reports back through dishsetCallBack.
 * Mod_Init.g_DishSetting_Dialog points at this dialog from showDialog until mDismiss clears it.
 */
package galronor.semoor;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.DishSetting_Memo_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.master.t_memo;
import galronor.master.t_memogroup;
import galronor.model.Order;
import galronor.model.addoGroup;
import galronor.util.CommonDialog;

public class DishSetting_Dialog extends BaseDialog implements View.OnClickListener {

    /**
     * Holds the quantity being entered; every confirm path reads the quantity back from this text,
     * not from buffer.
     */
    private TextView txt_DishNum;

    private Button btn_HandMemo;
    private Button btn_Memo;
    private Button btn_DishNum;

    private Button btnNext;

    private Button btnComfirm;

    /**
     * Keypad buttons in idArray order, so index 11 is the OK key and index 12 the clear key;
     * setCallBack relies on index 12.
     */
    private List<Button> btnNumList = new ArrayList<Button>();

    private DishSetting_Memo_Adapter mAdapter;

    /**
     * One slot per memo id that resolved in the dish's memo group; null until setData fills it,
     * and reset nulls it again so checkSelected reports nothing chosen.
     */
    private ListMemo[] listMemo;

    /**
     * Typed digits; it starts empty while reset shows "1", so the first key replaces the shown
     * value, e.g. pressing 5 shows "5", not "15".
     */
    private StringBuffer buffer = new StringBuffer();

    /**
     * Upper bound on buffer length in characters, so at most four digits, up to 9999, can be
     * typed.
     */
    private int maxNum = 4;

    private LinearLayout layou_HandMemo;
    private EditText edt_HandMemo;
    private LinearLayout layou_Memo;

    private LinearLayout layou_DishNum;

    private Button btnStop;

    private double old_dishnum = 0;

    private Button btn_Previous;

    /**
     * The record from showDialog; confirm reads its id, name, memo and bMemoMultiInput.
     */
    private t_dish dish;

    //分页 每6个为每页
    private final double mPaperItemCount = 6;

    private int lastPositionOffset = -1;
    private int lastScrolledIndex = -1;
    /**
     * Set by the first settled scroll callback; a second settled callback at either end then
     * retargets mScrolledIndex to the opposite end.
     */
    private boolean currentItemChanged = false;
    private int mScrolledIndex = -1;

    private ViewPager listView;

    /**
     * Number of memo pages; drives arrow visibility and the Next/Previous wrap. reset does not
     * clear it, so only setData changes it.
     */
    private int mPaperCount = 0;

    /**
     * Index into Order.OrderList of the row being edited; also handed back through
     * memoSelectFinish.
     */
    private int line = -1;

    /**
     * True adds a new order row through Order.Add; false edits the existing row at line.
     */
    private boolean bIsFromDishSelect = true;

    /**
     * num is the count chosen for the memo, where 0 means not selected; line is the slot's index
     * in listMemo.
     */
    public class ListMemo {
        public int num;
        public t_memo memo = null;
        public double MinusNum;
        public int line;
    }

    private dishsetCallBack callBack;

    private static int maxMemoNum = 6;

    private TextView txt_DishName;

    private ControlActivity activity;

    /**
     * requestWindowFeature has to come before setContentView on Android, and the cast means the
     * context must be a ControlActivity.
     */
    public DishSetting_Dialog(Context context) {
        super(context);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.dishdetail_settingdialog);
        activity = (ControlActivity) context;

        this.initView();
    }

    private void initView() {

        this.txt_DishName = findViewById(R.id.txt_dishname);

        this.txt_DishNum = (TextView) findViewById(R.id.txt_dishnum);
        this.edt_HandMemo = (EditText) findViewById(R.id.edt_handmemo);
        this.edt_HandMemo.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Enter key-down or the IME Done action runs the same handler as tapping the confirm
            // button.
            if ((keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || i == EditorInfo.IME_ACTION_DONE) {
                btnComfirm.performClick();
                return true;
            }
            return false;
        });
        this.layou_DishNum = (LinearLayout) findViewById(R.id.dishnum_layout);
        this.layou_Memo = (LinearLayout) findViewById(R.id.memo_layout);
        this.layou_HandMemo = (LinearLayout) findViewById(R.id.hand_memo_layout);

        this.btnNext = findViewById(R.id.btnnext);
        this.btn_Previous = (Button) findViewById(R.id.btnprevious);
        this.btnStop = (Button) findViewById(R.id.btn_stop);
        this.btnComfirm = (Button) findViewById(R.id.btn_memo_confirm);
        this.btn_DishNum = (Button) findViewById(R.id.btn_num);
        this.btn_Memo = (Button) findViewById(R.id.btn_memo);

        this.btn_HandMemo = (Button) findViewById(R.id.btn_input_memo);

        this.btnNext.setOnClickListener(this);
        this.btn_Previous.setOnClickListener(this);

        this.btnStop.setOnClickListener(this);

        this.btnComfirm.setOnClickListener(this);

        this.btn_DishNum.setOnClickListener(this);
        this.btn_Memo.setOnClickListener(this);
        this.btn_HandMemo.setOnClickListener(this);

        // The handwritten tab and its okbtn2 key are wired only when this flag is set; otherwise
        // the tab button is removed from the layout.
        if (Mod_Init.bHandWriteMemo) {
            this.btn_HandMemo.setVisibility(View.VISIBLE);
            this.btn_HandMemo.setBackgroundResource(R.drawable.btn_grey_top_tab_unselect);
            this.btn_HandMemo.setTextColor(Color.parseColor("#FFFFFF"));

            //手写备注确认键
            Button okbtn = (Button) findViewById(R.id.okbtn2);
            okbtn.setOnClickListener(this);
        } else {
            this.btn_HandMemo.setVisibility(View.GONE);
        }

        //数字键盘
        int[] idArray = new int[]{R.id.btn_0, R.id.btn_00, R.id.btn_1, R.id.btn_3, R.id.btn_4, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_5, R.id.btn_2, R.id.btn_9, R.id.okbtn, R.id.ini_clear_btn};
        // Each keypad key, including OK and clear, routes to onClick; plain digit keys reach its
        // final branch, which appends the button's own text.
        for (Integer id : idArray) {
            this.btnNumList.add((Button) findViewById(id));
            ((Button) findViewById(id)).setOnClickListener(this);
        }

        // The adapter starts with the still-null listMemo; showDialog passes the real array
        // through refresh.
        this.mAdapter = new DishSetting_Memo_Adapter(this.activity, this.listMemo);
        this.listView = (ViewPager) findViewById(R.id.memo_listview);
        this.listView.setAdapter(mAdapter);

        // Wraps paging: when the pager settles at the first or last page twice in a row, it jumps
        // without animation to the other end.
        this.listView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                Log.e("onPageSelected", Mod_Common.ToString(position));
                //当前项不变
                currentItemChanged = false;
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mScrolledIndex = position;

                // Offset 0 with 0 pixels means the pager rests exactly on a page. The first such
                // callback only arms currentItemChanged; the next one at page 0 targets getCount()
                // - 1, and at the last page targets 0.
                if ((positionOffset == 0) && (positionOffsetPixels == 0) && (lastScrolledIndex > -1)) {
                    if (currentItemChanged) {
                        if (position == 0) {
                            mScrolledIndex = mAdapter.getCount() - 1;
                        } else if (position == mAdapter.getCount() - 1) {
                            mScrolledIndex = 0;
                        }
                    } else {
                        currentItemChanged = true;
                    }
                } else {
                    //当前项不变
                    currentItemChanged = false;
                }

                lastScrolledIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("onPageScrollStateChanged", Mod_Common.ToString(state));
                // On idle, a target that differs from the last settled position triggers the jump;
                // currentItemChanged is set first so the following settled callback does not
                // retarget again.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (lastScrolledIndex != mScrolledIndex) {
                        Log.e("onPageScrollStateChanged", "setCurrentItem:" + mScrolledIndex);
                        currentItemChanged = true;
                        listView.setCurrentItem(mScrolledIndex, false);
                    }
                }
            }
        });

    }

    /**
     * Rebuilds listMemo and mPaperCount for record, then restores previously chosen counts from
     * either the new group's first subgroup or the row's stored memo.
     */
    private void setData(t_dish record) {
        //缺省菜品对应的套餐组
        String defaultMemoGroupString = Mod_Master.getRandomMemoGroupString();
        if (!this.bIsFromDishSelect) {
            defaultMemoGroupString = Mod_Master.getRandomMemoGroupString();
        }

        addoGroup group = new addoGroup(record.getId(), "", record.getName(), defaultMemoGroupString, 1, "");

        t_memogroup memoGroup = null;
        int cnt = 0;

        String[] s = group.addogroup.split("\\|");

        String[] ss = s[0].split("!");

        // The first "|" piece must split into exactly two "!" parts; otherwise the method returns
        // with listMemo still null and mPaperCount unchanged.
        if (ss.length != 2) return;

        memoGroup = Mod_Master.getMemoGroup(ss[0]);

        if (memoGroup != null) {
            String memo = memoGroup.getMemo();
            if (memo != null) {
                // Two passes over the group's "|" separated memo ids: the first counts ids that
                // resolve, the second fills an array of exactly that size, so no slot is null.
                String[] sss = memo.split("\\|");
                for (int j = 0; j < sss.length; j++) {
                    t_memo m = Mod_Master.getMemo(sss[j]);
                    if (m != null) cnt++;
                }

                this.listMemo = new ListMemo[cnt];
                cnt = 0;
                for (int j = 0; j < sss.length; j++) {
                    t_memo m = Mod_Master.getMemo(sss[j]);
                    if (m != null) {
                        this.listMemo[cnt] = new ListMemo();
                        this.listMemo[cnt].memo = m;
                        this.listMemo[cnt].num = 0;
                        this.listMemo[cnt].MinusNum = 0;
                        this.listMemo[cnt].line = cnt;
                        cnt++;
                    }
                }
            }
        }

        double[] icharr = new double[cnt];

        String data = "";
        // A new order takes counts from the group's first subgroup; editing takes them from the
        // row's saved memo string.
        if (this.bIsFromDishSelect) {
            data = group.subgroupsdata[0];
        } else {
            data = record.getMemo();
        }

        if (data != null && !data.equals("")) {
            // Commas become pipes first, so the comma split keeps the whole string and every entry
            // is parsed; "A!2,B!0" becomes "A!2|B!0", giving memo A num 2 while B stays 0.
            data = data.replace(",", "|");
            s = data.split(",");

            String[] iccs = null;
            if (this.bIsFromDishSelect) {
                if (s.length > 0) {
                    iccs = s[0].split("\\|");
                }
            } else {
                iccs = s[0].split("\\|");
            }

            if (listMemo != null) {
                for (int j = 0; j < iccs.length; j++) {
                    String[] sss1 = iccs[j].split("!");
                    if (sss1.length == 2) {
                        for (int i = 0; i < this.listMemo.length; i++) {
                            t_memo m1 = this.listMemo[i].memo;
                            // Only an entry whose id matches a memo in the group and whose count
                            // is above zero marks that memo as selected.
                            if (sss1[0].equals(m1.getId())) {
                                if (Mod_Common.ToInt(sss1[1]) > 0) {
                                    this.listMemo[i].num = Mod_Common.ToInt(sss1[1]);
                                    icharr[i] = Mod_Common.ToDouble(sss1[1]);
                                } else {
                                    icharr[i] = 0;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (this.listMemo != null) {
            // The page count comes from the memo count, divided by 6.0 and rounded up. For
            // example, 8 memos give ceil(8 / 6.0) = 2 pages, and 20 memos give 4.
            //分页处理
            this.mPaperCount = (int) Math.ceil(this.listMemo.length / mPaperItemCount);
            // No memos still yields one page, so the paging arrows
            // stay hidden.
            if (this.mPaperCount == 0) {
                this.mPaperCount = 1;
            }
        } else {
            this.mPaperCount = 1;
        }

    }

    /**
     * Switches between the quantity, handwritten memo and memo tabs; any type other than
     * "dish_num" or "hand_memo" selects the memo tab. The chosen tab's button is disabled and
     * drawn selected.
     */
    private void changeTabFunc(String type) {
        if (type.equals("dish_num")) {
            //菜品数量Tab
            this.layou_HandMemo.setVisibility(View.GONE);
            this.btn_HandMemo.setBackgroundResource(R.drawable.btn_grey_top_tab_unselect);
            this.btn_HandMemo.setTextColor(Color.parseColor("#FFFFFF"));

            this.layou_Memo.setVisibility(View.GONE);
            this.btnNext.setVisibility(View.INVISIBLE);
            this.btn_Previous.setVisibility(View.INVISIBLE);
            this.layou_DishNum.setVisibility(View.VISIBLE);

            this.btn_Memo.setEnabled(true);
            this.btn_Memo.setBackgroundResource(R.drawable.btn_grey_top_tab_unselect);
            this.btn_Memo.setTextColor(Color.parseColor("#FFFFFF"));
            this.btn_DishNum.setEnabled(false);
            this.btn_DishNum.setBackgroundResource(R.drawable.btn_grey_top_tab_select);
            this.btn_DishNum.setTextColor(Color.parseColor("#000000"));

        } else if (type.equals("hand_memo")) {
            //手写备注Tab
            this.btn_HandMemo.setBackgroundResource(R.drawable.btn_grey_top_tab_select);
            this.btn_HandMemo.setTextColor(Color.parseColor("#000000"));

            this.btn_DishNum.setEnabled(true);
            this.btn_DishNum.setBackgroundResource(R.drawable.btn_grey_top_tab_unselect);
            this.btn_DishNum.setTextColor(Color.parseColor("#FFFFFF"));

            this.btn_Memo.setEnabled(true);
            this.btn_Memo.setBackgroundResource(R.drawable.btn_grey_top_tab_unselect);
            this.btn_Memo.setTextColor(Color.parseColor("#FFFFFF"));

            //强制获取焦点
            this.edt_HandMemo.requestFocus();

            this.layou_DishNum.setVisibility(View.GONE);
            this.layou_Memo.setVisibility(View.GONE);
            this.layou_HandMemo.setVisibility(View.VISIBLE);

        } else {
            //备注Tab
            this.layou_HandMemo.setVisibility(View.GONE);
            this.btn_HandMemo.setBackgroundResource(R.drawable.btn_grey_top_tab_unselect);
            this.btn_HandMemo.setTextColor(Color.parseColor("#FFFFFF"));

            this.layou_Memo.setVisibility(View.VISIBLE);
            this.btnNext.setVisibility(View.VISIBLE);
            this.btn_Previous.setVisibility(View.VISIBLE);
            this.layou_DishNum.setVisibility(View.GONE);
            this.btn_Memo.setEnabled(false);
            this.btn_Memo.setBackgroundResource(R.drawable.btn_grey_top_tab_select);
            this.btn_Memo.setTextColor(Color.parseColor("#000000"));
            this.btn_DishNum.setEnabled(true);
            this.btn_DishNum.setBackgroundResource(R.drawable.btn_grey_top_tab_unselect);
            this.btn_DishNum.setTextColor(Color.parseColor("#FFFFFF"));

            // With a single page the arrows stay invisible but keep their space in the layout.
            if (this.mPaperCount == 1) {
                this.btnNext.setVisibility(View.INVISIBLE);
                this.btn_Previous.setVisibility(View.INVISIBLE);
            } else {
                this.btnNext.setVisibility(View.VISIBLE);
                this.btn_Previous.setVisibility(View.VISIBLE);
            }
        }

        // Confirm shows on the handwritten tab even with no memo chosen; elsewhere it needs a
        // selected memo and a non-zero quantity.
        if (!checkSelected() && !type.equals("hand_memo")) {
            this.btnComfirm.setVisibility(View.GONE);
        } else {
            this.btnComfirm.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click before this dialog dispatches on the view.
        super.onClick(v);
        if (v == this.btn_HandMemo) {
            //手写备注Tab
            changeTabFunc("hand_memo");

        } else if (v == this.btn_Memo) {
            //备注Tab
            changeTabFunc("memo");

        } else if (v == this.btn_DishNum) {
            //数量Tab
            changeTabFunc("dish_num");

        } else if (v == this.btnComfirm) {
            //确认
            String str = "";
            String separator = "";
            addoGroup group = null;
            // Joins chosen memos as "id!n" with "|" between them. With A num 2, B num 0, C num 1
            // and quantity "3", multi-input gives "A!3|C!3", otherwise "A!1|C!1"; the memo's own
            // num only decides inclusion.
            for (int i = 0; this.listMemo != null && i < this.listMemo.length; i++) {
                t_memo m = this.listMemo[i].memo;
                String id = m.getId();
                if (this.listMemo[i].num != 0) {
                    // 【输入菜品】提交备注
                    if (dish.bMemoMultiInput) {
                        str += separator + id + "!" + Mod_Common.ToInt(this.txt_DishNum.getText().toString());
                    } else {
                        str += separator + id + "!" + 1;
                    }
                    separator = "|";
                }
            }

            double dishnum = Mod_Common.ToDouble(this.txt_DishNum.getText().toString());

            group = new addoGroup(dish.getId(), "", dish.getName(), Mod_Master.getRandomMemoGroupString(), dishnum, "");
            group.subgroupsdata[0] = str;

            String hand_memo = this.edt_HandMemo.getText().toString().replace(",", "").replace("'", "");

            // Editing overwrites the row's ink and quantity, then keeps its must-memo and appends
            // the new selection unless the stored memo was empty.
            if (!bIsFromDishSelect) {
                t_dish ss = Order.OrderList.get(this.line);
                ss.setInk(hand_memo);
                ss.setQuantity(dishnum);
                if (ss.getMemo().equals("")) {
                    ss.setMemo(str);
                } else {
                    ss.setMemo(ss.getMustMemo() + "|" + str);
                }

                if (this.callBack != null) {
                    this.callBack.memoSelectFinish(str, this.line, dishnum);
                }
                this.mDismiss();
            } else {
                // Order.Add returning -1 leaves the dialog open with no callback, so the user can
                // retry.
                double statusid = Order.Add(group.id, "", Mod_Common.ToString(group.subgroupsdata, ","), hand_memo, dishnum, "true", "", this.activity);
                if (statusid != -1) {
                    if (this.callBack != null) {
                        this.callBack.memoSelectFinish(str, this.line, dishnum);
                    }
                    this.mDismiss();
                }
            }

        } else if (v == this.btnStop) {
            mDismiss();
        } else if (v == this.btnNext) {

            // Next and Previous wrap: with 3 pages, Next from page 2 goes to 0 and Previous from 0
            // goes to 2.
            int i = this.listView.getCurrentItem() + 1;
            if (i >= this.mPaperCount) {
                i = 0;
            }
            this.listView.setCurrentItem(i, true);


        } else if (v == this.btn_Previous) {
            int i = this.listView.getCurrentItem() - 1;
            if (i < 0) {
                i = this.mPaperCount - 1;
            }
            this.listView.setCurrentItem(i, true);

        } else if (v.getId() == R.id.okbtn || v.getId() == R.id.okbtn2) {

            double num = Mod_Common.ToDouble(this.txt_DishNum.getText().toString());
            // The keypad OK key needs a positive quantity; the handwritten confirm key okbtn2
            // skips this check.
            if (num <= 0 && v.getId() == R.id.okbtn) {
                return;
            }

            // These keys finish only when no memo is selected; with memos chosen, nothing happens
            // here and the confirm button submits instead.
            if (!checkSelected()) {

                String hand_memo = this.edt_HandMemo.getText().toString().replace(",", "").replace("'", "");

                if (!this.bIsFromDishSelect) {

                    t_dish ss = Order.OrderList.get(this.line);
                    ss.setQuantity(num);
                    // Resets the row's memo to its must-memo alone, dropping previously chosen
                    // optional memos.
                    ss.setMemo(ss.getMustMemo());
                    ss.setInk(hand_memo);
                    if (this.callBack != null) {
                        this.callBack.memoSelectFinish("", this.line, num);
                    }

                    this.mDismiss();
                    return;
                }

                double statusid = Order.Add(dish.getId(), "", dish.getMemo(), hand_memo, num, "", "", this.activity);
                if (statusid != -1) {
                    if (this.callBack != null) {
                        this.callBack.memoSelectFinish("", this.line, num);
                    }
                    this.mDismiss();
                }
            }
        } else if (v.getId() == R.id.ini_clear_btn) {
            // Backspace: removes the last typed character and refreshes confirm visibility; with
            // an empty buffer the shown text stays.
            if (this.buffer.length() != 0) {
                this.buffer.delete(this.buffer.length() - 1, this.buffer.length());
                this.txt_DishNum.setText(this.buffer.toString());

                loadData();
            }
        } else {
            // indexOf returns -1 for views not in the keypad list, so only the append is skipped
            // and loadData still runs.
            int num = this.btnNumList.indexOf(v);
            if (num >= 0) {
                // The length check counts the characters to be appended, so "00" pressed at
                // length 3 appends nothing.
                if (this.buffer.length() + this.btnNumList.get(num).getText().length() > maxNum) {
                    return;
                }
                this.buffer.append(this.btnNumList.get(num).getText().toString());
                this.txt_DishNum.setText(this.buffer.toString());
            }

            loadData();
        }
    }

    private CommonDialog mCloseDialog;

    /**
     * The confirmation dialog is built once, so later calls keep the first message. Its right
     * action closes both dialogs and reports stopFinish; the left action only closes the
     * confirmation.
     */
    private void showCloseDialog(String message) {
        if (this.mCloseDialog == null) {
            this.mCloseDialog = new CommonDialog(this.activity);
            this.mCloseDialog.setMessage(message);
            this.mCloseDialog.setCallBack(new CommonDialog.dialogCallBack() {
                public void advanceOperateRight() {
                    mCloseDialog.dismiss();
                    if (callBack != null) {
                        callBack.stopFinish();
                    }
                    mDismiss();
                }

                public void advanceOperateLeft() {
                    mCloseDialog.dismiss();
                }
            });
        }

        if (!this.mCloseDialog.isShowing()) {
            this.mCloseDialog.show();
        }
    }

    /**
     * Shows the dialog first, then resets it and loads record. dishnum and line describe the
     * edited row when bIsFromDishSelect is false.
     */
    public void showDialog(t_dish record, double dishnum, int line, boolean newinstr, boolean bIsFromDishSelect) {
        super.show();
        Mod_Init.g_DishSetting_Dialog = this;

        reset();
        this.txt_DishName.setText(record.getName());
        this.bIsFromDishSelect = bIsFromDishSelect;

        //重新下单
        if (dishnum > 1 && (!bIsFromDishSelect || Mod_Master.getRandomMemoGroupString().equals("")) && !Mod_Master.getRandomMemoGroupString().equals("")) {
            this.txt_DishNum.setText(Mod_Common.ToString(Mod_Common.ToInt(dishnum)));
        }

        this.old_dishnum = dishnum;

        this.dish = record;
        this.line = line;
        this.edt_HandMemo.setText(record.getInk());

        // With no memo group string on a new order the memo tab is disabled and setData is
        // skipped, so listMemo stays null and confirm stays hidden.
        if (Mod_Master.getRandomMemoGroupString().equals("") && bIsFromDishSelect) {
            this.btn_Memo.setEnabled(false);
        } else {

            //初始化备注数据
            setData(record);
            this.mAdapter.refresh(this.listMemo);
        }

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 5;
        // Full screen width and four fifths of the height, e.g. 1536 pixels on a 1920-pixel-tall
        // screen, anchored 5 pixels above the bottom edge.
        lp.width = Mod_Init.ScreenWidth;
        lp.height = Mod_Init.ScreenHeight * 4 / 5;

        dialogWindow.setAttributes(lp);
    }

    /**
     * Called after keypad edits so the confirm button tracks checkSelected.
     */
    public void loadData() {
        if (checkSelected()) {
            this.btnComfirm.setVisibility(View.VISIBLE);
        } else {
            this.btnComfirm.setVisibility(View.GONE);
        }
    }

    /**
     * listMemo is cleared before the tab switch so changeTabFunc's checkSelected hides confirm.
     * The quantity shows "1" while buffer is emptied.
     */
    private void reset() {
        this.listMemo = null;

        changeTabFunc("dish_num");

        this.buffer.setLength(0);
        this.txt_DishName.setText("");
        this.txt_DishNum.setText("1");
        this.old_dishnum = 0;

    }

    /**
     * True only when listMemo exists, at least one memo has num above 0, and the quantity text is
     * not zero.
     */
    private boolean checkSelected() {
        if (this.listMemo == null) {
            return false;
        }
        boolean flag = false;
        for (ListMemo obj : this.listMemo) {
            if (obj.num > 0) {
                flag = true;
                break;
            }
        }

        int i = Mod_Common.StringToInt(this.txt_DishNum.getText().toString());
        if (i == 0) {
            return false;
        }

        return flag;
    }

    /**
     * Closes the dialog and clears the global reference set in showDialog; every close path in
     * this class goes through here.
     */
    private void mDismiss() {
        super.dismiss();
        Mod_Init.g_DishSetting_Dialog = null;
    }

    public interface dishsetCallBack {
        /**
         * memoId is the "id!n|..." selection string, empty when finishing from the OK keys; line
         * and dishNum echo the row and quantity.
         */
        void memoSelectFinish(String memoId, int line, double dishNum);

        void stopFinish();
    }

    public void setCallBack(dishsetCallBack callBack) {
        // Index 12 is the clear key, so showing it depends on a callback being set.
        this.btnNumList.get(12).setVisibility(View.VISIBLE);
        this.callBack = callBack;
    }
}
