/*
 * Pages guest-number buttons through a ViewPager, with each page a fixed grid filled from the list
 * in order: 12 per page for the "right" type and 15 otherwise. Pages are inflated on demand by
 * instantiateItem and dropped whenever the data set changes, because getItemPosition reports every
 * page as gone. Only "right" pages react to taps. A tap calls itemTouch at once, then a 500 ms
 * animation shows a pressed look and calls itemClick when it ends. bClicked blocks further taps
 * from the start of the animation until setEnableClick is called, so re-enabling taps is left to
 * the caller.
 */
package galronor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.semoor.FormStaffCallManageGuestNo;

public class FormStaffCallGuestNo_Adapter extends PagerAdapter {

    private List<FormStaffCallManageGuestNo.m_staffCallManage> list;
    private LayoutInflater inflater;
    /**
     * Buttons per page, set from type in the constructor; it must match the number of buttons each
     * page layout provides, since the fill loop indexes btnlist by slot.
     */
    private int PaperViewsCount = 15;
    private int mSelectedIndex = -1;
    private String type;
    /**
     * Set when a tap's animation starts and cleared only by setEnableClick; while it is true, taps
     * are ignored.
     */
    private boolean bClicked = false;

    public FormStaffCallGuestNo_Adapter(Context context, List<FormStaffCallManageGuestNo.m_staffCallManage> list, String type) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        if(type.equals("right")){
            PaperViewsCount = 12;
        }else{
            PaperViewsCount = 15;
        }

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

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        pager.removeView((View) object);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        // Pages needed to hold every item, never fewer than one: 31 items at 15 per page give
        // ceil(2.07) = 3, and an empty list still shows one blank page.
        int count = (int)Math.ceil((double) list.size() / (double)PaperViewsCount);
        if(count == 0){
            count = 1;
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("instantiateItem",Mod_Common.ToString(position));
        View view = null;
        // The "right" layout has 12 buttons; the other layout adds btn_l_13 to btn_l_15, which are
        // looked up below.
        if(type.equals("right")){
            view = inflater.inflate(R.layout.staffcall_guestno_item2, container, false);
        }else{
            view = inflater.inflate(R.layout.staffcall_guestno_item, container, false);
        }


        Button btn_l_01 = (Button) view.findViewById(R.id.btn_l_01);
        Button btn_l_02 = (Button) view.findViewById(R.id.btn_l_02);
        Button btn_l_03 = (Button) view.findViewById(R.id.btn_l_03);
        Button btn_l_04 = (Button) view.findViewById(R.id.btn_l_04);
        Button btn_l_05 = (Button) view.findViewById(R.id.btn_l_05);
        Button btn_l_06 = (Button) view.findViewById(R.id.btn_l_06);
        Button btn_l_07 = (Button) view.findViewById(R.id.btn_l_07);
        Button btn_l_08 = (Button) view.findViewById(R.id.btn_l_08);
        Button btn_l_09 = (Button) view.findViewById(R.id.btn_l_09);
        Button btn_l_10 = (Button) view.findViewById(R.id.btn_l_10);
        Button btn_l_11 = (Button) view.findViewById(R.id.btn_l_11);
        Button btn_l_12 = (Button) view.findViewById(R.id.btn_l_12);
        List<Button> btnlist = new ArrayList<>();
        btnlist.add(btn_l_01);
        btnlist.add(btn_l_02);
        btnlist.add(btn_l_03);
        btnlist.add(btn_l_04);
        btnlist.add(btn_l_05);
        btnlist.add(btn_l_06);
        btnlist.add(btn_l_07);
        btnlist.add(btn_l_08);
        btnlist.add(btn_l_09);
        btnlist.add(btn_l_10);
        btnlist.add(btn_l_11);
        btnlist.add(btn_l_12);

        if(!type.equals("right")){
            Button btn_l_13 = (Button) view.findViewById(R.id.btn_l_13);
            Button btn_l_14 = (Button) view.findViewById(R.id.btn_l_14);
            Button btn_l_15 = (Button) view.findViewById(R.id.btn_l_15);
            btnlist.add(btn_l_13);
            btnlist.add(btn_l_14);
            btnlist.add(btn_l_15);
        }

        int size = 0;
        int sizeLand = 0;
        int pad = 0;
        // Maps the configured text-size level 1 to 5 to a size for the default pages and a larger
        // sizeLand for "right" pages, in sp, with negative top padding for the two largest levels.
        // Any other level leaves both sizes and the padding at 0.
        switch (Mod_Common.ToInt(Mod_Init.bStaffCallTextSize)){
            case 1:
                size = 28;
                sizeLand = 40;
                break;
            case 2:
                size = 38;
                sizeLand = 50;
                break;
            case 3:
                size = 46;
                sizeLand = 60;
                break;
            case 4:
                size = 64;
                sizeLand = 78;
                pad = -12;
                break;
            case 5:
                size = 72;
                sizeLand = 88;
                pad = -18;
                break;
        }

        for(int i= 0; i<btnlist.size(); i++) {
            btnlist.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP,type.equals("right") ? sizeLand : size);
            btnlist.get(i).setTypeface(null, Typeface.BOLD);
            btnlist.get(i).setPadding(0, pad, 0, 0);
        }

