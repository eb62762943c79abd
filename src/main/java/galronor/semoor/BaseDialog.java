/*
 * Dialog that serves as its own click listener with an empty onClick, which subclasses override
 * while still calling super.
 */
package galronor.semoor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BaseDialog extends Dialog implements View.OnClickListener {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onClick(View v) {
	}
}
