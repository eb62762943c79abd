/*
 * Shows a list of strings six per page in a ViewPager, each page inflating a layout with six name
 * TextViews and six companion views. Each entry's absolute list index is stored in its TextView
 * tag. Tapping an entry passes that index to FormDishSub.startActivity(int) and records it as
 * mSelectedIndex, which instantiateItem uses to give that entry a distinct background.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds the pages and shows a
 * new selection.
 */
package galronor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.semoor.FormDishSub;

public class FormDishSub_Adapter extends PagerAdapter {
    /**
     * Must match the six slots built in instantiateItem; a larger value would index past those
     * lists, and the catch would only log it.
     */
    private int PaperViewsCount = 6;
    private FormDishSub activity;
    private LayoutInflater inflater;

    private List<String> list;

    /**
     * -1 means no entry is selected; set by a tap or setmSelectedIndex.
     */
    private int mSelectedIndex = -1;

    public void setmSelectedIndex(int position) {
        mSelectedIndex = position;
    }

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }

    public FormDishSub_Adapter(Context context, List<String> obj) {
        list = obj;
        inflater = LayoutInflater.from(context);
        // The context must be a FormDishSub, or this cast throws ClassCastException.
        activity = (FormDishSub) context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {

        // E.g. 13 entries give ceil(13 / 6.0) = 3 pages; an empty list gives 0, raised to 1 so the
        // pager still shows one blank page.
        int i = (int) Math.ceil(list.size() / (double) PaperViewsCount);
        return i == 0 ? 1 : i;

    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("instantiateItem", Mod_Common.ToString(position));
        View view = inflater.inflate(R.layout.formdishsub_listview, container, false);

        TextView dishname_1 = (TextView) view.findViewById(R.id.dishname_1);
        TextView dishname_2 = (TextView) view.findViewById(R.id.dishname_2);
        TextView dishname_3 = (TextView) view.findViewById(R.id.dishname_3);
        TextView dishname_4 = (TextView) view.findViewById(R.id.dishname_4);
        TextView dishname_5 = (TextView) view.findViewById(R.id.dishname_5);
        TextView dishname_6 = (TextView) view.findViewById(R.id.dishname_6);

        View v1 = view.findViewById(R.id.view_1);
        View v2 = view.findViewById(R.id.view_2);
        View v3 = view.findViewById(R.id.view_3);
        View v4 = view.findViewById(R.id.view_4);
        View v5 = view.findViewById(R.id.view_5);
        View v6 = view.findViewById(R.id.view_6);

        List<TextView> dishnames = new ArrayList<TextView>();
        dishnames.add(dishname_1);
        dishnames.add(dishname_2);
        dishnames.add(dishname_3);
        dishnames.add(dishname_4);
        dishnames.add(dishname_5);
        dishnames.add(dishname_6);

        List<View> vs = new ArrayList<View>();
        vs.add(v1);
        vs.add(v2);
        vs.add(v3);
        vs.add(v4);
        vs.add(v5);
        vs.add(v6);
        try {
            for (int i = 0; i < PaperViewsCount; ++i) {
                // Absolute list index of this slot, e.g. page 2, slot 3 gives 2 * 6 + 3 = 15.
                int temp = position * PaperViewsCount + i;

                // Slots past the end are blanked, tagged -1 and their companion view hidden; with
                // 13 entries, page 2 fills only slot 0.
                if (temp > list.size() - 1) {
                    dishnames.get(i).setText("");
                    dishnames.get(i).setTag(-1);
                    vs.get(i).setVisibility(View.GONE);
                } else {

                    String map = list.get(temp);

                    // An empty entry shows a fixed placeholder label in gray instead of a blank
                    // name.
                    if (map.equals("")) {
                        dishnames.get(i).setText("\u9078\u629e\u7121\u3057");
                        dishnames.get(i).setTextColor(Color.GRAY);
                    } else {
                        dishnames.get(i).setText(map);
                    }

                    dishnames.get(i).setTag(temp);
                    vs.get(i).setVisibility(View.VISIBLE);

                    dishnames.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            int i = (Integer) v.getTag();

                            // Hands the absolute index to the activity and then stores it; the
                            // highlight only moves once the page is re-instantiated.
                            activity.startActivity(i);
                            mSelectedIndex = i;

                        }
                    });

                    // The selected entry gets the darker background and every other entry the
                    // lighter one.
                    if (temp == mSelectedIndex) {
                        dishnames.get(i).setBackgroundColor(Color.parseColor("#F7BA83"));
                    } else {
                        dishnames.get(i).setBackgroundColor(Color.parseColor("#FFF2CC"));
                    }

                }

            }
        } catch (Exception ex) {
            // A failure while filling slots is only logged, and the page is still added to the
            // pager.
            Mod_File.WriteLog("FormDishSub_Adapter", ex.toString());
        }

        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void startUpdate(View arg0) {

    }

}
