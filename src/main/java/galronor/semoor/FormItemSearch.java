/*
 * A staff screen for looking up one dish by its code and adding a chosen quantity of it to the
 * order. A search fills in the dish's name and price and defaults the quantity to 1. The order
 * button is enabled, and the code kept in did, only when the dish also passes Mod_Init.chkArrdish.
 * Ordering re-checks the quantity, did and the dish, calls Order.Add, and goes back to
 * FormGroupSelect. Both input fields are filled through one shared CommonNumDialog, whose OK
 * button runs the search.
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
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.util.TraningModeThread;

public class FormItemSearch extends ControlActivity implements View.OnClickListener  {
	private Button btnOrder;
	private Button btnBack;
	private TextView txt_DishName;
	private EditText txt_DishID;
	private TextView txt_Price;
	private EditText txt_DishNum;
	private Button btnSearch;
	private Button bnt_Add;
	private Button bnt_Sub;
	/**
	 * Code of the last search that found an orderable dish. Empty means nothing can be ordered,
	 * and the order handler refuses to go on while it is empty.
	 */
	private String did="";
	private CommonNumDialog m_CommonNumDialog ;
	/**
	 * The list position of each field matches its tag ("0" for the code, "1" for the quantity), so
	 * indexno can select the field that the dialog writes into.
	 */
	private List<EditText> EditList = new ArrayList<EditText>();
	/**
	 * Set from the touched field's tag on each touch. It stays -1 until the first touch.
	 */
	private int indexno = -1;

	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// The global reference is used later as the dialog's context in OnTouchLister and as the
		// owner passed to Order.Add.
		Mod_Init.g_FormItemSearch=this; 
		setContentView(R.layout.formitemsearch); 

		initView();
	}
	
	private void initView() {
		txt_DishID = (EditText)findViewById(R.id.txt_orderno);
		txt_DishNum = (EditText)findViewById(R.id.et_searchednum);
		
		txt_DishName = (TextView)findViewById(R.id.txt_dishname);
		txt_Price = (TextView)findViewById(R.id.txt_price);
		
		btnOrder=(Button)findViewById(R.id.btn2);
		btnOrder.setOnClickListener(this);		
		btnOrder.setEnabled(false);
		btnSearch=(Button)findViewById(R.id.btnsearch);
		btnSearch.setOnClickListener(this);
		btnBack=(Button)findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
		
		bnt_Sub = (Button)findViewById(R.id.button_sub);
		bnt_Add = (Button)findViewById(R.id.button_add);
		bnt_Sub.setOnClickListener(this);
		bnt_Add.setOnClickListener(this);
		
		// Neither field can take focus, so they are never typed into directly. Their text is set
		// only by the number dialog, the search and the +/- buttons.
		txt_DishID.setFocusable(false);
		txt_DishNum.setFocusable(false);
		txt_DishID.setOnTouchListener(new OnTouchLister(txt_DishID));
		txt_DishNum.setOnTouchListener(new OnTouchLister(txt_DishNum));
		txt_DishID.setTag("0");
		txt_DishNum.setTag("1");
		EditList.add(txt_DishID);
		EditList.add(txt_DishNum);
		
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	if (Mod_Common.TrainingMode < 2) {
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
    	}
    }	
	
	@Override
	public void onClick(View v) {
		if (v==btnBack) {	
			startActivity(new Intent(FormItemSearch.this,FormGroupSelect.class));
			FormItemSearch.this.finish();
		} else if (v==btnSearch) {	
			String strSearch=txt_DishID.getText().toString();
			// An empty code resets all four fields and clears did, so no earlier result can still
			// be ordered.
			if (!strSearch.equals("")) {
				t_dish dish = Mod_Master.getDish(strSearch);
				if (dish != null) {
					// A dish that exists but fails chkArrdish is still displayed. However, did is
					// cleared and ordering disabled, with the off-menu toast shown.
					if (Mod_Init.chkArrdish(strSearch)) { 
						txt_DishName.setText(dish.getName());		
						txt_Price.setText(Mod_Common.ToPrice(dish.getPrice()));
						// A quantity entered before the search is kept. Only an empty field gets
						// 1.
						if (txt_DishNum.getText().toString().equals("")) txt_DishNum.setText("1");
						btnOrder.setEnabled(true);
						did=strSearch;
					} else {
						txt_DishName.setText(dish.getName());		
						txt_Price.setText(Mod_Common.ToPrice(dish.getPrice()));
						if (txt_DishNum.getText().toString().equals("")) txt_DishNum.setText("1");
						Mod_Common.ToastmakeText(FormItemSearch.this, FormItemSearch.this.getString(R.string.search_offmenuerr));
						btnOrder.setEnabled(false);
						did="";
					}
				} else {
					Mod_Common.ToastmakeText(FormItemSearch.this, FormItemSearch.this.getString(R.string.search_searcherr));
					btnOrder.setEnabled(false);
					did="";
				}
			} else {
				txt_DishID.setText("");
				txt_DishNum.setText("");
				txt_DishName.setText("");
				txt_Price.setText("");	
				btnOrder.setEnabled(false);
				did="";				
			} 
		} else if (v==btnOrder) {			
			// Ordering uses did, not the current code text. Editing the code after a search has no
			// effect until another search succeeds.
			int iSu = Mod_Common.ToInt(txt_DishNum.getText().toString());
			
			// A quantity that ToInt turns into 0 or less, such as "0", stops here with a toast.
			if (iSu<=0) {
				Mod_Common.ToastmakeText(FormItemSearch.this, FormItemSearch.this.getString(R.string.search_numerr));
				return;
			}
			if (did.equals("")) {
				Mod_Common.ToastmakeText(FormItemSearch.this, FormItemSearch.this.getString(R.string.search_searcherr));
				return;
			}
			t_dish dish = Mod_Master.getDish(did);
			if (dish != null) {
				if (Mod_Init.chkArrdish(did)) { 
					// If Add returns -1, the screen closes without opening FormGroupSelect. The
					// finish below runs either way.
					if (Order.Add(dish,iSu,Mod_Init.g_FormItemSearch) != -1) {
						startActivity(new Intent(FormItemSearch.this,FormGroupSelect.class));
					}
					FormItemSearch.this.finish();
				} else {
					Mod_Common.ToastmakeText(FormItemSearch.this, FormItemSearch.this.getString(R.string.search_offmenuerr));
				}					
			}
		} else if (v==bnt_Sub) {
			int iSu = Mod_Common.ToInt(txt_DishNum.getText().toString());
			// The +/- buttons stop at the bounds: from 0, minus does nothing; from 999, plus does
			// nothing. For example, 998 becomes 999, but 999 stays 999.
			if (iSu != 0) {
				txt_DishNum.setText(Mod_Common.ToQuantity(iSu-1));
			}
		} else if (v==bnt_Add) {
			int iSu = Mod_Common.ToInt(txt_DishNum.getText().toString());
			if (iSu != 999) {
				txt_DishNum.setText(Mod_Common.ToQuantity(iSu+1));
			}
		}
	}
	
	public void fvAlcoholType() {
		Mod_CommonSpe.startFormOrder();
	}
	
    public class OnTouchLister implements View.OnTouchListener{
		private EditText et;
		public OnTouchLister(EditText et){
			this.et=et;
		}
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			indexno = Mod_Common.ToInt((String)et.getTag());
			// One dialog is built for both fields. Its callbacks read indexno when they run, so
			// they write into whichever field was touched last.
			if (m_CommonNumDialog== null) {
				m_CommonNumDialog = new CommonNumDialog(Mod_Init.g_FormItemSearch, 3, R.style.dialog);
				m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
		    		@Override
		    		public void numberOperate(String txt) {
		    			EditList.get(indexno).setText(txt);
		    		}

					@Override
					public void okOperate() {
						// Confirming the dialog simulates a Search tap, so the lookup runs as soon
						// as a code or quantity is confirmed.
						btnSearch.performClick();
					}
				});
			}
			// The code field passes 4 to setMaxNum and the quantity field passes 3.
			if (indexno==0) {
				m_CommonNumDialog.setMaxNum(4);
			} else {
				m_CommonNumDialog.setMaxNum(3);
			}
			if (!m_CommonNumDialog.isShowing() && m_CommonNumDialog!=null) {			
				m_CommonNumDialog.setEdiText(et, 0);
				m_CommonNumDialog.show();
			}	
			// Returning false leaves the touch event unconsumed, so the view's own touch handling
			// still runs.
			return false;
		}
	}
}
