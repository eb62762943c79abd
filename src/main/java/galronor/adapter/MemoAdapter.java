/*
 * Shows an array of memo strings, one per row, and highlights the row whose position equals
 * mSelectedIndex. Rows are recycled through convertView, and ViewHolder keeps each row's memo text
 * view in a SparseArray on the row's tag so that later binds skip the lookup.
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

import jp.galronor.semoorstaff.R;

public class MemoAdapter extends BaseAdapter {
	
	private Context context;
	private String[] memoList;
	private LayoutInflater layoutInflater;	
	/**
	 * Row position to highlight, or -1 for none; the setter does not notify, so callers follow it
	 * with notifyDataSetChanged.
	 */
	private int mSelectedIndex = -1;
	
	public void setmSelectedIndex(int mSelectedIndex){
    	this.mSelectedIndex = mSelectedIndex;
    }
    
    public int getmSelectedIndex(){
    	return mSelectedIndex;
    }
	
	public MemoAdapter(Context context, String[] orderList) {
		this.context = context;
		// Holds the caller's array itself, so later edits to it appear after the next
		// notifyDataSetChanged.
		this.memoList = orderList;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return memoList.length;
	}

	@Override
	public Object getItem(int position) {
		return memoList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String dataItem = memoList[position];
		// A null entry is shown as an empty row.
		if (dataItem == null) {
			dataItem = "";
		}
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.memodetail_listview_item, null);
		}
		TextView memo =  ViewHolder.get(view, R.id.memodetail);
		if(!dataItem.equals("")){
			memo.setText(dataItem);
		} else {
			memo.setText("");
		}
		// The background is set on every bind, so a recycled row never keeps the color from its
		// previous position.
		if (mSelectedIndex == position)
        	view.setBackgroundColor(Color.parseColor("#F7BA83"));
        else 
        	view.setBackgroundColor(Color.parseColor("#FFF2CC"));
		return view;
	}

	public static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			// Relies on the row's tag being either unset or this cache.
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
