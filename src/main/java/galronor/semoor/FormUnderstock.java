/*
 * Lists orderable dishes in a ViewPager and lets staff push an under-stock status for the selected
 * dishes to the server. LoadData filters the shared master dish list by the activity's group and
 * by order flags, and setupView sizes the paging at five dishes per page with wrap-around
 * navigation. Choosing a context menu item starts a worker thread that sends either one all-dishes
 * record or batches of id,status lines through Mod_Socket.net_FC. Between batches it waits on the
 * volatile bSendFinished flag, which the socket listener sets. After the final batch the listener
 * pages net_4E replies into Mod_Init.understock, then reloads and redraws the list on the
 * handler's thread.
 */
package galronor.semoor;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_ProgressDialog;
import galronor.common.Mod_Socket;
import galronor.common.Mod_Struct;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;
import galronor.master.t_group;
import galronor.views.MyProgressDialog;

public class FormUnderstock extends Fragment implements View.OnClickListener {

    /**
     * Public flag read in onResume; when true the adapter is told to redraw, and it is always
     * cleared there.
     */
    public boolean m_IsRefresh = false;
    private ViewPager listView;
    private FormUnderStockActivity activity;
    private List<t_dish> data = new ArrayList<>();
    private Button btn_AllChange;
    /**
     * Count of selected rows, changed through setDishSeleteEnable and freshSelectedData; it gates
     * the all-change menu and tells the sending thread which batch is the last.
     */
    private int iSelectedItems = 0;
    private FormUnderStock_Adapter m_Adapter;

    /**
     * Index the pager is on or is being moved to; next and previous step from it and the wrap
     * logic rewrites it.
     */
    private int mScrolledIndex = -1;
    private Button btn_Next;
    private Button btn_Previous;
    private int mPaperCount = 0;
    /**
     * Dishes per page, held as a double so the page-count division below is not truncated.
     */
    private final double mPaperItemCount = 5;
    private int lastPositionOffset = -1;
    private int lastScrolledIndex = -1;
    /**
     * Set after one settled scroll callback; a second consecutive settled callback at either end
     * retargets to the opposite end.
     */
    private boolean currentItemChanged = false;

    private Handler mHandler;

    public FormUnderstock() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.formunderstock_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested from Mod_Init.bPortrait before super.onCreate runs.
        activity = ((FormUnderStockActivity) getActivity());
        if (Mod_Init.bPortrait) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Publishes this fragment through Mod_Init.g_FormUnderstock; onDetach sets it back to
        // null.
        Mod_Init.g_FormUnderstock = this;
        setupView(view);
        registerForContextMenu(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (m_IsRefresh) {
            m_Adapter.notifyDataSetChanged();
        }
        m_IsRefresh = false;
    }

