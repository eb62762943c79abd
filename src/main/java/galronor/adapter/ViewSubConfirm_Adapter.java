/*
 * Shows one string per list row in the subdish text view. getItem returns that string and
 * getItemId its position.
 */
package galronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorstaff.R;

/**
 * Rows of viewSubConfirm: per subgroup slot, the line of dishes chosen in it.
 */
public class ViewSubConfirm_Adapter extends BaseAdapter {
	private List<String> data;
	private LayoutInflater layoutInflater;

	public ViewSubConfirm_Adapter(Context context, List<String> data) {
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only gets its text reset.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.viewsubconfirm_listview, parent, false);
		}
		((TextView) convertView.findViewById(R.id.subdish)).setText(data.get(position));
		return convertView;
	}
}
