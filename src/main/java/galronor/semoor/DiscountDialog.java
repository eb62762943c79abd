package galronor.semoor;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;

/**
 * Keypad dialog for the table discount, laid out like dialog_buffet_time. Confirm hands the number
 * entered to advanceOperate and leaves closing to the caller, which closes it once the server
 * accepts; Cancel reports advanceOperateCancel and closes.
 */
public class DiscountDialog extends BaseDialog {

	private Button bnt_Comfirm;
	private Button bnt_Cancel;
	private EditText etCount;
	private BuffetTimeOperate callBack;
	private StringBuffer buffer = new StringBuffer();
	private int maxNum = 4;

	public interface BuffetTimeOperate {

		public void advanceOperate(int count);

		public void advanceOperateCancel();
	}

	public DiscountDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discount_dialog_layout);
		etCount = (EditText) findViewById(R.id.ettime);
		// Not focusable by touch, so the number comes only from the keypad.
		etCount.setFocusableInTouchMode(false);
		bnt_Comfirm = (Button) findViewById(R.id.Button_confirm);
		bnt_Cancel = (Button) findViewById(R.id.Button_cancel);
		for (int id : new int[] { R.id.btn_0, R.id.btn_00, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
				R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.ini_clear_btn,
				R.id.Button_confirm, R.id.Button_cancel }) {
			findViewById(id).setOnClickListener(this);
		}
		setCanceledOnTouchOutside(true);
		Mod_Common.closeKeyboard(context);
	}

	public void setCallBack(BuffetTimeOperate callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == bnt_Comfirm) {
			// Confirm needs at least one digit.
			if (callBack != null && buffer.length() > 0) {
				callBack.advanceOperate(Mod_Common.ToInt(buffer.toString()));
			}
		} else if (v == bnt_Cancel) {
			if (callBack != null) {
				callBack.advanceOperateCancel();
			}
			dismiss();
		} else if (v.getId() == R.id.ini_clear_btn) {
			if (buffer.length() != 0) {
				buffer.deleteCharAt(buffer.length() - 1);
				etCount.setText(buffer.toString());
			}
		} else if (buffer.length() + ((Button) v).getText().length() <= maxNum) {
			buffer.append(((Button) v).getText().toString());
			etCount.setText(buffer.toString());
		}
	}
}
