/*
 * Fills a ViewPager with pages of up to five dish rows, each showing id, name, price, the stock
 * left and a status text taken from Mod_Init.understock. Row widgets are found through parallel id
 * arrays, where entry i belongs to the i-th row of a page. A tap depends on bSelect and on the
 * container. In select mode it flips the dish tag and reports to Mod_Init.g_FormUnderstock. In the
 * search list it hands the dish to Mod_Init.g_FormUnderstockSearch. Otherwise it starts
 * FormUnderStockInput with the dish and its quantity. Because pages are rebuilt on each
 * notifyDataSetChanged, a changed tag shows at once as a new row color.
 */
package galronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Struct;
import galronor.master.t_dish;
import galronor.semoor.FormUnderStockInput;

/**
 * Pages dishes with their stock, five per page. With bSelect a tap marks or unmarks the dish (tag
 * "select") for the bulk status change of FormUnderstock. Otherwise a tap opens the dish: a hit of
 * the name search is shown in the search panel, any other dish goes to FormUnderStockInput.
 */
public class FormUnderStock_Adapter extends PagerAdapter {
	/**
	 * Entry i of every array here names a widget of the i-th row of a page. All of them need
	 * PaperViewsCount entries.
	 */
	private static final int[] ROWS = { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5 };
	private static final int[] IDS = { R.id.dishno_1, R.id.dishno_2, R.id.dishno_3, R.id.dishno_4, R.id.dishno_5 };
	private static final int[] NAMES = { R.id.dishname_1, R.id.dishname_2, R.id.dishname_3, R.id.dishname_4,
			R.id.dishname_5 };
	private static final int[] PRICES = { R.id.price_1, R.id.price_2, R.id.price_3, R.id.price_4, R.id.price_5 };
	private static final int[] NUMS = { R.id.understocknum_1, R.id.understocknum_2, R.id.understocknum_3,
			R.id.understocknum_4, R.id.understocknum_5 };
	private static final int[] FLGS = { R.id.understock_emptyflg1, R.id.understock_emptyflg2,
			R.id.understock_emptyflg3, R.id.understock_emptyflg4, R.id.understock_emptyflg5 };
	/**
	 * Status names of the stock codes 0 to -5, in the order FormUnderStockInput codes them.
	 */
	private static final int[] EMPTY = { R.string.understock_empty1, R.string.understock_empty2,
			R.string.understock_empty3, R.string.understock_empty4, R.string.understock_empty6,
			R.string.understock_empty7 };
	/**
	 * Rows per page; it may not exceed the five entries of the row arrays.
	 */
	private int PaperViewsCount = 5;
	private Context context;
	private LayoutInflater inflater;
	private List<t_dish> list;
	private boolean bSelect;

	public FormUnderStock_Adapter(Context context, List<t_dish> list, boolean bSelect) {
		this.context = context;
		this.list = list;
		this.bSelect = bSelect;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example, 12 dishes give ceil(2.4) = 3 pages. An empty list still gives one page,
		// with all rows hidden.
		int count = (int) Math.ceil(list.size() / (double) PaperViewsCount);
		return count == 0 ? 1 : count;
	}

	@Override
	public int getItemPosition(Object object) {
		// Rebuilds every page on notifyDataSetChanged.
		return POSITION_NONE;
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
	public Object instantiateItem(final ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.formunderstock_list_listview, container, false);
		for (int i = 0; i < PaperViewsCount; i++) {
			// For example, page 2, row 3 shows list index 13.
			int index = position * PaperViewsCount + i;
			View row = view.findViewById(ROWS[i]);
			// INVISIBLE keeps the space of the rows past the list end, so the rows above do not
			// move.
			if (index > list.size() - 1) {
				row.setVisibility(View.INVISIBLE);
				continue;
			}
			final t_dish dish = list.get(index);
			// No stock entry means no limit, shown as 999 like the search panel does.
			final Mod_Struct.UNDERSTOCK us = Mod_CommonSpe.getUnderStock(Mod_Init.understock, dish.getId());
			((TextView) view.findViewById(IDS[i])).setText(dish.getId());
			((TextView) view.findViewById(NAMES[i])).setText(dish.getName());
			((TextView) view.findViewById(PRICES[i])).setText(Mod_Common.ToPrice(dish.getPrice()));
			((TextView) view.findViewById(NUMS[i])).setText(us == null ? "999" : us.quantity > 0 ? us.quantity + "" : "0");
			String status = "";
			// A negative quantity is a status code whose negation indexes EMPTY, e.g. -3 gives
			// EMPTY[3]. Codes below -5 fail the length check and show no text.
			if (us != null && us.quantity <= 0 && -us.quantity < EMPTY.length) {
				status = context.getString(EMPTY[-us.quantity]);
			}
			((TextView) view.findViewById(FLGS[i])).setText(status);
			if (bSelect) {
				// In select mode, a marked row gets #F7BA83 and any other row #FFF2CC.
				row.setBackgroundColor(Color.parseColor("select".equals(dish.getTag()) ? "#F7BA83" : "#FFF2CC"));
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bSelect) {
						// Any tag other than "select", null included, counts as unmarked, so the
						// first tap marks the dish.
						boolean select = !"select".equals(dish.getTag());
						dish.setTag(select ? "select" : "unselect");
						// Passes whether this tap marked the dish rather than unmarked it.
						Mod_Init.g_FormUnderstock.setDishSeleteEnable(select);
						notifyDataSetChanged();
					} else if (container.getId() == R.id.searchlist_listview) {
						Mod_Init.g_FormUnderstockSearch.setSelectDish(dish);
					} else {
						Intent intent = new Intent(context, FormUnderStockInput.class);
						intent.putExtra("master_dish", dish);
						intent.putExtra("dish_id", dish.getId());
						intent.putExtra("dish_name", dish.getName());
						// dish_num is the text "999" without a stock entry, otherwise the quantity
						// formatted by Mod_Common.ToQuantity.
						intent.putExtra("dish_num", us == null ? "999" : Mod_Common.ToQuantity(us.quantity));
						context.startActivity(intent);
					}
				}
			});
		}
		// The page view itself is the key object, which isViewFromObject compares and destroyItem
		// removes.
		container.addView(view, 0);
		return view;
	}
}
