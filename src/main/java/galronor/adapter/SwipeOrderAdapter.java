/*
 * Shows the dish list of an order as pages of ten rows in a ViewPager. Each page index gets one
 * inflated layout, cached with its row widgets, and instantiateItem refills those rows from data
 * on every call. A row click adds a unit or opens memo or sub-dish screens, the minus control
 * removes a unit or opens FormNumInput, and a long press opens a shared DishSetting_Dialog. After
 * an in-place change the handlers call activity.LoadData and changePayTotal and then
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, that rebuilds every page.
 * initViewLayout must run before rows are filled, since it points the shared m_ list fields at the
 * current page's widgets.
 */
package galronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.model.addoGroup;
import galronor.semoor.DishSetting_Dialog;
import galronor.semoor.FormMemoDetail;
import galronor.semoor.FormMemoListConfirm;
import galronor.semoor.FormNumInput;
import galronor.semoor.FormOrder;
import galronor.util.MarqueeTextView;

/**
 * SwipeOrderAdapter
 * 
 * 点菜
 */
public class SwipeOrderAdapter extends PagerAdapter {
	/**
	 * Rows per page, which decides which slice of data a page shows. The row lists built in
	 * initViewLayout hold exactly ten entries, so a larger value makes get(i) throw; the catch in
	 * instantiateItem logs that and leaves the rest of the page unfilled.
	 */
	private int PaperViewsCount = 10;
	/**
	 * The caller's list is kept by reference, and the index stored in each row's tag is a position
	 * in this list.
	 */
	private List<t_dish> data;
	private String m_SpaceStr = "     ";
	private View userLayout = null;
	/**
	 * Page layouts cached by page index. Entries stay after destroyItem, so a page that comes back
	 * reuses the same view and widgets.
	 */
	private Map<Integer, View> userLayoutList = new HashMap<Integer, View>();
	/**
	 * For each page index, the six row-widget lists keyed by name, matching the view cached in
	 * userLayoutList under the same key.
	 */
	private Map<Integer, Map<String, Object>> mapList = new HashMap<Integer, Map<String, Object>>();
	private LayoutInflater inflater;
	private FormOrder activity;// 上下文对象
	/**
	 * These six fields always refer to the rows of the page most recently prepared by
	 * initViewLayout; instantiateItem writes through them.
	 */
	private List<android.widget.LinearLayout> m_item_List = null;
	private List<View> m_view_List = null;
	private List<TextView> m_tvnum_List = null;
	private List<TextView> m_tvname_List = null;
	private List<MarqueeTextView> m_tvmemodetail_List = null;
	private List<TextView> m_tvsubdish_List = null;
	/**
	 * Created on the first long press and then reused for every later one.
	 */
	private DishSetting_Dialog mDishSetting_Dialog;

	/**
	 * The context is cast to FormOrder, so any other Context type throws ClassCastException here.
	 */
	public SwipeOrderAdapter(Context context, List<t_dish> dataTemp) {
		this.data = dataTemp;
		this.inflater = LayoutInflater.from(context);
		this.activity = (FormOrder) context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the cache still holds it, so instantiateItem can add it again
		// later.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Tells ViewPager that no page keeps its position, so notifyDataSetChanged destroys and
		// re-instantiates every page. The refill code relies on this.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// Pages are rounded up from the data size: 23 dishes give ceil(2.3) = 3 pages and 20 give
		// 2. An empty list gives 0, which is raised to 1 so a single page with all rows hidden
		// still shows.
		int result = (int) (Math.ceil(data.size() / (double) PaperViewsCount));
		if (result == 0) {
			result = 1;
		}

		return result;
	}

