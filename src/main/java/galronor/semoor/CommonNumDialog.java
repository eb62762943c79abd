package galronor.semoor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import jp.galronor.semoorstaff.R;

/**
 * Number keypad shown at the bottom of the screen for a field that takes no soft keyboard. The
 * entry starts from the field's text and is passed to numberOperate after every key, up to maxNum
 * characters. With flg 1 the first key replaces the text already shown, as FormCustomersNum does
 * with its preset value.
 */
public class CommonNumDialog extends BaseDialog {

	private paydialogCallBack callBack;
	private StringBuffer buffer = new StringBuffer();
	private int maxNum;
	private boolean mIsFirstKey = false;

	public interface paydialogCallBack {
		void numberOperate(String number);

		void okOperate();
	}

	public CommonNumDialog(Context context, int maxNum, int theme) {
		super(context, theme);
		this.maxNum = maxNum;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.initialsetting_num_dialog);
		for (int id : new int[] { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
				R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_00, R.id.btn_point, R.id.btn_delete,
				R.id.ini_clear_btn, R.id.okbtn }) {
			findViewById(id).setOnClickListener(this);
		}
		setBtnPointVisible(false);
		setCanceledOnTouchOutside(true);
		// At the bottom, so the field being filled stays in view.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void setCallBack(paydialogCallBack callBack) {
		this.callBack = callBack;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public void setBtnPointVisible(boolean visible) {
		findViewById(R.id.btn_point).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setEdiText(EditText editText, int flg) {
		buffer.setLength(0);
		buffer.append(editText.getText().toString());
		mIsFirstKey = flg == 1;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.okbtn) {
			dismiss();
			if (callBack != null) {
				callBack.okOperate();
			}
			return;
		}
		if (v.getId() == R.id.btn_delete) {
			if (buffer.length() > 0) {
				buffer.deleteCharAt(buffer.length() - 1);
			}
		} else if (v.getId() == R.id.ini_clear_btn) {
			buffer.setLength(0);
		} else {
			String entry = (mIsFirstKey ? "" : buffer.toString()) + ((Button) v).getText().toString();
			if (entry.length() > maxNum) {
				return;
			}
			buffer.setLength(0);
			buffer.append(entry);
		}
		mIsFirstKey = false;
		if (callBack != null) {
			callBack.numberOperate(buffer.toString());
		}
	}
}
