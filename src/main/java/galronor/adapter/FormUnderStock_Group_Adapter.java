/*
 * Fills a ViewPager with pages of up to five group rows showing id and name, hiding rows past the
 * end of the list. The context must be a FormUnderStockActivity, because taps write into its
 * group_id field and press its fragbtnTwo button.
 */
package galronor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.master.t_group;
import galronor.semoor.FormUnderStockActivity;

/**
 * Pages groups five per page. A tap on a group sets it as the activity's group_id and switches to
 * the dish tab, which then lists that group's dishes.
 */
public class FormUnderStock_Group_Adapter extends PagerAdapter {
	private static final int[] ROWS = { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5 };
	private static final int[] IDS = { R.id.groupno_1, R.id.groupno_2, R.id.groupno_3, R.id.groupno_4, R.id.groupno_5 };
	private static final int[] NAMES = { R.id.groupname_1, R.id.groupname_2, R.id.groupname_3, R.id.groupname_4,
			R.id.groupname_5 };
	private int PaperViewsCount = 5;
	private FormUnderStockActivity activity;
	private LayoutInflater inflater;
	private List<t_group> list;

	public FormUnderStock_Group_Adapter(Context context, List<t_group> list) {
		this.list = list;
		// Any other kind of context makes this cast throw ClassCastException.
		activity = (FormUnderStockActivity) context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example, 7 groups give 2 pages; an empty list still gives one page.
		int count = (int) Math.ceil(list.size() / (double) PaperViewsCount);
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.formunderstock_group_list_listview, container, false);
		for (int i = 0; i < PaperViewsCount; i++) {
			int index = position * PaperViewsCount + i;
			View row = view.findViewById(ROWS[i]);
			// The remaining rows are made invisible but keep their space.
			if (index > list.size() - 1) {
				row.setVisibility(View.INVISIBLE);
				continue;
			}
			final t_group group = list.get(index);
			((TextView) view.findViewById(IDS[i])).setText(group.getId());
			((TextView) view.findViewById(NAMES[i])).setText(group.getName());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// group_id must be set before the click, since the click starts the dish tab
					// that reads it.
					activity.group_id = group.getId();
					activity.fragbtnTwo.performClick();
				}
			});
		}
		// The inflated page is both added to the container and returned as its key.
		container.addView(view, 0);
		return view;
	}
}
