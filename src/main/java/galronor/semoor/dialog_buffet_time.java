/*
 * Numeric keypad dialog for entering a time of up to four digits. Digit keys append to buffer,
 * which is mirrored into etTime. Confirm parses etTime with ToInt and passes the result, together
 * with mType, to the BuffetTimeOperate callback.
 */
package galronor.semoor;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;

public class dialog_buffet_time extends BaseDialog implements
		android.view.View.OnClickListener {

	private Button bnt_Comfirm;
	private Button bnt_Cancel;
	private TextView txtTitle;
	private EditText etTime;

	private BuffetTimeOperate callBack;
	/**
	 * Defaults to 1, can be changed with SetType, and is passed back unchanged to advanceOperate.
	 */
	private int mType = 1;
	private List<Button> btnNumList = new ArrayList<Button>();
	private StringBuffer buffer = new StringBuffer();
	private int maxNum = 4;
	private Context m_Context;

	public interface BuffetTimeOperate {

		public void advanceOperate(int type, int time);
	}

	public dialog_buffet_time(Context context) {
		super(context);
		m_Context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_buffet_time);
		initView();
		setCanceledOnTouchOutside(true);
		Mod_Common.closeKeyboard(context);
	}

	public void SetTitle(String str) {
		txtTitle.setText(str);
	}

	public void SetType(int type) {
		mType = type;
	}

	private void initView() {
		etTime = (EditText) findViewById(R.id.ettime);
		bnt_Comfirm = (Button) findViewById(R.id.Button_confirm);
		bnt_Cancel = (Button) findViewById(R.id.Button_cancel);
		txtTitle = (TextView) findViewById(R.id.title);
		bnt_Comfirm.setOnClickListener(this);
		bnt_Cancel.setOnClickListener(this);
		etTime.setText("");
		// The field cannot take touch focus, so only the keypad edits it.
		etTime.setFocusableInTouchMode(false);

		// okbtn and ini_clear_btn are also in btnNumList, but onClick matches them by id before
		// indexOf is consulted, so they never append text.
		for (int id : new Integer[] { R.id.btn_0, R.id.btn_00, R.id.btn_1,
				R.id.btn_3, R.id.btn_4, R.id.btn_6, R.id.btn_7, R.id.btn_8,
				R.id.btn_5, R.id.btn_2, R.id.btn_9, R.id.okbtn,
				R.id.ini_clear_btn }) {
			btnNumList.add((Button) findViewById(id));
			((Button) findViewById(id)).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == bnt_Comfirm) {
			int i = Mod_Common.ToInt(etTime.getText().toString());
			// With no callback set, confirm does nothing and the dialog stays open.
			if (callBack != null) {
				callBack.advanceOperate(mType, i);
				mDimiss();
			}
		} else if (v == bnt_Cancel) {
			mDimiss();
		} else if (v.getId() == R.id.okbtn) {
			// OK only confirms once at least one digit has been entered.
			if (!buffer.toString().equals("")) {
				bnt_Comfirm.performClick();
			}
		} else if (v.getId() == R.id.ini_clear_btn) {
			// The clear key acts as backspace, removing one character per press.
			if (buffer.length() != 0) {
				buffer.deleteCharAt(buffer.length() - 1);
				etTime.setText(buffer.toString());
			}
		} else {
			int index = btnNumList.indexOf(v);
			if (index >= 0) {
				// The length check counts the characters to be appended, so "00" pressed at
				// length 3 appends nothing.
				if (buffer.length() + btnNumList.get(index).getText().length() <= maxNum) {
					buffer.append(btnNumList.get(index).getText().toString());
					etTime.setText(buffer.toString());
				}
			}
		}
	}

	public void setCallBack(BuffetTimeOperate callBack) {
		this.callBack = callBack;
	}

	private void mDimiss() {
		super.dismiss();
	}
}
