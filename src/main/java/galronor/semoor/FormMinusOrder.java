/*
 * Shows the screen for reducing an order line's quantity, with line details and price taken from
 * intent extras. The reduction count is entered through a numeric dialog or plus and minus
 * buttons. OK accepts only counts from 1 up to the line's quantity. It then finds the matching
 * line in the order-minus screen's dishList. For dishes with multi-input memos and a partial
 * reduction, it opens FormMemoGroup. Otherwise it records the count directly in dishList and
 * minusDishlList and flags that screen to refresh.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.model.addoGroup;
import galronor.util.CommonDialog;
import galronor.util.TraningModeThread;

/**
 * 类的功能描述:减量下单详细页面
 */
public class FormMinusOrder extends ControlActivity implements View.OnClickListener{
	private TextView txt_TableNo;
	private TextView txt_OrderNo;
	private TextView txt_LineNo;
	private TextView txt_DishName;
	private TextView txt_DishNum;
	private TextView txt_Price;
	private EditText et_Count;

	private Button btnOK;
	private Button btnAddDish;
	private Button btnSubDish;
	private Button btnBack;
	
	private String slip;
	private String table;
	private String line;
	private String artname;
	private int num;
	private float price;
	//对外显示用样子金额
	private double memoPrice;
	private String m_ID = "";
	private String m_Name = "";
	private CommonNumDialog m_CommonNumDialog;
	private double total_num;  //总数
	private CommonDialog alterDialog;
	private t_dish dish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormMinusOrder = this;
		Intent intent = getIntent();
		slip = intent.getStringExtra("slip");
		table = intent.getStringExtra("table");
		line = intent.getStringExtra("line");
		artname = intent.getStringExtra("name");
		// num is the line's current quantity and caps the reduction; if absent it is 0, so OK
		// always shows the alert.
		num = intent.getIntExtra("num", 0);
		price = intent.getFloatExtra("price", 0);
		memoPrice = intent.getDoubleExtra("memoPrice", 0);
		m_ID = getIntent().getStringExtra("id");
		m_Name = getIntent().getStringExtra("name");
		// When not supplied, total_num is 1, so the price shown is one unit plus memos.
		total_num = getIntent().getDoubleExtra("total_num", 1);
		setContentView(R.layout.formminusorder_layout);
		initView();
	}
	
	/**
	 * 方法描述：界面初始
	 */
	private void initView(){
		btnBack = (Button) findViewById(R.id.btn1);
		btnOK = (Button) findViewById(R.id.btn2);
		btnAddDish = (Button) findViewById(R.id.btnadditem);
		btnSubDish = (Button) findViewById(R.id.btnsubitem);
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		btnAddDish.setOnClickListener(this);
		btnSubDish.setOnClickListener(this);
		
		txt_TableNo = (TextView) findViewById(R.id.txt_tableno);
		txt_OrderNo = (TextView) findViewById(R.id.txt_orderno);
		txt_LineNo = (TextView) findViewById(R.id.txt_lineno);
		txt_DishName = (TextView) findViewById(R.id.txt_dishname);
		txt_DishNum = (TextView) findViewById(R.id.txt_dishnum);
		txt_Price = (TextView) findViewById(R.id.txt_price);
		
		txt_TableNo.setText(table);
		txt_OrderNo.setText(slip);
		txt_LineNo.setText(line);
		txt_DishName.setText(artname);
		txt_DishNum.setText(Mod_Common.ToQuantity(num)+"");
		// The shown price is the unit price times total_num plus memoPrice. For example, 500 × 2 +
		// 100 gives 1100 before ToPrice formats it.
		txt_Price.setText(Mod_Common.ToPrice(price*total_num+memoPrice));
		
		et_Count = (EditText) findViewById(R.id.et_minunum);
		
		/*
		 * 功能描述：触摸输入框弹出dialog
		 */
		et_Count.setFocusable(false);
		// The listener reads m_CommonNumDialog only on touch, and the dialog is created below
		// before initView returns.
		et_Count.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {//触摸输入框触发事件
				if (!m_CommonNumDialog.isShowing() && m_CommonNumDialog != null) {//判断dialog是否显示
					m_CommonNumDialog.setEdiText(et_Count, 0);
					m_CommonNumDialog.show();
				}
				return false;
			}
		}); 
		if (m_CommonNumDialog == null) {
			m_CommonNumDialog = new CommonNumDialog(this, 4, R.style.dialog);
			m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
				@Override
				public void numberOperate(String inputNum) {
					et_Count.setText(inputNum);
				}
				@Override
				public void okOperate() {//确认按钮被点击
					
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Mod_Common.TrainingMode<2)
		{
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}
	
	/**
	 * 方法描述：监听事件
	 */
	@Override
	public void onClick(View v) {
		if(v == btnOK){//ok点击事件
			// With num 3, counts of 0 or 4 and empty text are rejected, while 1 to 3 proceed.
			if (Mod_Common.ToInt(et_Count.getText().toString()) > num|| Mod_Common.ToInt(et_Count.getText().toString()) <= 0|| et_Count.getText().toString().equals("")) {
				showAlertDialog(getString(R.string.orderminus_message));
				return;
			}
			for (int j = 0; j < Mod_Init.g_FormOrderMinus.dishList.length; j++) {
				t_dish IndexDish = Mod_Init.g_FormOrderMinus.dishList[j].dish;
				// Lines are matched by comparing the dish's line number as a string.
				if (line.equals(Mod_Common.ToString(IndexDish.getLine()))) {
					// Memo selection is needed only for a partial reduction; removing the whole
					// quantity skips the memo screen.
					if(IndexDish.bMemoMultiInput && num != Mod_Common.ToInt(et_Count.getText().toString())){
						addoGroup intent_subgroup = new addoGroup(m_ID,IndexDish.MemoString,m_Name,getMemoGroupByDishID(m_ID),Mod_Common.ToDouble(et_Count.getText().toString()),"");
						Intent intentParcel = new Intent();
						intentParcel.putExtra("subgroup", intent_subgroup);
						intentParcel.putExtra("id", IndexDish.getId());
						intentParcel.putExtra("name", IndexDish.getName());
						intentParcel.putExtra("price", IndexDish.getPrice());
						intentParcel.putExtra("t_dish", IndexDish);
						intentParcel.putExtra("orderMinus", true);
						// The line number is 1-based, while indexno is 0-based.
						intentParcel.putExtra("indexno", Mod_Common.ToInt(Mod_Init.g_FormOrderMinus.dishList[j].line)-1);
						intentParcel.putExtra("minusNum", Mod_Common.ToInt(et_Count.getText().toString()));
						Mod_CommonSpe.startActivity(FormMemoGroup.class, intentParcel);
					}
					else
					{
						// dishList and minusDishlList are updated at the same index j, so the two
						// arrays must stay aligned by position.
						IndexDish.setQuantity(total_num);
						Mod_Init.g_FormOrderMinus.dishList[j].num += Mod_Common.ToInt(et_Count.getText().toString());
						Mod_Init.g_FormOrderMinus.minusDishlList[j].num += Mod_Common.ToDouble(et_Count.getText().toString());
						Mod_Init.g_FormOrderMinus.formtype = 0;
						Mod_Init.g_FormOrderMinus.minusDishlList[j].dish = IndexDish;
						// m_IsRefresh tells the order-minus screen to redraw from the changed
						// lists.
						Mod_Init.g_FormOrderMinus.m_IsRefresh = true;
					}
					// Only the first matching line is changed.
					break;
				}
			}
			// The screen closes after any valid count, even when no line matched.
			finish();
		}else if(v == btnBack){//返回点击事件
			// Back only resets formtype and leaves both lists untouched.
			Mod_Init.g_FormOrderMinus.formtype =0;
			finish();
		}else if (v == btnAddDish) {//加
			int count = Mod_Common.ToInt(et_Count.getText().toString());
			// Plus stops at num, the line's current quantity.
			if (count < num) {
				count++;
				et_Count.setText(Mod_Common.ToString(count));
			} 
		} else if (v == btnSubDish) {//减
			int count = Mod_Common.ToInt(et_Count.getText().toString());
			if (count > 0) {
				count--;
				et_Count.setText(Mod_Common.ToString(count));
			}else{
				et_Count.setText("0");
			}
		}
	}
	/**
	 * Searches the master dish list in order and returns the memo group of the first dish with
	 * this id, or "" when none matches.
	 */
	private String getMemoGroupByDishID(String sDishID)
	{
		for (t_dish iter : Mod_Master.Dish)
		{
			if(iter.getId().equals(sDishID))
				return iter.getMemogroup();
		}
		return "";
	}

	private void showAlertDialog(String sMessage){
		// A new dialog is built on each call, and both of its buttons only dismiss it.
		alterDialog = new CommonDialog(FormMinusOrder.this,true);
		alterDialog.setCallBack(new CommonDialog.dialogCallBack() {

			@Override
			public void advanceOperateRight() {//确定
				alterDialog.dismiss();
			}

			@Override
			public void advanceOperateLeft() {//取消
				alterDialog.dismiss();
			}

		});
		alterDialog.setMessage(sMessage);
		alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
		alterDialog.show();
	}
}
