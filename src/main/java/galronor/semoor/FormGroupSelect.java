/*
 * Shows the meal groups on a paged ViewPager, ten per page, with a page counter, next and previous
 * buttons that wrap around, and buttons to search items, order by RFID, confirm or restart.
 * initView computes the page count, wires every button, sorts the groups by their order flag and
 * attaches the adapter. The page-change listener keeps the counter and
 * Mod_Init.FromGroup_ScrolledIndex current, so a later instance reopens on the same page. The
 * scroll callbacks share lastScrolledIndex, mScrolledIndex and currentItemChanged to turn a swipe
 * past the first or last page into a jump to the other end.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormGroupSelect_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.master.t_group;
import galronor.model.Order;
import galronor.util.CommonDialog;
import galronor.util.TraningModeThread;

/**
 * 分类选择（点单画面）
 * 
 * 用lastScrolledIndex和mScrolledIndex记录最后可见分类的Id
 * 若Id有变化，说明有换页，反之说明无换页
 */
public class FormGroupSelect extends BascActivity implements View.OnClickListener {

    private LayoutInflater factory;
    
    private FormGroupSelect_Adapter m_Adapter;
    
    private ViewPager listView;
    private int lastPositionOffset = -1;
    /**
     * Page index from the previous onPageScrolled call; it stays -1 until the first call, which
     * keeps the wrap check off.
     */
    private int lastScrolledIndex = -1;
    /**
     * Set by the first at-rest scroll callback and cleared by onPageSelected or by any movement;
     * only a second at-rest callback with it set triggers wrapping.
     */
    private boolean currentItemChanged = false;
    /**
     * Page the pager jumps to when scrolling goes idle, if it differs from lastScrolledIndex.
     */
    private int mScrolledIndex = -1;
    private int mPaperCount = 0;    // 页数
    /**
     * A double so that the division in initView is not truncated before Math.ceil.
     */
    private final double mPaperItemCount = 10;//每页有几个item
    
    private CommonDialog alterDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mod_Init.g_FormGroupSelect = this;
        
        factory = LayoutInflater.from(this);
        final LinearLayout root = (LinearLayout)factory.inflate(R.layout.group_layout, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(root);
    	
        initView();
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
        super.onResume();
        setbtnOrderEnable();
        // A new training-mode thread is started on every resume while TrainingMode is below 2.
        if (Mod_Common.TrainingMode < 2){
        	Mod_Common.gTraningModeThread = new TraningModeThread(this);
        	Mod_Common.gTraningModeThread.start();
        }
        
    }
    
