/*
 * Binds a list of area records to rows that show each area's name, using the row layout and text
 * id given below. The row at mSelectedIndex is highlighted and all others get the plain colour.
 * The same setter, refresh and ViewHolder cache pattern as the other list adapters applies: the
 * list reference is swapped or appended to, followed by a redraw.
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

import galronor.master.t_area;

public class FormAreaSet_Adapter extends BaseAdapter {
	private Context context;
	private List<t_area> data;
	private LayoutInflater layoutInflater;
	
	/**
	 * -1 leaves every row unhighlighted. Callers change it with setmSelectedIndex and then trigger
	 * a redraw.
	 */
	private int mSelectedIndex = -1;
	
	public void setmSelectedIndex(int pos){
		this.mSelectedIndex = pos;
	}
	
	public int getmSelectedIndex(){
		return mSelectedIndex;
	}
	
	public FormAreaSet_Adapter(Context context, List<t_area> lsdata) {
		this.context = context;
		this.data = lsdata;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Mutates the list currently held, which may belong to the caller, rather than making a copy.
	 */
	public void refresh2(List<t_area> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the held reference and redraws, and later changes the caller makes to items are
     * seen too.
     */
    public void refresh(List<t_area> items) {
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
		final t_area item = data.get(position);
        // A null record produces a null row.
        if (item == null) {
            return null;
        }
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.formmanagepatternset_listview, null);
        }
        
        TextView txtCellMealName = ViewHolder.get(convertView, R.id.mealname);
        txtCellMealName.setText(item.getName());
        
        // Both colours are set explicitly so that recycled rows don't keep an old highlight.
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
