/*
 * Lets the user find a dish by id, entered through a numeric dialog, or by name, and then open the
 * stock input screen for it. The view has two states that replace each other: a detail panel
 * (layout_11) showing the name, price and stock of one dish, and a ViewPager listing name matches
 * five to a page. An id search or setSelectDish fills the detail panel and records the dish id in
 * did and the stock text in understock_num. The confirm button, enabled only once a dish is shown,
 * sends those values to FormUnderStockInput. Paging uses the same wrap-around index state as the
 * other stock lists.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormUnderStock_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Mod_Struct;
import galronor.master.t_dish;

public class FormUnderstockSearch extends Fragment implements View.OnClickListener

{

    /**
     * Detail panel for a single dish; shown while listView is gone, and hidden while it is
     * visible.
     */
    private LinearLayout layout_11;
    private ViewPager listView;
    private TextView txt_SearchDishName;
    private EditText txt_DishID;
    private TextView txt_DishName;
    private TextView txt_Price;
    private TextView txt_understock;

    private Button btn_Next;
    private Button btn_Previous;
    private Button btnSearch;
    private Button btnConfirm;

    private FormUnderStockActivity activity;
    private FormUnderStock_Adapter m_Adapter;
    private CommonNumDialog m_CommonNumDialog;


    /**
     * Id of the dish in the detail panel, read by the confirm button; set by an id search or
     * setSelectDish and emptied when both search fields are blank.
     */
    String did = "";
    /**
     * Name-search matches, passed to the adapter in initView and refilled in place by each name
     * search; set to null in onDetach.
     */
    private List<t_dish> data = new ArrayList<t_dish>();
    private int mScrolledIndex = -1;
    private int mPaperCount = 0;
    private final double mPaperItemCount = 5;
    private int lastPositionOffset = -1;
    private int lastScrolledIndex = -1;
    private boolean currentItemChanged = false;
    /**
     * Stock text sent as dish_num; "999" when the dish has no understock entry.
     */
    private String understock_num = "";
    /**
     * True while the current search uses the name field; reset at the start of each search and in
     * onDetach.
     */
    public boolean bSearchByName = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.formunderstock_search, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        activity = (FormUnderStockActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        Mod_Init.g_FormUnderstockSearch = null;
        data.clear();
        data = null;
        bSearchByName = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        Mod_Init.g_FormUnderstockSearch = this;
        initView(view);
        Mod_Common.closeKeyboard(activity);

    }

    /**
     * Switches to the list state after a name search has refilled data, then recomputes pages: 11
     * matches give ceil(11 / 5.0) = 3 pages, while 1 to 5 give one page with the buttons hidden.
     */
    private void refreshListView() {

        listView.setVisibility(View.VISIBLE);
        layout_11.setVisibility(View.GONE);

        m_Adapter.notifyDataSetChanged();

        int dataCount = data.size();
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

    /**
     * Shows the detail panel even when dish is null, but only a non-null dish updates the fields,
     * enables confirm and replaces did; a null leaves the previous values in place.
     */
    public void setSelectDish(t_dish dish) {

        layout_11.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        if (dish != null) {
            txt_DishName.setText(dish.getName());
            txt_Price.setText(Mod_Common.ToPrice(dish.getPrice()));
            btnConfirm.setEnabled(true);

            Mod_Struct.UNDERSTOCK us = Mod_CommonSpe.getUnderStock(Mod_Init.understock, dish.getId());

            // A dish without an understock entry shows 999; a quantity of zero or less shows 0,
            // while understock_num keeps the ToQuantity text of the real quantity.
            if (us == null) {
                txt_understock.setText("999");
                understock_num = "999";
            } else {

                if (us.quantity > 0) {
                    txt_understock.setText(us.quantity + "");
                } else {
                    txt_understock.setText("0");
                }

                understock_num = Mod_Common.ToQuantity(us.quantity);
            }

            did = dish.getId();
        }
    }

    private void initView(View view) {

        btn_Next = (Button) view.findViewById(R.id.btnnext);
        btn_Previous = (Button) view.findViewById(R.id.btnprevious);
        btn_Next.setOnClickListener(this);
        btn_Previous.setOnClickListener(this);

        listView = (ViewPager) view.findViewById(R.id.searchlist_listview);

        layout_11 = (LinearLayout) view.findViewById(R.id.layout);

        // Starts in the detail state with confirm disabled, so nothing can be confirmed before a
        // search.
        listView.setVisibility(View.GONE);
        layout_11.setVisibility(View.VISIBLE);

        m_Adapter = new FormUnderStock_Adapter(getActivity(), data, false);
        listView.setAdapter(m_Adapter);
        m_Adapter.notifyDataSetChanged();
        listView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                Log.e("onPageSelected", Mod_Common.ToString(arg0));
                currentItemChanged = false;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

                mScrolledIndex = arg0;
                // wrap around when settled on the first or last page
                if (arg1 == 0 && arg2 == 0 && lastScrolledIndex > -1) {
                    if (currentItemChanged) {
                        if (arg0 == 0) {
                            mScrolledIndex = m_Adapter.getCount() - 1;
                        } else if (arg0 == m_Adapter.getCount() - 1) {
                            mScrolledIndex = 0;
                        }
                    } else

                        currentItemChanged = true;

                } else

                    currentItemChanged = false;

                lastScrolledIndex = arg0;
            }

            public void onPageScrollStateChanged(int state) {

                Log.e("onPageScrollStateChanged",
                        Mod_Common.ToString(state));

                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    if (lastScrolledIndex != mScrolledIndex) {

                        Log.e("onPageScrollStateChanged",
                                "setCurrentItem:" + mScrolledIndex);

                        currentItemChanged = true;

                        listView.setCurrentItem(mScrolledIndex, false);
                    }
                }
            }
        });

        txt_DishID = (EditText) view.findViewById(R.id.txt_orderno);
        txt_SearchDishName = (TextView) view
                .findViewById(R.id.txt_search_dishname);
        txt_DishName = (TextView) view.findViewById(R.id.txt_dishname);
        txt_Price = (TextView) view.findViewById(R.id.txt_price);
        txt_understock = (TextView) view.findViewById(R.id.txt_understock);

        btnConfirm = (Button) view.findViewById(R.id.btnconfirm);
        btnConfirm.setOnClickListener(this);
        btnConfirm.setEnabled(false);

        btnSearch = (Button) view.findViewById(R.id.btnsearch);
        btnSearch.setOnClickListener(this);

        // Created once per fragment instance; each digit string it reports replaces the dish id
        // text.
        if (m_CommonNumDialog == null) {
            m_CommonNumDialog = new CommonNumDialog(getActivity(), 4, R.style.dialog);
            m_CommonNumDialog
                    .setCallBack(new CommonNumDialog.paydialogCallBack() {
                        public void okOperate() {
                        }

                        public void numberOperate(String strNumber) {
                            txt_DishID.setText(strNumber);
                        }
                    });
        }

        // Touching the id field opens the numeric dialog instead of the soft keyboard.
        txt_DishID.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Mod_Common.closeKeyboard(activity);
                int inType = txt_DishID.getInputType(); // backup the input type
                txt_DishID.setInputType(InputType.TYPE_NULL); // disable soft input
                txt_DishID.onTouchEvent(event); // let the view handle the touch
                txt_DishID.setInputType(inType); // restore input type
                // Opened only when not already showing, so repeated touches do not call show
                // again.
                if (!m_CommonNumDialog.isShowing()
                        && m_CommonNumDialog != null) {
                    m_CommonNumDialog.setEdiText(
                            txt_DishID, 0);
                    m_CommonNumDialog.show();
                }

                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs afterwards.
                return false;
            }
        });

    }

    @Override
    public void onStop() {

        super.onStop();
        Mod_Common.closeKeyboard(activity);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Leaving the screen blanks both search fields and the detail panel and disables confirm;
        // did is kept, but confirm stays disabled until a new dish is shown.
        reset();
        txt_DishID.setText("");
        txt_SearchDishName.setText("");
    }

    private void reset() {

        txt_DishName.setText("");
        txt_Price.setText("");
        txt_understock.setText("");
        btnConfirm.setEnabled(false);
    }

    @Override
    public void onClick(View v) {

        // The keyboard is closed on every click, including paging.
        Mod_Common.closeKeyboard(activity);
        if (v == btn_Next) {

            // From the initial -1 this is 0; from the last page it wraps to 0.
            int nextIndex = mScrolledIndex + 1;

            if (nextIndex == mPaperCount) {

                nextIndex = 0;
            }

            listView.setCurrentItem(nextIndex, true);

        } else if (v == btn_Previous) {

            // From page 0 or -1 it wraps to the last page, e.g. 2 when there are 3 pages.
            int previousIndex = mScrolledIndex - 1;

            if (previousIndex < 0) {

                previousIndex = mPaperCount - 1;
            }

            listView.setCurrentItem(previousIndex, true);
        } else if (v == btnSearch) {
            String id;
            t_dish dish = null;

            bSearchByName = false;

            id = txt_DishID.getText().toString();
            // no dish id entered: search by name instead
            if (id != null && id.equals("")) {
                bSearchByName = true;
                id = txt_SearchDishName.getText().toString();

            }

            // Both fields blank: the panel and did are cleared so the earlier dish cannot be
            // confirmed.
            if (id == null || id.equals(""))
            {
                reset();
                did = "";
                return;
            }


            // Name search: a non-empty result switches to the list; an empty one falls through
            // with dish still null and ends in the not-found message.
            if (bSearchByName)
            {
                data.clear();
                data.addAll(Mod_Master.getDishbyName(id));
                if (data.size() > 0)
                {
                    refreshListView();
                    return;
                }

            }else
            {

                // Id search looks up one dish; data and the list are left as they are.
                dish = Mod_Master.getDish(id);
            }


            // Same display as setSelectDish, but the understock lookup and did use the typed id
            // rather than the dish's own id.
            if (dish != null) {

                layout_11.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                txt_DishName.setText(dish.getName());
                txt_Price.setText(Mod_Common.ToPrice(dish.getPrice()));
                btnConfirm.setEnabled(true);

                Mod_Struct.UNDERSTOCK us = Mod_CommonSpe.getUnderStock(Mod_Init.understock, id);


                if (us == null) {
                    txt_understock.setText("999");
                    understock_num = "999";
                } else {

                    if (us.quantity > 0) {
                        txt_understock.setText(us.quantity + "");
                    } else {
                        txt_understock.setText("0");
                    }

                    understock_num = Mod_Common.ToQuantity(us.quantity);
                }

                did = id;
            } else {

                // Not found: the panel is cleared and confirm disabled, while did keeps its
                // previous value.
                reset();
                Mod_Common.ToastmakeText(activity,
                        activity.getString(R.string.search_searcherr));
            }

        } else if (v == btnConfirm) {

            // Stops a confirm before any search or after a blank one.
            if (did == null || did.equals(""))
                return;

            // The dish is looked up again by did, so if it is no longer in the master list nothing
            // is opened.
            t_dish dish = Mod_Master.getDish(did);
            if (dish != null) {
                Intent intent = new Intent();
                intent.putExtra("master_dish", dish);
                intent.putExtra("dish_id", did);
                // dish_name is read from the screen, which holds the name set by the last
                // successful id search or setSelectDish.
                intent.putExtra("dish_name", txt_DishName.getText().toString());
                intent.putExtra("dish_num", understock_num);

                intent.setClass(getActivity(), FormUnderStockInput.class);
                startActivity(intent);
            }
        }
    }
}
