/*
 * Feeds a ViewPager with pages of up to six tappable function names, taken from the "fucname"
 * value of each map in the list. getCount sizes the pager from the list. instantiateItem inflates
 * a fresh page, fills its six slots from the matching slice of the list and wires each filled slot
 * to a click handler. A tap records the tapped list index in mSelectedIndex and calls
 * notifyDataSetChanged; because getItemPosition always returns POSITION_NONE, the pager then
 * rebuilds every page, which is how the highlight moves. The tap then passes a function number to
 * whichever of the two forms held in Mod_Init is set.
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
import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;

public class ManageAdapter extends PagerAdapter {

    private List<HashMap<String, Object>> list;
    private LayoutInflater inflater;
    
    /**
     * Slots per page; getCount and the index arithmetic in instantiateItem both use it, and it
     * must match the six slot views looked up there.
     */
    private int PaperViewsCount = 6;
    /**
     * List index of the tapped entry, or -1 for none; it is a position in list, not a slot on a
     * page.
     */
    private int mSelectedIndex = -1;
    
    /**
     * Changes the highlight only once the caller also calls notifyDataSetChanged; this setter does
     * not.
     */
    public void setmSelectedIndex(int mSelectedIndex){
    	this.mSelectedIndex = mSelectedIndex;
    }
    
    public int getmSelectedIndex(){
    	return mSelectedIndex;
    }
    
    public ManageAdapter(Context context, List<HashMap<String, Object>> aData){
    	list = aData;
    	inflater = LayoutInflater.from(context);
	}
    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }
    
    @Override
    public int getCount() {
    	// Rounds up to whole pages, so 13 entries give ceil(13/6.0) = 3 pages and 12 entries give
    	// 2.
    	int count = (int) Math.ceil(list.size() / (double) PaperViewsCount);
    	// An empty list still yields one page, which instantiateItem fills with six hidden slots.
    	if(count == 0){
    		count = 1;
    	}
        return count;
    }
    
    

    @Override
    public Object instantiateItem(final ViewGroup view, final int position) { 
    	Log.d("instantiateItem", Mod_Common.ToString(position));
        View iv = inflater.inflate(R.layout.manage_listview_item, view,false);  
        
        TextView btn_funname_1 = (TextView) iv.findViewById(R.id.txt_funname_1);
        TextView btn_funname_2 = (TextView) iv.findViewById(R.id.txt_funname_2);
        TextView btn_funname_3 = (TextView) iv.findViewById(R.id.txt_funname_3);
        TextView btn_funname_4 = (TextView) iv.findViewById(R.id.txt_funname_4);
        TextView btn_funname_5 = (TextView) iv.findViewById(R.id.txt_funname_5);
        TextView btn_funname_6 = (TextView) iv.findViewById(R.id.txt_funname_6);
        
        final View view_1 = iv.findViewById(R.id.view_1);
        final View view_2 = iv.findViewById(R.id.view_2);
        final View view_3 = iv.findViewById(R.id.view_3);
        final View view_4 = iv.findViewById(R.id.view_4);
        final View view_5 = iv.findViewById(R.id.view_5);
        final View view_6 = iv.findViewById(R.id.view_6);
        
        final List<TextView> textViews = new ArrayList<TextView>();
        textViews.add(btn_funname_1);
        textViews.add(btn_funname_2);
        textViews.add(btn_funname_3);
        textViews.add(btn_funname_4);
        textViews.add(btn_funname_5);
        textViews.add(btn_funname_6);
        
        final List<View> views = new ArrayList<View>();
        views.add(view_1);
        views.add(view_2);
        views.add(view_3);
        views.add(view_4);
        views.add(view_5);
        views.add(view_6);
        
        try{
	        for(int i = 0; i < PaperViewsCount;i++){
	        	// Maps slot i on page position to a list index; page 2, slot 3 is index 15.
	        	final int index = (position * PaperViewsCount + i);
	        	// Slots past the end of the list are blanked, tagged -1 so a tap is ignored, and
	        	// hidden; each page is freshly inflated, so no earlier listener needs removing.
	        	if(index > list.size() - 1){
		        	textViews.get(i).setText("");
		        	(textViews.get(i)).setTag(-1);
		        	views.get(i).setVisibility(View.GONE);
	        	}else{
	        		final HashMap<String, Object> hashMap = list.get(index);
	        		(textViews.get(i)).setTag(index);
	        		textViews.get(i).setText(Mod_Common.ObjectToString(hashMap.get("fucname")));
	        		views.get(i).setVisibility(View.VISIBLE);
	        		textViews.get(i).setOnClickListener(new View.OnClickListener()
		            {
		                public void onClick(View v)
		                {	
		                    // The tag holds the list index set when the page was built, so the
		                    // handler needs no other captured position.
		                    int iFunc = (Integer) v.getTag();
		                    
		                    if(iFunc!=-1){ //-1 为空
		                        mSelectedIndex = iFunc;
		                        // Because getItemPosition returns POSITION_NONE, this destroys and
		                        // re-instantiates every page, redrawing the highlight.
		                        notifyDataSetChanged();
		                        // The manage form takes precedence; the setting form is used only
		                        // when it is null, and it receives the unshifted list index.
		                        if (Mod_Init.g_FormManageFunction != null)
		                        {
		                            // These checks turn the list index into a function number by
		                            // skipping numbers for features that are turned off. Each
		                            // check compares the already-shifted value, so the shifts
		                            // cascade: index 9 with showAccount 0 becomes 10, then with
		                            // bOES and bOpenStaffCall both false it becomes 11, and 11
		                            // passes the later checks unchanged.
		                            if (Xml_Ini.showAccount == 0 && iFunc >= 9)//決済を表示しない
		                                iFunc += 1;
		                            if (!Mod_Init.bOES && !Mod_Init.bOpenStaffCall && iFunc >= 10) //スタッフコールを表示しない
		                                iFunc += 1;

		                            if (Xml_Ini.staff_upload_menu_img_flg == 0 && iFunc >= 12)
		                                iFunc += 1;

		                            if (Xml_Ini.iniLocker_Flg == 0 && iFunc >= 13)
		                                iFunc += 1;
		                            if(!Xml_Ini.staff_discount_flg&&iFunc>=15){
		                            	iFunc+=1;
		                            }
		                            Mod_Init.g_FormManageFunction.function(iFunc);
		                        }
		                        else if (Mod_Init.g_FormSettingSet != null)
		                        	Mod_Init.g_FormSettingSet.funciton(iFunc);
		                    }    
		                }
		            });       
	        	}
	            // The highlight is applied to every slot, including hidden ones, by comparing the
	            // list index rather than the slot number.
	            if (mSelectedIndex == index)
	            	textViews.get(i).setBackgroundColor(Color.parseColor("#F7BA83"));
	            else 
	            	textViews.get(i).setBackgroundColor(Color.parseColor("#FFF2CC"));
	        }
        }catch(Exception ex){
        	// A failure while filling slots is only logged; the page is still added, possibly only
        	// partly filled.
        	Mod_File.WriteLog("ManageAdapter", ex.toString());
        }
        
        
        ((ViewPager) view).addView(iv, 0);
        // The page view itself serves as the key object that isViewFromObject compares and
        // destroyItem removes.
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
        // No adapter state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void finishUpdate(View arg0) {
    }
    
    /**
     * Marks every page stale on notifyDataSetChanged so all of them are rebuilt; without it, a
     * selection change would not redraw pages already on screen.
     */
    public int getItemPosition (Object  object) {
        return POSITION_NONE;
    }
    
}
