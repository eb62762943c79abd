/*
 * Backs a list of settings in which each row shows a map's "fucname" and "fucset" values, and the
 * row at mSelectedIndex is highlighted. getView reuses recycled rows and finds their child views
 * through ViewHolder, which caches them on each row's tag.
 */
package galronor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorstaff.R;

public class ManageSettingAdapter extends BaseAdapter {
	
	private Context context;
	private List<HashMap<String, Object>> data;// 数据
	private LayoutInflater layoutInflater;	
	/**
	 * Row position to highlight, or -1 for none; setmSelectedIndex does not refresh, so the caller
	 * must call notifyDataSetChanged after it.
	 */
	private int mSelectedIndex = -1;
	
	public void setmSelectedIndex(int mSelectedIndex){
    	this.mSelectedIndex = mSelectedIndex;
    }
    
    public int getmSelectedIndex(){
    	return mSelectedIndex;
    }
	
	public ManageSettingAdapter(Context context, List<HashMap<String, Object>> aData) {
		this.context = context;
		this.data = aData;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> dataItem = data.get(position);
		if (dataItem == null) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			// Inflated with no parent, so layout parameters from the list are not applied to the
			// row's root view.
			view = layoutInflater.inflate(R.layout.baseset_listview_item, null);
		}
		
		TextView basesetname = ViewHolder.get(view, R.id.basesetname); //設定名称
		TextView baseset = ViewHolder.get(view, R.id.baseset);//設定ステータス
		
		// Both keys must be present in the map, since toString is called directly on each value.
		basesetname.setText(dataItem.get("fucname").toString());//設定名
		baseset.setText(dataItem.get("fucset").toString());
		// Set on every bind so a recycled row never keeps the color from its previous position.
		if (mSelectedIndex == position)
        	view.setBackgroundColor(Color.parseColor("#F7BA83"));
        else 
        	view.setBackgroundColor(Color.parseColor("#FFF2CC"));
		return view;
	}

	public static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			// The row's tag is reserved for this cache; any other object stored there fails the
			// cast.
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}
			// Each id is looked up once per row and then served from the cache whenever the row is
			// recycled.
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}
}