	/**
	 * Makes the widgets of page position current. On the first visit it inflates the layout, looks
	 * up ten of each row widget, and stores the view and its lists in the caches. On later visits
	 * it only reloads the cached ones. Either way it sets userLayout and the m_ fields.
	 */
	@SuppressWarnings("unchecked")
	private void initViewLayout(ViewGroup container, int position) {
		if (!userLayoutList.containsKey(position)) {
			// attachToRoot is false because instantiateItem adds the view to the pager itself.
			userLayout = inflater.inflate(R.layout.dishorder_listview,
					container, false);
			List<android.widget.LinearLayout> item_List = new ArrayList<android.widget.LinearLayout>();
			List<View> view_List = new ArrayList<View>();
			List<TextView> tvnum_List = new ArrayList<TextView>();
			List<TextView> tvname_List = new ArrayList<TextView>();
			List<MarqueeTextView> tvmemodetail_List = new ArrayList<MarqueeTextView>();
			List<TextView> tvsubdish_List = new ArrayList<TextView>();
			Map<String, Object> map = new HashMap<String, Object>();
			TextView dishname_10 = (TextView) userLayout
					.findViewById(R.id.dishname_10);
			TextView dishname_9 = (TextView) userLayout
					.findViewById(R.id.dishname_9);
			TextView dishname_8 = (TextView) userLayout
					.findViewById(R.id.dishname_8);
			TextView dishname_7 = (TextView) userLayout
					.findViewById(R.id.dishname_7);
			TextView dishname_6 = (TextView) userLayout
					.findViewById(R.id.dishname_6);
			TextView dishname_5 = (TextView) userLayout
					.findViewById(R.id.dishname_5);
			TextView dishname_4 = (TextView) userLayout
					.findViewById(R.id.dishname_4);
			TextView dishname_3 = (TextView) userLayout
					.findViewById(R.id.dishname_3);
			TextView dishname_2 = (TextView) userLayout
					.findViewById(R.id.dishname_2);
			TextView dishname_1 = (TextView) userLayout
					.findViewById(R.id.dishname_1);

			// Long dish names are cut with an ellipsis at the end instead of wrapping.
			dishname_1.setEllipsize(TextUtils.TruncateAt.END);
			dishname_2.setEllipsize(TextUtils.TruncateAt.END);
			dishname_3.setEllipsize(TextUtils.TruncateAt.END);
			dishname_4.setEllipsize(TextUtils.TruncateAt.END);
			dishname_5.setEllipsize(TextUtils.TruncateAt.END);
			dishname_6.setEllipsize(TextUtils.TruncateAt.END);
			dishname_7.setEllipsize(TextUtils.TruncateAt.END);
			dishname_8.setEllipsize(TextUtils.TruncateAt.END);
			dishname_9.setEllipsize(TextUtils.TruncateAt.END);
			dishname_10.setEllipsize(TextUtils.TruncateAt.END);
			TextView subdish_10 = (TextView) userLayout
					.findViewById(R.id.subdish_10);
			TextView subdish_9 = (TextView) userLayout
					.findViewById(R.id.subdish_9);
			TextView subdish_8 = (TextView) userLayout
					.findViewById(R.id.subdish_8);
			TextView subdish_7 = (TextView) userLayout
					.findViewById(R.id.subdish_7);
			TextView subdish_6 = (TextView) userLayout
					.findViewById(R.id.subdish_6);
			TextView subdish_5 = (TextView) userLayout
					.findViewById(R.id.subdish_5);
			TextView subdish_4 = (TextView) userLayout
					.findViewById(R.id.subdish_4);
			TextView subdish_3 = (TextView) userLayout
					.findViewById(R.id.subdish_3);
			TextView subdish_2 = (TextView) userLayout
					.findViewById(R.id.subdish_2);
			TextView subdish_1 = (TextView) userLayout
					.findViewById(R.id.subdish_1);
			TextView dishnum_10 = (TextView) userLayout
					.findViewById(R.id.dishnum_10);
			TextView dishnum_9 = (TextView) userLayout
					.findViewById(R.id.dishnum_9);
			TextView dishnum_8 = (TextView) userLayout
					.findViewById(R.id.dishnum_8);
			TextView dishnum_7 = (TextView) userLayout
					.findViewById(R.id.dishnum_7);
			TextView dishnum_6 = (TextView) userLayout
					.findViewById(R.id.dishnum_6);
			TextView dishnum_5 = (TextView) userLayout
					.findViewById(R.id.dishnum_5);
			TextView dishnum_4 = (TextView) userLayout
					.findViewById(R.id.dishnum_4);
			TextView dishnum_3 = (TextView) userLayout
					.findViewById(R.id.dishnum_3);
			TextView dishnum_2 = (TextView) userLayout
					.findViewById(R.id.dishnum_2);
			TextView dishnum_1 = (TextView) userLayout
					.findViewById(R.id.dishnum_1);
			MarqueeTextView memodetail_10 = (MarqueeTextView) userLayout
					.findViewById(R.id.memodetail_10);
			MarqueeTextView memodetail_9 = (MarqueeTextView) userLayout
					.findViewById(R.id.memodetail_9);
			MarqueeTextView memodetail_8 = (MarqueeTextView) userLayout
					.findViewById(R.id.memodetail_8);
			MarqueeTextView memodetail_7 = (MarqueeTextView) userLayout
					.findViewById(R.id.memodetail_7);
			MarqueeTextView memodetail_6 = (MarqueeTextView) userLayout
					.findViewById(R.id.memodetail_6);
			MarqueeTextView memodetail_5 = (MarqueeTextView) userLayout
					.findViewById(R.id.memodetail_5);
			MarqueeTextView memodetail_4 = (MarqueeTextView) userLayout
					.findViewById(R.id.memodetail_4);
			MarqueeTextView memodetail_3 = (MarqueeTextView) userLayout
					.findViewById(R.id.memodetail_3);
			MarqueeTextView memodetail_2 = (MarqueeTextView) userLayout
					.findViewById(R.id.memodetail_2);
			MarqueeTextView memodetail_1 = (MarqueeTextView) userLayout
					.findViewById(R.id.memodetail_1);

			android.widget.LinearLayout order_layout_1 = (android.widget.LinearLayout) userLayout
					.findViewById(R.id.order_layout_1);
			android.widget.LinearLayout order_layout_2 = (android.widget.LinearLayout) userLayout
					.findViewById(R.id.order_layout_2);
			android.widget.LinearLayout order_layout_3 = (android.widget.LinearLayout) userLayout
					.findViewById(R.id.order_layout_3);
			android.widget.LinearLayout order_layout_4 = (android.widget.LinearLayout) userLayout
					.findViewById(R.id.order_layout_4);
			android.widget.LinearLayout order_layout_5 = (android.widget.LinearLayout) userLayout
					.findViewById(R.id.order_layout_5);
			android.widget.LinearLayout order_layout_6 = (android.widget.LinearLayout) userLayout
					.findViewById(R.id.order_layout_6);
			android.widget.LinearLayout order_layout_7 = (android.widget.LinearLayout) userLayout
					.findViewById(R.id.order_layout_7);
			android.widget.LinearLayout order_layout_8 = (android.widget.LinearLayout) userLayout
					.findViewById(R.id.order_layout_8);
			android.widget.LinearLayout order_layout_9 = (android.widget.LinearLayout) userLayout
					.findViewById(R.id.order_layout_9);
			android.widget.LinearLayout order_layout_10 = (android.widget.LinearLayout) userLayout
					.findViewById(R.id.order_layout_10);

			View view_1 = (View) userLayout.findViewById(R.id.view_1);
			View view_2 = (View) userLayout.findViewById(R.id.view_2);
			View view_3 = (View) userLayout.findViewById(R.id.view_3);
			View view_4 = (View) userLayout.findViewById(R.id.view_4);
			View view_5 = (View) userLayout.findViewById(R.id.view_5);
			View view_6 = (View) userLayout.findViewById(R.id.view_6);
			View view_7 = (View) userLayout.findViewById(R.id.view_7);
			View view_8 = (View) userLayout.findViewById(R.id.view_8);
			View view_9 = (View) userLayout.findViewById(R.id.view_9);
			View view_10 = (View) userLayout.findViewById(R.id.view_10);

			// Every list is filled in row order 1 to 10, so index i in any list is row i+1. That
			// is the i the fill loop uses against data index position*10+i.
			item_List.add(order_layout_1);
			item_List.add(order_layout_2);
			item_List.add(order_layout_3);
			item_List.add(order_layout_4);
			item_List.add(order_layout_5);
			item_List.add(order_layout_6);
			item_List.add(order_layout_7);
			item_List.add(order_layout_8);
			item_List.add(order_layout_9);
			item_List.add(order_layout_10);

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

			tvnum_List.add(dishnum_1);
			tvnum_List.add(dishnum_2);
			tvnum_List.add(dishnum_3);
			tvnum_List.add(dishnum_4);
			tvnum_List.add(dishnum_5);
			tvnum_List.add(dishnum_6);
			tvnum_List.add(dishnum_7);
			tvnum_List.add(dishnum_8);
			tvnum_List.add(dishnum_9);
			tvnum_List.add(dishnum_10);
			tvname_List.add(dishname_1);
			tvname_List.add(dishname_2);
			tvname_List.add(dishname_3);
			tvname_List.add(dishname_4);
			tvname_List.add(dishname_5);
			tvname_List.add(dishname_6);
			tvname_List.add(dishname_7);
			tvname_List.add(dishname_8);
			tvname_List.add(dishname_9);
			tvname_List.add(dishname_10);
			tvmemodetail_List.add(memodetail_1);
			tvmemodetail_List.add(memodetail_2);
			tvmemodetail_List.add(memodetail_3);
			tvmemodetail_List.add(memodetail_4);
			tvmemodetail_List.add(memodetail_5);
			tvmemodetail_List.add(memodetail_6);
			tvmemodetail_List.add(memodetail_7);
			tvmemodetail_List.add(memodetail_8);
			tvmemodetail_List.add(memodetail_9);
			tvmemodetail_List.add(memodetail_10);
			tvsubdish_List.add(subdish_1);
			tvsubdish_List.add(subdish_2);
			tvsubdish_List.add(subdish_3);
			tvsubdish_List.add(subdish_4);
			tvsubdish_List.add(subdish_5);
			tvsubdish_List.add(subdish_6);
			tvsubdish_List.add(subdish_7);
			tvsubdish_List.add(subdish_8);
			tvsubdish_List.add(subdish_9);
			tvsubdish_List.add(subdish_10);
			// Both caches are written under the same position key, so the else branch below can
			// read them as a pair.
			userLayoutList.put(position, userLayout);
			map.put("item_List", item_List);
			map.put("view_List", view_List);
			map.put("tvnum_List", tvnum_List);
			map.put("tvname_List", tvname_List);
			map.put("tvmemodetail_List", tvmemodetail_List);
			map.put("tvsubdish_List", tvsubdish_List);
			mapList.put(position, map);
			// The new page's lists become current, the same as when a cached page is reloaded.
			m_item_List = (List<LinearLayout>) map.get("item_List");
			m_view_List = (List<View>) map.get("view_List");
			m_tvnum_List = (List<TextView>) map.get("tvnum_List");
			m_tvname_List = (List<TextView>) map.get("tvname_List");
			m_tvmemodetail_List = (List<MarqueeTextView>) map
					.get("tvmemodetail_List");
			m_tvsubdish_List = (List<TextView>) map.get("tvsubdish_List");
		} else {
			// A cached page keeps its old listeners, tags and texts until instantiateItem
			// overwrites them for each row.
			userLayout = userLayoutList.get(position);

			Map<String, Object> map = mapList.get(position);
			m_item_List = (List<LinearLayout>) map.get("item_List");
			m_view_List = (List<View>) map.get("view_List");
			m_tvnum_List = (List<TextView>) map.get("tvnum_List");
			m_tvname_List = (List<TextView>) map.get("tvname_List");
			m_tvmemodetail_List = (List<MarqueeTextView>) map
					.get("tvmemodetail_List");
			m_tvsubdish_List = (List<TextView>) map.get("tvsubdish_List");
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		StringBuilder sbResult = null;
		StringBuilder sbTemp = null;
		String[] strResult;
		t_dish dish;
		Log.d("instantiateItem", Mod_Common.ToString(position));
		initViewLayout(container, position);

		try {
			// Each row i maps to data index position*PaperViewsCount+i. For example, page 2 row 3
			// shows data.get(23).
			for (int i = 0; i < PaperViewsCount; i++) {
				int currIndex = (position * PaperViewsCount + i);
				// Rows past the end of data are cleared and hidden. The minus control gets tag -1
				// instead of the dish map its click handler expects.
				if (currIndex > data.size() - 1) {
					m_tvname_List.get(i).setText("");
					m_tvnum_List.get(i).setText("");
					m_tvmemodetail_List.get(i).setText("");
					m_tvsubdish_List.get(i).setTag(-1);
					m_item_List.get(i).setVisibility(View.GONE);
					m_tvsubdish_List.get(i).setVisibility(View.GONE);
				} else {
					m_view_List.get(i).setVisibility(View.VISIBLE);
					m_item_List.get(i).setVisibility(View.VISIBLE);
					// Listeners are recreated on every refill. Only the quantity and detail views
					// get long-press handling.
					m_item_List.get(i).setOnClickListener(new OnClick());
					m_tvnum_List.get(i).setOnLongClickListener(
							new onLongClick());
					m_tvmemodetail_List.get(i).setOnLongClickListener(
							new onLongClick());
					// The minus control reads its dish and data index from the map tag set further
					// down, so the tag always matches the latest refill.
					m_tvsubdish_List.get(i).setOnClickListener(
							new View.OnClickListener() {

								@SuppressWarnings("unchecked")
								@Override
								public void onClick(View v) {
									Map<String, Object> map = (HashMap<String, Object>) v.getTag();
									t_dish dish_temp = (t_dish) map.get("dish");
									int posInt = (Integer) map.get("position");
									// A multi-input memo dish with more than one unit needs to
									// know which units to remove. The dish, memo, quantity and
									// data index go to FormNumInput with fromType 1, and this
									// activity is finished.
									if (dish_temp.bMemoMultiInput
											&& dish_temp.getQuantity() > 1) {
										Intent intent = new Intent();
										intent.setClass(activity,
												FormNumInput.class);
										intent.putExtra("dishID",
												(dish_temp.getId()));
										intent.putExtra("master_dish_name",
												(dish_temp.getName()));
										intent.putExtra("memogroup",
												(dish_temp.getMemogroup()));
										intent.putExtra("memo",
												(dish_temp.MemoString));
										intent.putExtra("quantity",
												dish_temp.getQuantity());
										intent.putExtra("master_dish",
												(dish_temp));
										intent.putExtra("number", Mod_Common
												.ToQuantity(dish_temp
														.getQuantity()));

										intent.putExtra("index", posInt);
										intent.putExtra("fromType", 1);
										activity.startActivity(intent);
										Mod_Common.finish(activity);

									} else {
										// Otherwise exactly one unit is subtracted through
										// Order.SubtractWithPrice. A negative result leaves the
										// quantity as it was. At zero the minus control is hidden
										// before the screen and totals are reloaded.
										double qu = Order.SubtractWithPrice(
												dish_temp.getId(),
												dish_temp.getSub(),
												dish_temp.getMemo(),
												dish_temp.getInk(), 1,
												dish_temp.getPrice(), true,
												dish_temp.bFromRfid);
										if (qu >= 0)
											dish_temp.setQuantity(qu);
										if (dish_temp.getQuantity() == 0){
											v.setVisibility(View.GONE);
									    }
										activity.LoadData();
										activity.changePayTotal();
										notifyDataSetChanged();

									}
								}
							});
					dish = data.get(currIndex);
					// These views are tagged with the bare data index, for example "7".
					// onLongClick splits that into one part and takes its else branch.
					m_tvname_List.get(i).setTag(
							Mod_Common.ToString(currIndex));
					m_tvnum_List.get(i).setTag(Mod_Common.ToString(currIndex));
					m_tvmemodetail_List.get(i).setTag(
							Mod_Common.ToString(currIndex));
					// Dishes flagged bFromRfid get a fixed highlight background. Other rows are
					// reset to transparent, because a reused row may still carry the highlight
					// from an earlier bind.
					if (dish.bFromRfid) {
						m_item_List.get(i).setBackgroundColor(Color.parseColor("#FFFF66"));
					} else {
						m_item_List.get(i).setBackgroundColor(Color.TRANSPARENT);
					}

					Map<String, Object> map = new HashMap<String, Object>();
					String strTemp = "";
					strTemp = dish.getName();
					m_tvname_List.get(i).setText(strTemp);
					// The detail line is chosen in order: a non-empty error string wins, a dish
					// with no memo, sub or ink hides the line, and otherwise the line is built
					// from memo, then sub, then ink.
					if (dish.getErr_str().length() > 0) {
						strTemp = dish.getErr_str();
						m_tvmemodetail_List.get(i).setText(strTemp);
						m_tvmemodetail_List.get(i).setVisibility(View.VISIBLE);

					} else if (dish.MemoString.equals("")
							&& dish.SubString.equals("")
							&& dish.getInk().equals("")) {

						m_tvmemodetail_List.get(i).setVisibility(View.GONE);

					} else {
						if (!dish.MemoString.equals("")
								&& !dish.MemoString.trim().equals("")) {
							// A multi-input memo is a space-separated list of entries like "A×2",
							// and each count is multiplied by getmNumber. With memo "A×2 B" and
							// mNumber 3, "A×2" becomes "A×6", the bare "B" becomes "B×3", and the
							// text is "A×6 B×3 ".
							if (dish.bMemoMultiInput) {
								strResult = dish.MemoString.split(" ");
								if (strResult.length > 1) {
									sbTemp = new StringBuilder();
									for (int t = 0; t < strResult.length; t++) {
										String[] strP = strResult[t]
												.split("×");
										if (strP.length > 1) {
											sbResult = new StringBuilder();
											sbResult.append(strP[0]);
											sbResult.append("×");
											sbResult.append(Mod_Common
													.ToInt(strP[1])
													* dish.getmNumber());
											// If the multiplied count is zero, the count is
											// dropped and only the name stays, so "A×0" shows as
											// "A".
											if (Mod_Common.ToInt(strP[1])
													* dish.getmNumber() == 0) {
												sbResult.delete(0, sbResult.length());
												sbResult.append(strP[0]);
											}
											strTemp = sbResult.toString();
										} else {
											// An entry that splits into zero parts, such as one
											// made only of the sign, adds an empty piece followed
											// by a space.
											if (strP.length == 1) {
												if (dish.getmNumber() != 1)
													strTemp = strP[0] + "×"
															+ dish.getmNumber();
												else
													strTemp = strResult[t];
											} else {
												strTemp = "";
											}

										}

										sbTemp.append(strTemp);
										sbTemp.append(" ");

									}
									strTemp = sbTemp.toString();
									m_tvmemodetail_List.get(i).setText(strTemp);
								} else {
									// A memo with no space is one entry. With mNumber 2, "A×2"
									// shows "A×4" and "A" shows "A×2"; with mNumber 1, "A" stays
									// as it is.
									strResult = dish.MemoString.split("×");
									if (strResult.length > 1) {
										sbResult = new StringBuilder();
										sbResult.append(strResult[0]);
										sbResult.append("×");
										sbResult.append(Mod_Common
												.ToInt(strResult[1])
												* dish.getmNumber());
										strTemp = sbResult.toString();
										if (Mod_Common.ToInt(strResult[1])
												* dish.getmNumber() == 0)
											strTemp = strResult[0];
										m_tvmemodetail_List.get(i).setText(
												strTemp);
									} else if (strResult.length == 1) {
										if (dish.getmNumber() == 1)
											strTemp = strResult[0];
										else
											strTemp = strResult[0] + "×"
													+ dish.getmNumber();
										m_tvmemodetail_List.get(i).setText(
												strTemp);
									} else {
										m_tvmemodetail_List.get(i).setText("");
									}
								}
							} else {

								// Memos without multi input are shown verbatim, with no count
								// scaling.
								m_tvmemodetail_List.get(i).setText(
										dish.MemoString);
							}
							// strTemp carries the trimmed memo text into the sub and ink steps. A
							// blank memo starts them from an empty string.
							strTemp = m_tvmemodetail_List.get(i).getText()
									.toString().trim();
						}
						else{
							strTemp = "";
						}

						// The sub text goes in front of a non-empty memo in brackets, for example
						// "[S] A×4"; without a memo it replaces the text.
						if (!dish.SubString.equals("")) {
							if (!dish.MemoString.equals("")) {
								sbTemp = new StringBuilder();
								sbTemp.append("[");
								sbTemp.append(dish.SubString);
								sbTemp.append("] ");
								sbTemp.append(m_tvmemodetail_List.get(i)
										.getText().toString().trim());
								strTemp = sbTemp.toString();
								m_tvmemodetail_List.get(i).setText(strTemp);
							} else {
								strTemp = dish.SubString;
								m_tvmemodetail_List.get(i).setText(strTemp);
							}
							strTemp = m_tvmemodetail_List.get(i).getText()
									.toString().trim();
						}

						// Ink is appended after a space to whatever text the memo and sub steps
						// built, for example "[S] A×4 I".
						if (!dish.getInk().equals("")) {
							m_tvmemodetail_List.get(i).setText(
									strTemp + " " + dish.getInk());
						}
						m_tvmemodetail_List.get(i).setVisibility(View.VISIBLE);
					}
					// The map holds the dish object and its data index for the minus control
					// handler.
					map.put("dish", dish);
					map.put("position", currIndex);
					m_tvsubdish_List.get(i).setTag(map);
					// The row tag is "memo;index", for example "A×2;7" or ";7" when the memo is
					// empty. OnClick splits it on ';' to get both values back.
					m_item_List.get(i).setTag(
							dish.MemoString + ";"
									+ Mod_Common.ToString((currIndex)));
					// The quantity is shown through Mod_Common.ToInt. A zero quantity shows a
					// blank count and hides the minus control, so there is nothing to subtract.
					m_tvnum_List.get(i).setText(
							Mod_Common.ToString(Mod_Common.ToInt(dish.getQuantity())));
					if (dish.getQuantity() ==0){
						m_tvnum_List.get(i).setText("");
						m_tvsubdish_List.get(i).setVisibility(View.GONE);
					}else{
						m_tvsubdish_List.get(i).setVisibility(View.VISIBLE);
					
					}
				
					// A row with an error shows its name, count and detail in the red colour
					// resource. Other rows are reset to black because views are reused.
					if (!dish.getErr_str().equals("")) {
						int red = activity.getResources().getColor(R.color.red);
						m_tvname_List.get(i).setTextColor(red);
						m_tvmemodetail_List.get(i).setTextColor(red);
						m_tvnum_List.get(i).setTextColor(red);
					} else {
						m_tvname_List.get(i).setTextColor(Color.BLACK);
						m_tvmemodetail_List.get(i).setTextColor(Color.BLACK);
						m_tvnum_List.get(i).setTextColor(Color.BLACK);
					}
				}
			}
		} catch (Exception e) {
			// Any exception while filling rows is only logged. The rows not yet filled keep their
			// previous content, and the page is still added and returned.
			Mod_File.WriteLog("FormDishSelect_Adapter", e.toString());

		}
		((ViewPager) container).addView(userLayout, 0);
		// The view returned here is the same object later passed to isViewFromObject and
		// destroyItem.
		return userLayout;
	}
	
	/**
	 * Shows the settings dialog for the dish at data index position. The dialog is built once, and
	 * its callback reloads the data, totals and pages after a memo selection. Every call also
	 * publishes it through Mod_Init.g_DishSetting_Dialog. A dialog that is already showing is left
	 * as it is.
	 */
	private  void showDetailDialog(int position){
		if (mDishSetting_Dialog == null) {

			mDishSetting_Dialog = new DishSetting_Dialog(activity);
			mDishSetting_Dialog
					.setCallBack(new DishSetting_Dialog.dishsetCallBack() {

						@Override
						public void stopFinish() {
						}

						@Override
						public void memoSelectFinish(String flag, int index,
								double num) {
							activity.LoadData();
							activity.changePayTotal();
							notifyDataSetChanged();
						}
					});
		}
		Mod_Init.g_DishSetting_Dialog = mDishSetting_Dialog;
		t_dish item = data.get(position);
		if (!mDishSetting_Dialog.isShowing())
			mDishSetting_Dialog.showDialog(item,
					item.getQuantity(), position, false, false);
		
	}

	/**
	 * Long-press handler for the quantity and detail views. It vibrates for 200 ms, clears
	 * Mod_Init.bol_LocakOrder, and parses the tag. A two-part "memo;index" tag opens the dialog
	 * only when Mod_Master.getRandomMemoGroupString() is non-empty. The bare index tags set in
	 * instantiateItem take the else branch and always open it. Returning false leaves the long
	 * press unconsumed.
	 */
	private class onLongClick implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View p1) {

