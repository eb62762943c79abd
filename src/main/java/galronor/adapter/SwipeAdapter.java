/*
 * Feeds a list of dish rows to a list view, showing each row's dish name and ordered quantity
 * along with a button that subtracts one. getView reuses recycled row views and finds their child
 * views through ViewHolder, which caches them in a SparseArray kept in the row's tag. Because the
 * row's tag holds that cache, the row data is attached to the subtract button's tag instead. The
 * click handler reads the data from there, so it always acts on the row the recycled view is
 * currently showing.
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
import galronor.model.Order;
import galronor.semoor.FormDishSelect;

public class SwipeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept for callers through the getter and setter below; getView itself does not consult it.
     */
    private int mSelectedIndex = -1;


    /**
     * Rows are read and changed in place, so quantities changed by the subtract button are seen by
     * the owner of this array.
     */
    private FormDishSelect.ListDish[] data;

    public SwipeAdapter(Context context, FormDishSelect.ListDish[] dishs) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FormDishSelect.ListDish rowData = data[position];

        if (rowData == null) {
            return null;
        }

        final View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dishselect_listview, null);
        } else {
            view = convertView;
        }

        final TextView dishname = ViewHolder.get(view, R.id.dishname);
        final TextView vnum = ViewHolder.get(view, R.id.dishnum);
        final TextView subDish = ViewHolder.get(view, R.id.subdish);

        dishname.setText(rowData.dish.getName());

        // The listener reads its row from the button's tag rather than from rowData. That tag is
        // reset at the end of every getView call, so a recycled button follows its new row.
        subDish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FormDishSelect.ListDish l = (FormDishSelect.ListDish) v.getTag();
                if (l == null) {
                    return;
                }
                double newNum = l.num - 1;
                // Subtracting from a zero quantity does nothing and makes no call to Order.
                if (newNum < 0) {
                    return;
                }

                Mod_Init.bol_LocakOrder = false;

                // Removes a single unit of this dish, matched by id, sub, memo and ink, before the
                // on-screen count is changed.
                Order.Subtract(l.dish.getId(),
                        l.dish.getSub(),
                        l.dish.getMemo(),
                        l.dish.getInk(),
                        1,
                        false,
                        true);
                String strNum = Mod_Common.ToQuantity(newNum);
                // When the count reaches zero, the count text is blanked, the dish form is asked
                // to refresh its order button, and the subtract button is hidden. Going from 1 to
                // 0 shows an empty count, while going from 3 to 2 shows the formatted value 2.
                if (newNum == 0) {
                    vnum.setText("");
                    if (Mod_Init.g_FormDishSelect != null) {
                        Mod_Init.g_FormDishSelect.setOrderEnable();
                    }
                    v.setVisibility(View.GONE);
                } else {
                    vnum.setText(strNum);
                }
                l.num = newNum;
            }
        });

        vnum.setText(Mod_Common.ToQuantity(rowData.num));

        // A zero quantity shows an empty count and no subtract button, the same state the click
        // handler leaves after the last unit is removed.
        if (rowData.num == 0) {
            vnum.setText("");
            subDish.setVisibility(View.GONE);
        } else {
            subDish.setVisibility(View.VISIBLE);
        }
        subDish.setTag(rowData);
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
