/*
 * Shows recent order entries as rows, each entry a comma-separated string whose first field is a
 * table key. getView splits the entry, looks up the table through Mod_Master for the row label,
 * and builds the order-number text from the following fields in a form chosen by
 * Xml_Ini.iniLocker_Flg. The row at mSelectedIndex is highlighted, and ViewHolder caches child
 * views on each row's tag.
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

import galronor.common.Mod_Common;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;

public class SlipReissueAdapter extends BaseAdapter {
	
	private Context context;
	private String[] orderList;
	private LayoutInflater layoutInflater;	
	private int mSelectedIndex = -1;
	
	
	public void setmSelectedIndex(int mSelectedIndex){
    	this.mSelectedIndex = mSelectedIndex;
    }
    
    public int getmSelectedIndex(){
    	return mSelectedIndex;
    }
	
	public SlipReissueAdapter(Context context, String[] aData) {
		this.context = context;
		this.orderList = aData;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderList.length;
	}

	@Override
	public Object getItem(int position) {
		return orderList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String dataItem = orderList[position];
		if (dataItem == null) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.fvslipreissue_recent_item, null);
		}
		// Fetched as a plain View and cast below, so the table_name view in the layout must be a
		// TextView.
		View buttonTableTitle = ViewHolder.get(view, R.id.table_name);//テーブル名
		TextView orderno = ViewHolder.get(view, R.id.orderno);//注文番号
		String[] splitData = dataItem.split(",");
		// Mod_Master.getTable must find the key, because getL1 is called on its result without a
		// check.
		String table_name = Mod_Master.getTable(splitData[0]).getL1();
		
		((TextView)buttonTableTitle).setText(table_name);
		// Entries with two or fewer fields show only the table name, and the order-number view is
		// cleared.
		if(splitData.length>2){
			// With iniLocker_Flg 1 only field 1 is shown; otherwise fields 1 and 2 are joined with
			// "-". For "5,12,3" the text is addZeroForNumL("12", 5) alone, or that followed by "-"
			// and addZeroForNumL("3", 2).
			if(Xml_Ini.iniLocker_Flg == 1){
				orderno.setText(Mod_Common.addZeroForNumL(splitData[1], 5));
			}else{
				orderno.setText(Mod_Common.addZeroForNumL(splitData[1], 5) + "-" + Mod_Common.addZeroForNumL(splitData[2], 2));
			}
		}else{
			orderno.setText("");
		}
		
		// Set on every bind so a recycled row drops any earlier highlight.
		if (mSelectedIndex == position)
        	view.setBackgroundColor(Color.parseColor("#F7BA83"));
        else 
        	view.setBackgroundColor(Color.parseColor("#FFF2CC"));
		return view;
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
}
