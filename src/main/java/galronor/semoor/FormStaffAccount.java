/*
 * Final payment screen for a slip, fed by the Intent extras sum, discount, man, table, slip and
 * reason. The amount due is sum minus discount. Card, coupon and cash amounts are entered only
 * through a shared CommonNumDialog, and each entry recomputes the remaining balance and the
 * change. Confirm joins the amounts into a CRLF-separated record and sends it with net_E9. A
 * success reply calls finishAll(9). A failed check logs the error text, passes it to the main form
 * with code 401, and closes this screen along with the discount and account screens.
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
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.util.TraningModeThread;

public class FormStaffAccount extends BascActivity {

	private TextView totalAmount,changeAmount,staffName,tableName,
			customersNum,balance;
	private EditText txt_card,txt_coupon,txt_paymoney;
	private Button btnBack,btnConfirm;
	private String lab_table,lab_man,lab_sum,lab_remain,str_card,str_coupon,str_paymoney,str_reason,str_discount;
	private String para="";
	/**
	 * Order must match the tags set in initView (0 card, 1 coupon, 2 cash), because numberOperate
	 * writes into EditList.get(indexno).
	 */
	private List<EditText> EditList = new ArrayList<EditText>();
	private CommonNumDialog m_CommonNumDialog;
	/**
	 * Stays -1 until the first field is touched, after which it holds the index of the field being
	 * edited.
	 */
	private int indexno=-1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormStaffAccount=this;

		this.setContentView(R.layout.formstaffaccount);

		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {

		txt_card = (EditText) findViewById(R.id.txt_card);
		txt_coupon = (EditText) findViewById(R.id.txt_coupon);
		txt_paymoney = (EditText) findViewById(R.id.txt_deposit);
		// Fields are made non-focusable so the system keyboard never opens; values arrive only
		// through the numeric dialog.
		txt_card.setFocusable(false);
		txt_coupon.setFocusable(false);
		txt_paymoney.setFocusable(false);
		txt_card.setOnTouchListener(new OnTouchLister(txt_card));
		txt_paymoney.setOnTouchListener(new OnTouchLister(txt_paymoney));
		txt_coupon.setOnTouchListener(new OnTouchLister(txt_coupon));

		totalAmount = (TextView) findViewById(R.id.txt_totalamount);
		balance = (TextView) findViewById(R.id.txt_balance);
		staffName = (TextView) findViewById(R.id.txt_staff);
		tableName = (TextView) findViewById(R.id.txt_tableno);
		customersNum = (TextView) findViewById(R.id.txt_man);
		changeAmount = (TextView) findViewById(R.id.txt_change);

		Intent intent = this.getIntent();
		lab_man = intent.getStringExtra("man");
		lab_table = intent.getStringExtra("table");
		// e.g. sum "1200" and discount "200" give lab_sum "1000", which is shown both as the total
		// and as the initial balance.
		int sum=Mod_Common.ToInt(intent.getStringExtra("sum"))-Mod_Common.ToInt(intent.getStringExtra("discount"));
		lab_sum=String.valueOf(sum);
		
		totalAmount.setText(lab_sum);
		staffName.setText(Mod_Init.nowStaff);
		tableName.setText(lab_table);
		customersNum.setText(lab_man);
		balance.setText(lab_sum);
		

		btnBack = (Button) findViewById(R.id.btn1);
		btnConfirm = (Button) findViewById(R.id.btn2);

		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

		txt_card.setTag("0");
		txt_coupon.setTag("1");
		txt_paymoney.setTag("2");
		
		changeAmount.setText("0");

		EditList.add(txt_card);
		EditList.add(txt_coupon);
		EditList.add(txt_paymoney);
	}

	/**
	 * 启动训练模式线程
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}

	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnConfirm) {
			//生成recive
			str_card=txt_card.getText().toString();
			// A blank field counts as "0" both in the sent record and in the balance calculation.
			if(str_card.trim().equals(""))
				str_card="0";
			str_coupon=txt_coupon.getText().toString();
			if(str_coupon.trim().equals(""))
				str_coupon="0";
			str_paymoney=txt_paymoney.getText().toString();
			if(str_paymoney.trim().equals(""))
				str_paymoney="0";

			Intent intent=this.getIntent();

			// Field order is: undiscounted sum, cash, card, coupon, balance, change, a literal 0,
			// discount, reason.
			String recive=intent.getStringExtra("sum")+"\r\n"+str_paymoney+"\r\n"+
					str_card+"\r\n"+str_coupon+"\r\n"+balance.getText().toString()
					+"\r\n"+changeAmount.getText().toString()+"\r\n"+0+"\r\n"+
					intent.getStringExtra("discount")+"\r\n"+intent.getStringExtra("reason");

			Mod_File.WriteLog("Final Account:"+recive);

			Mod_Socket.net_E9(Mod_Init.g_FormStaffAccount, intent.getStringExtra("slip"),recive, new Mod_Interface.OnSocketRetListener() {

				@Override
				public void onSocketRet(String sRet) {
					if (Mod_Socket.chkSocketData(sRet)) {
						String[] sss = sRet.split(",");
						// Success needs at least three comma-separated fields with "00" in the
						// second; any other valid reply leaves the screen open.
						if (sss.length >= 3 && sss[1].equals("00")) {
							Mod_File.WriteLog("Final Account Success");
							Mod_CommonSpe.finishAll(9);
						}
					}else{
						//获取错误信息
						String rt[] = sRet.split("\r\n");
						if (rt.length>1) {
							Mod_File.WriteLog(rt[1]);
							Mod_Init.g_FormMain.sendMsg(401, rt[1]);
						}						
						finish();
						Mod_Common.finish(Mod_Init.g_FormAccountDiscount);
						Mod_Common.finish(Mod_Init.g_FormAccount);
					}
				}
			});
		}else if(v==btnBack){
			finish();
		}
	}
	/**
	 * 输入框点击事件
	 *
	 */
	public class OnTouchLister implements View.OnTouchListener{
		private EditText et;
		public OnTouchLister(EditText et) {
			this.et=et;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The touched field's tag selects the index that the dialog writes back into.
			indexno=Mod_Common.ToInt((String)et.getTag());
			// The dialog is created once and reused for all three fields; its callback reads
			// indexno at the time of each entry.
			if(m_CommonNumDialog==null){
				m_CommonNumDialog=new CommonNumDialog(Mod_Init.g_FormStaffAccount, 9, R.style.dialog);
				m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
					@Override
					public void okOperate() {

					}

					@Override
					public void numberOperate(String val) {
						EditList.get(indexno).setText(val);
						//计算总金额
						str_card=txt_card.getText().toString();
						if(str_card.trim().equals(""))
							str_card="0";
						str_coupon=txt_coupon.getText().toString();
						if(str_coupon.trim().equals(""))
							str_coupon="0";
						str_paymoney=txt_paymoney.getText().toString();
						if(str_paymoney.trim().equals(""))
							str_paymoney="0";

						// Paid minus due; e.g. due 1000 with card 300 and cash 1000 gives i 300,
						// so balance 0 and change 300, while cash 500 gives i -200, so balance 200
						// and change 0.
						int i=(Mod_Common.ToInt(str_card)+Mod_Common.ToInt(str_coupon)+
								Mod_Common.ToInt(str_paymoney)-Mod_Common.ToInt(lab_sum));

						if(i>=0){
							balance.setText("0");
							int temp = (Mod_Common.ToInt(str_card)+Mod_Common.ToInt(str_coupon)+
									Mod_Common.ToInt(str_paymoney)-Mod_Common.ToInt(lab_sum));

							changeAmount.setText(Mod_Common.ToString(temp));
						}else{
							int temp=Mod_Common.ToInt(lab_sum)-(Mod_Common.ToInt(str_card)+Mod_Common.ToInt(str_coupon)+
									Mod_Common.ToInt(str_paymoney));
							balance.setText(Mod_Common.ToString(temp));
							
							changeAmount.setText("0");
						}

					}


				});
			}

			//点击直接出现键盘
			if(!m_CommonNumDialog.isShowing()
					&& m_CommonNumDialog != null){
				m_CommonNumDialog.setEdiText(et, 0);
				m_CommonNumDialog.show();
			}
			// Returning false leaves the touch event unconsumed.
			return false;
		}

	}
}
