/*
 * Paints a ViewPager of table buttons, ten per page, and handles taps on them for the
 * FormTableSelect screen. instantiateItem maps page slot i to the table at index position*10+i. It
 * colours and labels each slot from the activity's has_TableInfo map, which holds comma-separated
 * fields per table id, and from the mode string type. A tap updates selection state on the
 * activity (SelectTableId, SelectTableId_Last and the SelectTableId_Hsmp sets) or on Mod_Common,
 * then calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, that call
 * rebuilds every page from the new state.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_meal;
import galronor.master.t_table;
import galronor.semoor.FormTableSelect;

/**
 * Keeps no per-page state of its own: every page is rebuilt from list, mSelectedIndex and the
 * hosting activity's fields each time it is instantiated.
 */
public class TableSelect_Adapter extends PagerAdapter {

    /**
     * Built once from the constructor's context and reused for every page inflation.
     */
    private LayoutInflater inflater;
    /**
     * Stored as given, not copied, so changes made by the caller show up on the next
     * notifyDataSetChanged; a tapped slot's tag is an index into this list.
     */
    private List<t_table> list;
    /**
     * Holds an absolute list index (tbl), not a slot number; -1 means nothing is selected, so no
     * slot matches it when colours are chosen.
     */
    private int mSelectedIndex = -1;
    //10张表为一页
    private int PaperViewsCount = 10;
    /**
     * The constructor casts the context, so this adapter only works when it is created from a
     * FormTableSelect; any other context throws ClassCastException.
     */
    private FormTableSelect activity;
    /**
     * Mode code compared against "D", "P", "I", "J", "O", "A" and "F"; it chooses both the tap
     * behaviour and the painting rules.
     */
    private String type;

    //初始化构造函数
    public TableSelect_Adapter(Context context, List<t_table> list, String type){
        // A null list would throw in getCount, so callers pass an empty list when there are no
        // tables.
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        activity = (FormTableSelect)context;
        this.type = type;
    }

    /**
     * Expects an absolute list index; the new colour only shows once notifyDataSetChanged rebuilds
     * the pages.
     */
    public void setmSelectedIndex(int i){
        this.mSelectedIndex = i;
    }

    public  int getmSelectedIndex(){
        return mSelectedIndex;
    }

    /**
     * Rounds up so a partial last page still appears: 23 tables give ceil(2.3) = 3 pages, and 20
     * tables give exactly 2.
     */
    @Override
    public int getCount() {
        // list分页后的总页数
        int pageCount = (int) Math.ceil(list.size() / (double)PaperViewsCount);

        // An empty list yields one page of ten hidden slots rather than zero pages.
        if (pageCount == 0)
            pageCount = 1;


        return pageCount;
    }

