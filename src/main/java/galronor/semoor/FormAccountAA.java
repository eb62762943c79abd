/*
 * Splits the bill total among a number of people that staff enter through a numeric dialog.
 * onCreate reads the total, guest count and table from the intent extras, and initView shows them
 * and wires the dialog to the count field. Pressing the account button computes a per-person
 * amount rounded up, so the shares never add up to less than the total.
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
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.util.TraningModeThread;

/**
 * 会計ＡＡ画面
 */
public class FormAccountAA extends ControlActivity implements View.OnClickListener {
	// 画面戻る
	private Button btnBack;
	// 会計
	private Button btnAccount;
	// AA計算の入力数
	private EditText txt_Num;
	// AA計算の表示表
	private TextView txt_AAMoney;
	// 総金額
	private TextView txt_TotalAmount;
	// お客様の人数
	private TextView txt_TotalCustomerNum;
	// テーブル
	private TextView txt_TableNo;

	// 総金額
	private double lab_sum;
	// 総客単数
	private String lab_man;
	// テーブル
	private String lab_table;

	/**
	 * Created once in initView and reused for every touch on the count field.
	 */
	private CommonNumDialog m_CommonNumDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormAccountAA = this;
		Intent intent = getIntent();
		// Only the double "sumf" extra is read; the integer "sum" extra that FormAccount also
		// sends is ignored.
		lab_sum = intent.getDoubleExtra("sumf", 0);
		Mod_File.WriteLog("Account AA sum " + Mod_Common.ToString(lab_sum));
		lab_man = intent.getStringExtra("man");
		lab_table = intent.getStringExtra("table");
		setContentView(R.layout.formcheckaccount);
		initView();
	}

	private void initView() {
		txt_Num = (EditText) findViewById(R.id.txt_num);
		txt_TotalAmount = (TextView) findViewById(R.id.txt_totalamount);
		txt_TotalCustomerNum = (TextView) findViewById(R.id.txt_totalcustomers);
		txt_TableNo = (TextView) findViewById(R.id.txt_tableno);
		txt_AAMoney = (TextView) findViewById(R.id.txt_aamoney);
		btnAccount = (Button) findViewById(R.id.btn2);
		btnAccount.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);

		txt_TotalAmount.setText(Mod_Common.ToPrice(lab_sum));
		txt_TotalCustomerNum.setText(lab_man);
		txt_TableNo.setText(lab_table);
		
		if (m_CommonNumDialog == null) {
			// The dialog's number callback writes its value into txt_Num, which onClick later
			// reads.
			m_CommonNumDialog = new CommonNumDialog(FormAccountAA.this, 2,
					R.style.dialog);
			m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
				@Override
				public void okOperate() {
				}

				@Override
				public void numberOperate(String num) {
					txt_Num.setText(num);
				}
			});
		}
		// With focus disabled, a touch does not open the soft keyboard; the touch listener shows
		// the numeric dialog instead.
		txt_Num.setFocusable(false);
		// 单击输入框弹出键盘
		txt_Num.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!m_CommonNumDialog.isShowing()) {
					if (m_CommonNumDialog != null) {
						m_CommonNumDialog.setEdiText(txt_Num, 0);
						m_CommonNumDialog.show();
					}
				}
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});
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
		if (v == btnBack) {
			finish();
		} else if (v == btnAccount) {
			// A count of zero or less takes the else branch and shows the check_err message
			// instead of dividing.
			int iNum = Mod_Common.ToInt(txt_Num.getText().toString());
			if (iNum > 0) {
				int iAAMoney = Mod_Common.ToInt(lab_sum) / iNum;
				// Rounds the share up when the integer division leaves a remainder. For example,
				// 1000 split 3 ways gives 333, and since 333 × 3 = 999 < 1000 the share becomes
				// 334.
				if (iAAMoney * iNum < lab_sum) {
					iAAMoney += 1;
				}
				txt_AAMoney.setText(Mod_Common.ToPrice(iAAMoney));
			} else {
				txt_AAMoney.setText(getString(R.string.check_err));
			}
		}
	}
}
