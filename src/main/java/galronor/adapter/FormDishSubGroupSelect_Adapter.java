/*
 * Shows sub-group choices from a FormSubGroup.ListSub array as a single ViewPager page that holds
 * a ListView. Tapping an item's name or count adds one to its num, and a separate view subtracts
 * one. instantiateItem gives its inner SwipeSubAdapter the same array reference, so both adapters
 * change ListSub.num in place and report changes to the hosting FormSubGroup through refreshData,
 * refreshSubMemo and LoadData. Items with a memo group open FormMemoGroup instead, and
 * MemoBackClick later applies the increment by index. Stock state from Mod_Init.understock decides
 * whether a row accepts taps at all.
 */
package galronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Struct;
import galronor.master.t_dish;
import galronor.model.addoGroup;
import galronor.semoor.FormMemoGroup;
import galronor.semoor.FormSubGroup;

public class FormDishSubGroupSelect_Adapter extends PagerAdapter {
    private int PaperViewsCount = 20;

    private FormSubGroup activity;
    private LayoutInflater inflater;

    private FormSubGroup.ListSub[] data;

    public FormDishSubGroupSelect_Adapter(Context context, FormSubGroup.ListSub[] obj) {
        data = obj;
        inflater = LayoutInflater.from(context);
        // The context must be a FormSubGroup; any other Context makes this cast throw
        // ClassCastException.
        activity = (FormSubGroup) context;
    }

