/*
 * Adapts a list of strings to ListView rows, each showing its string in the mealname text view,
 * with one row marked as selected by a different background. The selected index starts at -1, so
 * no row is marked until setmSelectedIndex is called, and callers must then call
 * notifyDataSetChanged to redraw. ViewHolder caches each row's child views.
 */
package galronor.semoor;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorstaff.R;

class MyAdapter extends BaseAdapter {
	private List<String> data;
	private Context context;
	private LayoutInflater layoutInflater;
	private int mSelectedIndex = -1;

	public MyAdapter(Context c, List<String> da) {
		context = c;
		data = da;
		layoutInflater = LayoutInflater.from(context);
	}

	// ListViewの各項目の状態を設定
	public void setmSelectedIndex(int mSelectedIndex) {
		this.mSelectedIndex = mSelectedIndex;
	}

	// 現在選択している状態を取得
	public int getmSelectedIndex() {
		return this.mSelectedIndex;
	}

	// 現在のリストに追加して再描画
	public void refresh2(List<String> da) {
		// Appends into the list given to the constructor or to refresh, so the caller's list
		// changes too.
		data.addAll(da);
		notifyDataSetChanged();
	}

	// リストを置き換えて再描画
	public void refresh(List<String> da) {
		// Keeps the new list by reference rather than copying it, so later changes the caller
		// makes show on the next redraw.
		data = da;
		notifyDataSetChanged();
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
		String head = data.get(position);
		// A null entry is shown as an empty row.
		if (head == null) {
			head = "";
		}

		if (convertView == null) {
			// レイアウト初期化
			convertView = layoutInflater.inflate(R.layout.formmanagepatternset_listview, null);
		}
		
		TextView tv = ViewHolder.get(convertView, R.id.mealname);
		tv.setText(head);

		// Recycled rows are repainted either way, so a reused row that was selected earlier loses
		// the selected colour.
		if (mSelectedIndex == position)
			convertView.setBackgroundColor(Color.parseColor("#F7BA83"));
		else
			convertView.setBackgroundColor(Color.parseColor("#FFF2CC"));

		return convertView;
	}

	public static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			// The cache lives in the row's tag, so each id is searched with findViewById once per
			// row view and reused across recycling.
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}
}
