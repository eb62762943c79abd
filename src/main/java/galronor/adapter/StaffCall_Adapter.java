/*
 * Lists staff calls, building each row from an item's get_c, get_t and get_n values. getView picks
 * the table text and the label text through two separate if-else chains, driven by get_c and by
 * flags in Xml_Ini and Mod_Init. It then writes the time text and the selection highlight. refresh
 * swaps in a new list and refresh2 appends to the current one, and both redraw through
 * notifyDataSetChanged.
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

import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.master.t_group;
import galronor.semoor.FormStaffCallManage;

public class StaffCall_Adapter extends BaseAdapter {
	
	private Context context;
	private List<FormStaffCallManage.m_staffCallManage> data;
	private LayoutInflater layoutInflater;	
	/**
	 * Row position to highlight, or -1 for none; the setter does not notify, so callers must
	 * refresh afterwards.
	 */
	private int mSelectedIndex = -1;
	
	public StaffCall_Adapter(Context context, List<FormStaffCallManage.m_staffCallManage> aData) {
		this.context = context;
		this.data = aData;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public void setmSelectedIndex(int mSelectedIndex){
    	this.mSelectedIndex = mSelectedIndex;
    }
    
    public int getmSelectedIndex(){
    	return mSelectedIndex;
    }
	
	/**
	 * Appends into the list currently held, which is the caller's own list from the constructor or
	 * from the last refresh, so that list grows too.
	 */
	public void refresh2(List<FormStaffCallManage.m_staffCallManage> list){
		data.addAll(list);
		notifyDataSetChanged();
	}
	
	public void refresh(List<FormStaffCallManage.m_staffCallManage> list){
		// Keeps the given list itself rather than a copy, so later refresh2 calls append into it.
		data = list;
		notifyDataSetChanged();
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
		FormStaffCallManage.m_staffCallManage dataItem = data.get(position);
		if (dataItem == null) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.staffcall_listview, null);
		}
		TextView table = ViewHolder.get(view, R.id.table); //テーブル名
		TextView show = ViewHolder.get(view, R.id.show);
		TextView time = ViewHolder.get(view, R.id.time);//時間
		TextView txt_num = ViewHolder.get(view, R.id.txt_num);//番号
		
		// get_c must not be null, as equals is called on it throughout. Code checks come first
		// here, so for "22", "23" and "24" the table lookup is skipped and the takeout and vending
		// flags have no effect.
		if(dataItem.get_c().equals("22")){
			table.setText("レジ" + dataItem.get_t());
		}else if(dataItem.get_c().equals("23")){
			// Looks up the group by get_t; an unknown id leaves the text blank instead of failing.
			t_group master = Mod_Master.getGroupById(dataItem.get_t());
			if(master != null){
				table.setText(master.getName_en());
			}else{
				table.setText("");
			}
		}else if(dataItem.get_c().equals("24")){
			table.setText(dataItem.get_t());
		}else if(Xml_Ini.table_takeout_flg == 1 && Mod_Master.getTable(dataItem.get_t()).takeout_flg == 1){
			// Takeout tables show get_c in the table view, paired with a fixed label in the show
			// view below.
			table.setText(dataItem.get_c());
		}else if(Mod_Init.bVendingMachines && Xml_Ini.onetimeselforder_flg){
			table.setText(dataItem.get_t());
		}else{
			table.setText(Mod_Master.getTable(dataItem.get_t()).getName());
		}
		
		// Code 15 clears the label view. For code 24, the staff-call lookup must
		// resolve, since only the final branch checks it for null.
		if(dataItem.get_c().equals("23")){
			show.setText("");
		}else if(dataItem.get_c().equals("24")){
			show.setText(Mod_Master.getStaffCall(dataItem.get_c()).getName());
		}else if(Xml_Ini.table_takeout_flg == 1 && Mod_Master.getTable(dataItem.get_t()).takeout_flg == 1){
			show.setText("お客様№");
		}else if(Mod_Init.bVendingMachines && Xml_Ini.onetimeselforder_flg){
			show.setText("呼出番号");
		}else if(dataItem.get_c().equals("20")){
			show.setText("飲み放題");
		}else if(dataItem.get_c().equals("15")){
			// 表示しない
			show.setText("");
		}else{
			// Codes with no matching staff-call entry leave the label blank.
			if(Mod_Master.getStaffCall(dataItem.get_c()) != null){
				show.setText(Mod_Master.getStaffCall(dataItem.get_c()).getName());
			}else{
				show.setText("");
			}
		}
		// Code "20" wraps get_n in fixed text; every other code shows get_n unchanged.
		if(dataItem.get_c().equals("20")){
			time.setText("終了" + dataItem.get_n() + "分前");
		}else{
			time.setText(dataItem.get_n());
		}
		
		// Set on every bind so a recycled row loses any stale highlight.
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
