/*
 * Shows NFC card rows in a list, each row a map whose "card_no" and "manage_no" entries fill two
 * text views. The adapter keeps the list reference it is given rather than a copy. refresh appends
 * to that list in place, while refresh2 swaps in a new list, and both then ask the list view to
 * redraw. Rows are recycled, and their child views are looked up through the ViewHolder cache.
 */
package galronor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import jp.galronor.semoorstaff.R;

public class FormNFCCardManageAdapter extends BaseAdapter{

    private LayoutInflater layoutInflater;
    private Context context;
    private List<Map<String, String>> data;
    private int mSelectedIndex = -1;                     //選択行
    private int mHeight = 0;
    //コンストラクタ
    public FormNFCCardManageAdapter(Context context, List<Map<String, String>> data) {
        this.context = context;
        this.data = data;
        //レイアウトインフレータの生成
        this.layoutInflater = LayoutInflater.from(context);
    }
    //選択行保持
    public void setmSelectedIndex(int ind)
    {
        mSelectedIndex = ind;
    }
    //選択行取得
    public int getmSelectedIndex()
    {
        return mSelectedIndex;
    }

    public void setmHeight(int height)
    {
        this.mHeight = height;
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
    /**
     * Appends to the current list object itself, so the list passed to the constructor or to
     * refresh2 grows along with the adapter's data.
     */
    public void refresh(List<Map<String, String>> items)
    {
        this.data.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Replaces the list reference; later refresh calls append to this new list rather than the old
     * one.
     */
    public void refresh2(List<Map<String, String>> items)
    {
        this.data = items;
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<String , String> item = data.get(position);
        if (item == null) {
            return null;
        }

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.formnfccardmanage_item_listview, null);
        }
        TextView text_cardno = ViewHolder.get(convertView, R.id.txt_cardno);
        TextView text_manageno = ViewHolder.get(convertView, R.id.txt_manageno);

        String text_cardno_Txt = item.get("card_no");
        String text_manageno_Txt = item.get("manage_no");

        text_cardno.setText(text_cardno_Txt);
        text_manageno.setText(text_manageno_Txt);

        return convertView;
    }
    /**
     * Caches a row's child views in a SparseArray kept as the row's tag, keyed by view id, so
     * findViewById runs once per id per row. The row's tag is therefore taken by this cache and
     * must not be used for anything else.
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if(viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if(childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

}
