/*
 * Lays out the staff list as swipeable pages of six name slots each, for the staff login screen.
 * The pager asks getCount for the page count, then instantiateItem builds each page by mapping its
 * slots onto consecutive list indexes. Tapping a name opens the activity's password dialog and
 * records that index in mSelectedIndex. notifyDataSetChanged then rebuilds every page, because
 * getItemPosition reports each page as gone, so the highlight moves to the tapped name.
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
import galronor.common.Mod_Init;
import galronor.master.t_staff;
import galronor.semoor.FormStaffLogin;

/**
 * The context given to the constructor must be a FormStaffLogin, since the constructor casts it to
 * one and fails otherwise.
 */
public class Staff_Adapter extends PagerAdapter {
    /**
     * Number of name slots on one page; the layout provides exactly six name views and six line
     * views to match.
     */
    private int PaperViewsCount = 6;
    private List<t_staff> list;
    private LayoutInflater inflater;
    private FormStaffLogin activity;
    /**
     * List index of the last tapped staff member, or -1 before any tap; it drives the highlight
     * colour.
     */
    private int mSelectedIndex = -1;

    public Staff_Adapter(Context context, List<t_staff> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        activity = (FormStaffLogin) context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public int getCount() {
        // Pages needed to show every staff member, rounded up: 13 staff gives ceil(13 / 6.0) = 3
        // pages.
        int count = (int) Math.ceil(list.size() / (PaperViewsCount * 1.00));
        // An empty list still yields one page, which instantiateItem fills with six blank slots.
        if (count == 0) {
            count = 1;
        }
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and rebuild all pages on
        // notifyDataSetChanged, which is how a new selection gets redrawn.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("instantiateItem", Mod_Common.ToString(position));
        View v = inflater.inflate(R.layout.relogin_listview_item, container, false);
        TextView managername_1 = (TextView) v.findViewById(R.id.managername_1);
        TextView managername_2 = (TextView) v.findViewById(R.id.managername_2);
        TextView managername_3 = (TextView) v.findViewById(R.id.managername_3);
        TextView managername_4 = (TextView) v.findViewById(R.id.managername_4);
        TextView managername_5 = (TextView) v.findViewById(R.id.managername_5);
        TextView managername_6 = (TextView) v.findViewById(R.id.managername_6);
        View view_line_1 = v.findViewById(R.id.view_1);
        View view_line_2 = v.findViewById(R.id.view_2);
        View view_line_3 = v.findViewById(R.id.view_3);
        View view_line_4 = v.findViewById(R.id.view_4);
        View view_line_5 = v.findViewById(R.id.view_5);
        View view_line_6 = v.findViewById(R.id.view_6);

        List<TextView> lstTextView = new ArrayList<>();
        lstTextView.add(managername_1);
        lstTextView.add(managername_2);
        lstTextView.add(managername_3);
        lstTextView.add(managername_4);
        lstTextView.add(managername_5);
        lstTextView.add(managername_6);

        List<View> lstView = new ArrayList<>();
        lstView.add(view_line_1);
        lstView.add(view_line_2);
        lstView.add(view_line_3);
        lstView.add(view_line_4);
        lstView.add(view_line_5);
        lstView.add(view_line_6);

        try {
            for (int i = 0; i < PaperViewsCount; i++) {
                // Slot i on page `position` shows list index position * 6 + i, so page 2, slot 3
                // shows index 15.
                int single_position = position * PaperViewsCount + i;
                // Slots past the end of the list are blanked and tagged -1, and their line view is
                // hidden.
                if (single_position > list.size() - 1) {
                    lstTextView.get(i).setText("");
                    lstTextView.get(i).setTag(-1);
                    lstView.get(i).setVisibility(View.GONE);
                } else {
                    t_staff staff = list.get(single_position);
                    // The slot's tag carries its list index to the click listener.
                    lstTextView.get(i).setTag(single_position);
                    lstTextView.get(i).setText(staff.getName());
                    lstView.get(i).setVisibility(View.VISIBLE);
                    lstTextView.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int tag = (int) v.getTag();

                            if (tag == -1)
                                return;
                            activity.showPasswdDialog(tag);
                            // The selection is stored after the dialog is requested, and
                            // notifyDataSetChanged rebuilds the pages so the highlight follows the
                            // tap.
                            mSelectedIndex = tag;
                            notifyDataSetChanged();
                        }
                    });

                    // The tapped entry takes priority; otherwise the colour marks whether this
                    // staff id equals Mod_Init.nowStaff.
                    if (mSelectedIndex == single_position) {
                        lstTextView.get(i).setBackgroundColor(Color.parseColor("#F7BA83"));
                    } else {
                        if (Mod_Init.nowStaff.equals(staff.getId())) {
                            lstTextView.get(i).setBackgroundColor(Color.parseColor("#6965A9"));
                        } else {
                            lstTextView.get(i).setBackgroundColor(Color.parseColor("#FFF2CC"));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A failure while filling slots is only logged, and the partly filled page is still
            // added and returned.
            Mod_File.WriteLog("Staff_Adapter", ex.toString());
        }

        ((ViewPager) container).addView(v, 0);
        // The page view itself serves as the pager's key object, which is why isViewFromObject
        // compares the two directly.
        return v;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }
}