			Vibrator vibrator = (Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
			Mod_Init.bol_LocakOrder = false;

			String tagStr = "";
			String[] tabStrs;
			tagStr = p1.getTag().toString();
			tabStrs = tagStr.split(";");
			if (tabStrs.length >= 2) {
				int position = Mod_Common.ToInt(tabStrs[1]);
				if (Mod_Master.getRandomMemoGroupString().equals(""))
					return false;
				
				showDetailDialog(position);
			} else {
				int position = Mod_Common.ToInt(tabStrs[0]);
				
				showDetailDialog(position);

				
			}

			return false;
		}

	}

	/**
	 * No work is needed around pager updates; pages are added and removed directly in
	 * instantiateItem and destroyItem.
	 */
	@Override
	public void startUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are matched by view identity, because instantiateItem returns the page view itself
		// as the key.
		return arg0.equals(arg1);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores whatever it receives. Page views live
		// only in the in-memory caches.
		return null;
	}

	/**
	 * Row click handler. It reads "memo;index" from the row tag. Clicks on a dish with a negative
	 * base price are ignored while the order sum is zero or less. A dish with a non-blank memo, no
	 * random memo and a memo group opens a memo screen. A dish with a sub-dish group opens the
	 * sub-dish form. Any other dish gets one more unit.
	 */
	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			if (data.size() == 0)
				return;
			String strTemp = "";
			String[] tabStrs;
			String subdishgroup;
			int position;
			t_dish item;
			String strmemgroup;
			strTemp = v.getTag().toString();

			tabStrs = strTemp.split(";");
			// Tags written by instantiateItem always have a ';', so even an empty memo gives two
			// parts: ";7" yields memo "" and index 7.
			if (tabStrs.length >= 2) {
				strTemp = tabStrs[0];
				position = Mod_Common.ToInt(tabStrs[1]);
				item = data.get(position);

				if (item.getBasePrice() < 0
						&& Order.getSumPrice() <= 0) {
					return;
				}

				subdishgroup = item.getSubgroup();
				strmemgroup = item.getMemogroup();

				if ((!strTemp.trim().equals("") && strTemp.trim().length() > 0)
						&& !item.getRandmemo() && strmemgroup.length() > 0) {
					// A dish without multi input, while a memo group form is registered in
					// Mod_Init, gets an addoGroup with status 1 handed to that form, and its
					// confirm list is opened instead of FormMemoDetail.
					if (!item.bMemoMultiInput && Mod_Init.g_FormMemoGroup != null) {
						Mod_Init.g_FormMemoGroup.intent_subgroup = new addoGroup(
								item.getId(), item.getSub(),
								item.getName(), item.getMemo(), item.getQuantity(),
								false);
						Mod_Init.g_FormMemoGroup.intent_subgroup.status = 1;
						Intent intent = new Intent(
								Mod_Init.g_FormMemoGroup,FormMemoListConfirm.class);

					activity.startActivity(intent);
						
						return;
					}

					Intent intent = new Intent();
					intent.putExtra("index", position);
					intent.setClass(activity, FormMemoDetail.class);
					activity.startActivity(intent);

				} else {
					// A sub-dish form needs at least one unit in the order, so a dish at zero
					// quantity is first added once. The form is then opened and this activity
					// finished.
					if (!subdishgroup.equals("")) {
						if (item.getQuantity() <= 0) {
							Order.Add(item, 1, activity);
						}
						Mod_CommonSpe.startFormDishSub(item.getId(),item.getSub(),item.getName(),subdishgroup,item.getQuantity());
						Mod_Common.finish(activity);

					} else {
						// Quantities of 999 and above are not increased by a click.
						if (item.getQuantity() < 999) {
							strTemp = item.getId();
							String sub = item.getSub();
							String memo = item.getMemo();
							item.getRandmemo();
							String ink = item.getInk();

							// One unit is added, with the price passed as the text of its
							// Mod_Common.ToInt conversion.
							double dblRe = Order.Add(strTemp,
									sub, memo, ink, 1, "true",
									Mod_Common.ToString(Mod_Common.ToInt(item.getPrice())),activity);
							
							// A result of -1 means the add did not happen, so nothing is reloaded.
							// Any other result refreshes the data, totals and pages.
							if (dblRe != -1) {
								activity.LoadData();
								activity.changePayTotal();
								notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	}

}
