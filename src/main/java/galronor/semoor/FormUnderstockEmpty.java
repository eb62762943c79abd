/*
 * Lists the dishes that are out of stock, five to a page, in a ViewPager with previous and next
 * buttons. LoadData walks the master dish list and drops dishes whose own order flag is "0" or
 * whose group's flag is "0". It keeps those with an entry in the shared understock list whose
 * quantity is zero or less, then sorts them. The adapter is built over that list in setupView, so
 * refilling the list and calling notifyDataSetChanged is how the pages update. The fragment is
 * published in Mod_Init.g_FormUnderstockEmpty from view creation until detach, and reloadData is
 * public for refreshing it from outside.
 */
package galronor.semoor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormUnderStock_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Mod_Struct;
import galronor.master.t_dish;
import galronor.master.t_group;

public class FormUnderstockEmpty extends Fragment implements
        View.OnClickListener {

    private ViewPager listView;
    private Button btn_Previous;
    private Button btn_Next;
    private FormUnderStock_Adapter m_Adapter;
    /**
     * Passed to the adapter in setupView and refilled in place by LoadData; the field itself is
     * never reassigned.
     */
    private List<t_dish> data = new ArrayList<t_dish>();
    private FormUnderStockActivity activity;
    /**
     * Page the pager last reported, or the wrap target chosen in onPageScrolled; -1 until the
     * first scroll callback, so the next button then goes to page 0.
     */
    private int mScrolledIndex = -1;
    /**
     * Page count used by the buttons: ceil(items / 5), never below 1; set only by LoadData.
     */
    private int mPaperCount = 0;
    /**
     * Kept as a double so the division in LoadData is floating point and Math.ceil can round up:
     * 12 items give 2.4, so 3 pages, where integer division would give 2.
     */
    private final double mPaperItemCount = 5;
    private int lastPositionOffset = -1;
    private int lastScrolledIndex = -1;
    /**
     * Armed by the first settled scroll callback on a page and cleared by movement or
     * onPageSelected; only while it is set does a settled callback on the first or last page pick
     * the opposite end as target.
     */
    private boolean currentItemChanged = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.formunderstock_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        activity = (FormUnderStockActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        Mod_Init.g_FormUnderstockEmpty = this;

        setupView(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // setupView runs in onViewCreated before onResume and does not load data, so the list is
        // first filled here.
        if (m_Adapter != null) {
            LoadData();
            m_Adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same refill as onResume; does nothing before setupView, whose buttons LoadData needs.
     */
    public void reloadData() {
        if (m_Adapter != null) {
            LoadData();
            m_Adapter.notifyDataSetChanged();
        }
    }

    private void setupView(View view) {
        btn_Next = (Button) view.findViewById(R.id.btnnext);
        btn_Previous = (Button) view.findViewById(R.id.btnprevious);
        btn_Next.setOnClickListener(this);
        btn_Previous.setOnClickListener(this);

        listView = (ViewPager) view.findViewById(R.id.understocklist_listview);

        m_Adapter = new FormUnderStock_Adapter(getActivity(), data, false);
        listView.setAdapter(m_Adapter);
        listView.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int arg0) {
                Log.e("onPageSelected", Mod_Common.ToString(arg0));
                currentItemChanged = false;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                mScrolledIndex = arg0;
                // wrap around when settled on the first or last page
                if(arg1 == 0 && arg2 == 0 && lastScrolledIndex > -1){
                    // Both offsets zero means the pager is at rest on arg0, and lastScrolledIndex
                    // > -1 skips the very first callback. The first rest only arms the flag; a
                    // later one on an end page redirects the target, e.g. with 3 pages a rest on
                    // page 0 gives mScrolledIndex 2.
                    if(currentItemChanged){
                        if(arg0 == 0){
                            mScrolledIndex = m_Adapter.getCount() - 1;
                        }else if(arg0 == m_Adapter.getCount() - 1){
                            mScrolledIndex = 0;
                        }
                    }else
                        currentItemChanged = true;

                }else
                    currentItemChanged = false;

                // Kept so the idle handler can tell whether mScrolledIndex was redirected away
                // from the page the pager is on.
                lastScrolledIndex = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("onPageScrollStateChanged", Mod_Common.ToString(state));

                if(state == ViewPager.SCROLL_STATE_IDLE){
                    // The two differ only after the wrap in onPageScrolled; the flag is set before
                    // the unanimated jump to the opposite end.
                    if(lastScrolledIndex != mScrolledIndex){
                        Log.e("onPageScrollStateChanged", "setCurrentItem:" + mScrolledIndex);
                        currentItemChanged = true;
                        listView.setCurrentItem(mScrolledIndex, false);
                    }
                }
            }
        });
    }


    private void LoadData(){
        // Cleared first so repeated calls from onResume and reloadData do not add duplicates.
        data.clear();

        for (int i = 0; i < Mod_Master.Dish.size(); i++) {
            t_dish dish = Mod_Master.Dish.get(i);

            if (dish.ord_flg != null && dish.ord_flg.equals("0")){
                continue;
            }

            t_group group = Mod_Master.getGroupById(dish.getGroupid());

            // A dish whose group lookup returns null is kept; only a group flagged "0" excludes
            // it.
            if (group != null && group.getOrd_flg().equals("0")) {
                continue;
            }

            // A dish with no understock entry is never listed; the break after the first entry
            // with quantity zero or less adds each dish at most once.
            for (int j=0 ; j<Mod_Init.understock.size() ; j++) {

                Mod_Struct.UNDERSTOCK us = Mod_Init.understock.get(j);
                if (us.id.equals(dish.getId())) {

                    if (us.quantity <= 0) {
                        data.add(dish);
                        break;
                    }
                }
            }
        }

        Collections.sort(data, new Mod_Common.ComparatorByUnderStock());

        int dataCount = data.size();
        mPaperCount = (int) ((Math.ceil(dataCount / mPaperItemCount)));
        // No matching dishes give 0 pages, raised to 1 so both buttons are hidden and the wrap in
        // onClick has a valid last page.
        if (mPaperCount == 0) {
            mPaperCount = 1;

        }

        if (mPaperCount == 1)
         {

            btn_Next.setVisibility(View.INVISIBLE);
            btn_Previous.setVisibility(View.INVISIBLE);
        } else
         {

            btn_Next.setVisibility(View.VISIBLE);
            btn_Previous.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == btn_Next) {

            // From the last page this wraps to 0, e.g. page 2 of 3; from the initial -1 it gives
            // page 0.
            int nextIndex = mScrolledIndex + 1;
            if (nextIndex == mPaperCount) {
                nextIndex = 0;
            }

            listView.setCurrentItem(nextIndex, true);

        } else if (v == btn_Previous) {

            // From page 0 or the initial -1 this drops below zero and wraps to the last page, e.g.
            // page 2 of 3.
            int previousIndex = mScrolledIndex - 1;

            if (previousIndex < 0) {

                previousIndex = mPaperCount - 1;
            }

            listView.setCurrentItem(previousIndex, true);
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // Pairs with the assignment in onViewCreated.
        Mod_Init.g_FormUnderstockEmpty = null;
    }
}
