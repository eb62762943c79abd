/*
 * Keeps the master data tables in process-wide static lists and provides linear lookups over them.
 * Clear empties every list in place. sortData orders Table, AllTable and Dish by their ord_flg
 * values, so it must run after loading for that order to hold. Each lookup scans its list front to
 * back and returns the first match. What a miss returns differs: some lookups return null, some
 * return a fresh empty object, and getTable and getMeal return the last element scanned.
 * getMealGroups combines the meal lookup, the group lookup and Xml_Ini.allPattern to choose the
 * groups that can be ordered.
 */
package galronor.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import galronor.master.t_area;
import galronor.master.t_customer;
import galronor.master.t_dish;
import galronor.master.t_group;
import galronor.master.t_meal;
import galronor.master.t_memo;
import galronor.master.t_memogroup;
import galronor.master.t_print;
import galronor.master.t_report;
import galronor.master.t_shop;
import galronor.master.t_staff;
import galronor.master.t_staffCall;
import galronor.master.t_subgroup;
import galronor.master.t_table;

public class Mod_Master {
    public static List<t_shop> Shop = new ArrayList<>();
    public static List<t_group> Group = new ArrayList<>();
    public static List<t_area> Area = new ArrayList<>();
    public static List<t_memo> Memo = new ArrayList<>();
    public static List<t_customer> Customer = new ArrayList<>();
    public static List<t_dish> Dish = new ArrayList<>();
    public static List<t_meal> Meal = new ArrayList<>();
    public static List<t_report> Report = new ArrayList<>();
    public static List<t_staff> Staff = new ArrayList<>();
    public static List<t_staffCall> Staffcall = new ArrayList<>();
    public static List<t_table> Table = new ArrayList<>();
    /**
     * Kept separately from Table; getTable searches only Table, never AllTable.
     */
    public static List<t_table> AllTable = new ArrayList<>();
    public static List<t_subgroup> Subgroup = new ArrayList<>();
    public static List<t_memogroup> Memogroup = new ArrayList<>();
    public static List<t_print> Print = new ArrayList<>();

    /**
     * Both comparators compare ord_flg after integer conversion rather than as strings.
     * Collections.sort is stable, so entries with equal ord_flg keep their load order.
     */
    public static void sortData() {
        Collections.sort(Table, new ComparatorByTable());
        Collections.sort(AllTable, new ComparatorByTable());
        Collections.sort(Dish, new ComparatorByDish());
    }

    /**
     * Calls clear on the existing lists instead of replacing them, so references callers already
     * hold see the emptied lists.
     */
    public static void Clear() {
        Shop.clear();
        Group.clear();
        Memo.clear();
        Customer.clear();
        Dish.clear();
        Meal.clear();
        Report.clear();
        Staff.clear();
        Staffcall.clear();
        Table.clear();
        AllTable.clear();
        Subgroup.clear();
        Area.clear();
        Memogroup.clear();
        Print.clear();
    }

    /**
     * Both ids pass through Mod_Common.ToInt before comparison, so this is not a string-equality
     * match. Null or empty input returns null without scanning.
     */
    public static t_dish getDish(String dishId) {
        if (dishId == null || dishId.equals("")) {
            return null;
        } else {
            for (t_dish dish : Dish) {
                if (Mod_Common.ToInt(dish.getId()) == Mod_Common.ToInt(dishId)) {
                    return dish;
                }
            }
            return null;
        }
    }

