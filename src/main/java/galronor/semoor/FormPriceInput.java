/*
 * Lets staff enter a price and quantity for a dish named in the Intent extras. Both fields are
 * non-focusable; touching one opens a single shared numeric dialog that writes into the field
 * picked by its tag. OK checks the price and quantity, then asks for confirmation of the price. On
 * confirmation the values are either handed back to FormDishSub (flg "1") or added through
 * Order.Add. The + and - buttons step the quantity between 0 and 999.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.model.Order;
import galronor.util.TraningModeThread;

// 子部品金額入力画面

public class FormPriceInput extends BascActivity implements View.OnClickListener {

	private Button btnBack;						// 戻りボタン

	private Button bnt_Sub;

	private Button bnt_Add;

	private EditText txt_Price;				// 売価

	private EditText txt_DishNum;			// 数量エディットテキスト

	private TextView txt_DishName;	// 商品名

	private TextView txt_TableCode;	// テーブルNO

	private TextView txt_priceunit;	// 単位

	private Button btnOrder;					// 確認ボタン
	private String str_price;					// 値段
	private String dish_name;					// 商品名

	private String dishid;						// 商品id

	private String sub = "";					// 注文オプション
	private String memo = "";					// 注文メモ
	private String num = "";					// 注文数量

	/**
	 * "1" means the values are returned to FormDishSub instead of being ordered here.
	 */
	private String flg = "";					// 処理区分　

	/**
	 * Passed to Order.Add as a string and defaults to "false".
	 */
	private String randMemo;

	private CommonNumDialog m_CommonNumDialog; 		// 数字キーボード

    /**
     * The list position must match each field's tag (0 price, 1 quantity), because the dialog
     * callback indexes this list by the tag value.
     */
    private List<EditText> EditList = new ArrayList<EditText>();

    /**
     * Index of the field the dialog last opened for; it is overwritten on each touch.
     */
    private int indexno = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mod_Init.g_FormPriceInput = this;				// 子部品金額入力画面保存

        Intent Intent = getIntent();

        // 業務プロセス：画面遷移
        dish_name = Intent.getStringExtra("name");

        // Must be non-null, because its commas are stripped in initView without a null check.
        str_price = Intent.getStringExtra("price");

        dishid = Intent.getStringExtra("id");

        memo = Intent.getStringExtra("memo");

        sub = Intent.getStringExtra("sub");

        num = Intent.getStringExtra("num");

        flg = Intent.getStringExtra("flg");

        // 未指定の場合は"false"
        randMemo = Intent.getStringExtra("randMemo");
        if (randMemo == null) {
            randMemo = "false";
        }

        setContentView(R.layout.fvpriceinput);			// 画面をセットする

        initView();									// 画面部品の初期化

    }

    // 画面部品の初期化
    private void initView() {

        txt_DishNum = (EditText) findViewById(R.id.et_searchednum);	// 数量

        txt_DishName = (TextView) findViewById(R.id.txt_dishname);			// 商品名

        txt_TableCode = (TextView) findViewById(R.id.txt_tablecode);		// テーブルNO

        txt_Price = (EditText) findViewById(R.id.txt_price);									// 売価

        txt_priceunit = (TextView) findViewById(R.id.txt_priceunit);				// 単位

        txt_priceunit.setText(Mod_Init.PriceUnit);

        btnOrder = (Button) findViewById(R.id.btn2);

        btnOrder.setOnClickListener(this);

        btnBack = (Button) findViewById(R.id.btn1);

        btnBack.setOnClickListener(this);

        bnt_Sub = (Button) findViewById(R.id.button_sub);

        bnt_Add = (Button) findViewById(R.id.button_add);

        bnt_Sub.setOnClickListener(this);

        bnt_Add.setOnClickListener(this);

        // Not focusable, so no system keyboard opens; the touch listeners open the numeric dialog
        // instead.
        txt_Price.setFocusable(false);

        txt_DishNum.setFocusable(false);

        txt_Price.setOnTouchListener(new OnTouchLister(txt_Price, 1));

        txt_DishNum.setOnTouchListener(new OnTouchLister(txt_DishNum, 0));

        txt_Price.setTag("0");
        txt_DishNum.setTag("1");

        // For example, "1,200" becomes "1200".
        String price = str_price.replace(",", "");

        txt_Price.setText(price);


        // A quantity of 0 is shown as 1.
        if (Mod_Common.ToDouble(num) == 0) {
            txt_DishNum.setText("1");
        } else {
            txt_DishNum.setText(num);
        }

        txt_DishName.setText(dish_name);

        // テーブル番号
        txt_TableCode.setText(Mod_Common.getNowTableName());


        EditList.add(txt_Price);
        EditList.add(txt_DishNum);

    }

	@Override
	protected void onResume() {

		super.onResume();

        // A new training-mode thread is started on every resume while TrainingMode is below 2.
        if (Mod_Common.TrainingMode < 2) {
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }

	}

	@Override
	public void onClick(View v) {

        super.onClick(v);

        if (v == btnBack) {

            // 画面遷移：注文入力画面

            finish();

        } else if (v == btnOrder) {

            // When inputMoneyZero is 0 the price must be above 0; otherwise 0 is accepted. An
            // empty price is always rejected.
            if (Xml_Ini.inputMoneyZero == 0) {
                if (txt_Price.getText().toString().equals("") || Mod_Common.ToInt(txt_Price.getText().toString()) <= 0) {
                    Mod_Common.ToastmakeText(FormPriceInput.this, getString(R.string.priceinput_err));	// 売価＜＝0の場合、メッセージ
                    return;
                }

            } else {
                if (txt_Price.getText().toString().equals("") || Mod_Common.ToInt(txt_Price.getText().toString()) < 0) {
                    Mod_Common.ToastmakeText(FormPriceInput.this, getString(R.string.priceinput_err));	// 売価＜0の場合、メッセージ
                    return;
                }
            }

            if (txt_DishNum.getText().toString().equals("") || Mod_Common.ToInt(txt_DishNum.getText().toString()) <= 0) {
                Mod_Common.ToastmakeText(FormPriceInput.this, getString(R.string.search_numerr));	// 数量＜＝0の場合、メッセージ
                return;
            }

            // The {price} placeholder in the resource string is replaced with the entered price.
            String showStr = Mod_Common.gContext.getString(R.string.price_confirm);

            showStr = showStr.replace("{price}", txt_Price.getText().toString());

            // 確認メッセージ（価格)
            Mod_CommonSpe.MessageBox2Show(
                    getString(R.string.common_confirm),
                    showStr,
                    new Mod_Interface.OnClickOkListener(){
                        public void onClickOk()
                        {
                            // 数量
                            double dishnum = Mod_Common.ToDouble(txt_DishNum.getText().toString());

                            String id = dishid;

                            // 業務プロセス処理：子部品順序決定から遷移した場合,子部品選択画面を戻す。

                            // 処理あり_子商品入力後、親商品注文はFORMDISHSUBに実施

                            if (flg.equals("1")) {

                                // If FormDishSub is not registered, nothing happens and this
                                // screen stays open.
                                if (Mod_Init.g_FormDishSub != null) {
                                    Mod_Init.g_FormDishSub.setNum(txt_DishNum.getText().toString());
                                    Mod_Init.g_FormDishSub.setPrice(txt_Price.getText().toString());
                                    finish();
                                }

                            } else {
                                // 一注文画面へ自商品を加える
                                if (Order.Add(id, sub, memo, "", dishnum, randMemo, txt_Price.getText().toString(), Mod_Init.g_FormPriceInput) != -1) {

                                    // Memo input is closed when either a memo was passed or the
                                    // dish has a memo group.
                                    if ((memo.trim().equals("") && Mod_Master.getDish(dishid).getMemogroup().equals("")) == false) {
                                        if(Mod_Init.g_FormMemoGroup != null) Mod_Init.g_FormMemoGroup.closememo();
                                    }

                                    if (Mod_Init.g_FormDishSelect != null) {
                                        Mod_Init.g_FormDishSelect.setSelectDishNum(dishnum);
                                    }

                                    // Closes only when Order.Add does not return -1; on -1 the
                                    // screen stays open.
                                    finish();
                                }
                            }
                        }
                    });

        } else if (v == bnt_Sub) {

            // 現在の数量を取得する

            int num_min = Mod_Common.ToInt(txt_DishNum.getText().toString());

            // 最小値：0

            if (num_min != 0) {
                // Stops at 0, e.g. 1 becomes 0; OK still rejects a quantity of 0.
                txt_DishNum.setText(Mod_Common.ToQuantity(num_min - 1));
            }

        } else if (v == bnt_Add) {

            // 現在の数量を取得する

            int num_max = Mod_Common.ToInt(txt_DishNum.getText().toString());

            // Stops at 999, which matches the three-digit limit of the numeric dialog.
            if (num_max != 999) {
                txt_DishNum.setText(Mod_Common.ToQuantity(num_max + 1));
            }

        }

	}


    /**
     * flg is forwarded to the dialog's setEdiText together with the touched field.
     */
    public class OnTouchLister implements View.OnTouchListener {

        private EditText et;

        private int flg;

        // コンストラクタ
        public OnTouchLister(EditText et, int flg) {

            this.et = et;

            this.flg = flg;

        }

        // 呼びだしイベント
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The field's tag selects the EditList entry that the dialog writes to.
            indexno = Mod_Common.ToInt((String) et.getTag());

            // The dialog is created once. Its callbacks read indexno when they run, so input
            // always goes to the field touched last.
            if (m_CommonNumDialog == null) {
                m_CommonNumDialog = new CommonNumDialog(Mod_Init.g_FormPriceInput, 5, R.style.dialog);

                m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
                    @Override
                    public void numberOperate(String num) {
                        EditList.get(indexno).setText(num);
                    }

                    @Override
                    public void okOperate() {
                        // The dialog's OK key runs the same checks and confirmation as the order
                        // button.
                        btnOrder.performClick();
                    }
                });
            }

            // Repeated touch events on one gesture do not reopen a dialog that is already showing.
            if (!m_CommonNumDialog.isShowing()) {

                if (m_CommonNumDialog != null) {
                    // 数量は３桁、金額は５桁まで
                    if(indexno == 1){
                        // Quantity allows at most 3 digits and price at most 5.
                        m_CommonNumDialog.setMaxNum(3);
                    } else {
                        m_CommonNumDialog.setMaxNum(5);
                    }

                    m_CommonNumDialog.setEdiText(et, flg);
                    m_CommonNumDialog.show();
                }

            }

            // Returning false leaves the touch event unconsumed.
            return false;

        }

    }

}
