/*
 * Binds a List<t_meal> to list rows showing each meal's name, and highlights the row whose
 * position equals mSelectedIndex. The caller sets the selection and must call notifyDataSetChanged
 * for the highlight to move. refresh replaces the list reference, while refresh2 appends to the
 * list currently held. ViewHolder caches each row's child views in the row's tag.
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

import galronor.master.t_meal;

public class FormManagePatternSet_Adapter extends BaseAdapter {

    private List<t_meal> data;
    private Context context;
    /**
     * -1 means no row is highlighted.
     */
    private int mSelectedIndex = -1;
    private LayoutInflater layoutInflater;

    public FormManagePatternSet_Adapter(Context context, List<t_meal> obj) {
        this.context = context;
        this.data = obj;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setmSelectedIndex(int position) {
        mSelectedIndex = position;
    }

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * addAll changes the list held now, which is the caller's own list from the constructor or the
     * last refresh.
     */
    public void refresh2(List<t_meal> moreData) {
        data.addAll(moreData);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference, so later refresh2 calls append to this new list.
     */
    public void refresh(List<t_meal> moreData) {
        data = moreData;
        notifyDataSetChanged();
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view,
                        ViewGroup arg2) {
        final t_meal stocks = data.get(position);
        if (stocks == null) {
            // A null element yields a null row view.
            return null;
        }
        //没有实例化布局就实例化,避免重复实例化
        if (view == null) {
            view = layoutInflater.inflate(R.layout.formmanagepatternset_listview, null);
        }

        final TextView mealname = ViewHolder.get(view, R.id.mealname);

        mealname.setText(stocks.getName());

        // 判断是否选中该item
        if (mSelectedIndex == position) {
            // The background is set on every bind, so a recycled row never keeps the highlight of
            // the row it showed before.
            view.setBackgroundColor(Color.parseColor("#F7BA83"));
        } else {
            view.setBackgroundColor(Color.parseColor("#FFF2CC"));
        }

        return view;
    }

    /**
     * Caches findViewById results in a SparseArray kept as the row view's tag, keyed by view id;
     * the row's tag must hold nothing else.
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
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
