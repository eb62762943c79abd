/*
 * Collects the guest count for the table named by the nowTableId extra. When Xml_Ini.iman is 2 it
 * asks for separate man, woman and child counts, and otherwise for one total. An on-screen keypad
 * edits a buffer for the active field, and tapping a field adds one to it. Every text change runs
 * getFormCustomersNum, which stores the "a;b;c" string through Mod_Common.setManNum and sets the
 * split-pay button's state. Confirm or split pay sends that string plus ",0" or ",1" to
 * Mod_Interface.FormCustomersNumListener.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.master.t_table;
import galronor.util.CommonDialog;
import galronor.util.TraningModeThread;

public class FormCustomersNum extends ControlActivity implements View.OnClickListener {

	public String nowTableId;
	private String nowTableName;
	private Button btnBack;
	private Button btnComfirm;
	private Button btnSepratePay;
	private LinearLayout customer_layout;
	private LinearLayout detailcustomer_layout;
	private TextView tableNo;

	public String customersNumStr = "";

	private List<String> customersNumArr = new ArrayList<String>();

	private List<Button> btnNumList = new ArrayList<Button>();

	/**
	 * Digits typed for the active field, kept in step with that field's text, limited to maxNum
	 * (4) characters.
	 */
	private StringBuffer buffer = new StringBuffer();

	private int maxNum = 4;

	/**
	 * While true, the next digit replaces the prefilled value instead of appending to it.
	 */
	private boolean mIsFirstLoad = true;

	public EditText vtb_man, vtb_woman, vtb_child, totalnum;

	private CommonDialog alterDialog;
	private boolean bOpenTable = false;

	private List<EditText> EditList = new ArrayList<EditText>();

	/**
	 * Index into EditList of the field the keypad edits (0 total, 1 man, 2 woman, 3 child);
	 * initView sets it from -1.
	 */
	private int indexno = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before initView, because the prefill setText calls fire TextFilter, and its
		// getFormCustomersNum reads the fields through this static reference.
		Mod_Init.g_FormCustomersNum = this;

		Intent intent = getIntent();
		nowTableId = intent.getStringExtra("nowTableId");
		bOpenTable = intent.getBooleanExtra("open_table", false);

		t_table t = Mod_Master.getTable(nowTableId);

		// An unknown table closes the screen before any layout is loaded.
		if (t == null) {
			finish();
			return;
		}
		nowTableName = t.getName();

		int i = 0;

		System.out.println("customersNumStr"
				+ intent.getStringExtra("customersNumStr"));

		if (intent.getStringExtra("customersNumStr") != null
				&& (!intent.getStringExtra("customersNumStr").equals(""))) {
			String[] arrString = intent.getStringExtra("customersNumStr")
					.split(";");
			// Three parts fill all three counts, and one part is a total with zero women and
			// children. Any other number of parts, e.g. "1;2", gives zeros and leaves
			// customersNumStr empty. The part count then goes to initView to choose the prefill.
			if (arrString.length == 3) {
				customersNumStr = intent.getStringExtra("customersNumStr");
				customersNumArr.add(arrString[0]);
				customersNumArr.add(arrString[1]);
				customersNumArr.add(arrString[2]);
			} else if (arrString.length == 1) {
				customersNumStr = intent.getStringExtra("customersNumStr");
				customersNumArr.add(arrString[0]);
				customersNumArr.add("0");
				customersNumArr.add("0");
			} else {
				customersNumArr.add("0");
				customersNumArr.add("0");
				customersNumArr.add("0");
			}

			i = arrString.length;
		}

		setContentView(R.layout.customernum_layout);

		mIsFirstLoad = true;

		initView(i);

		if (Xml_Ini.iman == 2) {
			detailcustomer_layout.setVisibility(View.VISIBLE);
			customer_layout.setVisibility(View.GONE);
		} else {
			detailcustomer_layout.setVisibility(View.GONE);
			customer_layout.setVisibility(View.VISIBLE);
		}
		Mod_Common.closeKeyboard(FormCustomersNum.this);
	}

	private void initView(int categoryCount) {
		vtb_man = (EditText) findViewById(R.id.manet);
		vtb_woman = (EditText) findViewById(R.id.womenet);
		vtb_child = (EditText) findViewById(R.id.childrenet);
		totalnum = (EditText) findViewById(R.id.custemnumet);

		// The watchers are attached before any prefill, so the initial text already recomputes the
		// count. That text is set only after btnSepratePay is found, because onTextChanged uses
		// that button.
		vtb_man.addTextChangedListener(new TextFilter(vtb_man));
		vtb_woman.addTextChangedListener(new TextFilter(vtb_woman));
		vtb_child.addTextChangedListener(new TextFilter(vtb_child));
		totalnum.addTextChangedListener(new TextFilter(totalnum));

		tableNo = (TextView) findViewById(R.id.tablecode);

		// Not focusable, so the soft keyboard stays closed; a click adds one instead.
		totalnum.setFocusable(false);
		vtb_man.setFocusable(false);
		vtb_woman.setFocusable(false);
		vtb_child.setFocusable(false);

		totalnum.setOnClickListener(this);
		vtb_child.setOnClickListener(this);
		vtb_woman.setOnClickListener(this);
		vtb_man.setOnClickListener(this);

		// Each tag equals the field's index in EditList as filled below, so EditList.get(tag)
		// returns the clicked field.
		totalnum.setTag(0);
		vtb_child.setTag(3);
		vtb_woman.setTag(2);
		vtb_man.setTag(1);

		EditList.add(totalnum);

		EditList.add(vtb_man);
		EditList.add(vtb_woman);
		EditList.add(vtb_child);

		btnBack = (Button) findViewById(R.id.btnback);
		btnComfirm = (Button) findViewById(R.id.btnnext);
		customer_layout = (LinearLayout) findViewById(R.id.customers_layout);
		detailcustomer_layout = (LinearLayout) findViewById(R.id.customerdetail_layout);
		btnBack.setOnClickListener(this);
		btnComfirm.setOnClickListener(this);

		btnSepratePay = (Button) findViewById(R.id.btn_sepratepay);
		btnSepratePay.setOnClickListener(this);
		
		// For an open table with iniSmartPhone_order_flg 2, split pay is shown but disabled until
		// the count is above 1, and confirm is relabelled as paying for all.
		if (bOpenTable && Xml_Ini.iniSmartPhone_order_flg == 2) {
			btnSepratePay.setVisibility(View.VISIBLE);
			btnSepratePay.setEnabled(false);
			btnComfirm.setText(getString(R.string.customer_all_pay));
			btnComfirm.setBackgroundResource(R.drawable.sellpaybtn_redbg_selector);			
		}

		tableNo.setText(nowTableName);

		// With three counts, the man field becomes active. With one count, the man field or the
		// total field gets it. With none, total mode starts at "1", while detail mode leaves the
		// man field and the buffer empty.
		if (categoryCount == 3) {
			vtb_child.setText(customersNumArr.get(2));
			vtb_woman.setText(customersNumArr.get(1));
			vtb_man.setText(customersNumArr.get(0));
			buffer.append(customersNumArr.get(0));			
			indexno = 1;
		} else if (categoryCount == 1) {
			if (Xml_Ini.iman == 2) {
				vtb_man.setText(customersNumArr.get(0));
				indexno = 1;
			} else {
				totalnum.setText(customersNumArr.get(0));
				indexno = 0;
			}
			buffer.append(customersNumArr.get(0));
		} else {
			if (Xml_Ini.iman == 2) {
				vtb_man.setText("");
				indexno = 1;
			} else {
				totalnum.setText("1");
				indexno = 0;
				buffer.append("1");
			}
		}

		// Digit keys take their value from their label, so "00" adds two characters; okbtn and
		// ini_clear_btn are listed too but are handled before the digit branch.
		int[] btnNums = { R.id.btn_0, R.id.btn_00, R.id.btn_1, R.id.btn_3,
				R.id.btn_4, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_5,
				R.id.btn_2, R.id.btn_9, R.id.okbtn, R.id.ini_clear_btn };

		for (int id : btnNums) {
			btnNumList.add(((Button) findViewById(id)));

			((Button) findViewById(id)).setOnClickListener(this);
		}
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnComfirm || v == btnSepratePay) {

			if (Mod_Common.ToInt(vtb_man.getText().toString()) <= 0
					&& Mod_Common.ToInt(vtb_woman.getText().toString()) <= 0
					&& Mod_Common.ToInt(vtb_child.getText().toString()) <= 0
					&& Mod_Common.ToInt(totalnum.getText().toString()) <= 0) {
				
				showAlertDialog(getString(R.string.customer_err));
				
			} else {

				Mod_Common.setNowTableId(nowTableId);
				String flg = "0";

				// flg marks split pay, giving e.g. "2;1;0,1"; the screen stays open after sending.
				if (v == btnSepratePay) {
					flg = "1";
				}

				if (Mod_Interface.FormCustomersNumListener != null) {
					Mod_Interface.FormCustomersNumListener
							.onSocketRet(getFormCustomersNum() + "," + flg);
				}
			}

		} else if (EditList.contains(v)) {

			// Tapping a field makes it active and adds one, up to 9999, then reloads the buffer
			// from it: "3" becomes "4" with buffer "4".
			indexno = (Integer) v.getTag();

			int personcount = Mod_Common.ToInt(EditList.get(indexno).getText()
					.toString());

			if (personcount < 9999) {
				EditList.get(indexno).setText(
						Mod_Common.ToString(personcount + 1));
				setEditTextListText(null);
			}

		} else {
			// numberlist keyboard.
			if (v.getId() == R.id.okbtn) {
				if (!buffer.toString().equals("")) {
					// For an open table with iniSmartPhone_order_flg 2 and a count above 1, the OK
					// key does nothing; otherwise a non-empty buffer makes it act as a confirm
					// press.
					if (bOpenTable
							&& Xml_Ini.iniSmartPhone_order_flg == 2
							&& Mod_Common
									.ToInt(Mod_Common.getFormCustomersNum) > 1) {

					} else {
						btnComfirm.performClick();
					}
				}
			} else {

				if (v.getId() == R.id.ini_clear_btn) {
					if (buffer.length() != 0) {
						// Backspace also ends the first-load state, so later digits append.
						mIsFirstLoad = false;
						buffer.deleteCharAt(buffer.length() - 1);
						EditList.get(indexno).setText(buffer.toString());
					}
				} else {

					int index = btnNumList.indexOf(v);

					if (index >= 0) {
						// Buffer "12" plus "00" makes 4 and is accepted; "123" plus "00" makes 5
						// and is ignored.
						if (buffer.length() + btnNumList.get(index).getText().length() <= maxNum) {
							// On first load the digit replaces the prefill, so total "1" then 3
							// gives "3"; after that digits append, so 5 then gives "35".
							if (mIsFirstLoad) {
								buffer.setLength(0);
								buffer.append(btnNumList.get(index).getText()
										.toString());
								EditList.get(indexno).setText(buffer.toString());
								mIsFirstLoad = false;
							} else {
								setEditTextListText(btnNumList.get(index)
										.getText().toString());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reloads the buffer from the active field and appends str when given, so keypad input
	 * continues from whatever a tap or prefill left there.
	 */
	private void setEditTextListText(String str) {
		buffer.setLength(0);
		buffer.append(EditList.get(indexno).getText().toString());

		if (str != null) {
			buffer.append(str);
		}

		EditList.get(indexno).setText(buffer.toString());
	}

	private String getFormCustomersNum() {

		// Slots are man, woman and child. In detail mode blank fields count as "0", so man "2",
		// woman blank and child "1" give "2;0;1". In total mode only the first slot is filled,
		// from the total field as typed.
		String[] strdata = new String[] { "0", "0", "0" };

		if (Xml_Ini.iman == 2) {

			String strman = Mod_Init.g_FormCustomersNum.vtb_man.getText()
					.toString();
			String strWoman = Mod_Init.g_FormCustomersNum.vtb_woman.getText()
					.toString();
			String strChild = Mod_Init.g_FormCustomersNum.vtb_child.getText()
					.toString();

			strdata[0] = strman.equals("") ? "0" : strman;
			strdata[1] = strWoman.equals("") ? "0" : strWoman;
			strdata[2] = strChild.equals("") ? "0" : strChild;

		} else {
			strdata[0] = Mod_Init.g_FormCustomersNum.totalnum.getText()
					.toString();
		}

		int nACustomersnum = Mod_Common.ToInt(strdata[0]);
		int nWCustomersnum = Mod_Common.ToInt(strdata[1]);
		int nChCustomersnum = Mod_Common.ToInt(strdata[2]);

		String manstr = strdata[0] + ";" + strdata[1] + ";" + strdata[2];

		Mod_Common.setManNum(manstr);

		return manstr;
	}

	private void showAlertDialog(String msg) {
		// Built once and reused; both buttons only dismiss it, and the message and labels are
		// reset on each call.
		if (alterDialog == null) {
			alterDialog = new CommonDialog(FormCustomersNum.this, true);
			alterDialog.setCallBack(new CommonDialog.dialogCallBack() {

				@Override
				public void advanceOperateLeft() {
					alterDialog.dismiss();
				}

				@Override
				public void advanceOperateRight() {
					alterDialog.dismiss();
				}
			});

		}

		alterDialog.setMessage(msg);
		alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));

		if (!alterDialog.isShowing()) {
			if (alterDialog != null) {
				alterDialog.show();
			}
		}
	}

	class TextFilter implements TextWatcher {

		private EditText editText;

		private String rt;

		public TextFilter(EditText text) {
			this.editText = text;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Any change in the four fields recomputes the stored count, then enables split pay
			// only when Mod_Common.getFormCustomersNum parses above 1.
			String re = getFormCustomersNum();

			if (Mod_Common.ToInt(Mod_Common.getFormCustomersNum) > 1) {
				btnSepratePay.setEnabled(true);
			} else {
				btnSepratePay.setEnabled(false);
			}
		}

	}
}
