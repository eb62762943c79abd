/*
 * Feeds a ViewPager with pages of up to six report entries, each shown as a check image next to
 * the entry's "fucname" value. instantiateItem inflates a fresh page for the list slice position*6
 * to position*6+5, draws each map's "checkflag" as the check image and binds both views of every
 * filled slot to an OnClick for that entry. A tap flips "checkflag" in the shared map, records the
 * tapped index and calls notifyDataSetChanged. Because getItemPosition always returns
 * POSITION_NONE, every page is then rebuilt with the new check state and highlight. The maps are
 * changed in place, so the caller's list carries the checked state.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;

public class Report_Adapter extends PagerAdapter {

    private List<HashMap<String, Object>> list;
    private LayoutInflater inflater;
    /**
     * Slots per page; it must match the six slot views looked up in instantiateItem.
     */
    private int PaperViewsCount = 6;
    private int mSelectedIndex = -1;

    public Report_Adapter(Context context, List<HashMap<String, Object>> aData) {
        list = aData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages, so 7 entries give ceil(7/6.0) = 2 pages; an empty list still
        // gets the single page set below, with six hidden slots.
        int count = (int) Math.ceil(list.size() / (double) PaperViewsCount);
        if (count == 0) {
            count = 1;
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        Log.d("instantiateItem", Mod_Common.ToString(position));
        View iv = inflater.inflate(R.layout.report_listview_item, view, false);
        ImageView reportbyname_1 = (ImageView) iv.findViewById(R.id.imageViewCheck_1);
        ImageView reportbyname_2 = (ImageView) iv.findViewById(R.id.imageViewCheck_2);
        ImageView reportbyname_3 = (ImageView) iv.findViewById(R.id.imageViewCheck_3);
        ImageView reportbyname_4 = (ImageView) iv.findViewById(R.id.imageViewCheck_4);
        ImageView reportbyname_5 = (ImageView) iv.findViewById(R.id.imageViewCheck_5);
        ImageView reportbyname_6 = (ImageView) iv.findViewById(R.id.imageViewCheck_6);
        TextView reportbyfuc_1 = (TextView) iv.findViewById(R.id.reportbyfuc_1);
        TextView reportbyfuc_2 = (TextView) iv.findViewById(R.id.reportbyfuc_2);
        TextView reportbyfuc_3 = (TextView) iv.findViewById(R.id.reportbyfuc_3);
        TextView reportbyfuc_4 = (TextView) iv.findViewById(R.id.reportbyfuc_4);
        TextView reportbyfuc_5 = (TextView) iv.findViewById(R.id.reportbyfuc_5);
        TextView reportbyfuc_6 = (TextView) iv.findViewById(R.id.reportbyfuc_6);

        View view_1 = iv.findViewById(R.id.view_1);
        View view_2 = iv.findViewById(R.id.view_2);
        View view_3 = iv.findViewById(R.id.view_3);
        View view_4 = iv.findViewById(R.id.view_4);
        View view_5 = iv.findViewById(R.id.view_5);
        View view_6 = iv.findViewById(R.id.view_6);

        List<ImageView> imageViews = new ArrayList<ImageView>();
        imageViews.add(reportbyname_1);
        imageViews.add(reportbyname_2);
        imageViews.add(reportbyname_3);
        imageViews.add(reportbyname_4);
        imageViews.add(reportbyname_5);
        imageViews.add(reportbyname_6);

        List<TextView> textViews = new ArrayList<TextView>();
        textViews.add(reportbyfuc_1);
        textViews.add(reportbyfuc_2);
        textViews.add(reportbyfuc_3);
        textViews.add(reportbyfuc_4);
        textViews.add(reportbyfuc_5);
        textViews.add(reportbyfuc_6);

        List<View> views = new ArrayList<View>();
        views.add(view_1);
        views.add(view_2);
        views.add(view_3);
        views.add(view_4);
        views.add(view_5);
        views.add(view_6);
        try {
            for (int i = 0; i < PaperViewsCount; i++) {
                // Page 1, slot 4 maps to list index 10.
                int index = (position * PaperViewsCount + i);
                // Past the end of the list the slot is emptied and hidden; the page is freshly
                // inflated, so it carries no earlier listener.
                if (index > list.size() - 1) {
                    textViews.get(i).setText("");
                    imageViews.get(i).setImageDrawable(null);
                    views.get(i).setVisibility(View.GONE);
                } else {
                    HashMap<String, Object> hashMap = list.get(index);
                    
                    // The text and the image each get their own handler bound to the same map and
                    // index, so tapping either one toggles the same entry.
                    textViews.get(i).setOnClickListener(new OnClick(hashMap, index));
                    imageViews.get(i).setOnClickListener(new OnClick(hashMap, index));
                    
                    textViews.get(i).setText(Mod_Common.ObjectToString(hashMap.get("fucname")));
                    views.get(i).setVisibility(View.VISIBLE);
                    // mSelectedIndex holds the list index of the tapped entry, as set by
                    // OnClick, not a slot number within a page.
                    if (mSelectedIndex == index) {
                    	textViews.get(i).setBackgroundColor(Color.parseColor("#F7BA83"));
                    	imageViews.get(i).setBackgroundColor(Color.parseColor("#F7BA83"));
                    }
                    else {
                    	imageViews.get(i).setBackgroundColor(Color.parseColor("#FFF2CC"));
                    	textViews.get(i).setBackgroundColor(Color.parseColor("#FFF2CC"));
                    }
                    // Only the exact string "1" draws the checked image; any other value draws the
                    // unchecked one.
                    if (Mod_Common.ObjectToString(hashMap.get("checkflag")).equals("1")) {
                    	imageViews.get(i).setImageResource(R.drawable.selectedcell);
                    } else {
                    	imageViews.get(i).setImageResource(R.drawable.unselectedcell);
                    }
                }
            }
        } catch (Exception ex) {
            // A failure in any slot is only logged; the page is still added with the slots filled
            // so far.
            Mod_File.WriteLog("Report_Adapter", ex.toString());
        }

        ((ViewPager) view).addView(iv, 0);
        // The page view doubles as the key object that isViewFromObject compares and destroyItem
        // removes.
        return iv;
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
        // Nothing is saved, so the checked state lives only in the maps.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged destroy and re-instantiate every page, which is how a tap's
        // toggle and highlight reach the screen.
        return POSITION_NONE;
    }
	
    /**
     * Click handler bound to one list entry and its index in the list.
     */
    private class OnClick implements View.OnClickListener {
    	private HashMap<String, Object> map;
    	private int position;
    	private OnClick(HashMap<String, Object> hashMap, int position) {
    		this.map = hashMap;
    		this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The map must already hold "checkflag" before the first tap, since toString is called
			// on it directly; the toggle always writes back the String "1" or "0".
			if (map.get("checkflag").toString().equals("1")) {
				map.put("checkflag", "0");
            } else {
            	map.put("checkflag", "1");
            }
			// Set before notifyDataSetChanged so that the rebuilt pages read the new value.
			mSelectedIndex = position;
			notifyDataSetChanged();
		}
    }

}
