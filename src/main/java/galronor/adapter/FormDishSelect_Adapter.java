/*
 * Splits a flat array of dishes into ViewPager pages of ten rows each. Each page's inflated layout
 * and its row views are built once per position, cached, and bound again on every instantiateItem
 * call. A row shows the dish name, the ordered quantity, a minus control and stock icons looked up
 * in Mod_Init.understock. A click on the name or quantity adds one through Order.Add, a long click
 * may open DishSetting_Dialog, and the minus control removes one through Order.Subtract. Each path
 * changes the shared ListDish entry and calls notifyDataSetChanged, and because getItemPosition
 * returns POSITION_NONE the pager rebuilds its pages so the new counts appear.
 */
package galronor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Struct;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.semoor.DishSetting_Dialog;
import galronor.semoor.FormDishSelect;

/**
 * Row views for the page being bound live in instance fields rather than locals, so
 * instantiateItem must call initViewLayout first and then read those fields before any other page
 * is bound.
 */
public class FormDishSelect_Adapter extends PagerAdapter{
    //显示的view数量
    private int PaperViewsCount=10;
    /**
     * Caches the inflated page root by pager position. Entries are never removed, so a page
     * instantiated again after destroyItem gets the same View objects, with their earlier tags and
     * listeners still set.
     */
    private Map<Integer, View> userLayoutList = new HashMap<Integer, View>();
    /**
     * Holds, for each cached position, the seven row lists under fixed string keys. It is filled
     * together with userLayoutList, so the two maps always have the same keys.
     */
    private Map<Integer, Map<String,Object>> mapList = new HashMap<Integer, Map<String,Object>>();
    /**
     * The page root for the position most recently passed to initViewLayout; instantiateItem adds
     * this view to the pager and returns it.
     */
    private View userLayout = null;
    /**
     * In every row list, index 0 holds the view whose id ends in _10 and index 9 holds the one
     * ending in _1. Row index i on a page shows data[position*10 + i], so the _10 views show the
     * first dish of the page.
     */
    private List<LinearLayout> 			m_layout_List 		= null;
    private List<ImageView> 			m_imageview_List 	= null;
    private List<ImageView> 			m_imageview_5_List 	= null;
    private List<View> 				    m_view_List 		= null;
    private List<TextView> 				m_tvnum_List 		= null;
    private List<TextView> 				m_tvname_List 		= null;
    private List<TextView> 				m_tvsubdish_List 	= null;
    /**
     * Shared with FormDishSelect; the num and random_memo fields of its entries are changed in
     * place by the click listeners and the dialog callback.
     */
    private FormDishSelect.ListDish[] 	data;
    private LayoutInflater 				inflater;
    private FormDishSelect 				activity;
    private DishSetting_Dialog 			mDishSetting_Dialog;
    private DishSetting_Dialog.ListMemo[] listMemo;

    /**
     * The Context must be a FormDishSelect, because it is cast to that type for subIndex and
     * setOrderEnable; any other Context throws ClassCastException here.
     */
    public FormDishSelect_Adapter(Context c, FormDishSelect.ListDish[] objects) {
        this.data=objects;
        inflater = LayoutInflater.from(c);
        activity = (FormDishSelect) c;
    }

