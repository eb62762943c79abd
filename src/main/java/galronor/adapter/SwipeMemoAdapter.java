/*
 * Feeds memo rows to a list view, showing each row's name and count along with a button that
 * lowers the count by one. Each row's data object rides on its subtract button's tag, because the
 * row view's own tag holds the ViewHolder cache of child views. After each subtraction, the memo
 * group form is told to reload its data and to clear its m_MatchLimitNum flag. Calling refresh
 * swaps in a new array and redraws the list.
 */
package galronor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.master.t_dish;
import galronor.semoor.FormMemoGroup;

public class SwipeMemoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept for callers through the getter and setter; getView does not read it.
     */
    private int mSelectedIndex = -1;
    /**
     * Stored through setMenuStruct; none of the methods shown here read it.
     */
    private t_dish menuStruct;
    private FormMemoGroup.ListMemo[] data;

    public SwipeMemoAdapter(Context context, FormMemoGroup.ListMemo[] dishs) {
        this.mContext = context;
        this.data = dishs;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setmSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
    }

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }

    public void setMenuStruct(t_dish menuStruct) {
        this.menuStruct = menuStruct;
    }

    public void refresh(FormMemoGroup.ListMemo[] dishs) {
        // Replaces the backing array and asks the list to redraw itself with the new rows.
        this.data = dishs;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FormMemoGroup.ListMemo rowData = data[position];

        if (rowData == null) {
            return null;
        }

        final View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.memogroup_listview, null);
        } else {
            view = convertView;
        }

        final TextView memoName = ViewHolder.get(view, R.id.memoname);
        final TextView vnum = ViewHolder.get(view, R.id.memonum);
        final TextView subMemo = ViewHolder.get(view, R.id.subdish);

        memoName.setText(rowData.memo.getName());

        subMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormMemoGroup.ListMemo l = (FormMemoGroup.ListMemo) v.getTag();
                double newnum = l.num;
                // A zero count is left unchanged, and the form is not reloaded.
                if (newnum == 0) {
                    return;
                } else {
                    newnum = newnum - 1;
                    // The row object is changed in place, so the array the form handed in sees the
                    // new count.
                    l.num = newnum;
                }
                if (newnum == 0) {
                    vnum.setText("");
                    v.setVisibility(View.GONE);
                } else {
                    vnum.setText(Mod_Common.ToQuantity(newnum));
                }

                // Mod_Init.g_FormMemoGroup must be set whenever a subtract button can be tapped,
                // because it is used here without a null check.
                Mod_Init.g_FormMemoGroup.LoadData();
                Mod_Init.g_FormMemoGroup.m_MatchLimitNum = false;
            }
        });

        // A zero count shows empty text and hides the button, the same state the click handler
        // leaves after the last unit is removed.
        if (rowData.num == 0) {
            vnum.setText("");
            subMemo.setVisibility(View.GONE);
        } else {
            vnum.setText(Mod_Common.ToQuantity(rowData.num));
            subMemo.setVisibility(View.VISIBLE);
        }

        rowData.num = Mod_Common.ToDouble(vnum.getText().toString());

        subMemo.setTag(rowData);
        return view;
    }

    public static class ViewHolder {

        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view
                    .getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<>();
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