    /**
     * Matches by prefix. For a dish whose janStr has "*" at index m > 0, the first m characters of
     * janStr must equal the first m characters of rfid, and rfid must be at least m + 1 long.
     * Example: janStr "4901*" gives m = 4, so rfid "49017788" (length 8 ≥ 5) matches, but rfid
     * "4901" does not. Dishes with no "*", or with "*" first, never match. The first match in list
     * order wins.
     */
    public static t_dish getDishByRfId(String rfid) {
        if (rfid == null || rfid.equals("")) {
            return null;
        } else {
            for (t_dish dish : Dish) {
                String baseId = dish.janStr;
                if (baseId.contains("*")) {
                    int m = baseId.indexOf("*");
                    if (m > 0) {
                        if (rfid.length() >= m + 1) {
                            if (baseId.substring(0, m).equals(rfid.substring(0, m))) {
                                return dish;
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns null for null or empty input, but an empty list when nothing matches. Matching is a
     * case-sensitive substring test on the dish name.
     */
    public static ArrayList<t_dish> getDishbyName(String name) {
        ArrayList<t_dish> dishes = new ArrayList<>();
        if (name == null || name.equals("")) {
            return null;
        } else {
            for (t_dish dish : Dish) {
                if (dish.getName().contains(name)) {
                    dishes.add(dish);
                }
            }
            return dishes;
        }
    }

    /**
     * A null id is not rejected up front. It reaches String.equals, which returns false for null,
     * so the result is null.
     */
    public static t_memo getMemo(String memoId) {
        for (t_memo memo : Memo) {
            if (memo.getId().equals(memoId)) {
                return memo;
            }
        }
        return null;
    }

    // When no id matches, the last table in the list is returned
    public static t_table getTable(String tableId) {
        // For a null or empty id, or an empty Table list, this new default t_table is returned, so
        // the method never returns null on a miss.
        t_table table = new t_table();
        if (tableId == null || tableId.equals("")) {
            return table;
        } else {
            for (t_table table0 : Table) {
                // Assigned before the id test, so a full scan without a match leaves this holding
                // the last element.
                table = table0;
                if (table0.getId().equals(tableId)) {
                    return table0;
                }
            }
            return table;
        }
    }

    //region subgroup
    public static t_subgroup getSubGroup(String subGroupId) {
        if (subGroupId == null)
            return null;

        for (t_subgroup subgroup : Subgroup) {
            if (subgroup.getId().equals(subGroupId)) {
                return subgroup;
            }
        }
        return null;
    }

    public static t_memogroup getMemoGroup(String oShopMemoGroupId) {
        if (oShopMemoGroupId == null) {
            return null;
        }

        for (t_memogroup memogroup : Memogroup) {
            if (memogroup.getId().equals(oShopMemoGroupId)) {
                return memogroup;
            }
        }
        return null;
    }

    /**
     * Returns the id of the first memo group whose flag1 is "0", with "!0" appended; for example,
     * id "12" gives "12!0". Returns an empty string when no group qualifies.
     */
    public static String getRandomMemoGroupString() {
        for (t_memogroup memogroup : Memogroup) {
            String flag = memogroup.getflag1();
            if (flag != null && flag.equals("0")) {
                return memogroup.getId() + "!0";
            }
        }
        return "";
    }

    //endregion subgroup

    //region staffcall
    public static t_staffCall getStaffCall(String staffCallId) {
        // A null or unknown id yields this new empty t_staffCall rather than null. Mod_SoundPool
        // calls getSoundFile on the result without a null check.
        t_staffCall call_info = new t_staffCall();
        if (staffCallId == null)
            return call_info;

        for (t_staffCall call : Staffcall) {
            if (call.getId().equals(staffCallId)) {
                return call;
            }
        }
        return call_info;
    }

    //endregion staffcall

    //region customer
    public static t_customer getCustomer(String customerId) {
        if (customerId == null)
            return null;

        for (t_customer customer : Customer) {
            if (customer.getId().equals(customerId)) {
                return customer;
            }
        }
        return null;
    }
    //endregion customer

    //region staff
    public static t_staff getStaff(String id, int authority) {
        // Both id and authority must match; the one-argument overload below ignores authority.
        if (id == null)
            return null;

        for (t_staff staff : Staff) {
            if (staff.getId().equals(id) && staff.getAuthority() == authority) {
                return staff;
            }
        }

        return null;
    }

    public static t_staff getStaff(String id) {
        if (id == null)
            return null;

        for (t_staff staff : Staff) {
            if (staff.getId().equals(id)) {
                return staff;
            }
        }

        return null;
    }

    //endregion staff

    //region meal
    // When no id matches, the last meal in the list is returned
    public static t_meal getMeal(String mealId) {
        // A null id returns a new t_meal. An id that is not found returns the last meal, or the
        // new t_meal if Meal is empty.
        t_meal meal = new t_meal();
        if (mealId == null)
            return meal;
        for (t_meal meal0 : Meal) {
            meal = meal0;
            if (meal0.getId().equals(mealId)) {
                return meal0;
            }
        }
        return meal;
    }

    //endregion meal

    //region printer
    public static t_print getPrint(String printerId, String type) {
        // Both printer id and type must match. Each stored type is compared with equals, so a null
        // type matches nothing.
        if (printerId == null)
            return null;

        for (t_print print : Print) {
            if (print.getId().equals(printerId) && print.getType().equals(type)) {
                return print;
            }
        }
        return null;
    }

    public static List<t_print> getPrint(String type) {
        List<t_print> prints = new ArrayList<>();
        // A null type gives an empty list, never null.
        if (type == null)
            return prints;

        for (t_print print : Print) {
            if (print.getType().equals(type)) {
                prints.add(print);
            }
        }
        return prints;
    }
    //endregion printer

    //region group
    public static t_group getGroupById(String g1) {
        if (g1 != null) {
            for (int i = 0; i < Group.size(); i++) {
                if (Group.get(i).getId().equals(g1)) {
                    return Group.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Looks up the meal named by Mod_Common.getIniMeal. If its categoryArr is empty or holds only
     * an empty string, every group with nonzero ord_flg is returned in Group order. Otherwise each
     * category id is resolved through getGroupById and kept in category order. A null categoryArr
     * yields an empty list.
     */
    public static List<t_group> getMealGroups() {
        List<t_group> groups = new ArrayList<>();

        int i;
        t_meal meal = getMeal(Mod_Common.getIniMeal());
        if (meal == null) {
            for (i = 0; i < Group.size(); i++) {
                if (Mod_Common.ToInt(Group.get(i).getOrd_flg()) != 0) {
                    groups.add(Group.get(i));
                }
            }
        } else if (meal.categoryArr != null) {
            if (meal.categoryArr.length == 0) {
                for (i = 0; i < Group.size(); i++) {
                    if (Mod_Common.ToInt(Group.get(i).getOrd_flg()) != 0) {
                        groups.add(Group.get(i));
                    }
                }
            } else if (meal.categoryArr.length == 1 && meal.categoryArr[0].equals("")) {
                for (i = 0; i < Group.size(); i++) {
                    if (Mod_Common.ToInt(Group.get(i).getOrd_flg()) != 0) {
                        groups.add(Group.get(i));
                    }
                }
            } else {
                for (i = 0; i < meal.categoryArr.length; i++) {
                    // When Xml_Ini.allPattern is positive, the category list is ignored. The inner
                    // loop reuses i and adds every orderable group, then break ends the outer
                    // loop, so the result equals the empty-category case.
                    if (Xml_Ini.allPattern > 0) {
                        for (i = 0; i < Group.size(); i++) {
                            if (Mod_Common.ToInt(Group.get(i).getOrd_flg()) != 0) {
                                groups.add(Group.get(i));
                            }
                        }
                        break;
                    } else {
                        // Category ids with no matching group, or whose group has ord_flg 0, are
                        // skipped. A repeated id adds the same group again.
                        t_group group = getGroupById(meal.categoryArr[i]);
                        if (group != null && Mod_Common.ToInt(group.getOrd_flg()) != 0) {
                            groups.add(group);
                        }
                    }
                }
            }
        }
        return groups;
    }

    //endregion group

    private static class ComparatorByTable implements Comparator<t_table> {
        @Override
        public int compare(t_table t1, t_table t2) {
            // The left side converts with ToInt and the right side with StringToInt. Returns 1, 0
            // or -1 so the sort is ascending by the converted value.
            if (Mod_Common.ToInt(t1.ord_flg) > Mod_Common.StringToInt(t2.ord_flg)) {
                return 1;
            } else if (Mod_Common.ToInt(t1.ord_flg) == Mod_Common.StringToInt(t2.ord_flg)) {
                return 0;
            }
            return -1;
        }
    }

    private static class ComparatorByDish implements Comparator<t_dish> {
        @Override
        public int compare(t_dish t1, t_dish t2) {

            // Same ascending ord_flg rule as ComparatorByTable, applied to dishes.
            if (Mod_Common.ToInt(t1.ord_flg) > Mod_Common.StringToInt(t2.ord_flg)) {
                return 1;
            } else if (Mod_Common.ToInt(t1.ord_flg) == Mod_Common.StringToInt(t2.ord_flg)) {
                return 0;
            }
            return -1;
        }
    }
}