    /**
     * Only detaches the page from the pager; the view stays in userLayoutList for reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        // A null array gives no pages at all, unlike an empty array.
        if(data==null) return 0;
        int count=0;
        // Rounds up so a partly filled last page still counts: 23 dishes give ceil(2.3) = 3 pages,
        // and 20 dishes give exactly 2.
        count=(int)Math.ceil(data.length/(double)PaperViewsCount);
        // An empty array gives 0 here, which is raised to 1 so the pager still shows one page; on
        // that page every row goes through the blank branch.
        if(count==0) count=1;
        return count;
    }

    /**
     * Sets userLayout and the seven row-list fields for the given position, either by building
     * them once or by reloading them from the caches.
     */
    private void initViewLayout(ViewGroup container, int position){
        if(!userLayoutList.containsKey(position)){
            m_layout_List 		= new ArrayList<LinearLayout>();
            m_imageview_List 	= new ArrayList<ImageView>();
            m_imageview_5_List 	= new ArrayList<ImageView>();
            m_view_List 		= new ArrayList<View>();
            m_tvnum_List 		= new ArrayList<TextView>();
            m_tvname_List 		= new ArrayList<TextView>();
            m_tvsubdish_List 	= new ArrayList<TextView>();

            Map<String,Object> map = new HashMap<String,Object>();
            // attachToRoot is false because instantiateItem adds the page to the pager itself.
            userLayout = inflater.inflate(R.layout.dishselect_listview, container, false);

            TextView dishname_10 = (TextView)userLayout.findViewById(R.id.dishname_10);
            TextView dishname_9 = (TextView)userLayout.findViewById(R.id.dishname_9);
            TextView dishname_8 = (TextView)userLayout.findViewById(R.id.dishname_8);
            TextView dishname_7 = (TextView)userLayout.findViewById(R.id.dishname_7);
            TextView dishname_6 = (TextView)userLayout.findViewById(R.id.dishname_6);
            TextView dishname_5 = (TextView)userLayout.findViewById(R.id.dishname_5);
            TextView dishname_4 = (TextView)userLayout.findViewById(R.id.dishname_4);
            TextView dishname_3 = (TextView)userLayout.findViewById(R.id.dishname_3);
            TextView dishname_2 = (TextView)userLayout.findViewById(R.id.dishname_2);
            TextView dishname_1 = (TextView)userLayout.findViewById(R.id.dishname_1);
            // Long dish names are cut with an ellipsis at the end instead of wrapping.
            dishname_1.setEllipsize(TextUtils.TruncateAt.END);
            dishname_2.setEllipsize(TextUtils.TruncateAt.END);
            dishname_3.setEllipsize(TextUtils.TruncateAt.END);
            dishname_4.setEllipsize(TextUtils.TruncateAt.END);
            dishname_5.setEllipsize(TextUtils.TruncateAt.END);
            dishname_6.setEllipsize(TextUtils.TruncateAt.END);
            dishname_7.setEllipsize(TextUtils.TruncateAt.END);
            dishname_8.setEllipsize(TextUtils.TruncateAt.END);
            dishname_9.setEllipsize(TextUtils.TruncateAt.END);
            dishname_10.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout listview_dish_10 = (LinearLayout)userLayout.findViewById(R.id.layout_10);
            LinearLayout listview_dish_9 = (LinearLayout)userLayout.findViewById(R.id.layout_9);
            LinearLayout listview_dish_8 = (LinearLayout)userLayout.findViewById(R.id.layout_8);
            LinearLayout listview_dish_7 = (LinearLayout)userLayout.findViewById(R.id.layout_7);
            LinearLayout listview_dish_6 = (LinearLayout)userLayout.findViewById(R.id.layout_6);
            LinearLayout listview_dish_5 = (LinearLayout)userLayout.findViewById(R.id.layout_5);
            LinearLayout listview_dish_4 = (LinearLayout)userLayout.findViewById(R.id.layout_4);
            LinearLayout listview_dish_3 = (LinearLayout)userLayout.findViewById(R.id.layout_3);
            LinearLayout listview_dish_2 = (LinearLayout)userLayout.findViewById(R.id.layout_2);
            LinearLayout listview_dish_1 = (LinearLayout)userLayout.findViewById(R.id.layout_1);
            // Each list is filled in descending id order, which is what maps list index 0 to the
            // _10 views.
            m_layout_List.add(listview_dish_10);
            m_layout_List.add(listview_dish_9);
            m_layout_List.add(listview_dish_8);
            m_layout_List.add(listview_dish_7);
            m_layout_List.add(listview_dish_6);
            m_layout_List.add(listview_dish_5);
            m_layout_List.add(listview_dish_4);
            m_layout_List.add(listview_dish_3);
            m_layout_List.add(listview_dish_2);
            m_layout_List.add(listview_dish_1);

            TextView subdish_10 = (TextView)userLayout.findViewById(R.id.subdish_10);
            TextView subdish_9 = (TextView)userLayout.findViewById(R.id.subdish_9);
            TextView subdish_8 = (TextView)userLayout.findViewById(R.id.subdish_8);
            TextView subdish_7 = (TextView)userLayout.findViewById(R.id.subdish_7);
            TextView subdish_6 = (TextView)userLayout.findViewById(R.id.subdish_6);
            TextView subdish_5 = (TextView)userLayout.findViewById(R.id.subdish_5);
            TextView subdish_4 = (TextView)userLayout.findViewById(R.id.subdish_4);
            TextView subdish_3 = (TextView)userLayout.findViewById(R.id.subdish_3);
            TextView subdish_2 = (TextView)userLayout.findViewById(R.id.subdish_2);
            TextView subdish_1 = (TextView)userLayout.findViewById(R.id.subdish_1);

            ImageView img_understock_1 = (ImageView) userLayout.findViewById(R.id.understock_1);
            ImageView img_understock_2 = (ImageView) userLayout.findViewById(R.id.understock_2);
            ImageView img_understock_3 = (ImageView) userLayout.findViewById(R.id.understock_3);
            ImageView img_understock_4 = (ImageView) userLayout.findViewById(R.id.understock_4);
            ImageView img_understock_5 = (ImageView) userLayout.findViewById(R.id.understock_5);
            ImageView img_understock_6 = (ImageView) userLayout.findViewById(R.id.understock_6);
            ImageView img_understock_7 = (ImageView) userLayout.findViewById(R.id.understock_7);
            ImageView img_understock_8 = (ImageView) userLayout.findViewById(R.id.understock_8);
            ImageView img_understock_9 = (ImageView) userLayout.findViewById(R.id.understock_9);
            ImageView img_understock_10 = (ImageView) userLayout.findViewById(R.id.understock_10);
            m_imageview_List.add(img_understock_10);
            m_imageview_List.add(img_understock_9);
            m_imageview_List.add(img_understock_8);
            m_imageview_List.add(img_understock_7);
            m_imageview_List.add(img_understock_6);
            m_imageview_List.add(img_understock_5);
            m_imageview_List.add(img_understock_4);
            m_imageview_List.add(img_understock_3);
            m_imageview_List.add(img_understock_2);
            m_imageview_List.add(img_understock_1);

            ImageView img_understock_5_1 = (ImageView) userLayout.findViewById(R.id.understock_5_1);
            ImageView img_understock_5_2 = (ImageView) userLayout.findViewById(R.id.understock_5_2);
            ImageView img_understock_5_3 = (ImageView) userLayout.findViewById(R.id.understock_5_3);
            ImageView img_understock_5_4 = (ImageView) userLayout.findViewById(R.id.understock_5_4);
            ImageView img_understock_5_5 = (ImageView) userLayout.findViewById(R.id.understock_5_5);
            ImageView img_understock_5_6 = (ImageView) userLayout.findViewById(R.id.understock_5_6);
            ImageView img_understock_5_7 = (ImageView) userLayout.findViewById(R.id.understock_5_7);
            ImageView img_understock_5_8 = (ImageView) userLayout.findViewById(R.id.understock_5_8);
            ImageView img_understock_5_9 = (ImageView) userLayout.findViewById(R.id.understock_5_9);
            ImageView img_understock_5_10 = (ImageView) userLayout.findViewById(R.id.understock_5_10);
            m_imageview_5_List.add(img_understock_5_10);
            m_imageview_5_List.add(img_understock_5_9);
            m_imageview_5_List.add(img_understock_5_8);
            m_imageview_5_List.add(img_understock_5_7);
            m_imageview_5_List.add(img_understock_5_6);
            m_imageview_5_List.add(img_understock_5_5);
            m_imageview_5_List.add(img_understock_5_4);
            m_imageview_5_List.add(img_understock_5_3);
            m_imageview_5_List.add(img_understock_5_2);
            m_imageview_5_List.add(img_understock_5_1);

            TextView dishnum_10 = (TextView)userLayout.findViewById(R.id.dishnum_10);
            TextView dishnum_9 = (TextView)userLayout.findViewById(R.id.dishnum_9);
            TextView dishnum_8 = (TextView)userLayout.findViewById(R.id.dishnum_8);
            TextView dishnum_7 = (TextView)userLayout.findViewById(R.id.dishnum_7);
            TextView dishnum_6 = (TextView)userLayout.findViewById(R.id.dishnum_6);
            TextView dishnum_5 = (TextView)userLayout.findViewById(R.id.dishnum_5);
            TextView dishnum_4 = (TextView)userLayout.findViewById(R.id.dishnum_4);
            TextView dishnum_3 = (TextView)userLayout.findViewById(R.id.dishnum_3);
            TextView dishnum_2 = (TextView)userLayout.findViewById(R.id.dishnum_2);
            TextView dishnum_1 = (TextView)userLayout.findViewById(R.id.dishnum_1);

            View view_1 = (View)userLayout.findViewById(R.id.view_1);
            View view_2 = (View)userLayout.findViewById(R.id.view_2);
            View view_3 = (View)userLayout.findViewById(R.id.view_3);
            View view_4 = (View)userLayout.findViewById(R.id.view_4);
            View view_5 = (View)userLayout.findViewById(R.id.view_5);
            View view_6 = (View)userLayout.findViewById(R.id.view_6);
            View view_7 = (View)userLayout.findViewById(R.id.view_7);
            View view_8 = (View)userLayout.findViewById(R.id.view_8);
            View view_9 = (View)userLayout.findViewById(R.id.view_9);
            View view_10 = (View)userLayout.findViewById(R.id.view_10);
            m_view_List.add(view_10);
            m_view_List.add(view_9);
            m_view_List.add(view_8);
            m_view_List.add(view_7);
            m_view_List.add(view_6);
            m_view_List.add(view_5);
            m_view_List.add(view_4);
            m_view_List.add(view_3);
            m_view_List.add(view_2);
            m_view_List.add(view_1);

            m_tvnum_List.add(dishnum_10);
            m_tvnum_List.add(dishnum_9);
            m_tvnum_List.add(dishnum_8);
            m_tvnum_List.add(dishnum_7);
            m_tvnum_List.add(dishnum_6);
            m_tvnum_List.add(dishnum_5);
            m_tvnum_List.add(dishnum_4);
            m_tvnum_List.add(dishnum_3);
            m_tvnum_List.add(dishnum_2);
            m_tvnum_List.add(dishnum_1);

            m_tvname_List.add(dishname_10);
            m_tvname_List.add(dishname_9);
            m_tvname_List.add(dishname_8);
            m_tvname_List.add(dishname_7);
            m_tvname_List.add(dishname_6);
            m_tvname_List.add(dishname_5);
            m_tvname_List.add(dishname_4);
            m_tvname_List.add(dishname_3);
            m_tvname_List.add(dishname_2);
            m_tvname_List.add(dishname_1);

            m_tvsubdish_List.add(subdish_10);
            m_tvsubdish_List.add(subdish_9);
            m_tvsubdish_List.add(subdish_8);
            m_tvsubdish_List.add(subdish_7);
            m_tvsubdish_List.add(subdish_6);
            m_tvsubdish_List.add(subdish_5);
            m_tvsubdish_List.add(subdish_4);
            m_tvsubdish_List.add(subdish_3);
            m_tvsubdish_List.add(subdish_2);
            m_tvsubdish_List.add(subdish_1);

            // The cache entries are written only after all ten rows are collected, so a cached
            // position always has complete lists.
            userLayoutList.put(position, userLayout);
            map.put("layout_List", m_layout_List);
            map.put("imageview_List", m_imageview_List);
            map.put("imageview_5_List", m_imageview_5_List);
            map.put("view_List", m_view_List);
            map.put("tvnum_List", m_tvnum_List);
            map.put("tvname_List", m_tvname_List);
            map.put("tvsubdish_List", m_tvsubdish_List);
            mapList.put(position, map);
        }else{
            // Reuses the same view instances. Any text, visibility, color, tag or listener set
            // during an earlier binding remains until this binding overwrites it.
            userLayout = userLayoutList.get(position);
            Map<String,Object> map = mapList.get(position);
            m_layout_List 		= (List<LinearLayout>) map.get("layout_List");
            m_imageview_List 	= (List<ImageView>) map.get("imageview_List");
            m_imageview_5_List	= (List<ImageView>) map.get("imageview_5_List");
            m_view_List 		= (List<View>) map.get("view_List");
            m_tvnum_List 		= (List<TextView>) map.get("tvnum_List");
            m_tvname_List 		= (List<TextView>) map.get("tvname_List");
            m_tvsubdish_List 	= (List<TextView>) map.get("tvsubdish_List");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.d("instantiateItem", Mod_Common.ToString(position));
        // Must run before the loop, which reads the row-list fields this call sets.
        initViewLayout(container, position);

        Log.d("instantiateItem", "start set data");

        try{
            for (int i = 0; i < PaperViewsCount; i++) {
                // Global dish index for this row; for example, page 2, row 3 gives 2*10 + 3 = 23.
                int iIndex = position*PaperViewsCount + i;
                // Rows past the end of the data show nothing. A tag of -1 and a hidden minus
                // control stop that row from being used to decrement.
                if (iIndex > data.length-1){
                    m_tvname_List.get(i).setText("");
                    m_tvnum_List.get(i).setText("");
                    m_tvsubdish_List.get(i).setTag(-1);
                    m_tvsubdish_List.get(i).setVisibility(View.GONE);
                    m_imageview_List.get(i).setVisibility(View.GONE);
                    m_imageview_5_List.get(i).setVisibility(View.GONE);
                }else {  //数据不为空时
                    m_view_List.get(i).setVisibility(View.VISIBLE);
                    // ld is the same object as the array entry, so later changes made through
                    // data[iIndex] are visible here on the next bind.
                    FormDishSelect.ListDish ld = data[iIndex];
                    m_tvname_List.get(i).setText(ld.dish.getName());

                    String dishid = ld.dish.getId();
                    // Looks up the stock record by dish id; null means the dish has no stock
                    // record, and the row is treated as available.
                    Mod_Struct.UNDERSTOCK udst = Mod_CommonSpe.getUnderStock(Mod_Init.understock, dishid);
                    //残量が-4～0であれば品切れのアイコンを表示する（-4の場合は背景色も変更する）
                    if (udst != null && udst.quantity >=-4 && udst.quantity <=0 ){
                        // A quantity of exactly -4 shows the second icon and uses the alternate
                        // background; -3 to 0 shows the first icon on the normal row background.
                        if (udst.quantity == -4){
                            m_imageview_5_List.get(i).setVisibility(View.VISIBLE);
                            m_imageview_List.get(i).setVisibility(View.GONE);
                            m_layout_List.get(i).setBackgroundColor(Color.parseColor("#AAAAAA"));
                        }else{
                            m_imageview_List.get(i).setVisibility(View.VISIBLE);
                            m_imageview_5_List.get(i).setVisibility(View.GONE);
                            m_layout_List.get(i).setBackgroundColor(Color.parseColor("#C5E0B4"));
                        }
                    }else {
                        // Click, long-click and minus listeners are attached only in this branch,
                        // that is, when the stock check above does not mark the dish.
                        m_layout_List.get(i).setBackgroundColor(Color.parseColor("#C5E0B4"));
                        m_imageview_List.get(i).setVisibility(View.GONE);
                        m_imageview_5_List.get(i).setVisibility(View.GONE);

                        // New listener objects are created on every bind. They hold no index
                        // themselves and read the view tag when clicked, so the tags set below
                        // decide which dish they act on.
                        m_tvname_List.get(i).setOnClickListener(new OnClick());
                        m_tvnum_List.get(i).setOnClickListener(new OnClick());
                        m_tvname_List.get(i).setOnLongClickListener(new onLongClick());
                        m_tvnum_List.get(i).setOnLongClickListener(new onLongClick());
                        m_tvsubdish_List.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag is the global dish index set when the row was bound, not
                                // the row index.
                                int index = (Integer) v.getTag();
                                FormDishSelect.ListDish l = data[index];
                                if(l!=null){
                                    double n= l.num;
                                    n = n-1;
                                    // At a count of zero nothing is subtracted and no state
                                    // changes.
                                    if(n<0) return;
                                    String strNum = Mod_Common.ToQuantity(n);
                                    Mod_Init.bol_LocakOrder =false;
                                    // Removes one unit from the order, passing the dish's id, sub,
                                    // memo, ink and random_memo flag.
                                    Order.Subtract(l.dish.getId(), l.dish.getSub(), l.dish.getMemo(), l.dish.getInk(), 1, l.random_memo, true);
                                    // Converts the global index back to the row on this page: 23 -
                                    // 2*10 gives row 3.
                                    index = index  - position * PaperViewsCount;
                                    // When the count reaches zero, the quantity text is cleared,
                                    // the random memo mark is dropped, the order button state is
                                    // refreshed, and this minus control hides itself.
                                    if (n == 0){
                                        m_tvnum_List.get(index).setText("");
                                        l.random_memo = false;
                                        if (Mod_Init.g_FormDishSelect != null) Mod_Init.g_FormDishSelect.setOrderEnable();
                                        v.setVisibility(View.GONE);
                                    }else {
                                        if(l.random_memo) strNum = "※" + strNum;
                                        m_tvnum_List.get(index).setText(strNum);
                                    }
                                    // The new count is stored only after the order has been
                                    // updated and the row shown.
                                    l.num = n;
                                    // Forces every page to rebuild, so other rows and pages show
                                    // the new count.
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    // A "※" prefix on the quantity marks a dish whose memo was set through the
                    // dialog (random_memo).
                    String strNum = Mod_Common.ToQuantity(ld.num);
                    if (ld.random_memo){
                        strNum =  "※" + strNum;
                    }
                    m_tvnum_List.get(i).setText(strNum);
                    // The minus control is shown only when something has been ordered; at zero the
                    // quantity text is blanked so that no "0" is shown.
                    if(ld.num>0) {
                        m_tvsubdish_List.get(i).setVisibility(View.VISIBLE);
                    }else{
                        m_tvsubdish_List.get(i).setVisibility(View.GONE);
                        m_tvnum_List.get(i).setText("");
                    }
                    // Tags are set after the listeners on every bind, so a click always uses the
                    // index of the dish currently shown in that row.
                    m_tvsubdish_List.get(i).setTag(iIndex);
                    m_tvname_List.get(i).setTag(iIndex);
                    m_tvnum_List.get(i).setTag(iIndex);
                }
            }
        }catch (Exception e){
            Mod_File.WriteLog("FormDishSelect_Adapter", e.toString());
        }

        ((ViewPager)container).addView(userLayout, 0);
        Log.e("instantiateItem", "Child count:" + Mod_Common.ToString(container.getChildCount()));
        return userLayout;
    }

    /**
     * Returns true to consume the long press, so the short-click OnClick does not also add one for
     * the same touch.
     */
    private class onLongClick implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            Mod_Init.bol_LocakOrder =false;
            int index = (int)v.getTag();

            // The detail dialog opens only when the dish has neither a memo group nor a memo;
            // subIndex is recorded either way.
            if(data[index].dish.getMemogroup().equals("") && data[index].dish.getMemo().equals("")) {
                showDetailDialog(index);
            }
            activity.subIndex = index;
            return true;
        }
    }

    /**
     * Adds one unit of the tapped dish and records it as the current dish in the activity.
     */
    private class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Mod_Init.bol_LocakOrder =false;
            int index = (int)v.getTag();
            t_dish dish = data[index].dish;
            double n = data[index].num;

            // Caps the local count: 998 can still go to 999, while at 999 no add is attempted.
            if(n<999) {
                // The local count grows only if Order.Add returns a positive amount; otherwise the
                // click changes only subIndex and triggers a redraw.
                double dAdd = Order.Add(dish.getId(), activity);
                if (dAdd > 0) {
                    data[index].num = n + 1;
                    activity.setOrderEnable();
                }
            }

            // Set even when nothing was added, so a tap still selects the dish.
            activity.subIndex = index;
            notifyDataSetChanged();
        }
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and instantiate every page again. Because
     * of the caches, the same views are rebound rather than inflated again.
     */
    @Override
    public int getItemPosition(Object object) {
        //描画を常に行う
        return PagerAdapter.POSITION_NONE;
    }

