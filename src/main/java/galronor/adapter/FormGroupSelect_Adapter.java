/*
 * Shows a list of t_group entries ten per page in a ViewPager, filling ten name TextViews and
 * toggling ten companion views on each page. Each slot's absolute list index travels in its
 * TextView tag, with -1 marking an empty slot. Tapping a group opens FormDishSelect with that
 * group's id and name, then finishes the group-select form held in Mod_Init.g_FormGroupSelect.
 * getItemPosition returns POSITION_NONE, so pages are rebuilt on every notifyDataSetChanged.
 */
package galronor.adapter;

import android.content.Context;
import android.content.Intent;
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
import galronor.master.t_group;
import galronor.semoor.FormDishSelect;
import galronor.semoor.FormGroupSelect;

public class FormGroupSelect_Adapter extends PagerAdapter{
    /**
     * Must equal the ten slots built in instantiateItem; a larger value would index past those
     * lists, and the catch would only log it.
     */
    private int PaperViewsCount = 10;
    private FormGroupSelect activity;
    private LayoutInflater inflater;

    private List<t_group> list;

    public FormGroupSelect_Adapter(Context context, List<t_group> mlist) {
        list = mlist;
        inflater = LayoutInflater.from(context);
        // The context must be a FormGroupSelect, or this cast throws ClassCastException.
        activity = (FormGroupSelect)context;
    }
   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      ((ViewPager) container).removeView((View) object);
   }
   
   @Override
   public int getCount() {
      // E.g. 25 groups give ceil(25 / 10.0) = 3 pages; an empty list gives 0, raised to 1 so one
      // blank page is still shown.
      int i = (int) Math.ceil(list.size() / (double) PaperViewsCount);
      return i == 0 ? 1 : i;
   }
   
   @Override
   public void finishUpdate(View container) {
   }

    @Override
    public int getItemPosition(Object object) {

        // Forces every page to be destroyed and re-created on notifyDataSetChanged.
        return POSITION_NONE;
    }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      // The key object from instantiateItem is the page view itself.
      return view.equals(object);
   }
   
   @Override
   public Parcelable saveState() {
      // Nothing is saved, and restoreState is empty, so the pages are always rebuilt from the
      // list.
      return null;
   }
   
   @Override  
   public void restoreState(Parcelable state, ClassLoader loader) {
   }
   
   @Override
   public Object instantiateItem(ViewGroup container, int position) {  
	  Log.d("instantiateItem",Mod_Common.ToString(position));
      View view = inflater.inflate(R.layout.groupselect_listview, container, false);
      TextView groupname_1 = (TextView) view.findViewById(R.id.groupname_1);
      TextView groupname_2 = (TextView) view.findViewById(R.id.groupname_2);
      TextView groupname_3 = (TextView) view.findViewById(R.id.groupname_3);
      TextView groupname_4 = (TextView) view.findViewById(R.id.groupname_4);
      TextView groupname_5 = (TextView) view.findViewById(R.id.groupname_5);
      TextView groupname_6 = (TextView) view.findViewById(R.id.groupname_6);
      TextView groupname_7 = (TextView) view.findViewById(R.id.groupname_7);
      TextView groupname_8 = (TextView) view.findViewById(R.id.groupname_8);
      TextView groupname_9 = (TextView) view.findViewById(R.id.groupname_9);
      TextView groupname_10 = (TextView) view.findViewById(R.id.groupname_10);

      View v_1 = (View) view.findViewById(R.id.view_1);
      View v_2 = (View) view.findViewById(R.id.view_2);
      View v_3 = (View) view.findViewById(R.id.view_3);
      View v_4 = (View) view.findViewById(R.id.view_4);
      View v_5 = (View) view.findViewById(R.id.view_5);
      View v_6 = (View) view.findViewById(R.id.view_6);
      View v_7 = (View) view.findViewById(R.id.view_7);
      View v_8 = (View) view.findViewById(R.id.view_8);
      View v_9 = (View) view.findViewById(R.id.view_9);
      View v_10 = (View) view.findViewById(R.id.view_10);

      List<TextView> groupnames = new ArrayList<TextView>();
      groupnames .add(groupname_1);  
      groupnames .add(groupname_2);  
      groupnames .add(groupname_3);  
      groupnames .add(groupname_4);  
      groupnames .add(groupname_5);
      groupnames .add(groupname_6);
      groupnames .add(groupname_7);
      groupnames .add(groupname_8);
      groupnames .add(groupname_9);
      groupnames .add(groupname_10);

      List<View> vs = new ArrayList<View>();
      vs .add(v_1);
      vs .add(v_2);
      vs .add(v_3);
      vs .add(v_4);
      vs .add(v_5);
      vs .add(v_6);
      vs .add(v_7);
      vs .add(v_8);
      vs .add(v_9);
      vs .add(v_10);
      
      try {
         for (int i = 0; i < PaperViewsCount; ++i) {
        	// Absolute list index, e.g. page 1, slot 4 gives 1 * 10 + 4 = 14.
        	int temp=position*PaperViewsCount+i;
        	
        	// Slots past the end are blanked, tagged -1 and their companion view hidden; they get
        	// no click listener.
        	if(temp>list.size()-1){
	        		  groupnames.get(i).setText("");
	                  groupnames.get(i).setTag(-1);
	                  vs.get(i).setVisibility(View.GONE);
        	}else{
        		  t_group map = list.get(temp);
        		  // The tag carries the absolute index that the click handler uses to read the
        		  // group.
        		  groupnames.get(i).setTag(temp);
        		  groupnames.get(i).setText(map.getName());
        		  vs.get(i).setVisibility(View.VISIBLE);
                  
        		  groupnames.get(i).setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          int groupindex = (Integer) v.getTag();
                          // Guards against a slot tagged -1 as empty.
                          if(groupindex==-1) return;
                          Intent intent = new Intent(activity, FormDishSelect.class);
                          // The group is read from list at click time, so the tag indexes whatever
                          // the list holds then.
                          intent.putExtra("GroupID",list.get(groupindex).getId());
                          intent.putExtra("GroupName",list.get(groupindex).getName());
                          activity.startActivity(intent);
                          // The group-select form is finished after FormDishSelect is started, so
                          // the new screen replaces it.
                          Mod_Common.finish(Mod_Init.g_FormGroupSelect);
                      }
                  });

        	}
            
         }
         
      } catch (Exception ex) {
    	  // A failure while filling slots is only logged, and the page is still added.
    	  Mod_File.WriteLog("FormGroupSelect_Adapter", ex.toString());
      }
      
      ((ViewPager) container).addView(view, 0);
      return view;
   }
   
   @Override
   public void startUpdate(View arg0) {

   }

}