    /**
     * instantiateItem returns the inflated page view itself as the key, so identity comparison is
     * enough here.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
     * notifyDataSetChanged, which is how tap results get repainted.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Removes the same view that instantiateItem added and returned as the key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Logs each page build, which happens again for every visible page after each
        // notifyDataSetChanged.
        Log.d("instantiateItem", Mod_Common.ToString(position));

        // attachToRoot is false because the view is added to the ViewPager explicitly at the end
        // of instantiateItem.
        View view = inflater.inflate(R.layout.table_listview_item, container, false);
        //点击事件
        LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.table_layout_1);
        LinearLayout layout2 = (LinearLayout)view.findViewById(R.id.table_layout_2);
        LinearLayout layout3 = (LinearLayout)view.findViewById(R.id.table_layout_3);
        LinearLayout layout4 = (LinearLayout)view.findViewById(R.id.table_layout_4);
        LinearLayout layout5 = (LinearLayout)view.findViewById(R.id.table_layout_5);
        LinearLayout layout6 = (LinearLayout)view.findViewById(R.id.table_layout_6);
        LinearLayout layout7 = (LinearLayout)view.findViewById(R.id.table_layout_7);
        LinearLayout layout8 = (LinearLayout)view.findViewById(R.id.table_layout_8);
        LinearLayout layout9 = (LinearLayout)view.findViewById(R.id.table_layout_9);
        LinearLayout layout10 = (LinearLayout)view.findViewById(R.id.table_layout_10);

        TextView tablenameet_1 = (TextView)view.findViewById(R.id.tablenameet_1);
        TextView tablenameet_2 = (TextView)view.findViewById(R.id.tablenameet_2);
        TextView tablenameet_3 = (TextView)view.findViewById(R.id.tablenameet_3);
        TextView tablenameet_4 = (TextView)view.findViewById(R.id.tablenameet_4);
        TextView tablenameet_5 = (TextView)view.findViewById(R.id.tablenameet_5);
        TextView tablenameet_6 = (TextView)view.findViewById(R.id.tablenameet_6);
        TextView tablenameet_7 = (TextView)view.findViewById(R.id.tablenameet_7);
        TextView tablenameet_8 = (TextView)view.findViewById(R.id.tablenameet_8);
        TextView tablenameet_9 = (TextView)view.findViewById(R.id.tablenameet_9);
        TextView tablenameet_10 = (TextView)view.findViewById(R.id.tablenameet_10);

        TextView customernum_1 = (TextView)view.findViewById(R.id.customernum_1);
        TextView customernum_2 = (TextView)view.findViewById(R.id.customernum_2);
        TextView customernum_3 = (TextView)view.findViewById(R.id.customernum_3);
        TextView customernum_4 = (TextView)view.findViewById(R.id.customernum_4);
        TextView customernum_5 = (TextView)view.findViewById(R.id.customernum_5);
        TextView customernum_6 = (TextView)view.findViewById(R.id.customernum_6);
        TextView customernum_7 = (TextView)view.findViewById(R.id.customernum_7);
        TextView customernum_8 = (TextView)view.findViewById(R.id.customernum_8);
        TextView customernum_9 = (TextView)view.findViewById(R.id.customernum_9);
        TextView customernum_10 = (TextView)view.findViewById(R.id.customernum_10);

        View view_1 = (View)view.findViewById(R.id.view_1);
        View view_2 = (View)view.findViewById(R.id.view_2);
        View view_3 = (View)view.findViewById(R.id.view_3);
        View view_4 = (View)view.findViewById(R.id.view_4);
        View view_5 = (View)view.findViewById(R.id.view_5);
        View view_6 = (View)view.findViewById(R.id.view_6);
        View view_7 = (View)view.findViewById(R.id.view_7);
        View view_8 = (View)view.findViewById(R.id.view_8);
        View view_9 = (View)view.findViewById(R.id.view_9);
        View view_10 = (View)view.findViewById(R.id.view_10);

        // The four lists built below are parallel: entry i of each belongs to slot i on the page,
        // and the loop below relies on that matching order.
        List<LinearLayout> tablelayout_List = new ArrayList<LinearLayout>();
        tablelayout_List.add(layout1);
        tablelayout_List.add(layout2);
        tablelayout_List.add(layout3);
        tablelayout_List.add(layout4);
        tablelayout_List.add(layout5);
        tablelayout_List.add(layout6);
        tablelayout_List.add(layout7);
        tablelayout_List.add(layout8);
        tablelayout_List.add(layout9);
        tablelayout_List.add(layout10);

        List<TextView> tablenametv_List = new ArrayList<TextView>();
        tablenametv_List.add(tablenameet_1);
        tablenametv_List.add(tablenameet_2);
        tablenametv_List.add(tablenameet_3);
        tablenametv_List.add(tablenameet_4);
        tablenametv_List.add(tablenameet_5);
        tablenametv_List.add(tablenameet_6);
        tablenametv_List.add(tablenameet_7);
        tablenametv_List.add(tablenameet_8);
        tablenametv_List.add(tablenameet_9);
        tablenametv_List.add(tablenameet_10);

        List<TextView> customernum_List = new ArrayList<TextView>();
        customernum_List.add(customernum_1);
        customernum_List.add(customernum_2);
        customernum_List.add(customernum_3);
        customernum_List.add(customernum_4);
        customernum_List.add(customernum_5);
        customernum_List.add(customernum_6);
        customernum_List.add(customernum_7);
        customernum_List.add(customernum_8);
        customernum_List.add(customernum_9);
        customernum_List.add(customernum_10);

        List<View> view_List = new ArrayList<View>();
        view_List.add(view_1);
        view_List.add(view_2);
        view_List.add(view_3);
        view_List.add(view_4);
        view_List.add(view_5);
        view_List.add(view_6);
        view_List.add(view_7);
        view_List.add(view_8);
        view_List.add(view_9);
        view_List.add(view_10);
        
    
        try {
            // Every slot is cleared first, so a slot past the end of the list stays hidden and
            // blank. For example, 23 tables on page 2 fill slots 0 to 2 (indices 20 to 22) and
            // leave slots 3 to 9 hidden.
            for (int i = 0; i < PaperViewsCount; i++) {
                int tbl = position * PaperViewsCount + i;

                view_List.get(i).setVisibility(View.GONE);
                tablenametv_List.get(i).setText("");
                customernum_List.get(i).setText("");

                // Only slots backed by data get a tag and click listener, so the hidden trailing
                // slots stay untappable.
                if (tbl < list.size() ) {//数据总数
                    final t_table tmp = list.get(tbl);
                    tablenametv_List.get(i).setText(tmp.getName());
                    view_List.get(i).setVisibility(View.VISIBLE);

                    // The absolute index travels with the view, letting the shared listener know
                    // which table was tapped.
                    tablelayout_List.get(i).setTag(tbl);

                    tablelayout_List.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is the absolute index set above; it is also used as an index
                            // into the master and activity lists below, so those lists must follow
                            // the same order as list.
                            int tag = (int)v.getTag();

                            String selectTableId;

                            // Picks the id from Mod_Master.AllTable for "D" and from
                            // Mod_Master.Table otherwise; for "O" the id from
                            // FormTableSelect.tableList then replaces it.
                            if(type.equals("D")){
                                selectTableId = Mod_Master.AllTable.get(tag).getId();
                            }else{
                                selectTableId = Mod_Master.Table.get(tag).getId();
                            }

                            if(type.equals("O")){
                                selectTableId = FormTableSelect.tableList.get(tag).getId();
                            }

                            // Recorded before any early return, so the activity sees the tapped id
                            // even when the tap is refused below.
                            activity.SelectTableId = selectTableId;

                            // A table whose info has field 7 equal to "10" in mode "A", or field 8
                            // equal to "10" in any mode, is refused with tableselect_msg1; the
                            // length checks stop a short record from throwing.
                            if(activity.has_TableInfo.containsKey(selectTableId)){
                                String tmp[]= activity.has_TableInfo.get(selectTableId).split(",");
                                if((tmp.length > 7 && tmp[7].equals("10") && type.equals("A") ||
                                    tmp.length > 8 && tmp[8].equals("10"))){
                                    activity.sendMsg(2, activity.getString(R.string.tableselect_msg1));
                                    return;
                                }
                            }


                            // Modes "D" and "P" toggle the tapped table in the multi-selection: a
                            // first tap adds it and a second tap removes it.
                            if(type.equals("D") || type.equals("P")){
                                if(!activity.SelectTableId_Hsmp.contains(selectTableId)){
                                    activity.SelectTableId_Hsmp.add(selectTableId);
                                }else{
                                    activity.SelectTableId_Hsmp.remove(selectTableId);
                                }

                                //更新订单时需要带入所有选中的桌子Id。
                                Mod_Common.udtTableAll = "";
                                Mod_Common.restartTableAll = "";
                                // Rebuilds both Mod_Common strings from the whole selection joined
                                // by ";"; selecting "T1" then "T3" gives "T1;T3", and an empty
                                // selection leaves both as "".
                                for(int i=0;i<activity.SelectTableId_Hsmp.size();i++){
                                    if(i == 0){
                                        Mod_Common.udtTableAll = activity.SelectTableId_Hsmp.get(i);
                                        Mod_Common.restartTableAll = activity.SelectTableId_Hsmp.get(i);
                                    }else{
                                        Mod_Common.udtTableAll = Mod_Common.udtTableAll+ ";" +activity.SelectTableId_Hsmp.get(i);
                                        Mod_Common.restartTableAll = Mod_Common.restartTableAll+ ";" +activity.SelectTableId_Hsmp.get(i);
                                    }
                                }
                            }else if(type.equals("I")){//一个订单里合并桌
                                // In mode "I" the first tapped table becomes SelectTableId_Last;
                                // later taps on other tables toggle them in SelectTableId_Hsmp and
                                // notify the activity, while tapping the first table again changes
                                // nothing.
                                if(!activity.SelectTableId_Last.equals("") && !activity.SelectTableId_Last.equals(selectTableId)){
                                    if(activity.SelectTableId_Hsmp.contains(selectTableId)){
                                        activity.SelectTableId_Hsmp.remove(selectTableId);
                                    }else{
                                        activity.SelectTableId_Hsmp.add(selectTableId);
                                    }

                                    // Asks the activity, through sendMsg(0, null), to react to the
                                    // changed selection.
                                    activity.sendMsg(0,null);
                                }else{
                                    activity.SelectTableId_Last = selectTableId;
                                }

                            } else if(type.equals("J")){

                                // Mode "J" works in two stages: the first tap picks the source
                                // table, and later taps toggle target tables in
                                // SelectTableId_Hsmp_sub_new.
                                if(activity.SelectTableId_Last.equals("")){

                                    //已经开台的情况下需要判断是否桌子空闲
                                    if(activity.has_TableInfo.containsKey(selectTableId)) {

                                        // Only a table present in has_TableInfo can start the
                                        // first stage; a tap on any other table leaves
                                        // SelectTableId_Last empty, so the next tap is treated as
                                        // a first tap again.
                                        activity.sendMsg(0,null);

                                        //第一张桌子点击事件，代入转台桌子Id
                                        activity.SelectTableId_Last = selectTableId;

                                        //如果该桌有多桌合并需要通过Socket实现目标桌桌号人数显示
                                        Mod_Socket.net_BF(activity, selectTableId, new Mod_Interface.OnSocketRetListener() {
                                                // Runs when the net_BF socket request returns; the
                                                // reply fills SelectTableId_Hsmp_sub, which drives
                                                // the pink background in later repaints.
                                                @Override
                                                public void onSocketRet(String strSocketRet) {

                                                    // Outside single mode a null reply is dropped, and
                                                    // any reply that fails chkSocketData is dropped as
                                                    // well, so the sub set stays unchanged.
                                                    if(!Mod_Init.bSingleMode && strSocketRet == null)	return;
                                                    if(!Mod_Socket.chkSocketData(strSocketRet))	return;

                                                    String[] SocketRetArr = Mod_Socket.GetSocketArr(strSocketRet);
                                                    // Element 2 of the socket reply is itself a comma
                                                    // list of table ids; for example "3,5" adds "3" and
                                                    // "5".
                                                    String[] SelectTableId_Hsmp_sub = SocketRetArr[2].split(",");

                                                    // Ids are appended as they come, so a repeated reply
                                                    // adds the same ids again.
                                                    for(int i=0;i<SelectTableId_Hsmp_sub.length;i++){
                                                        activity.SelectTableId_Hsmp_sub.add(SelectTableId_Hsmp_sub[i]);
                                                    }

                                                    //重新加载布局
                                                    activity.sendMsg(0,null);
                                                }
                                            });

                                    }
                                }else{

                                    // In the second stage, a tap on a table already in
                                    // SelectTableId_Hsmp, or on one not in SelectTableId_Hsmp_sub,
                                    // returns early, so neither mSelectedIndex nor the pages
                                    // change.
                                    if(activity.SelectTableId_Hsmp.contains(selectTableId)){
                                        return;
                                    }else{
                                        //同时需要判断是否已选过这个桌
                                        if(!activity.SelectTableId_Hsmp_sub.contains(selectTableId)){
                                            return;
                                        }
                                    }

                                    // Toggles the tapped table: a first tap adds it to the new
                                    // target set and a second tap removes it.
                                    if(activity.SelectTableId_Hsmp_sub_new.contains(selectTableId)) {
                                        activity.SelectTableId_Hsmp_sub_new.remove(selectTableId);
                                    }else{
                                        activity.SelectTableId_Hsmp_sub_new.add(selectTableId);
                                    }

                                    activity.sendMsg(0,null);
                                }
                            } else{
                                // All other modes, including "O", "A" and "F", refuse a table
                                // listed in has_TableLocked and otherwise hand the id to the
                                // global confirm listener when one is registered.
                                if(activity.has_TableLocked.containsKey(selectTableId)) {
                                    //被其他人锁定的时候不能点击
                                    return;
                                }
                                if(Mod_Interface.FormTableSelectConfirmListener != null)
                                    Mod_Interface.FormTableSelectConfirmListener.OnItemClick(selectTableId);
                            }

                            // Reached only when no branch returned early; the rebuild triggered
                            // here repaints every page with the new selection colour.
                            mSelectedIndex = tag;
                            notifyDataSetChanged();
                        }
                    });

                    // Captured as final so the painting code below can compare this slot's table
                    // id against the activity's selection sets and maps.
                    final String nowTableId = tmp.getId();


                    if(customernum_List.get(i).getText().toString().length() > 0){
                        customernum_List.get(i).setVisibility(View.VISIBLE);
                    }else{
                        //设置人数文本为看不见状态
                        customernum_List.get(i).setVisibility(View.INVISIBLE);
                    }

                    // In mode "I", slots start grey and disabled; only tables with info become
                    // tappable, in light yellow, or orange when selected.
                    if (type.equals("I")) {
                        tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#9C9C9C"));
                        tablelayout_List.get(i).setEnabled(false);

                        if (activity.has_TableInfo.containsKey(nowTableId)) {
                            tablelayout_List.get(i).setEnabled(true);

                            //设置被选中颜色
                            if (mSelectedIndex == tbl) {
                                tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#F7BA83"));
                            } else {
                                tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#FFF2CC"));
                            }
                        }

                        // Once a table is chosen, the source table (SelectTableId_Last) shows blue
                        // text, tables in the merge set show red, and all others show black.
                        if (!activity.SelectTableId.equals("")) {
                            if (activity.SelectTableId_Last.equals(nowTableId)) {
                                tablenametv_List.get(i).setTextColor(Color.BLUE);
                                customernum_List.get(i).setTextColor(Color.BLUE);
                            } else if (!activity.SelectTableId_Hsmp.contains(nowTableId)) {
                                tablenametv_List.get(i).setTextColor(Color.BLACK);
                                customernum_List.get(i).setTextColor(Color.BLACK);
                            } else {
                                tablenametv_List.get(i).setTextColor(Color.RED);
                                customernum_List.get(i).setTextColor(Color.RED);
                            }
                        }
                    } else if (activity.SelectTableId_Hsmp.contains(nowTableId) && (type.equals("D") || type.equals("P"))) { //针对更新订单的相关逻辑

                        tablenametv_List.get(i).setTextColor(Color.BLACK);
                        customernum_List.get(i).setTextColor(Color.BLACK);
                        tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#F7BA83"));
                    }else if(mSelectedIndex == tbl && !type.equals("D")){
                        //设置选中颜色
                        if(activity.has_TableInfo.containsKey(nowTableId)){
                            customernum_List.get(i).setVisibility(View.VISIBLE);

                            if(type.equals("J")){
                                tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#2F5597"));
                            }else{
                                // Records the selected table in has_TableSelect_Btn; when field 1
                                // is "2" the slot turns grey, gains the tbl_checkout suffix and
                                // hides its count, otherwise it shows green text on light yellow.
                                activity.has_TableSelect_Btn.put(nowTableId,tmp);
                                String tableinfo = activity.has_TableInfo.get(nowTableId);
                                String[] temp = tableinfo.split(",");
                                if(temp.length>1&&temp[1].equals("2")){
                                    tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#cdcdcd"));
                                    tablenametv_List.get(i).setText(tmp.getName()+"  "+activity.getString(R.string.tbl_checkout));
                                    customernum_List.get(i).setVisibility(View.GONE);
                                }else {
                                    tablenametv_List.get(i).setTextColor(Color.GREEN);
                                    customernum_List.get(i).setTextColor(Color.GREEN);
                                    tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#FFF2CC"));
                                }
                            }
                        }else{
                            tablenametv_List.get(i).setTextColor(Color.BLACK);
                            customernum_List.get(i).setTextColor(Color.BLACK);
                            tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#F7BA83"));
                        }
                    }else{

                        // Unselected slots: a table without info is light yellow; with info, field
                        // 1 "3" gives green, field 1 "1" or mode "J" gives dark blue, field 1 "2"
                        // gives grey with the checkout suffix, and anything else gives light
                        // yellow.
                        if(!activity.has_TableInfo.containsKey(nowTableId)){
                            tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#FFF2CC"));
                        }else {
                            //这里读出来内容有具体信息
                            customernum_List.get(i).setVisibility(View.VISIBLE);
                            String tableinfo = activity.has_TableInfo.get(nowTableId);
                            String[] temp = tableinfo.split(",");

                            if((temp.length>1&&(temp[1].equals("1")||temp[1].equals("3")) || type.equals("J"))) {
                                if (temp.length > 1 && temp[1].equals("3")) {
                                    tablelayout_List.get(i).setBackgroundColor(Color.GREEN);
                                } else {
                                    tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#2F5597"));
                                }
                            }else if (temp.length>1&&temp[1].equals("2")) {
                                tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#cdcdcd"));
                                tablenametv_List.get(i).setText(tmp.getName() + "  " + activity.getString(R.string.tbl_checkout));
                                customernum_List.get(i).setVisibility(View.GONE);
                            }else {
                                tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#FFF2CC"));
                            }
                        }

                        //根据接口数据展示人数
                        String tableinfo = activity.has_TableInfo.get(nowTableId);

                        // Field 6 is shown as the people count when it parses above 0; for example
                        // "4" fills {peoplenum} in order_customernum and turns both texts yellow.
                        if(tableinfo != null){
                            String temp[]= activity.has_TableInfo.get(nowTableId).split(",");

                            if(temp.length >= 7){
                                String peoplenum = temp[6];
                                if(Mod_Common.ToInt(peoplenum) > 0 ){
                                    String tmpStr = activity.getString(R.string.order_customernum);

                                    tmpStr = tmpStr.replace("{peoplenum}",peoplenum);
                                    customernum_List.get(i).setText(tmpStr);
                                    tablenametv_List.get(i).setTextColor(Color.parseColor("#FFFF00"));
                                    customernum_List.get(i).setTextColor(Color.parseColor("#FFFF00"));
                                }else{
                                    // The length of at least 7 checked above guarantees field 1
                                    // exists here; a zero count with field 1 "3" sets black text
                                    // on the green background.
                                    if(temp[1].equals("3")){
                                        tablenametv_List.get(i).setTextColor(Color.parseColor("#000000"));
                                        customernum_List.get(i).setTextColor(Color.parseColor("#000000"));
                                    }
                                }

                            }
                        }else{
                            tablenametv_List.get(i).setTextColor(Color.BLACK);
                            customernum_List.get(i).setTextColor(Color.BLACK);
                        }
                    }

                    // In mode "J", once both a selection and a source table exist, these colours
                    // override the ones above: red text marks chosen targets and a pink background
                    // marks tables in the socket-supplied sub set.
                    if(type.equals("J") && !activity.SelectTableId.equals("") && !activity.SelectTableId_Last.equals("")){

                        if(!activity.SelectTableId_Hsmp_sub_new.contains(nowTableId)) {
                            tablenametv_List.get(i).setTextColor(Color.BLACK);
                            customernum_List.get(i).setTextColor(Color.BLACK);
                        }else{
                            tablenametv_List.get(i).setTextColor(Color.RED);
                            customernum_List.get(i).setTextColor(Color.RED);
                        }

                        if(activity.SelectTableId_Hsmp_sub.contains(nowTableId)){
                            tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#ff5597"));
                        }else {
                            if (activity.has_TableInfo.containsKey(nowTableId)){
                                tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#2F5597"));
                            } else {
                                tablelayout_List.get(i).setBackgroundColor(Color.parseColor("#FFF2CC"));
                            }
                        }
                    }
                    // Default count size; the "F" and "D" branches below shrink it to 15 when they
                    // add longer text.
                    customernum_List.get(i).setTextSize(25);

                    //查看剩余时间
                    if(type.equals("F")){
                        if(activity.has_TableInfo.get(nowTableId) != null){
                            String [] tmpTableInfo = activity.has_TableInfo.get(nowTableId).split(",");

                            if(tmpTableInfo.length >= 6){
                                int drink_remain_time = Mod_Common.ToInt(tmpTableInfo[5]);
                                String tmpStr = customernum_List.get(i).getText().toString();
                                if(drink_remain_time > 0){
                                    String tmpStr1 = "";
                                    if(drink_remain_time == 9999){
                                        tmpStr1 = activity.getString(R.string.funcmanagebuffet_limitless);
                                    }else if(drink_remain_time > 600){
                                        tmpStr1 = activity.getString(R.string.funcmanagebuffet_drink_remain_time).replace("{drink_remain_time}","--");

                                    }else{
                                        tmpStr1 = activity.getString(R.string.funcmanagebuffet_drink_remain_time).replace("{drink_remain_time}",tmpTableInfo[5]);
                                    }
                                    customernum_List.get(i).setText(tmpStr+"  "+ tmpStr1);
                                    customernum_List.get(i).setTextColor(Color.parseColor("#FF0000"));
                                    customernum_List.get(i).setTextSize(15);
                                }else{
                                    // When field 5 is not positive, the meal named by field 3 is
                                    // shown instead; the field goes through ToInt and ToString
                                    // before the getMeal lookup.
                                    t_meal tmpMeal = Mod_Master.getMeal(Mod_Common.ToString(Mod_Common.ToInt(activity.has_TableInfo.get(nowTableId).split(",")[3])));
                                    customernum_List.get(i).setText(tmpStr + "  " + tmpMeal.getName());
                                    customernum_List.get(i).setTextColor(Color.parseColor("#FF0000"));
                                    customernum_List.get(i).setTextSize(15);
                                }

                            }
                        }
                    } else if (type.equals("D")) {
                        // Mode "D" replaces the count text with the meal name from field 3, for
                        // any table that has info.
                        if(activity.has_TableInfo.get(nowTableId) != null){
                            t_meal tmpMeal = Mod_Master.getMeal(Mod_Common.ToString(Mod_Common.ToInt(activity.has_TableInfo.get(nowTableId).split(",")[3])));
                            customernum_List.get(i).setText(tmpMeal.getName());
                            customernum_List.get(i).setTextColor(Color.parseColor("#FF0000"));
                            customernum_List.get(i).setTextSize(15);
                        }
                    }

                    // Visibility is set again here because the branches above may have filled or
                    // cleared the count text; GONE lets an empty count take no space.
                    if(customernum_List.get(i).getText().toString().length() > 0){
                        customernum_List.get(i).setVisibility(View.VISIBLE);
                    }else{
                        //没有文字时隐藏文字区域
                        customernum_List.get(i).setVisibility(View.GONE);
                    }

                    // Uses the same field 7 / field 8 test that refuses taps: matching tables get
                    // the tableselect_aiseki note after two line breaks, in red.
                    if(activity.has_TableInfo.containsKey(nowTableId)) {
                        String tableinfo = activity.has_TableInfo.get(nowTableId);
                        String[] temp = tableinfo.split(",");

                        if ((temp.length > 7 && temp[7].equals("10") && type.equals("A")) || temp.length > 8 && temp[8].equals("10")) {
                            String tmptext = customernum_List.get(i).getText().toString() + "\r\n\r\n" + activity.getString(R.string.tableselect_aiseki);

                            customernum_List.get(i).setText(tmptext);
                            tablenametv_List.get(i).setTextColor(Color.RED);
                            customernum_List.get(i).setTextColor(Color.RED);
                            customernum_List.get(i).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }catch (Exception e){
            // A failure stops filling the rest of the page but is only logged; the partly painted
            // page is still added and returned.
            Mod_File.WriteLog("TableSelect_Adapter", e.toString());
        }

        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so after a restore every page is rebuilt from list and the activity's
        // current fields.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }
}