    private void initView() {
    	int groupSize = Mod_Master.getMealGroups().size();
		double itemsize = groupSize;
		// Example: 23 groups give ceil(2.3) = 3 pages and a counter of "1/3"; zero groups give 0,
		// which is raised to 1 below so the counter never reads "1/0".
		mPaperCount = (int) Math.ceil(itemsize/mPaperItemCount);
		if (mPaperCount == 0) {
			mPaperCount = 1;
		}
		txt_TableCount.setText("1" + "/" + mPaperCount);
		
		// With a single page the wrap-around buttons would only reselect page 0, so they are
		// hidden.
		if (mPaperCount == 1) {
			btnNext.setVisibility(View.INVISIBLE);
			btn_Previous.setVisibility(View.INVISIBLE);
		}else {
			btnNext.setVisibility(View.VISIBLE);
			btn_Previous.setVisibility(View.VISIBLE);
		}
		btnItemSearch.setVisibility(View.VISIBLE);
		btnItemSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Mod_CommonSpe.startActivity(FormItemSearch.class);
				finish();
			}
		});
	
		// The RFID button is shown only when the RFID flag is on and the machine model matches;
		// its result returns to onActivityResult with request code 100.
		if (Xml_Ini.rfid_flg && Mod_Init.gMachineModel.equals("iData_T2")) {
			btnRfid.setVisibility(View.VISIBLE);
			btnRfid.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(FormGroupSelect.this, FormOrder.class);
					intent.putExtra("rfid", "1");
					startActivityForResult(intent, 100);
				}
			});
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAlertDialog(getString(R.string.funselect_restart));
			}
		});

		/**翻页按钮  操作*/
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wraps from the last page to the first: with 3 pages, index 2 goes to 0.
				int currentItem = listView.getCurrentItem() + 1 >= mPaperCount ? 0
						: listView.getCurrentItem() + 1;
				listView.setCurrentItem(currentItem, true);
			}

		});
		btn_Previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wraps from the first page to the last: with 3 pages, index 0 goes to 2.
				int crruent = listView.getCurrentItem() - 1 < 0 ? mPaperCount - 1
						: listView.getCurrentItem() - 1;
				listView.setCurrentItem(crruent, true);
			}
		});

    	orderLayout.setVisibility(View.GONE);
    	btnComfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fvAlcoholType();
			}
		});
        
        List<t_group> list_Group = Mod_Master.getMealGroups();
        
		// Sorts the list returned by getMealGroups in place, ascending by ord_flg parsed with
		// Mod_Common.ToInt, before the adapter receives it.
		Collections.sort(list_Group, new Comparator<t_group>() {
			@Override
			public int compare(t_group o1, t_group o2) {
				int orderFlg1 = Mod_Common.ToInt(o1.getOrd_flg());
				int orderFlg2 = Mod_Common.ToInt(o2.getOrd_flg());
				
				return orderFlg1 - orderFlg2;
			}
		});
		
        m_Adapter = new FormGroupSelect_Adapter(this, list_Group);
        listView =(ViewPager) findViewById(R.id.group_listview);

        listView.setAdapter(m_Adapter);

        listView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int ItemIndex) {
			    Log.e("onPageSelected", Mod_Common.ToString(ItemIndex));
				currentItemChanged = false;
				String num = Mod_Common.ToString( ItemIndex + 1);
				// Kept globally so that the next FormGroupSelect opens on this page.
				Mod_Init.FromGroup_ScrolledIndex = ItemIndex;
				txt_TableCount.setText(num+"/"+mPaperCount);
			}
				
			@Override
			public void onPageScrolled(int ItemIndex, float offset, int offsetPixels) {
				mScrolledIndex = ItemIndex;
				// An at-rest callback (no offset) after an earlier one: the first sets
				// currentItemChanged, and a second one on page 0 targets the last page while one
				// on the last page targets page 0; onPageScrollStateChanged then applies the
				// target.
				if (offset == 0 && offsetPixels == 0 && lastScrolledIndex > -1) {
					if (currentItemChanged) {
					    // wrap around between the first and last page
					    if (ItemIndex == 0) {
                            mScrolledIndex = m_Adapter.getCount() - 1;
					    } else if (ItemIndex == m_Adapter.getCount() - 1) {
					        mScrolledIndex = 0;
					    }
					} else {
						currentItemChanged = true;
					}
				} else {
					currentItemChanged = false;
				}
				lastScrolledIndex = ItemIndex;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			    Log.e("onPageScrollStateChanged", Mod_Common.ToString(arg0));
				// State 0 is idle. For example, swiping left past page 0 leaves lastScrolledIndex
				// at 0 and mScrolledIndex at getCount() - 1, so the pager jumps there without
				// animation.
				if (arg0 == 0 && lastScrolledIndex != mScrolledIndex) {
				    Log.e("onPageScrollStateChanged", "setCurrentItem:" + mScrolledIndex);
					currentItemChanged = true;
					listView.setCurrentItem(mScrolledIndex, false);
				}
			}
		});

		// Page 0 is already shown by default, so only a later saved page needs restoring.
		if (Mod_Init.FromGroup_ScrolledIndex > 0)
		{
			listView.setCurrentItem(Mod_Init.FromGroup_ScrolledIndex);
			Log.e("FormGroupSelect", "last scroll index :" + Mod_Init.FromGroup_ScrolledIndex);
		}
		
    }
    
	/**点击事件响应：进入酒名或品高选择*/
	public void fvAlcoholType() {
		Mod_CommonSpe.startFormAlcoholType();
		finish();
	}
    
    /**
     * A new dialog is built on each call. The right button clears the current Order and calls
     * finishAll(6); the left button only closes the dialog.
     */
    private void showAlertDialog(String msg) {
		alterDialog = new CommonDialog(this);
		alterDialog.setCallBack(new CommonDialog.dialogCallBack() {

			@Override
			public void advanceOperateRight() {
				
				alterDialog.dismiss();
				
				Order.clear();
				Mod_CommonSpe.finishAll(6);
			}

			@Override
			public void advanceOperateLeft() {
				alterDialog.dismiss();
			}
		});
		alterDialog.setMessage(msg);
		alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
		alterDialog.show();
	}

    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode,data);
        /**
         * 根据上面发送过去的请求吗来区别
         */
        switch (requestCode) {
        
        // Request 100 is the RFID order screen; the cart button is refreshed once it returns.
        case 100:
            setbtnOrderEnable();//更改购物车状态
            break;
        }
    }


    @Override
    public void onClick(View v) {
    }
}
