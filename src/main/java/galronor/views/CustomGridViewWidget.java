package galronor.views;

import android.content.Context;
import android.widget.GridView;

/**
 * One page of tables in TableMultiViewGroup, which sets its columns, spacing and adapter.
 */
public class CustomGridViewWidget extends GridView {

	public CustomGridViewWidget(Context context) {
		super(context);
	}
}
