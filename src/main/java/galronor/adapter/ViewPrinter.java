package galronor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.master.t_print;

/**
 * Output stations of FormViewPrinter. Each row shows the "print" station of its map and is
 * highlighted while its "selected" value is "1", so several rows can be chosen at once.
 */
public class ViewPrinter extends BaseAdapter {
	private List<HashMap<String, Object>> data;
	private LayoutInflater layoutInflater;
	public ViewPrinter(Context context, List<HashMap<String, Object>> data) {
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Rows are highlighted from their own "selected" value, so the row tapped last needs no
	 * keeping here.
	 */
	public void setmSelectedIndex(int mSelectedIndex) {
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
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.viewprinter_listview_item, parent, false);
		}
		HashMap<String, Object> map = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(((t_print) map.get("print")).getName());
		convertView.setBackgroundColor(Color.parseColor("1".equals(map.get("selected")) ? "#F7BA83" : "#FFF2CC"));
		return convertView;
	}
}