    // 判断显示的是否是同一个视图，将两个参数相比较返回即可
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so the key object and the view are
        // compared directly.
        return arg0.equals(arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so restoreState above has nothing to restore.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    /** 单哄菜订单编辑框 */
    private void showDetailDialog(int index) {
        // The dialog and its callback are created once and reused for every dish. The dish being
        // edited is identified only by the index passed to showDialog and returned as dishindex.
        if(mDishSetting_Dialog==null) {
            mDishSetting_Dialog = new DishSetting_Dialog(activity);
            mDishSetting_Dialog.setCallBack(new DishSetting_Dialog.dishsetCallBack() {		//OKボタンイベント作成
                @Override
                public void memoSelectFinish(String memo, int dishindex, double memoNum) {
                    // Both branches add memoNum to the count; a non-empty memo also sets the "※"
                    // mark. For example, a count of 2 with memoNum 1 becomes 3 with the mark set.
                    if(!memo.equals("")) {
                        data[dishindex].random_memo = true;
                        data[dishindex].num += memoNum;
                    } else {
                        data[dishindex].num += memoNum;
                        data[dishindex].random_memo = false;
                    }
                    // setOrderEnable is called only if chkActivity accepts the global
                    // FormDishSelect reference.
                    if (Mod_Common.chkActivity(Mod_Init.g_FormDishSelect)) Mod_Init.g_FormDishSelect.setOrderEnable();
                    // The edited dish becomes the current one, and notifyDataSetChanged redraws
                    // its new count on every page.
                    activity.subIndex = dishindex;
                    notifyDataSetChanged();
                }

                @Override
                public void stopFinish() {}
            });
        }
        FormDishSelect.ListDish ld = data[index];
        // The dish's ink value is cleared before the dialog opens.
        ld.dish.setInk("");
        // A second long press while the dialog is already open is ignored, so the open dialog
        // keeps its original dish and index.
        if(mDishSetting_Dialog.isShowing()){return;}
        // Passes the current count and the global index; the index comes back unchanged as
        // dishindex in memoSelectFinish.
        mDishSetting_Dialog.showDialog(ld.dish, ld.num, index, false, true);

    }
}
