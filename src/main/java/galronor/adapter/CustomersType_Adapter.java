/*
 * Feeds a ListView with one text row per customer-type record, showing its name. The row at the
 * index stored through setmSelectedIndex is highlighted, and every other row gets the plain
 * background. A caller sets the selection index and then triggers a redraw, for instance through
 * refresh, because the setter alone does not notify the list.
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

import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.master.t_customer;

public class CustomersType_Adapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the caller's own list. refresh2 appends into it, so the caller sees those additions
	 * too.
	 */
	private List<t_customer> data;
	private LayoutInflater layoutInflater;
	
	public CustomersType_Adapter(Context context, List<t_customer> lsdata) {
		this.context = context;
		this.data = lsdata;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * -1 means no row is selected, so no position matches and every row gets the plain colour.
	 */
	private int mSelectedIndex = -1;
	
	public void setmSelectedIndex(int pos){
		this.mSelectedIndex = pos;
	}
	
	public int getmSelectedIndex(){
		return mSelectedIndex;
	}
	
	/**
	 * Appends into whatever list is currently held, which is the constructor's list or the one
	 * last passed to refresh.
	 */
	public void refresh2(List<t_customer> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Swaps the reference instead of copying, so later changes the caller makes to items show up
     * on the next redraw.
     */
    public void refresh(List<t_customer> items) {
        this.data = items;
        notifyDataSetChanged();
    }

    /**
     * Caches each child view in a SparseArray stored as the row's tag, so findViewById runs once
     * per id per inflated row. This takes over the row's tag slot for the cache.
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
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
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		final t_customer item = data.get(position);
        if (item == null) {
            return null;
        }
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fvcustomerstype_listview_item, null);
        }
        
        TextView txtCellCustomersType = ViewHolder.get(convertView, R.id.customerstype);
        txtCellCustomersType.setText(item.getName());
        
        // Both branches set a colour because a recycled row may still carry the highlight from its
        // previous position.
        if (mSelectedIndex == position) {
        	convertView.setBackgroundColor(Color.parseColor("#F7BA83"));
        }
        else
        {
        	convertView.setBackgroundColor(Color.parseColor("#FFF2CC"));
        }
        
        return convertView;
	}
}
