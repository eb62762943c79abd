/*
 * Shows each dish in a ListView with its name and, only when the quantity is positive, a count.
 * The row at mSelectedIndex gets the highlight colour. The list can be replaced or appended to,
 * and both operations redraw the list. Cached child lookups go through the nested ViewHolder,
 * which stores its cache on each row's tag.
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

import galronor.common.Mod_Common;
import galronor.master.t_dish;

public class DishSelect_Adapter extends BaseAdapter {
	private Context context;
	private List<t_dish> data;
	private LayoutInflater layoutInflater;
	
	public DishSelect_Adapter(Context context, List<t_dish> lsdata) {
		this.context = context;
		this.data = lsdata;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Starts at -1 so that no row is highlighted until a position is set.
	 */
	private int mSelectedIndex = -1;
	
	public void setmSelectedIndex(int pos){
		this.mSelectedIndex = pos;
	}
	
	public int getmSelectedIndex(){
		return mSelectedIndex;
	}
	
	/**
	 * Adds the new items to the list already held, which may be the caller's list, instead of
	 * replacing it.
	 */
	public void refresh2(List<t_dish> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void refresh(List<t_dish> items) {
        this.data = items;
        notifyDataSetChanged();
    }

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
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		final t_dish item = data.get(position);
        // A null entry yields a null row view, so every entry handed to the list should be
        // non-null.
        if (item == null) {
            return null;
        }
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.dishselect_listview, null);
        }
        
        TextView txtCelldishname = ViewHolder.get(convertView, R.id.dishname);
        TextView txtCelldishnum = ViewHolder.get(convertView, R.id.dishnum);
        
        txtCelldishname.setText(item.getName());
        // The count text is set even for zero, but the line below hides it.
        txtCelldishnum.setText(Mod_Common.ToString(Mod_Common.ToInt(item.getQuantity())));
        if (item.getQuantity() > 0)
        {
        	txtCelldishnum.setVisibility(View.VISIBLE);
        }
        else
        {
        	// INVISIBLE rather than GONE keeps the count's space, so names stay aligned whether or
        	// not a count is shown.
        	txtCelldishnum.setVisibility(View.INVISIBLE);
        }
        
        if (mSelectedIndex == position) {
        	// The background is set in both branches so that recycled rows drop a stale highlight.
        	convertView.setBackgroundColor(Color.parseColor("#F7BA83"));
        }
        else
        {
        	convertView.setBackgroundColor(Color.parseColor("#FFF2CC"));
        }
        
        return convertView;
	}
}
