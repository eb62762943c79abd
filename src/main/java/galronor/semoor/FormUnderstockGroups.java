/*
 * Shows every group whose order flag is not zero, ordered by that flag, five to a page in a
 * ViewPager with previous and next buttons. setupView builds the group list, attaches the adapter
 * and page listener, and computes the page count once. The pages therefore reflect the master
 * group list as it stood when the view was created. The scroll listener and buttons share the
 * page-index state: a settled scroll on an end page can jump to the other end, and the buttons
 * wrap past either end.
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
import java.util.Comparator;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormUnderStock_Group_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_group;

public class FormUnderstockGroups extends Fragment implements
        View.OnClickListener {

    private ViewPager listView;
    private Button btn_Previous;
    private Button btn_Next;
    private FormUnderStock_Group_Adapter m_Adapter;
    private FormUnderStockActivity activity;
    private int mScrolledIndex = -1;
    /**
     * Set once in setupView: ceil(groups / 5), at least 1.
     */
    private int mPaperCount = 0;
    private final double mPaperItemCount = 5;
    private int lastPositionOffset = -1;
    private int lastScrolledIndex = -1;
    /**
     * Set by a first settled scroll callback and cleared by movement or onPageSelected; while set,
     * a settled callback on page 0 or the last page chooses the opposite end as target.
     */
    private boolean currentItemChanged = false;
    /**
     * Filled in setupView from Mod_Master.Group and handed to the adapter.
     */
    public List<t_group> GroupLocal = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.formunderstock_group, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        activity = (FormUnderStockActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Published globally once the view exists; cleared again when the view is destroyed.
        Mod_Init.g_FormUnderstockGroups = this;

        setupView(view);
    }

    @Override
    public void onDestroyView() {
        // Cleared only if it still points at this instance, so a newer fragment that has taken the
        // slot stays registered.
        if (Mod_Init.g_FormUnderstockGroups == this) {
            Mod_Init.g_FormUnderstockGroups = null;
        }
        super.onDestroyView();
    }

    private void setupView(View view) {
        btn_Next = (Button) view.findViewById(R.id.btnnext);
        btn_Previous = (Button) view.findViewById(R.id.btnprevious);
        btn_Next.setOnClickListener(this);
        btn_Previous.setOnClickListener(this);
        listView = (ViewPager) view.findViewById(R.id.understockgroup_listview);

        // Cleared first because the field outlives the view, so a recreated view does not append
        // groups to the previous list.
        GroupLocal.clear();
        for ( int i = 0; i < Mod_Master.Group.size(); i++)
        {
            t_group group = Mod_Master.Group.get(i);
            // A numeric flag of 0 excludes the group; the same numeric value then orders the rest.
            if(Mod_Common.ToInt(group.getOrd_flg()) == 0)
            {
                continue;
            }

            GroupLocal.add(group);
        }

        Collections.sort(GroupLocal, new Comparator<t_group>() {
            @Override
            public int compare(t_group lhs, t_group rhs) {
            // Ascending by numeric flag: flags 3, 1, 2 sort to 1, 2, 3.
            return Mod_Common.ToInt(lhs.getOrd_flg()) - Mod_Common.ToInt(rhs.getOrd_flg());
            }
        });


        m_Adapter = new FormUnderStock_Group_Adapter(getActivity(), GroupLocal);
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
                    // Both offsets zero means the pager is at rest on arg0; the first rest arms
                    // the flag and a later one on an end page redirects mScrolledIndex, e.g. from
                    // page 0 to 3 when the adapter has 4 pages.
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

                lastScrolledIndex = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("onPageSChanged", Mod_Common.ToString(state));

                if(state == ViewPager.SCROLL_STATE_IDLE){
                    // Differs only after such a redirect; the unanimated jump then moves the pager
                    // to the opposite end.
                    if(lastScrolledIndex != mScrolledIndex){
                        Log.e("onPageSChanged", "setCurrentItem:" + mScrolledIndex);
                        currentItemChanged = true;
                        listView.setCurrentItem(mScrolledIndex,false);
                    }
                }
            }
        });

        int dataCount = GroupLocal.size();
        // Floating division before ceil: 7 groups give 1.4, so 2 pages; no groups give 0, raised
        // to 1, which hides both buttons.
        mPaperCount = (int) ((Math.ceil(dataCount / mPaperItemCount)));
        if (mPaperCount == 0) {
            mPaperCount = 1;

        }

        if (mPaperCount == 1) {

            btn_Next.setVisibility(View.INVISIBLE);
            btn_Previous.setVisibility(View.INVISIBLE);
        } else {

            btn_Next.setVisibility(View.VISIBLE);
            btn_Previous.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        if (v == btn_Next) {

            // With mScrolledIndex still -1 before any scroll callback this gives 0; from the last
            // page it wraps to 0.
            int nextIndex = mScrolledIndex + 1;
            if (nextIndex == mPaperCount) {
                nextIndex = 0;
            }

           listView.setCurrentItem(nextIndex, true);

        } else if (v == btn_Previous) {

            // Below zero from page 0 or the initial -1, wrapping to mPaperCount - 1.
            int previousIndex = mScrolledIndex - 1;

            if (previousIndex < 0) {

                previousIndex = mPaperCount - 1;
            }

           listView.setCurrentItem(previousIndex, true);
        }
    }
}