    /**
     * Swaps the array and forces a rebuild; because getItemPosition returns POSITION_NONE, the
     * current page is dropped and instantiateItem creates a fresh SwipeSubAdapter over the new
     * array.
     */
    public void refresh(FormSubGroup.ListSub[] lists) {
        data = lists;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {

        Math.ceil(data.length / (double) PaperViewsCount);
        // all items are shown in a single scrolling list page
        return 1;

    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes every notifyDataSetChanged destroy and re-create the page, which is
        // how changed counts reach the rows.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an equality check
        // against the view is enough.
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState is empty, so nothing about the page survives
        // recreation.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("instantiateItem", Mod_Common.ToString(position));
        // 初始化一个主显示区域
        View view = inflater.inflate(R.layout.subgroup_listview3, container, false);
        // 菜单列表
        ListView lv = (ListView) view.findViewById(R.id.subgroup_listview);

        // The row adapter shares this array reference, so a num changed by either adapter is seen
        // by the other.
        SwipeSubAdapter mAdapter = new SwipeSubAdapter(activity, data);
        lv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        ((ViewPager) container).addView(view, 0);
        return view;
    }

    /**
     * Applies the increment deferred by the memo screen for row index, e.g. num 2.0 becomes 3.0,
     * then lets the activity recompute and rebuilds the page; an index outside data throws
     * ArrayIndexOutOfBoundsException.
     */
    public void MemoBackClick(int index) {
        data[index].num = data[index].num + 1.0;
        activity.refreshData();
        notifyDataSetChanged();
    }

    @Override
    public void startUpdate(View arg0) {

    }

    /**
     * Shared tap handler for an item's name and count views; it reads the row position from the
     * tag that getView sets.
     */
    private class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // While the activity's match-limit flag is set, taps add nothing.
            if (activity.m_MatchLimitNum) return;
            int i = (Integer) v.getTag();

            // An item with a non-empty memo group is handed to FormMemoGroup with its index and
            // dish, so its count is raised later through MemoBackClick rather than here.
            if (!data[i].sub.getMemogroup().equals("")) {
                Intent intent = new Intent(activity, FormMemoGroup.class);
                intent.putExtra("memo", true);
                intent.putExtra("index", i);
                intent.putExtra("subgroup", new addoGroup(data[i].sub.getId(), "", data[i].sub.getName(), data[i].sub.getMemogroup(), 1.0, ""));
                intent.putExtra("id", data[i].sub.getId());
                intent.putExtra("name", data[i].sub.getName());
                intent.putExtra("price", data[i].sub.getPrice());
                intent.putExtra("t_dish", data[i].sub);
                activity.startActivity(intent);
            } else {
                // Without a memo group the count rises at once, e.g. 0.0 becomes 1.0, and the
                // rebuilt page then shows the minus view for that row.
                data[i].num = data[i].num + 1.0;
                activity.refreshData();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Row adapter for the single page's ListView; it holds its own array reference, set in the
     * constructor or by refresh.
     */
    class SwipeSubAdapter extends BaseAdapter {

        private Context mContext;
        private FormSubGroup.ListSub[] data;
        private int mSelectedIndex = -1;
        private t_dish menuStruct;

        public SwipeSubAdapter(Context context, FormSubGroup.ListSub[] obj) {
            mContext = context;
            data = obj;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        public void setmSelectedIndex(int position) {
            mSelectedIndex = position;
        }

        public int getmSelectedIndex() {
            return mSelectedIndex;
        }

        public void setMenuStruct(t_dish ms) {
            menuStruct = ms;
        }

        public void refresh(FormSubGroup.ListSub[] lists) {
            data = lists;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            final FormSubGroup.ListSub lists = data[position];
            // A null slot in the array yields a null row view.
            if (lists == null) {
                return null;
            }

            if (view == null) {
                // Recycled rows keep their ViewHolder tag, so only new rows are inflated.
                view = LayoutInflater.from(mContext).inflate(R.layout.subgroup_listview2, null);
            }

            try {
                final TextView textView_subName = ViewHolder.get(view, R.id.subname);
                textView_subName.setEllipsize(TextUtils.TruncateAt.END);

                final ImageView imageView_understock = ViewHolder.get(view, R.id.understock);
                final ImageView imageView_understock_5 = ViewHolder.get(view, R.id.understock_5);

                final TextView textView_subDish = ViewHolder.get(view, R.id.subdish);
                final TextView textView_num = ViewHolder.get(view, R.id.subnum);

                // Looks up the stock entry for this dish id; null means the dish has no stock
                // entry.
                Mod_Struct.UNDERSTOCK understock = Mod_CommonSpe.getUnderStock(Mod_Init.understock, lists.sub.getId());
                // Listeners are cleared first because a recycled row may still carry listeners
                // from a tappable item it showed before.
                textView_subName.setOnClickListener(null);
                textView_num.setOnClickListener(null);
                textView_subDish.setOnClickListener(null);
                // A row is tappable with no stock entry or with quantity below -4 or above 0.
                // Exactly -4 shows understock_5, and -3 through 0 show understock, both without
                // listeners; e.g. 3 is tappable, -4 shows understock_5, -1 shows understock.
                if (understock == null || understock.quantity < -4 || understock.quantity > 0) {
                    imageView_understock.setVisibility(View.GONE);
                    imageView_understock_5.setVisibility(View.GONE);
                    textView_subName.setOnClickListener(new OnClick());
                    textView_num.setOnClickListener(new OnClick());
                    textView_subDish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Minus handler; the row position comes from the tag set at the end of
                            // getView.
                            int i = (Integer) v.getTag();
                            FormSubGroup.ListSub lists = data[i];
                            if (lists != null) {

                                // Subtracts one; when num is already 0 the result is negative and
                                // the tap is ignored, so num never goes below 0 here.
                                double sum = lists.num - 1;

                                if (sum < 0) {
                                    return;
                                }

                                String num = Mod_Common.ToQuantity(sum);

                                // Reaching zero, e.g. from 1.0, blanks the count, reloads the
                                // activity's data, clears the match-limit flag so increments work
                                // again, and hides this minus view.
                                if (sum == 0) {
                                    textView_num.setText("");

                                    activity.LoadData();
                                    activity.m_MatchLimitNum = false;

                                    v.setVisibility(View.GONE);
                                } else {
                                    textView_num.setText(num);
                                }

                                // The row is updated in place without notifyDataSetChanged; the
                                // text set above is what the user sees until the next rebind.
                                lists.num = sum;
                                activity.refreshSubMemo(lists.sub.getId(), sum);
                            }
                        }
                    });
                } else if (understock.quantity == -4) {
                    imageView_understock_5.setVisibility(View.VISIBLE);
                    imageView_understock.setVisibility(View.GONE);
                } else {
                    imageView_understock.setVisibility(View.VISIBLE);
                    imageView_understock_5.setVisibility(View.GONE);

                }

                textView_subName.setText(lists.sub.getName());
                textView_num.setText(Mod_Common.ToQuantity(lists.num));
                // At zero the count text is blanked and the minus view hidden, instead of showing
                // a formatted zero.
                if (lists.num > 0) {
                    textView_subDish.setVisibility(View.VISIBLE);
                } else {
                    textView_subDish.setVisibility(View.GONE);
                    textView_num.setText("");
                }
                // These tags give the click handlers the row position they use to index data.
                textView_subDish.setTag(position);
                textView_subName.setTag(position);
                textView_num.setTag(position);

            } catch (Exception ex) {
                // Any exception while binding is only logged, and the partly bound row is still
                // returned.
                Mod_File.WriteLog("FormDishSubGroupSelect_Adapter", ex.toString());
            }
            return view;
        }

    }

    /**
     * Caches findViewById results in a SparseArray stored as the row view's tag, keyed by view id;
     * the row's own tag must hold nothing else, since it is cast to SparseArray.
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<>();
                view.setTag(viewHolder);
            }
            // The first lookup per id searches the view tree; later calls on the same row return
            // the cached child.
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

}
