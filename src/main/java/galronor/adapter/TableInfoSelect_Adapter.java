/*
 * Lays out a list of TableData as pages of ten slots in a ViewPager. getCount derives the page
 * count, instantiateItem inflates one page per position and maps each slot to a list position, and
 * initTableInfo fills and colours one slot. The list passed to the constructor is kept by
 * reference, and the selected list position in mSelectedIndex is read while slots are drawn.
 * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page, which
 * is how list or selection changes reach the screen. Tapping a slot reports its list position to
 * the activity.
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
import galronor.model.TableData;
import galronor.semoor.TableInfoActivity;

/**
 * テーブル情報選択用のPagerAdapter
 */
public class TableInfoSelect_Adapter extends PagerAdapter {

    private LayoutInflater inflater;
    private TableInfoActivity activity; // アクティビティ
    /**
     * Slots per page. This must match the ten table_layout_N and view_N ids collected in
     * instantiateItem, because the loop indexes those lists up to this count.
     */
    private int PaperViewsCount = 10;
    // ***テーブルデータのセット***
    private List<TableData> list;

    /**
     * This holds a list position, not a slot number within a page.
     */
    public void setmSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
    }

    /**
     * -1 matches no list position, so by default no slot gets the red outline. A new value only
     * shows once pages are re-instantiated, because it is read only in initTableInfo.
     */
    private int mSelectedIndex=-1;

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }


    /**
     * コンストラクタ
     *
     * @param activity テーブル情報アクティビティ
     * @param listdata テーブルリスト
     */
    public TableInfoSelect_Adapter(Context activity, List<TableData> listdata) {
        this.list = listdata;

        inflater = LayoutInflater.from(activity);

        // The cast requires the context to be a TableInfoActivity; any other Context fails here
        // with a ClassCastException.
        this.activity = (TableInfoActivity) activity;
    }




    /**
     * The object is the page view returned by instantiateItem, so it can be removed directly.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // Floating division followed by ceil rounds partial pages up: 23 tables give 2.3, so 3
        // pages, while 20 tables give exactly 2.
        double pageCount=list.size()/(double)PaperViewsCount;
        int listcount= (int)Math.ceil(pageCount);
        // An empty list still yields one page, and instantiateItem hides all ten of its slots.
        if (listcount == 0)
            return 1;
        return listcount;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.d("instantiateItem", Mod_Common.ToString(position));

        // --テーブル情報描写--//
        final View view = inflater.inflate(R.layout.tableinfo_listview_item,
                container, false);

        LinearLayout lilayout_item_1=(LinearLayout)view.findViewById(R.id.table_layout_1);
        LinearLayout lilayout_item_2=(LinearLayout)view.findViewById(R.id.table_layout_2);
        LinearLayout lilayout_item_3=(LinearLayout)view.findViewById(R.id.table_layout_3);
        LinearLayout lilayout_item_4=(LinearLayout)view.findViewById(R.id.table_layout_4);
        LinearLayout lilayout_item_5=(LinearLayout)view.findViewById(R.id.table_layout_5);
        LinearLayout lilayout_item_6=(LinearLayout)view.findViewById(R.id.table_layout_6);
        LinearLayout lilayout_item_7=(LinearLayout)view.findViewById(R.id.table_layout_7);
        LinearLayout lilayout_item_8=(LinearLayout)view.findViewById(R.id.table_layout_8);
        LinearLayout lilayout_item_9=(LinearLayout)view.findViewById(R.id.table_layout_9);
        LinearLayout lilayout_item_10=(LinearLayout)view.findViewById(R.id.table_layout_10);

        View view_1=(View)view.findViewById(R.id.view_1);
        View view_2=(View)view.findViewById(R.id.view_2);
        View view_3=(View)view.findViewById(R.id.view_3);
        View view_4=(View)view.findViewById(R.id.view_4);
        View view_5=(View)view.findViewById(R.id.view_5);
        View view_6=(View)view.findViewById(R.id.view_6);
        View view_7=(View)view.findViewById(R.id.view_7);
        View view_8=(View)view.findViewById(R.id.view_8);
        View view_9=(View)view.findViewById(R.id.view_9);
        View view_10=(View)view.findViewById(R.id.view_10);

        // Ordered lists let slot index 0 to 9 reach the matching layout and view by position.
        List<LinearLayout>  lilayoutList=new ArrayList<>();
        lilayoutList.add(lilayout_item_1);
        lilayoutList.add(lilayout_item_2);
        lilayoutList.add(lilayout_item_3);
        lilayoutList.add(lilayout_item_4);
        lilayoutList.add(lilayout_item_5);
        lilayoutList.add(lilayout_item_6);
        lilayoutList.add(lilayout_item_7);
        lilayoutList.add(lilayout_item_8);
        lilayoutList.add(lilayout_item_9);
        lilayoutList.add(lilayout_item_10);
        List<View>  viewList=new ArrayList<>();
        viewList.add(view_1);
        viewList.add(view_2);
        viewList.add(view_3);
        viewList.add(view_4);
        viewList.add(view_5);
        viewList.add(view_6);
        viewList.add(view_7);
        viewList.add(view_8);
        viewList.add(view_9);
        viewList.add(view_10);
        try {
            for (int index = 0; index < PaperViewsCount; index++) {
                // ページ内の位置からリスト全体の位置を求める
                final int tbidx=position*PaperViewsCount+index;
                // 8 is View.GONE. Each slot starts hidden and is shown only when a table falls on
                // it.
                viewList.get(index).setVisibility(8);
                // Example: page 2, slot 3 gives tbidx 23. With 23 tables (positions 0 to 22) it is
                // past the end, so the slot is hidden.
                if (tbidx < list.size()) {
                    final TableData tbinfo = list.get(tbidx);
                    viewList.get(index).setVisibility(View.VISIBLE);
                    lilayoutList.get(index).setTag(tbidx);
                    lilayoutList.get(index).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Sends message code 1001 with the list position, not the slot number.
                            // Since tbidx is final per iteration, each listener keeps its own
                            // value.
                            activity.sendMsg(1001, tbidx);

                        }
                    });
                    initTableInfo(tbinfo, lilayoutList.get(index), tbidx);
                } else {
                    // Out-of-range slots end INVISIBLE rather than GONE, so they still take up
                    // space and the remaining slots keep their places.
                    viewList.get(index).setVisibility(View.INVISIBLE);
                    lilayoutList.get(index).setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, so slots after the failing one keep their inflated
            // state. The page is still added and returned.
            Mod_File.WriteLog("TableSelect_Adapter",e.toString());
        }

        ((ViewPager) container).addView(view, 0);

        // The returned view itself is the page key that isViewFromObject and destroyItem rely on.
        return view;
    }



    /**
     * index is the list position. It is compared with mSelectedIndex to choose the outline
     * drawable.
     */
    private void initTableInfo(TableData tbinfo, View view, int index) {
        // テーブルＩＤ
        TextView txtID = (TextView) view.findViewById(R.id.txtID);
        // 氏名
        TextView txtname = (TextView) view.findViewById(R.id.txtname);
        // 数量
        TextView txtnum = (TextView) view.findViewById(R.id.txtnum);
        // 金額
        TextView txtamount = (TextView) view.findViewById(R.id.txtamount);
        // 来テーブル時刻
        TextView txttime = (TextView) view.findViewById(R.id.txttime);
        // 人数
        TextView txtpeopleunit = (TextView) view
                .findViewById(R.id.txtpeopleunit);
        // This inner layout gets the status colour, while the outer slot view gets the selection
        // outline at the end.
        LinearLayout lilayout_content=(LinearLayout)view.findViewById(R.id.lilayout_content);
        // テーブルＩＤに転送
        txtID.setText(tbinfo.table_code);
        // チェック名に転送
        txtname.setText(tbinfo.tablename);
        // 来テーブル時刻に転送
        txttime.setText(tbinfo.firstTime);
        // 数量はクリア
        txtnum.setText("");
        // 合計金額転送
        if (tbinfo.table_money == null || tbinfo.table_money.equals(""))
            txtamount.setText("0" + Mod_Init.PriceUnit);
        else
            txtamount.setText(tbinfo.table_money + Mod_Init.PriceUnit);

        // 文字色を黒に、テーブルＩＤは灰色に
        txtID.setTextColor(Color.BLACK);
        txtname.setTextColor(Color.BLACK);
        txtnum.setTextColor(Color.BLACK);
        txtamount.setTextColor(Color.BLACK);
        txttime.setTextColor(Color.BLACK);
        txtpeopleunit.setTextColor(Color.BLACK);

        // Set after the black pass so that only the ID ends up gray.
        txtID.setTextColor(Color.GRAY);
        // table_flg is checked first, so "0" or "3" decides the colour whatever the settlement or
        // stay state. A null table_flg throws here, and the exception is caught in
        // instantiateItem.
        String table_flg=tbinfo.table_flg;
        if (table_flg.equals("0")) {
            lilayout_content.setBackgroundColor(Color.WHITE);
        } else if (table_flg.equals("3")) {
            lilayout_content.setBackgroundColor(Color.parseColor("#00FF00"));
        } else if (tbinfo.settlement_flg==3){
            // Black background with white text; the ID is set back to gray afterwards.
            lilayout_content.setBackgroundColor(Color.BLACK);
            txtID.setTextColor(Color.WHITE);
            txtname.setTextColor(Color.WHITE);
            txtnum.setTextColor(Color.WHITE);
            txtamount.setTextColor(Color.WHITE);
            txttime.setTextColor(Color.WHITE);
            txtpeopleunit.setTextColor(Color.WHITE);
            txtID.setTextColor(Color.GRAY);
        } else if(tbinfo.settlement_flg>=0){
            // A stayflag other than 0, 1 or 2 sets no colour, leaving the inflated layout's own
            // background.
            if (tbinfo.stayflag==0){
                lilayout_content.setBackgroundColor(Color.parseColor("#00FFFF"));
            } else if (tbinfo.stayflag==2){
                lilayout_content.setBackgroundColor(Color.parseColor("#FF00FF"));
            } else if (tbinfo.stayflag==1){
                lilayout_content.setBackgroundColor(Color.parseColor("#FFFF00"));
            }
        } else {
            // A negative settlement_flg gets the same cyan as stayflag 0.
            lilayout_content.setBackgroundColor(Color.parseColor("#00FFFF"));
        }

        // 選択された位置がローカルの選択位置と一致するなら
        if (mSelectedIndex == index) {
            view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.table_item_stroke_red_bg));
        } else {
            view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.table_item_stroke_bg));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their own view, as returned by instantiateItem.
        return view.equals(o);
    }

    /**
     * The View overloads are left empty; no work is done at the start or end of a pager update.
     */
    @Override
    public void finishUpdate(View view) {
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so slot
        // contents and the selection outline are redrawn from the current list.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores its input to match.
        return null;
    }

    @Override
    public void startUpdate(View view) {
    }


}
