/*
 * Keeps the current order as static shared state. OrderList holds one merged line per
 * dish/sub/memo/ink (and price) combination with its running quantity, while m_OrderStack keeps
 * one entry per individual add, so the latest add can be repeated or undone. Every Add overload
 * except AddByRfid funnels into the nine-argument Add, which may open a sub-group, memo or price
 * input screen and return -1 instead of adding. Subtract and SubtractWithPrice drop one matching
 * stack entry and reduce the matching list line, and getOrderString serialises the list, expanding
 * each line's sub items into extra records. Both AddByRfid and the nine-argument Add read
 * modifyIndex and reset it to -1 on entry, so it must be set just before the call that should
 * overwrite a line.
 */
package galronor.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.master.t_memogroup;
import galronor.master.t_subgroup;
import galronor.semoor.ControlActivity;
import galronor.semoor.FormNumInput;

public class Order
{
	// order dish stack order control。

	public static Stack m_OrderStack = new Stack();

	// order dish list。

	public static List<t_dish> OrderList =  new ArrayList<t_dish>();

	public static void setOrderlistErrClear()
	{
		if(OrderList.size()>0)
		{
			for (t_dish dish : OrderList)
			{
				dish.setErr_str("");
			}
		}
	}

	public static void setOrderListZeroClear()
	{
		// Walks backwards so that removing index i does not shift elements still to be visited; a
		// forward loop would skip the element after each removal.
		for (int i = OrderList.size()-1; i >= 0; i--)
		{
			if(OrderList.get(i).getQuantity()<=0)
			{
				OrderList.remove(i);
			}
		}
	}

	/**
	 * Returns the index of the last line with positive quantity plus one, not the number of
	 * positive lines; quantities [2,0,1,0] return 3, because i=3 has 0 and i=2 has 1.
	 */
	public static int getOrderListDishCount()
	{
		int i = OrderList.size()-1;
		for ( ; i >= 0; i--)
		{
			if(OrderList.get(i).getQuantity()>0)
			{
				return i+1;
			}
		}
		return 0;

	}

	/**
	 * Maps a 1-based position counted over positive-quantity lines to a list index; quantities
	 * [0,2,0,3] with viewposition 2 decrement at i=1 and i=3, giving 3. Returns 0 when the
	 * position is never reached.
	 */
	public static int getLocation(int viewposition)
	{
		int curindex = 0;
		for (int i = 0; i < OrderList.size(); i++)
		{
			if(OrderList.get(i).getQuantity()>0)
			{
				viewposition--;
			}

			if(viewposition==0)
			{
				curindex = i;
				break;
			}
		}

		return curindex;
	}

	// the件OrderList Add。

	// index of the OrderList entry to overwrite, -1 to add a new one
	public static int modifyIndex = -1;

	/**
	 * Repeats the most recent add with quantity 1, taking id, sub, memo and ink from the stack
	 * top; returns -1 on an empty stack. Price goes in empty, so a dish flagged for price input
	 * opens the price screen again.
	 */
	public static double Add(ControlActivity activity)
	{
		if (m_OrderStack.size() > 0)
		{
			t_dish stack_dish = (t_dish)m_OrderStack.peek();

			return Order.Add(stack_dish.getId(), stack_dish.getSub(), 
						 stack_dish.getMemo(), stack_dish.getInk(), 1, activity);
		}
		return -1;
	}
	/**
	 * Uses the search form Mod_Init.g_FormItemSearch as the activity for any prompt screen, with
	 * random and price left empty.
	 */
	public static double AddFromSearch(t_dish master_dish,double quantity)
	{
		return Order.Add(master_dish.getId(), master_dish.getSub(),
				master_dish.getMemo(), master_dish.getInk(), quantity,"","", Mod_Init.g_FormItemSearch);
	}

	public static double Add(t_dish master_dish,double quantity, ControlActivity activity)
	{
		return Order.Add(master_dish.getId(), master_dish.getSub(),
				master_dish.getMemo(), master_dish.getInk(), quantity,activity);
	}

	/**
	 * Sub, memo and ink go in empty, so the sub-group and memo screens open whenever the dish
	 * defines groups that resolve.
	 */
	public static double Add(String dishId, ControlActivity activity)
	{
		return Order.Add(dishId, "", "", "", 1, activity);
	}

	/**
	 * The value passed as memo lands in the sub position of the full Add, while memo and ink go in
	 * empty.
	 */
	public static double Add(String dishId, String memo, double quantity, ControlActivity activity,String submemo)
	{
		return Order.Add(dishId, memo, "", "", quantity,"","", activity,submemo);
	}

