/*
 * Quantity picker for one dish: it takes the dish data from the launching intent, lets the user
 * step the count up or down, then forwards the choice to memo selection. m_Index of -1 marks the
 * menu path, while any other index marks an edit coming from the order screen, and Back returns to
 * a different screen for each path. The instance registers itself in Mod_Init.g_FormNumInput so it
 * can be finished through that global reference.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.master.t_dish;
import galronor.model.addoGroup;
import galronor.util.TraningModeThread;

/**
 * 数量选择界面
 */
public class FormNumInput extends ControlActivity implements View.OnClickListener {
	
	private Button btnBack;
	private Button btnNext;
	private TextView tv_DishNum;	//显示选择的数量
	private TextView dishNameTV;	//菜品名
	private TextView tv_DishPrice;	//菜品的价格
	private Button bnt_Sub;
	private Button bnt_Add;
	
	private int m_Index=-1;			//从订单界面传递过来的index
	/**
	 * On the order path, a positive value makes Back return to FormOrder; any other value returns
	 * to FormMemoDetail.
	 */
	private int fromType = -1;
	
	private String dishID;			//从上个界面传过来的细目的ID
	private String memo;			//从上个界面传过来的细目的 备注
	private String master_dish_name;//从上个界面传过来的 细目名
	private String memogroup;		//从上个界面传过来的 备注列表
	private double quantity;		//从上个界面传过来的 数量
	private t_dish master_dish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set, so Mod_Common.finish can later close this screen
		// through the global.
		Mod_Init.g_FormNumInput = this;
		setContentView(R.layout.fvnuminput);
		initView();
	}
	
	/**
	 * 对象初始化设置
	 */
	private void initView()
	{
		//从上个界面传过来的值
		dishID = getIntent().getStringExtra("dishID");
		memo = getIntent().getStringExtra("memo");
		master_dish_name = getIntent().getStringExtra("master_dish_name");
		memogroup = getIntent().getStringExtra("memogroup");
		quantity = getIntent().getDoubleExtra("quantity",0);
		// master_dish must be in the intent, because initView reads its price.
		master_dish = (t_dish) getIntent().getSerializableExtra("master_dish");
		//由包含的控件传过来的值
		m_Index = getIntent().getIntExtra("index", -1);
		fromType = getIntent().getIntExtra("fromType", -1);
		
		tv_DishNum = (TextView) findViewById(R.id.dishnum);
		btnBack = (Button) findViewById(R.id.btn1);
		btnNext = (Button) findViewById(R.id.btn2);
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		bnt_Sub = (Button)findViewById(R.id.button_sub);
		bnt_Add = (Button)findViewById(R.id.button_add);
		bnt_Sub.setOnClickListener(this);
		bnt_Add.setOnClickListener(this);
		
		dishNameTV = (TextView) findViewById(R.id.txt_dishname);
		dishNameTV.setText(master_dish_name);
		// The count shown at start comes from the "number" extra, not from the quantity extra.
		String numstr = getIntent().getStringExtra("number");
		tv_DishNum.setText(numstr);

		tv_DishPrice = (TextView) findViewById(R.id.dishprice);
		tv_DishPrice.setText(Mod_Common.ToPrice(master_dish.getPrice()));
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
		if(v == btnNext){
			//去备注选择界面
			int quantity = Mod_Common.ToInt(tv_DishNum.getText().toString());
			if (quantity <= 0) {
				return;
			}
			if(m_Index == -1){	//从后台菜单来，传过去的数据比较复杂
				// The menu path hands everything to a helper, including the count as an int.
				Mod_CommonSpe.startFormMemoGroup(dishID, memo, master_dish_name, memogroup, quantity, master_dish,m_Index);
			}else{	//从订单界面来，只需要传一些简单的数据
				Intent intent = new Intent();
				// The order path builds the subgroup with the count parsed as a double and passes
				// the order index as indexno.
				intent.putExtra("subgroup", new addoGroup(dishID, memo, master_dish_name, memogroup,
						Mod_Common.ToDouble(tv_DishNum.getText().toString()), ""));
				intent.putExtra("id", dishID);
				intent.putExtra("name", master_dish_name);
				intent.putExtra("price", master_dish.getPrice());
				intent.putExtra("t_dish", master_dish);
				intent.putExtra("indexno", m_Index);
				intent.setClass(this, FormMemoGroup.class);
				this.startActivity(intent);
			}
			// This screen closes on both paths once the next one has been started.
			this.finish();
		} else if (v == btnBack) {
			if(m_Index == -1){	//[后台]返回
				// Group select is reopened if it is no longer alive, then this screen and dish
				// select are finished and the dish select reference is cleared.
				if (!Mod_Common.chkActivity(Mod_Init.g_FormGroupSelect)) {
					Intent intent = new Intent(Mod_Init.g_FormNumInput, FormGroupSelect.class);
					startActivity(intent);
				}
				Mod_Common.finish(Mod_Init.g_FormNumInput);
				Mod_Common.finish(Mod_Init.g_FormDishSelect);
				Mod_Init.g_FormDishSelect = null;
			}else{	//[订单]返回
				if(fromType > 0){
					this.startActivity(new Intent(this, FormOrder.class));
					Mod_Common.finish(Mod_Init.g_FormNumInput);
				}else{
					Intent intent = new Intent(this, FormMemoDetail.class);
					intent.putExtra("index", m_Index);
					this.startActivity(intent);
					Mod_Common.finish(Mod_Init.g_FormNumInput);
				}
			}
		} else if (v == bnt_Sub){
			int quantity = Mod_Common.ToInt(tv_DishNum.getText().toString());
			// The minus button stops at 0: from 1 it goes to 0, and further taps leave it there.
			if(quantity != 0){
				quantity--;
				tv_DishNum.setText(Mod_Common.ToQuantity(quantity));
			}
		} else if (v == bnt_Add){
			int quantity = Mod_Common.ToInt(tv_DishNum.getText().toString());
			// The plus button has no upper limit.
			quantity++;
			tv_DishNum.setText(Mod_Common.ToQuantity(quantity));
		}
	}
}
