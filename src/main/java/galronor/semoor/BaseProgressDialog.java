/*
 * ProgressDialog subclass that only adds a context constructor.
 */
package galronor.semoor;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseProgressDialog extends ProgressDialog {

	public BaseProgressDialog(Context context) {
		super(context);
	}
}