	/**
	 * Takes a comma-separated list of sub-group ids and returns true only when every id resolves
	 * through Mod_Master.getSubGroup and has a non-null sub list.
	 */
	private static boolean CheckSubGroup(String subgroup)
	{
		String[] sub_arry;

		sub_arry = subgroup.split(",");
		if (sub_arry == null || sub_arry.length == 0)
		{
			return false;
		}

		for (int i = 0; i < sub_arry.length; i++)
		{
			t_subgroup group = Mod_Master.getSubGroup(sub_arry[i]);
			// if not find group junp
			if (group == null)
			{
				return false;
			}
			if (group.getSub() == null)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes "|"-separated entries of the form "id!..."; an entry with fewer than two "!" parts, or
	 * whose id does not resolve to a memo group with a non-null memo list, makes the result false.
	 */
	private static boolean CheckMemoGroup(String memogroup)
	{
		String[] memogroup_list_arry;
		String[] memogroup_arry;

		memogroup_list_arry = memogroup.split("\\|");
		if (memogroup_list_arry == null || memogroup_list_arry.length == 0)
		{
			return false;
		}

		for (int i = 0; i < memogroup_list_arry.length; i++)
		{
			memogroup_arry = memogroup_list_arry[i].split("!");
			if (memogroup_arry.length < 2)
			{
				return false;
			}
			t_memogroup group = Mod_Master.getMemoGroup(memogroup_arry[0]);
			// if not find group junp
			if (group == null)
			{
				return false;
			}
			if (group.getMemo() == null)
			{
				return false;
			}
		}
		return true;
	}

	// the件OrderList Add。
	public static double Add(String dishId, String sub, String memo, String ink, double quantity, ControlActivity activity)
	{
		return Order.Add(dishId, sub, memo, ink, quantity,"","", activity);
	}

	/**
	 * Adds a dish read by RFID without looking it up in the master or opening any prompt, and
	 * returns the added quantity or -1 on refusal.
	 */
	public static double AddByRfid(t_dish dish, double quantity)
	{
		// Copied and reset before any early return, so a set index is consumed by this call even
		// when it returns -1.
		int modifyIndex = Order.modifyIndex;
		Order.modifyIndex = -1;
		t_dish layaway_dish;

		// The line limit is checked before the null check, so a full order shows its message even
		// for a null dish.
		if (!ChkAdd())
		{
			return -1;
		}
		if (dish == null)
		{
			Mod_File.WriteLog("master_dish null");
			return -1;
		}
		layaway_dish = new t_dish();
		layaway_dish.setId(dish.getId());
		layaway_dish.setSub("");
		layaway_dish.setSubMemo("");
		layaway_dish.setInk("");
		layaway_dish.setMemo("");
		layaway_dish.setQuantity(quantity);
		layaway_dish.bFromRfid = true;
		layaway_dish.setName(dish.getName());
		layaway_dish.setRandmemo(false);

		// The stack entry is pushed before merging, so every add gets its own entry even when it
		// only raises an existing line.
		m_OrderStack.push(layaway_dish);

		for (t_dish odDish : OrderList)
		{
			// Merges only into lines that also came from RFID with the same id, ignoring sub, memo
			// and ink; returns whatever addQuantity returns.
			if (odDish.getId().equals(dish.getId()) && modifyIndex == -1 && odDish.bFromRfid)
			{
				odDish.addmNumber();
				return odDish.addQuantity(quantity);
			}

		}

		t_dish odrder_dish;
		odrder_dish = new t_dish();
		odrder_dish.setId(dish.getId());
		odrder_dish.setSub("");
		odrder_dish.setSubMemo("");
		odrder_dish.setMemo("");
		odrder_dish.setInk("");
		odrder_dish.setQuantity(quantity);
		odrder_dish.setName(dish.getName());
		odrder_dish.setPrice(dish.getPrice());
		odrder_dish.setSubgroup(dish.getSubgroup());
		odrder_dish.setMemogroup(dish.getMemogroup());
		odrder_dish.setAlcohol_flg(dish.getAlcohol_flg());
		odrder_dish.bMemoMultiInput = dish.bMemoMultiInput;
		odrder_dish.setRandmemo(false);
		odrder_dish.bFromRfid = true;

		// When modifyIndex was set, nothing is added or merged into the list, though the stack
		// entry above was still pushed.
		if (modifyIndex == -1)
		{
			OrderList.add(odrder_dish);
		}
		return quantity;
	}

	// the件OrderList Add。
	public static double Add(String dishId, String sub, String memo, String ink, double quantity,String random,String price, ControlActivity activity)
	{
		return Add(dishId,sub,memo,ink,quantity,random,price,activity,"");
	}

	// the件OrderList Add。
	public static double Add(String dishId, String sub, String memo, String ink, double quantity,String random,String price, ControlActivity activity,String subMemo)
	{
		t_dish layaway_dish;
		t_dish master_dish;
		t_dish odrder_dish = null;
		// Consumed here, before the validation returns, just as in AddByRfid.
		int modifyIndex = Order.modifyIndex;
		Order.modifyIndex = -1;

		if (dishId == null || dishId.equals(""))
		{
			Mod_File.WriteLog("dishID:" + dishId);
			return -1;
		}
		if (!ChkAdd())
		{
			return -1;
		}
		master_dish = Mod_Master.getDish(dishId);
		if (master_dish == null)
		{
			Mod_File.WriteLog("dishID--:" + dishId);
			return -1;
		}

		String subgroup = master_dish.getSubgroup();
		String memogroup = master_dish.getMemogroup();

		// Writes the ink onto the dish object returned by Mod_Master.getDish before that object
		// goes to the prompt screens.
		master_dish.setInk(ink);	//増劣情報を配列

		boolean flag_memo = CheckMemoGroup(memogroup);
		boolean flag_sub = CheckSubGroup(subgroup);


		// add dish sub
		if(!subgroup.equals("") && sub.equals(""))
		{
			// The sub-group screen opens only when the dish has a subgroup, no sub was given and
			// every group resolves; if a group does not resolve, the add continues with an empty
			// sub.
			if (flag_sub)
			{
				Mod_CommonSpe.startFormSubGroup(dishId, sub, master_dish.getName(), subgroup, quantity, master_dish);
				return -1;
			}
		}

		// add dish memo
		if(!memogroup.equals("") && memo.equals(""))
		{
			// Three prompt routes: multi-input dishes open FormNumInput with request code 1 and
			// index -1; otherwise the memo screen gets the sub when one was chosen, or the memo
			// when none was. All of them return -1.
			if (flag_memo)
			{
				if(master_dish.bMemoMultiInput)
				{
					// The intent is built against Mod_Init.g_FormMain but started from the given
					// activity, so the result comes back to that activity.
					Intent intent = new Intent();
					intent.setClass(Mod_Init.g_FormMain, FormNumInput.class);

					intent.putExtra("dishID", dishId);
					intent.putExtra("master_dish_name", master_dish.getName());
					intent.putExtra("memogroup", memogroup);
					intent.putExtra("memo", memo);
					intent.putExtra("quantity", quantity);
					intent.putExtra("master_dish",master_dish);
					intent.putExtra("number", "0");
					intent.putExtra("index",-1);

					activity.startActivityForResult(intent, 1);
				}
				else if(!sub.equals(""))
				{
					Mod_CommonSpe.startFormMemoGroupFromActivity(dishId, sub, master_dish.getName(), memogroup, quantity, master_dish, activity);
				}
				else
				{
					Mod_CommonSpe.startFormMemoGroupFromActivity(dishId, memo, master_dish.getName(), memogroup, quantity, master_dish, activity);
				}
				return -1;
			}
		}

		// textView  时价
		if(master_dish.getPrice_input_flg()==1 && price.equals(""))
		{
			// Quantity is converted with ToInt and then to a string for the price screen, and
			// random is handed along with it.
			Mod_CommonSpe.startFormPriceInputFromActivity(master_dish, memo, sub,
					Mod_Common.ToString(Mod_Common.ToInt(quantity)), "", activity,random);
			return -1;
		}

		// A single space passes the empty checks above, so it skips the sub or memo prompt yet is
		// stored as empty.
		if(sub.equals(" "))
		{
			sub = "";
		}
		if(memo.equals(" "))
		{
			memo = "";
		}
		Mod_File.WriteLog("sub:"+sub + " memo:" + memo + " indexno:" + modifyIndex + " size:" + OrderList.size());

		layaway_dish = new t_dish();
		layaway_dish.setId(dishId);
		layaway_dish.setSub(sub);
		layaway_dish.setSubMemo(subMemo);
		layaway_dish.setInk(ink);
		layaway_dish.setMemo(memo);
		layaway_dish.setQuantity(quantity);
		layaway_dish.setName(master_dish.getName());
		// Only the exact strings "true" and "false" set the random-memo flag; any other value
		// leaves the t_dish default.
		if(random.equals("true"))
		{
			layaway_dish.setRandmemo(true);
		}
		else if (random.equals("false"))
		{
			layaway_dish.setRandmemo(false);
		}

		if(!price.equals(""))
		{
			layaway_dish.setPrice(price);
		}

		// Pushed before the merge check, so two adds of the same dish give one line with quantity
		// 2 but two stack entries.
		m_OrderStack.push(layaway_dish);

		for (t_dish odDish : OrderList)
		{
			// Merges only on equal id, sub, memo and ink and, when a price was given, an equal
			// stored price; it never merges while an index is being overwritten.
			if (odDish.getId().equals(dishId)
					&& odDish.getSub().equals(sub)
					&& odDish.getMemo().equals(memo)
					&& odDish.getInk().equals(ink)
					&& (price.equals("") || odDish.getPrice() == Mod_Common.Tofloat(price))
					&& modifyIndex == -1)
			{
				odDish.addmNumber();
				return odDish.addQuantity(quantity);
			}

		}

		odrder_dish = new t_dish();
		odrder_dish.setId(dishId);
		odrder_dish.setSub(sub);
		odrder_dish.setSubMemo(subMemo);
		odrder_dish.setMemo(memo);
		// The must-memo copy is kept only for memos that were not chosen at random.
		if (!random.equals("true"))
		{
			odrder_dish.setMustMemo(memo);
		}
		odrder_dish.setInk(ink);
		odrder_dish.setQuantity(quantity);
		odrder_dish.setName(master_dish.getName());
		odrder_dish.setPrice(master_dish.getPrice());
		odrder_dish.setSubgroup(master_dish.getSubgroup());
		odrder_dish.setMemogroup(master_dish.getMemogroup());
		odrder_dish.setAlcohol_flg(master_dish.getAlcohol_flg());
		odrder_dish.bMemoMultiInput = master_dish.bMemoMultiInput;
		if(random.equals("true"))
		{
			odrder_dish.setRandmemo(true);
		}
		else if (random.equals("false"))
		{
			odrder_dish.setRandmemo(false);
		}
		if(!price.equals(""))
		{
			odrder_dish.setPrice(price);
		}

		// textView 时价，保存前改变价格
		if(!price.equals("") && modifyIndex == -1)
		{
			// Only new lines with an explicit price are flagged; Subtract reads this flag to
			// change how it picks a stack entry.
			odrder_dish.hasChangedPrice = true;
		}
		// The base price always comes from the master, even when an explicit price overrides the
		// selling price, so getSumBasePrice uses master prices.
		odrder_dish.setBasePrice(master_dish.getPrice());

		if (modifyIndex == -1)
		{
			OrderList.add(odrder_dish);
		}
		else
		{
			// Replaces the fields of the chosen line in place, including setting quantity rather
			// than adding to it; must-memo, random flag and hasChangedPrice are not touched by
			// this branch.
			OrderList.get(modifyIndex).setId(dishId);
			OrderList.get(modifyIndex).setSub(sub);
			OrderList.get(modifyIndex).setSubMemo(subMemo);
			OrderList.get(modifyIndex).setMemo(memo);

			OrderList.get(modifyIndex).setInk(ink);
			OrderList.get(modifyIndex).setQuantity(quantity);
			OrderList.get(modifyIndex).setName(master_dish.getName());
			OrderList.get(modifyIndex).setPrice(master_dish.getPrice());
			// 记录变更前原始价格
			OrderList.get(modifyIndex).setBasePrice(master_dish.getPrice());
			OrderList.get(modifyIndex).setSubgroup(master_dish.getSubgroup());
			OrderList.get(modifyIndex).setMemogroup(master_dish.getMemogroup());
			OrderList.get(modifyIndex).setAlcohol_flg(master_dish.getAlcohol_flg());
			OrderList.get(modifyIndex).bMemoMultiInput = master_dish.bMemoMultiInput;

			if(!price.equals(""))
			{
				OrderList.get(modifyIndex).setPrice(price);
			}
		}

		return quantity;

	}

	// the件OrderList Subtract
	public static double Subtract()
	{
		// Undoes the most recent add by one, matching memo and removing the line once it reaches
		// zero. It returns 0 on an empty stack, where Add returns -1.
		t_dish stack_dish;

		if (m_OrderStack.size() > 0)
		{
			stack_dish = (t_dish)m_OrderStack.peek();
			return Order.Subtract(stack_dish.getId(), stack_dish.getSub(), 
						 stack_dish.getMemo(), stack_dish.getInk(), 1,false,true);
		}
		return 0;
	}
	// the件OrderList Subtract
	public static double Subtract(t_dish dish,double quantity)
	{
		// Leaves zero-quantity lines in the list (removeIfZero false) for setOrderListZeroClear to
		// remove later.
		return Order.Subtract(dish.getId(), dish.getSub(),
				dish.getMemo(), dish.getInk(), quantity);
	}

	// the件OrderList Subtract
	public static double SubtractWithPrice(t_dish dish,float price,double quantity)
	{
		// Passes the dish's RFID origin so that only entries with the same origin match; zero
		// lines are kept.
		return Order.SubtractWithPrice(dish.getId(), dish.getSub(),
				dish.getMemo(), dish.getInk(), quantity,price,false,dish.bFromRfid);
	}

	// the件OrderList Subtract
	public static double Subtract(String dishId)
	{
		return Order.Subtract(dishId, "", "", "", 1);
	}

	// the件OrderList Subtract
	public static double Subtract(String dishId, String sub)
	{
		return Order.Subtract(dishId, sub, "", "", 1);
	}

	// the件OrderList Subtract
	public static double Subtract(String dishId, String sub, String memo, String ink, double quantity)
	{
		return Order.Subtract(dishId, sub, memo, ink, quantity, false, false);
	}

	// the件OrderList Subtract
	public static double Subtract(String dishId, String sub, String memo, String ink, double quantity, boolean ignoreMemo, Boolean removeIfZero)
	{

		int i;
		Object[] stacks;
		Object stack;
		t_dish stack_dish;

		if (dishId == null || dishId.equals(""))
		{
			return -1;
		}

		// ダイアログを開いて价格变更した场合，入力部分无视
		boolean flgPrice = false;
		// Set when any line had its price set explicitly when it was added.
		for (i = 0; i < OrderList.size(); i++)
		{
			if (OrderList.get(i).hasChangedPrice)
			{
				flgPrice = true;
			}
		}

		// if alldel
		stacks = m_OrderStack.toArray();

		// Scans from the stack top and removes the newest entry with equal id, sub and ink whose
		// memo also matches, or whose memo is ignored. When flgPrice is set, the first entry with
		// the same keys but a different memo ends the search, so older entries are left in place.
		for (i = stacks.length - 1; i >= 0; i--)
		{
			stack_dish = (t_dish)stacks[i];
			if (stack_dish.getId().equals(dishId)
				&& stack_dish.getSub().equals(sub)
				&& (stack_dish.getInk().equals(ink))
								)
			{
				// 文本框变更价格删除
				if ( ignoreMemo || stack_dish.getMemo().equals(memo) && ! ignoreMemo)
				{
					// 栈集合的同一订单删除第一条
					stacks[i] = null;
					break;
				}
				else if(flgPrice)
				{
					break;
				}
			}
		}

		// Rebuilds the stack from the array bottom to top, keeping the original order minus the
		// nulled slot.
		m_OrderStack.clear();

		for (i = 0; i < stacks.length; i++)
		{
			stack = stacks[i];
			if (stack != null)
			{
				m_OrderStack.push(stack);
			}
		}


		// Matches on id, sub and ink only, so of two lines that differ only in memo, the earlier
		// one in the list is reduced. Quantity 3 minus 1 leaves 2; quantity 1 minus 2 returns -1
		// unchanged.
		for (t_dish dish : OrderList)
		{

			if (dish.getId().equals(dishId)
					&& dish.getSub().equals(sub)
					&& (dish.getInk().equals(ink))
                    )
			{
				double qty = dish.getQuantity();
				if (qty >= quantity)
				{
					qty = qty - quantity;
					if (qty == 0 && removeIfZero)
					{
						// Removing during the for-each is followed by an immediate return, so the
						// iterator never advances after the list changes.
						OrderList.remove(dish);
						return 0;
					}
					else
					{
						dish.setQuantity(qty);
					}
					return qty;
				}
				else
				{
					return -1;
				}
			}
		}

		return -1;

	}

	/**
	 * Adds memo_number to the count of every memo in the group.
	 * An empty entry takes the last rebuilt entry.
	 */
	public static String resetMemo(String memoGroup, String memo_number)
	{
		String[] memo_group_arry;
		String[] memo_arry;
		String i_memo = "";

		// Worked count: an entry "A!2" with memo_number "3" becomes A with count
		// ToInt("2")+ToInt("3"), that is 5.
		memo_group_arry = memoGroup.split("\\|");
		for (int a = 0; a < memo_group_arry.length; a++)
		{
			String item = memo_group_arry[a];
			if (!item.equals(""))
			{
				memo_arry = item.split("!");
				if (memo_arry.length == 2)
				{
					// Only entries with exactly two "!" parts get a new count; other entries are
					// rejoined with their parts unchanged.
					memo_arry[1] = Integer.toString(Mod_Common.ToInt(memo_arry[1]) + Mod_Common.ToInt(memo_number));
				}
				i_memo = Mod_Common.ToString(memo_arry,"!");
			}
			// i_memo starts empty, so an empty first item stays empty, while later empty items
			// copy the previous rebuilt entry.
			memo_group_arry[a] = i_memo;
		}
		memoGroup = Mod_Common.ToString(memo_group_arry, "|");

		return memoGroup;
	}
	/**
	 * 修改价格
	 */
	public static double SubtractWithPrice(String dishId, String sub, String memo,
										   String ink, double quantity,float price, boolean removeIfZero,
										   boolean fromRfid)
	{

		int i;
		Object[] stacks;
		Object stack;
		t_dish stack_dish;

		if (dishId == null || dishId.equals(""))
		{
			return -1;
		}

		// if alldel
		stacks = m_OrderStack.toArray();

		for (i = stacks.length - 1; i >= 0; i--)
		{
			stack_dish = (t_dish)stacks[i];
			if (stack_dish.getId().equals(dishId)
					&& stack_dish.getSub().equals(sub)
					&& (stack_dish.getMemo().equals(memo))
					&& (stack_dish.getInk().equals(ink))
					&& stack_dish.getPrice()==price
					&& fromRfid == stack_dish.bFromRfid
					)
			{
				stacks[i] = null;
				break;
			}
		}

		m_OrderStack.clear();

		for (i = 0; i < stacks.length; i++)
		{
			stack = stacks[i];
			if (stack != null)
			{
				m_OrderStack.push(stack);
			}
		}


		for (t_dish dish : OrderList)
		{

			if (dish.getId().equals(dishId)
					&& dish.getSub().equals(sub)
					&& (dish.getMemo().equals(memo))
					&& (dish.getInk().equals(ink))
					&& dish.getPrice()==price
					&& fromRfid == dish.bFromRfid
					)
			{
				double qty = dish.getQuantity();
				if (qty >= quantity)
				{
					qty = qty - quantity;
					if (qty == 0 && removeIfZero)
					{
						OrderList.remove(dish);
						return 0;
					}
					else
					{
						dish.setQuantity(qty);
					}
					return qty;
				}
				else
				{
					return -1;
				}
			}
		}

		return -1;

	}

	// Order Quantity by id, sub, memo, ink
	public static double QuantitySum(t_dish dish)
	{
		// Sums only lines whose id, sub, memo and ink all equal those of the given dish.
		return Order.QuantitySum(dish.getId(), dish.getSub(), 
				dish.getMemo(), dish.getInk() );
	}

	// Order Quantity by id, sub, memo, ink
	public static double QuantitySum(String dishId)
	{
		// Counts only lines with empty sub, memo and ink.
		return Order.QuantitySum(dishId, "", "", "");
	}

	// Order Quantity by id, sub, memo, ink
	public static double QuantitySum(String dishId, String sub, String memo, String ink)
	{
		double sum = 0;
		for (t_dish dish : OrderList)
		{
			if (dish.getId().equals(dishId)
					&& (dish.getSub().equals(sub))
					&& (dish.getMemo().equals(memo))
					&& (dish.getInk().equals(ink))
				)
			{
				sum = sum + dish.getQuantity();
			}
		}
		return sum;
	}


	// Order Quantity by id
	// 备注与套餐不参与统计
	public static double QuantityNoMemoSubSum(String dishId)
	{
		// Sums every line with the id, whatever its sub, memo or ink, the same computation as
		// QuantitySumAll.
		double sum = 0;

		for (t_dish dish : OrderList) {
			if (dish.getId().equals(dishId)){
				sum = sum + dish.getQuantity();
			}
		}

		return sum;
	}

	// Order Quantity by id
	public static double QuantitySumAll(String dishId) 
	{
		double sum = 0;

		for (t_dish dish : OrderList) {
			if (dish.getId().equals(dishId)){
				sum = sum + dish.getQuantity();
			}
		}

		return sum;
	} 

	// the件OrderList Quantity
	public static int QuantitySum()
	{
		// The cast to int runs on each step, so fractions are cut as they are summed: quantities
		// 0.5 and 0.5 give (int)0.5 = 0, then (int)(0+0.5) = 0.
		int sum = 0;
		for (t_dish dish : OrderList)
		{
			sum = (int)(sum + dish.getQuantity());
		}
		return sum;
	}

	/**
	 * Adds each line's getSumPrice in float.
	 */
	public static float getSumPrice()
	{
		float sum = 0;
		for (t_dish dish : OrderList)
		{
			sum = (float)(sum  + dish.getSumPrice());
		}
		return sum;
	}

	public static float getSumBasePrice()
	{
		// Each line adds quantity times base price plus memo price plus sub price; quantity 2,
		// base 300, memo 50 and sub 0 add 700.
		float sum = 0;
		for (t_dish dish : OrderList)
		{
			sum = (float)(sum + (dish.getQuantity()*dish.getBasePrice() + dish.getQuantity()*dish.MemoPrice + dish.getQuantity()*dish.SubPrice));
		}
		return sum;
	}

	// while trans OrderList dish make file。
	public static String getOrderString()
	{
		// Each record starts with "\r\n" and separates its fields with Mod_Init.SplitChar. A main
		// line writes shop id, id, int quantity, int price, "0", getMemo41, status and ink, with
		// no separator after ink; sub records write "1" in place of "0". Lines with quantity at or
		// below zero are skipped.
		String dish_str = "";
		String alcoholSub[] = null;
		String str_sub = "";
		String str_memo = "";
		int submemoCount = 0;


		if (OrderList == null)
		{
			return "";
		}
		for (t_dish dish : OrderList)	//配列
		{	
			if(dish.getQuantity() <= 0)
			{
				continue;
			}

			dish_str += "\r\n" + dish.getShop_id() + Mod_Init.SplitChar;

			dish_str += dish.getId() + Mod_Init.SplitChar;						//新規商品ID
			dish_str += Mod_Common.ToInt(dish.getQuantity()) + Mod_Init.SplitChar;	//数字

			dish_str += Mod_Common.ToInt(dish.getPrice()) + Mod_Init.SplitChar;	//数字

			dish_str = dish_str + "0" + Mod_Init.SplitChar;

			dish_str = dish_str + dish.getMemo41() + Mod_Init.SplitChar;						//部門コード

			dish_str = dish_str + dish.getStatus() + Mod_Init.SplitChar; //status

			dish_str += dish.getInk();
			
			str_sub = dish.getSub();
			str_memo = dish.getSubMemo();
			boolean flag_submemo = false;
			// The sub memo holds "-"-separated entries of the form "subcode,memos"; a matched
			// entry is blanked so that a later sub with the same code takes the next entry.
			if(!str_memo.equals("")) 
			{
				alcoholSub = str_memo.split("-");
				submemoCount = alcoholSub.length;
				flag_submemo = true;
			}

			if (!str_sub.equals(""))
			{
				// mintpad subs are split on "," then "|" then "!", skipping parts without exactly
				// two pieces, zero counts and codes not in the master; other terminals split only
				// on "|" and take each part as "code!count".
				if(Mod_Init.TerminalType.equals("mintpad"))
				{
					String[] arrsub1 = str_sub.split(",");
					for(int sub1=0; sub1<arrsub1.length; sub1++)
					{
						String item = arrsub1[sub1];

						if(item == null)
							continue;

						String[] arrsub2 = item.split("\\|");
						for(int sub2=0; sub2<arrsub2.length; sub2++)
						{
							String[] subarr = arrsub2[sub2].split("!");
							if(subarr.length != 2)
								continue;

							String subcode = subarr[0];
							String subcount = subarr[1];
							if(Mod_Common.ToInt(subcount) == 0)
							{
								continue;
							}

							String memoStr = "";
							if(flag_submemo)
							{
								for(int submemo =0;submemo < submemoCount;submemo++)
								{
									if(alcoholSub[submemo].split(",")[0].equals(subcode) && alcoholSub[submemo].split(",").length>1)
									{
										memoStr = alcoholSub[submemo].split(",")[1];
										alcoholSub[submemo] = "";
										break;
									}
								}
							}

							// Expands the memo text by repeating each "text!n" part n times and
							// copying parts without a count once; "Salt!2|Ice" becomes
							// "SaltSaltIce".
							String memoStrArr[] = memoStr.split("\\|");
							memoStr = "";
							for(int memoIndex =0;memoIndex<memoStrArr.length;memoIndex++)
							{
								String[] memoParts = memoStrArr[memoIndex].split("!");
								if(memoParts.length > 1)
								{
									int len = Mod_Common.ToInt(memoParts[1]);
									for(int i = 0; i < len;i++)
									{
										memoStr = memoStr + memoParts[0];
									}
								}
								else
								{
									memoStr = memoStr + memoParts[0];
								}
							}

							t_dish subdish = Mod_Master.getDish(subcode);
							if(subdish != null)
							{
								float price = subdish.getPrice();
								dish_str += "\r\n" + dish.getShop_id() + Mod_Init.SplitChar;						//店舗ID--銷售点
								dish_str += subcode + Mod_Init.SplitChar;												//新規商品ID
								dish_str = dish_str + subcount + Mod_Init.SplitChar;								//数量
								// The sub price is written as a float string, whereas the main
								// line's price goes through ToInt.
								dish_str = dish_str + price + Mod_Init.SplitChar;
								dish_str = dish_str + "1" + Mod_Init.SplitChar;

								dish_str = dish_str + memoStr + Mod_Init.SplitChar;
								dish_str = dish_str + dish.getStatus() + Mod_Init.SplitChar;										//status
							}
						}
					}
				}
				else
				{
					String[] arrsub = str_sub.split("\\|");
					for(int dd = 0;dd < arrsub.length;dd++)
					{
						String subarr[] = arrsub[dd].split("!");
						String subcode = subarr[0];
						String subcount = subarr[1];

						float price = Mod_Master.getDish(subcode).getPrice();
						String memoStr = "";
						if(flag_submemo)
						{
							for(int submemo =0;submemo < submemoCount;submemo++)
							{
								if(alcoholSub[submemo].split(",")[0].equals(subcode) && alcoholSub[submemo].split(",").length>1)
								{
									memoStr = alcoholSub[submemo].split(",")[1];
									alcoholSub[submemo] = "";
									break;
								}
							}
						}

						String memoStrArr[] = memoStr.split("\\|");
						memoStr = "";
						for(int memoIndex =0;memoIndex<memoStrArr.length;memoIndex++)
						{
							String[] memoParts = memoStrArr[memoIndex].split("!");
							if(memoParts.length > 1)
							{
								int len = Mod_Common.ToInt(memoParts[1]);
								for(int i = 0; i < len;i++)
								{
									memoStr = memoStr + memoParts[0];
								}
							}
							else
							{
								memoStr = memoStr + memoParts[0];
							}
						}

						dish_str += "\r\n" + dish.getShop_id() + Mod_Init.SplitChar;						//店舗ID--銷售点
						dish_str += subcode + Mod_Init.SplitChar;												//新規商品ID
						dish_str = dish_str + subcount + Mod_Init.SplitChar;								//数量
						dish_str = dish_str + price + Mod_Init.SplitChar;
						dish_str = dish_str + "1" + Mod_Init.SplitChar;
						dish_str = dish_str + memoStr + Mod_Init.SplitChar;

						dish_str = dish_str + dish.getStatus() + Mod_Init.SplitChar;										//status
					}
				}
			}
		}
		return dish_str;
	}

	// is dish has sub or memo by dish.id.
	public static boolean getDishattach(String dishId)
	{
		// True when any line for the id carries a non-empty memo or sub.
		for (t_dish dish : OrderList)
		{
			if (dish.getId().equals(dishId)
					&& (! dish.getMemo().equals("") || ! dish.getSub().equals("")))
			{
				return true;
			}
		}

		return false;
	}

	// show sub/memo dish set OrderList
	public static t_dish getDish()
	{
		// Returns the stack top after copying into it the quantity of the first line with equal
		// id, sub, memo and ink; this changes the stack entry itself. It returns null on an empty
		// stack and keeps the entry's own quantity when no line matches.
		t_dish stack_dish = null;
		if (m_OrderStack.size() > 0)
		{
			stack_dish = (t_dish)m_OrderStack.peek();
			if(! stack_dish.getId().equals(""))
			{
				for (t_dish dish : OrderList)
				{
					String id = dish.getId();
					String sub = dish.getSub();
					String memo = dish.getMemo();
					String ink = dish.getInk();

					if (stack_dish.getId().equals(id)
							&& stack_dish.getSub().equals(sub)
							&& (stack_dish.getMemo().equals(memo))
							&& (stack_dish.getInk().equals(ink))
							)
					{
						stack_dish.setQuantity(dish.getQuantity());
						break;
					}
				}
			}
		}
		return stack_dish;
	}

	// return OrderList dish by dish id
	public static t_dish getDish(String dishID) {
		t_dish result_dish = null;

		for (t_dish dish : OrderList)
		{
			String id = dish.getId();
			if (id.equals(dishID))
			{
				result_dish = dish;
				break;
			}
		}

		return result_dish;
	}

	// chk order dish add need confirm。
	public static Boolean ChkAdd()
	{
		// With 20 or more lines every add is refused with a message, including an add that would
		// only merge into an existing line, because the check runs before the merge.
		if (OrderList.size() >= 20)
		{
			Mod_CommonSpe.MessageBox1Show(null
						, Mod_Common.gContext.getString(R.string.order_msg20));
			return false;
		}
		return true;
	}

	// chk order has a dish with quantity。
	public static Boolean ChkOrder()
	{
		for (t_dish dish : OrderList)
		{	
			if(dish.getQuantity() > 0)
			{
				return true;
			}
		}
		return false;
	}

	// All clear
	public static void clear()
	{
		// Clears both structures together so that no stack entry outlives its line.
		m_OrderStack.clear();
		OrderList.clear();

	}

	public static void clearRfidList()
	{
		// Both loops run backwards so that removing an element leaves the indices still to be
		// visited valid.
		for (int j = Order.m_OrderStack.size() - 1; j >= 0; j--)
		{
			t_dish stack_dish = (t_dish) Order.m_OrderStack.get(j);
			if (stack_dish.bFromRfid)
			{
				Order.m_OrderStack.remove(stack_dish);
			}
		}
		for (int k = OrderList.size() - 1; k >= 0; k--)
		{
			t_dish dish = OrderList.get(k);
			if (dish.bFromRfid)
			{
				OrderList.remove(dish);
			}
		}

	}

	/**
	 * Fills "{0}" with the number of RFID lines, "{1}" with their total quantity and "{2}" with
	 * one numbered row per line; two lines with quantities 1 and 2 give 2, 3 and rows like "1 :
	 * name x 1".
	 */
	public static String getRfidMenuString(String RfidMenuString)
	{
		String result = "";
		int num = 0;
		int count = 0;
		for (int a = 0; a < Order.OrderList.size(); a++)
		{
			t_dish dish = Order.OrderList.get(a);

			if (dish.bFromRfid)
			{
				num++;
				// count is an int, so the compound assignment casts each added double quantity to
				// int.
				count += dish.getQuantity();
				result = result
						+ Mod_Common.ToString(num) + " : "
						+ dish.getName() + " x "
						+ Mod_Common.ToInt(dish.getQuantity()) + "\n";
			}
		}
		RfidMenuString = RfidMenuString.replace("{0}",Mod_Common.ToString(num));
		RfidMenuString = RfidMenuString.replace("{1}",Mod_Common.ToString(Mod_Common.ToInt(count)));
		RfidMenuString = RfidMenuString.replace("{2}", result);
		return RfidMenuString;
	}

	public static boolean hasRfid()
	{
		// Looks at the stack, not the list, so it reflects RFID adds still recorded there.
		for (int j = Order.m_OrderStack.size() - 1; j >= 0; j--)
		{
			t_dish stack_dish = (t_dish) Order.m_OrderStack.get(j);
			if (stack_dish.bFromRfid)
			{
				return true;
			}
		}
		return false;
	}




	// drink
	public static int getAlcohol ()
	{
		// Returns 1 when any line with positive quantity has alcohol flag 1, otherwise 0.
		for (t_dish dish : OrderList)
		{
			if(dish.getQuantity()>0 && dish.getAlcohol_flg()==1)
			{
				return 1;
			}
		}

		return 0;
	}

	public static void setAlcohol(int tablecount)
	{
		for (t_dish dish : OrderList)
		{
			if(dish.getQuantity()>0 && dish.getAlcohol_flg()==1)
			{
				// Reduces each alcohol line to tablecount by calling Subtract once per unit;
				// quantity 5 with tablecount 3 gives two calls, and a quantity at or below
				// tablecount gives none.
				int delcount = Mod_Common.ToInt(dish.getQuantity()) - tablecount;
				for(int del=0;del<delcount;del++)
				{
					// removeIfZero is false, so Subtract never removes a line from the list this
					// loop is iterating over.
					Order.Subtract(dish.getId(), dish.getSub(), dish.getMemo(), dish.getInk(),1,false,false);
				}
			}
		}
	}
}