    private void setupView(View view) {
        // Data is loaded before the adapter is created, so the adapter starts with the filtered
        // list.
        LoadData();
        btn_Next = (Button) view.findViewById(R.id.btnnext);
        btn_Previous = (Button) view.findViewById(R.id.btnprevious);
        btn_Next.setOnClickListener(this);
        btn_Previous.setOnClickListener(this);
        btn_AllChange = (Button) view.findViewById(R.id.btnallchange);
        btn_AllChange.setOnClickListener(this);
        btn_AllChange.setVisibility(View.VISIBLE);


        listView = (ViewPager) view.findViewById(R.id.understocklist_listview);
        m_Adapter = new FormUnderStock_Adapter(getActivity(), data, true);
        listView.setAdapter(m_Adapter);

        listView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                Log.e("onPageSelected", Mod_Common.ToString(i));
                currentItemChanged = false;
                if (i + 1 > mPaperCount) {
                    int reset = mPaperCount;
                }
            }

            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
                mScrolledIndex = i;
                // Wrap around to the other end once a scroll has settled at the first or last page
                if (positionOffset == 0 && positionOffsetPixels == 0 && lastScrolledIndex > -1) {
                    if (currentItemChanged) {
                        // E.g. with an adapter count of 4, two settled callbacks at page 0 set the
                        // target to 3, and two at page 3 set it to 0; onPageScrollStateChanged
                        // then makes the jump.
                        if (i == 0) {
                            mScrolledIndex = m_Adapter.getCount() - 1;
                        } else {
                            if (i == m_Adapter.getCount() - 1) {
                                mScrolledIndex = 0;
                            }
                        }
                    } else {
                        currentItemChanged = true;
                    }
                } else {
                    currentItemChanged = false;
                }
                lastScrolledIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.e("onPageSChanged", Mod_Common.ToString(i));
                // When scrolling stops with a target different from the last scrolled index, the
                // pager jumps there without animation.
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    if (lastScrolledIndex != mScrolledIndex) {
                        Log.e("onPageSChanged", "setCurrentItem:" + mScrolledIndex);
                        currentItemChanged = true;
                        listView.setCurrentItem(mScrolledIndex, false);
                    }
                }
            }
        });

        double dData = data.size();

        // Example: 12 dishes give ceil(12 / 5.0) = 3 pages; an empty list gives 0, raised to 1
        // below, which hides both arrows.
        int iPageCount = (int) Math.ceil(dData / mPaperItemCount); //向上取整

        if (iPageCount == 0) {
            iPageCount = 1;
        }
        mPaperCount = iPageCount;
        if (iPageCount == 1) {
            btn_Next.setVisibility(View.INVISIBLE);
            btn_Previous.setVisibility(View.INVISIBLE);
        } else {
            btn_Next.setVisibility(View.VISIBLE);
            btn_Previous.setVisibility(View.VISIBLE);
        }
        // Created on the UI thread, so runnables posted to it from socket callbacks run there.
        mHandler = new Handler();
    }

    private void LoadData() {
        // Rebuilds data from Mod_Master.Dish on each call: a null or blank group_id keeps every
        // group, a dish needs a non-zero ord_flg, and its group must be missing or have an ord_flg
        // other than "0".
        data.clear();
        t_dish dish = null;
        for (int idish = 0; idish < Mod_Master.Dish.size(); idish++) {
            dish = Mod_Master.Dish.get(idish);
            if (activity.group_id == null || activity.group_id.equals("") || (dish.getGroupid().equals(activity.group_id))) {
                if (Mod_Common.ToInt(dish.ord_flg) != 0) {
                    t_group group = Mod_Master.getGroupById(dish.getGroupid());
                    if (group == null || !group.getOrd_flg().equals("0"))
                        data.add(dish.clone());
                }
            }
        }
        Collections.sort(data, new Mod_Common.ComparatorByUnderStock());
    }

    @Override
    public void onClick(View v) {
        if (v == btn_Next) {
            // Wraps by mPaperCount: with 3 pages, next from 2 goes to 0 and previous from 0 goes
            // to 2.
            int i = mScrolledIndex + 1;
            if (i == mPaperCount) {
                i = 0;
            }
            listView.setCurrentItem(i, true);
            return;
        } else if (v == btn_Previous) {
            int i = mScrolledIndex - 1;
            if (i < 0) {
                i = mPaperCount - 1;
            }
            listView.setCurrentItem(i, true);
            return;
        } else if (v == btn_AllChange) {
            // The bulk status menu opens only when at least one row is selected.
            if(iSelectedItems>0){
                v.showContextMenu();
            }
        }


    }


    public void freshSelectedData(String type) {
        // Tags every row with type; only "select" counts all rows as selected, and any other tag
        // sets the count to 0.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setTag(type);
        }
        if (type.equals("select")) {
            iSelectedItems = data.size();
        } else {
            iSelectedItems = 0;
        }
        Log.e("freshSelectedData", "iSelectedItems :" + iSelectedItems);
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids encode the status sent: id n becomes -n, except id 6. Id 5 is added only with
        // show_with_remain_flg and is listed above id 4.
        menu.add(0, 0, 0, activity.getString(R.string.understock_empty1));
        menu.add(0, 1, 0, activity.getString(R.string.understock_empty2));
        menu.add(0, 2, 0, activity.getString(R.string.understock_empty3));
        menu.add(0, 3, 0, activity.getString(R.string.understock_empty4));
        if (Xml_Ini.show_with_remain_flg) {
            menu.add(0, 5, 0, activity.getString(R.string.understock_empty7));
        }
        menu.add(0, 4, 0, activity.getString(R.string.understock_empty6));
        menu.add(0, 6, 0, activity.getString(R.string.understock_empty5));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        showProgressDialog();
        // E.g. id 3 gives -3 and id 0 gives 0; id 6 is replaced by 999.
        int sl_num = 0 - item.getItemId();

        if (item.getItemId() == 6) {
            sl_num = 999;
        }

        // Sending runs on its own thread because the batch loop sleeps while waiting for replies.
        new updateUnderstockStatusThread(sl_num).start();

        return super.onContextItemSelected(item);
    }

    /**
     * Shared between the sending thread and the socket listener: the thread clears it before a
     * non-final batch and polls until the listener sets it back to true, and the listener reloads
     * stock only while it is true.
     */
    private volatile boolean bSendFinished = true;

    private class updateUnderstockStatusThread extends Thread {
        private int status;

        private updateUnderstockStatusThread(int status) {
            this.status = status;
        }

        @Override
        public void run() {
            super.run();
            Log.e("updateUnderstockStatusThread", "iSelectedItems :" + iSelectedItems);

            // When every row is selected and no group filter is set, one record with id 0 is sent
            // instead of per-dish lines, e.g. "0,-2".
            if (iSelectedItems == data.size() && activity.group_id.isEmpty()) {
                String id = "0" + "," + status;
                Mod_Socket.net_FC(activity, id, listener);
            } else {
                String id = "";
                int m = 0;
                for (int j = 0; j < data.size(); j++) {
                    if (data.get(j).getTag() != null) {
                        if (data.get(j).getTag().equals("select")) {
                            // Lines have the form id,status and are joined with CRLF, e.g.
                            // "A,-1\r\nB,-1".
                            if (id.equals("")) {
                                id = data.get(j).getId() + "," + status;
                            } else {
                                id += "\r\n" + data.get(j).getId() + "," + status;
                            }
                            m++;
                            // A batch is sent after every UnderStock_CountPerPage selected rows
                            // and at the last selected row. With a size of 2 and 5 selected rows,
                            // sends happen at m = 2, 4 and 5, and only the one at 5 is marked
                            // final.
                            if (m % Mod_Init.UnderStock_CountPerPage == 0 || m == iSelectedItems) {
                                bSendFinished = (m == iSelectedItems);
                                Mod_Socket.net_FC(activity, id, listener);
                                // Polls once a second until the listener reports a reply to the
                                // non-final batch.
                                while (!bSendFinished && m < iSelectedItems) {
                                    try {
                                        // 等待1秒钟
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                id = "";
                            }
                        }
                    }
                }
            }
            // Leaves the flag true after either sending path.
            bSendFinished = true;
        }
    }

    Mod_Interface.OnSocketRetListener listener = new Mod_Interface.OnSocketRetListener() {
        @Override
        public void onSocketRet(String responseStr) {
            // The stock reload runs only for a reply that arrives while bSendFinished is true, as
            // it is for the final batch; every reply ends by setting the flag true, which releases
            // the waiting thread.
            if (Mod_Socket.chkSocketData(responseStr)) {
                if (bSendFinished) {
                    Mod_Socket.net_4E(activity, new Mod_Interface.OnSocketRetListener() {
                        @Override
                        public void onSocketRet(String responseStr) {
                            if (Mod_Socket.chkSocketData(responseStr)) {
                                String[] array = Mod_Socket.GetSocketArr(responseStr);
                                // The first reload page always clears the shared understock list;
                                // later pages come through getUnderstockAll, which appends.
                                Mod_Init.understock.clear();
                                // Entries are read from index 1 on, and only records with exactly
                                // three comma fields (shop id, id, quantity) are kept.
                                for (int i = 1; i < array.length; i++) {
                                    String[] result = array[i].split(",");
                                    if (result.length == 3) {
                                        Mod_Struct.UNDERSTOCK temp = new Mod_Struct.UNDERSTOCK();
                                        temp.shopID = result[0];
                                        temp.id = result[1];
                                        temp.quantity = Mod_Common.ToInt(result[2]);
                                        Mod_Init.understock.add(temp);
                                    }
                                }
                                // A reply shorter than UnderStock_CountPerPage ends the paging:
                                // the page counter resets and the list is rebuilt on the handler's
                                // thread. Otherwise the next page is requested 300 ms later.
                                if (array.length < Mod_Init.UnderStock_CountPerPage) {
                                    Mod_Init.UnderStock_PageNo = 0;
                                    activity.setUnselected();
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // data is null after onDetach, and in that case the
                                            // rebuild is skipped.
                                            if (data != null) {
                                                LoadData();
                                                m_Adapter.notifyDataSetChanged();
                                            }
                                            CloseProgressDialog();
                                        }
                                    });
                                } else {
                                    Mod_Init.UnderStock_PageNo++;
                                    mHandler.postDelayed(getUnderstockAll, 300);
                                }
                                // Selection is cleared once the reload has started.
                                iSelectedItems = 0;
                            } else {
                                CloseProgressDialog();
                            }
                        }
                    });

                }
            } else {
                CloseProgressDialog();
            }
            bSendFinished = true;
        }
    };


    Runnable getUnderstockAll = new Runnable() {
        @Override
        public void run() {
            Mod_Socket.net_4E(activity, new Mod_Interface.OnSocketRetListener() {
                @Override
                public void onSocketRet(String responseStr) {
                    if (Mod_Socket.chkSocketData(responseStr)) {
                        String[] array = Mod_Socket.GetSocketArr(responseStr);
                        // The list is cleared only on page 0, so later pages append to the entries
                        // already fetched.
                        if (Mod_Init.UnderStock_PageNo == 0) {
                            Mod_Init.understock.clear();
                        }
                        for (int i = 1; i < array.length; i++) {
                            String[] result = array[i].split(",");
                            if (result.length == 3) {
                                Mod_Struct.UNDERSTOCK temp = new Mod_Struct.UNDERSTOCK();
                                temp.shopID = result[0];
                                temp.id = result[1];
                                temp.quantity = Mod_Common.ToInt(result[2]);
                                Mod_Init.understock.add(temp);
                            }
                        }
                        if (array.length < Mod_Init.UnderStock_CountPerPage) {
                            Mod_Init.UnderStock_PageNo = 0;
                            activity.setUnselected();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (data != null) {
                                        LoadData();
                                        m_Adapter.notifyDataSetChanged();
                                    }
                                    CloseProgressDialog();
                                }
                            });
                        } else {
                            Mod_Init.UnderStock_PageNo++;
                            mHandler.postDelayed(getUnderstockAll, 300);
                        }
                    } else {
                        CloseProgressDialog();
                    }
                }
            });
        }
    };

    private void showProgressDialog() {
        try {
            // Any dialog still held in the shared static field is closed first, so only one is
            // tracked; errors while closing are ignored.
            if (Mod_ProgressDialog.mpDialog != null) {
                Mod_ProgressDialog.closeProgress(Mod_ProgressDialog.mpDialog);
                Mod_ProgressDialog.mpDialog = null;
            }
        } catch (Exception e) {
        }

        Mod_ProgressDialog.mpDialog = new MyProgressDialog(activity, "");
        Mod_ProgressDialog.mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Mod_ProgressDialog.mpDialog.setMessage(activity.getString(R.string.common_connecting));
        Mod_ProgressDialog.mpDialog.show();
    }

    private void CloseProgressDialog() {
        try {
            if (Mod_ProgressDialog.mpDialog != null) {
                Mod_ProgressDialog.closeProgress(Mod_ProgressDialog.mpDialog);
                Mod_ProgressDialog.mpDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adjusts the selected count by one per call; the sending thread marks a batch final when its
     * count of tagged rows reaches this value.
     */
    public void setDishSeleteEnable(boolean enable) {
        if (enable) {
            iSelectedItems++;
        } else {
            iSelectedItems--;
        }
        Log.e("setDishSeleteEnable", "iSelectedItems :" + iSelectedItems);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("onDestroyView", "clean data");
        // Clears the selection and the group filter, so the next view starts unselected and
        // unfiltered.
        iSelectedItems = 0;
        activity.setUnselected();
        activity.group_id = "";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the global reference and drops the list; the posted reloads check data for null.
        Mod_Init.g_FormUnderstock = null;
        data.clear();
        data = null;
    }
}