        // 座席No.セット
        try {
            // Slot ii on page position shows item ii + PaperViewsCount * position, so slot 3 on
            // page 2 at 15 per page shows item 33.
            for (int ii = 0; ii < PaperViewsCount; ii++) {
                int ind = ii + PaperViewsCount * position;
                // Cleared first so that slots past the last item stay blank.
                btnlist.get(ii).setText("");// 座席No.セット
                if (ind < list.size()) {
                    FormStaffCallManageGuestNo.m_staffCallManage data;
                    data = list.get(ind);
                    btnlist.get(ii).setText(data.getGuest_no());
                    if(type.equals("right")){
                        // The tag carries the item's index in the full list, so the shared click
                        // handler knows which guest number was tapped.
                        btnlist.get(ii).setTag(ind);
                        btnlist.get(ii).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Needs a callback; itemTouch fires immediately, and itemClick
                                // fires only when the animation ends.
                                if(callBack != null && !bClicked) {
                                    callBack.itemTouch((int) v.getTag());
                                    createScaleAnimation((Button)v,(int)v.getTag());
                                }
                            }
                        });
                    }

                }
            }
        }catch (Exception e){
            // Any exception while filling buttons is logged, and the page is still added with
            // whatever was already set.
            Mod_File.WriteLog("FormStaffCallGuestNo_Adapter",e.toString());
        }

        ViewPager pager = (ViewPager) container;
        // The returned view itself is the page key, which isViewFromObject compares by equality.
        pager.addView(view, 0);
        return view;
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

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // so changed items and page counts always show.
        return POSITION_NONE;
    }

    public void setEnableClick(){
        bClicked = false;
    }

    private void createScaleAnimation(final Button view, final int index) {
        //pivotX:center  pivotY:center
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The scale runs from 1 to 1, so the button size does not change; the 500 ms run only
        // times how long the pressed look shows before itemClick.
        scaleAnimation.setDuration(500);
        view.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation scaleAnimation) {
                // Taps are blocked from this moment until setEnableClick.
                bClicked =true;
                view.setBackgroundResource(R.drawable.staffcall_guestno_bg5);
                view.setTextColor(Color.parseColor("#c9c9c9"));
            }

            @Override
            public void onAnimationEnd(Animation scaleAnimation) {
                view.setBackgroundResource(R.drawable.staffcall_guestno_bg4);
                view.setTextColor(Color.parseColor("#F15C19"));
                // Reports the index only after the pressed look has shown for the full duration,
                // then restores the normal look.
                callBack.itemClick(index);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }


    private adapterCallBack callBack;

    public void setCallBack(adapterCallBack back) {
        callBack = back;
    }

    /**
     * Both methods get the item's index in the full list, not its slot on the page; itemTouch gets
     * it at the moment of the tap and itemClick after the animation.
     */
    public interface adapterCallBack {
        void itemClick(int index);
        void itemTouch(int index);
    }

}
