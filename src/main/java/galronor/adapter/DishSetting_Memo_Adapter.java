/*
 * Pages a ViewPager through memo entries, six to a page, each shown with a name and a selection
 * image. Tapping a name or image toggles that entry's num between 0 and 1 through the entry index
 * stored in the view's tag. It then asks the global dialog, if set, to reload and notifies this
 * adapter. Since getItemPosition always returns POSITION_NONE, each notify rebuilds every page
 * from the current array, so the toggled selection image is redrawn.
 */
package galronor.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.semoor.DishSetting_Dialog;

public class DishSetting_Memo_Adapter extends PagerAdapter {
	private DishSetting_Dialog.ListMemo[] data;
    private LayoutInflater inflater;
    /**
     * The slots per page. This must match the six memo, image and row views that instantiateItem
     * looks up in the page layout.
     */
    private int PaperViewsCount=6;

    private class OnClick implements View.OnClickListener
    {
    	@Override
    	public void onClick(View v) {
    		// The tag holds the array index set in instantiateItem. Unused slots are never given
    		// this listener, so the -1 tag is not read here.
    		int i = (Integer) v.getTag();
    		int n = data[i].num;
    		// A num of 0 becomes 1 and any positive value becomes 0. A negative num is left
    		// unchanged.
    		if (n == 0) {
				data[i].num = 1;
			}
    		else if (n > 0) {
				data[i].num = 0;
			}
    		if (Mod_Init.g_DishSetting_Dialog != null) Mod_Init.g_DishSetting_Dialog.loadData();
    		DishSetting_Memo_Adapter.this.notifyDataSetChanged();
    	}
    }

    public DishSetting_Memo_Adapter(Context context, DishSetting_Dialog.ListMemo[] items) {
        this.data = items;
        inflater = LayoutInflater.from(context);
    }

    public void refresh(DishSetting_Dialog.ListMemo[] items) {
        this.data = items;
        notifyDataSetChanged();
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public void finishUpdate(View arg0) {
		
	}

	@Override
	public int getCount() {
		if (data == null) return 0;
		// Rounds up, so 13 entries give 3 pages. Zero entries still give 1 page, which shows all
		// six slots hidden.
		int c = (int)Math.ceil(data.length / (double)PaperViewsCount);
		return (c != 0) ? c : 1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager destroy and re-instantiate pages on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		String logTag="instantiateItem";
	    String logMsg=Mod_Common.ToString(position);
		Log.d(logTag,logMsg);
        View page = inflater.inflate(R.layout.random_memo_listview, view, false);
		TextView memotext_6 = (TextView)page.findViewById(R.id.random_memo_6);
		TextView memotext_5 = (TextView)page.findViewById(R.id.random_memo_5);
		TextView memotext_4 = (TextView)page.findViewById(R.id.random_memo_4);
		TextView memotext_3 = (TextView)page.findViewById(R.id.random_memo_3);
		TextView memotext_2 = (TextView)page.findViewById(R.id.random_memo_2);
		TextView memotext_1 = (TextView)page.findViewById(R.id.random_memo_1);
		memotext_1.setEllipsize(TextUtils.TruncateAt.END);
		memotext_2.setEllipsize(TextUtils.TruncateAt.END);
		memotext_3.setEllipsize(TextUtils.TruncateAt.END);
		memotext_4.setEllipsize(TextUtils.TruncateAt.END);
		memotext_5.setEllipsize(TextUtils.TruncateAt.END);
		memotext_6.setEllipsize(TextUtils.TruncateAt.END);
		ImageView img_6 = (ImageView)page.findViewById(R.id.imagview_6);
		ImageView img_5 = (ImageView)page.findViewById(R.id.imagview_5);
		ImageView img_4 = (ImageView)page.findViewById(R.id.imagview_4);
		ImageView img_3 = (ImageView)page.findViewById(R.id.imagview_3);
		ImageView img_2 = (ImageView)page.findViewById(R.id.imagview_2);
		ImageView img_1 = (ImageView)page.findViewById(R.id.imagview_1);
		View view_1 = (View)page.findViewById(R.id.view_1);
		View view_2 = (View)page.findViewById(R.id.view_2);
		View view_3 = (View)page.findViewById(R.id.view_3);
		View view_4 = (View)page.findViewById(R.id.view_4);
		View view_5 = (View)page.findViewById(R.id.view_5);
		View view_6 = (View)page.findViewById(R.id.view_6);
		
		// The lists are filled from 6 down to 1, so slot i=0 uses the views numbered 6. The first
		// entry of each page therefore lands in view_6 and memo_6.
		List<View> dr = new ArrayList<View>();
        dr.add(view_6);
        dr.add(view_5);
        dr.add(view_4);
        dr.add(view_3);
        dr.add(view_2);
        dr.add(view_1);
        
        List<TextView> txtDishname = new ArrayList<TextView>();
	    txtDishname.add(memotext_6);
	    txtDishname.add(memotext_5);
	    txtDishname.add(memotext_4);
	    txtDishname.add(memotext_3);
	    txtDishname.add(memotext_2);
	    txtDishname.add(memotext_1);
	    
	    List<ImageView> imgvwDish = new ArrayList<ImageView>();
	    imgvwDish.add(img_6);
	    imgvwDish.add(img_5);
	    imgvwDish.add(img_4);
	    imgvwDish.add(img_3);
	    imgvwDish.add(img_2);
	    imgvwDish.add(img_1);
		
		int i;
		try
		{
			for (i = 0; i < PaperViewsCount; i++) {
				// The absolute entry index is the page times six plus the slot. On page 1, slot 0
				// gives index 6.
				int index_c = (PaperViewsCount * position) + i;
				// Slots past the last entry are hidden, with their text cleared and the image
				// tagged -1.
				if (index_c > data.length - 1) {
					txtDishname.get(i).setText("");
					imgvwDish.get(i).setTag(-1);
					dr.get(i).setVisibility(View.GONE);
					imgvwDish.get(i).setVisibility(View.GONE);
				}
				else
				{
					dr.get(i).setVisibility(View.VISIBLE);
					txtDishname.get(i).setTag(index_c);
					imgvwDish.get(i).setTag(index_c);
					txtDishname.get(i).setOnClickListener(new OnClick());
					imgvwDish.get(i).setOnClickListener(new OnClick());
					DishSetting_Dialog.ListMemo item = data[index_c];
					txtDishname.get(i).setText(item.memo.getName());
					// A positive num shows the selected cell background, and 0 or less shows the
					// unselected one.
					if (item.num > 0) {
						imgvwDish.get(i).setBackgroundResource(R.drawable.selectedcell);
					}
					else {
						imgvwDish.get(i).setBackgroundResource(R.drawable.unselectedcell);
					}
					imgvwDish.get(i).setTag(index_c);
					txtDishname.get(i).setTag(index_c);
				}
			}
		}
		catch (Exception err)
		{
			// A failure while filling slots is only logged, and the partly filled page is still
			// added and returned.
			Mod_File.WriteLog("DishSetting_Memo_Adapter", err.toString());
		}
		// The page view itself is the key object, which isViewFromObject compares and destroyItem
		// removes.
		view.addView(page, 0);
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void startUpdate(View view) {
		
	}
}
