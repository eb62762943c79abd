/*
 * Gathers static helpers for a staff ordering app. They cover message boxes, paging arithmetic
 * over dish lists, parsing socket reply records into t_dish arrays, click sounds, and launchers
 * that pack intent extras for the order, sub-group, memo, price and understock screens. The
 * largest part drives table opening: net_BE fetches the table list and FormTableSelect is shown. A
 * click then either resumes the table's ticket through net_BC and net_B2, or opens a new one by
 * collecting party size and customer type and sending net_40. Screens report back through static
 * listener fields in Mod_Interface that these methods assign when they launch them, so a later
 * launch of the same screen replaces the earlier callback, while Mod_Init form references and
 * Mod_Common ticket, table, meal and party fields carry state between steps.
 */
package galronor.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.master.t_dish;
import galronor.model.Btn;
import galronor.model.Order;
import galronor.model.addoGroup;
import galronor.semoor.ControlActivity;
import galronor.semoor.FormAccount;
import galronor.semoor.FormAlcoholType;
import galronor.semoor.FormChangeTableConfirm;
import galronor.semoor.FormCustomerType;
import galronor.semoor.FormCustomersNum;
import galronor.semoor.FormDishSub;
import galronor.semoor.FormGroupSelect;
import galronor.semoor.FormMain;
import galronor.semoor.FormMemoGroup;
import galronor.semoor.FormMessageBox1;
import galronor.semoor.FormMessageBox2;
import galronor.semoor.FormOrder;
import galronor.semoor.FormOrderMinus;
import galronor.semoor.FormPriceInput;
import galronor.semoor.FormSepratePayDialog;
import galronor.semoor.FormSlipSelect;
import galronor.semoor.FormSubGroup;
import galronor.semoor.FormTableSelect;
import galronor.semoor.FormView;
import galronor.semoor.FormView2;
import galronor.semoor.ViewFirstOrder;
import galronor.semoor.viewOrderTableConfirm;
import galronor.util.CommonDialog;
import galronor.util.SocketClient;

import org.dom4j.Element;

// 模块名：通用函数(特殊)
public class Mod_CommonSpe {

    public static Boolean NowDrinkBool = false;
    public static int    int_NowDrinkBool = 0;
    /**
     * Table number taken from field 0 of a table's info line when its slip field starts with "T".
     * The cancel path of showAlertDialog sends it with net_40_Cancel. It starts as "0".
     */
    private static String tmpTableNo = "0";

    /**
     * Dialog built by showAlertDialog; its own button callbacks read this field to dismiss it.
     */
    private static CommonDialog alterDialog;
    /**
     * Quantity input button captured while the understock layout is built. The keypad handlers
     * edit its text, and the confirmation view reads it both for display and for the net_45
     * request, so it must be set before either of them runs.
     */
    private static Btn understockQuantity;
    /**
     * Closes each form reference held in Mod_Init through Mod_Common.finish; the argument only
     * tags the log line. Only the function-management and dish-select references are set to null
     * afterwards. The group scroll index is then reset to -1.
     */
    public static void finishAll(int i) {
        Mod_File.WriteLog("finishAll->" + i);

        // Memory usage is logged before any form is closed, so the log shows the state while all
        // screens are still alive.
        Mod_Common.LogMemoryInfo();

        Mod_Common.finish(Mod_Init.g_FormView);
        Mod_Common.finish(Mod_Init.g_FormAccount);
        Mod_Common.finish(Mod_Init.g_FormAccountDiscount);
        Mod_Common.finish(Mod_Init.g_FormStaffAccount);
        Mod_Common.finish(Mod_Init.g_FormStaffCall);
        Mod_Common.finish(Mod_Init.g_FormExitLogin);
        Mod_Common.finish(Mod_Init.g_FormManagePatternSetting);
        Mod_Common.finish(Mod_Init.g_FormOrderMinus);
        Mod_Common.finish(Mod_Init.g_FormTakeOutOrder);
        Mod_Common.finish(Mod_Init.g_FormMemoDetail);
        Mod_Common.finish(Mod_Init.g_FormMinusOrder);
        Mod_Common.finish(Mod_Init.g_FormAccountAA);
        Mod_Common.finish(Mod_Init.g_FormManageSetting);
        Mod_Common.finish(Mod_Init.g_FormAccountDetail);
        Mod_Common.finish(Mod_Init.g_FormAccountPrint);
        Mod_Common.finish(Mod_Init.g_FormMessageBox1);
        Mod_Common.finish(Mod_Init.g_FormMessageBox2);
        Mod_Common.finish(Mod_Init.g_FormSound);
        Mod_Common.finish(Mod_Init.g_FormTableSelect);
        Mod_Common.finish(Mod_Init.g_FormAlcoholType);
        Mod_Common.finish(Mod_Init.g_FormStaffLogin);
        Mod_Common.finish(Mod_Init.g_FormStaffCallManage);
        Mod_Common.finish(Mod_Init.g_FormStaffCallManageGuestNo);
        Mod_Common.finish(Mod_Init.g_FormStaffCallManageEx);
        Mod_Common.finish(Mod_Init.g_FormStaffCallManageEx19);
        Mod_Common.finish(Mod_Init.g_FormTableSelectChangeMode);
        Mod_Common.finish(Mod_Init.g_FormTableSelectConfirm);
        Mod_Common.finish(Mod_Init.g_FormChangeTableConfirm);
        Mod_Common.finish(Mod_Init.g_FormManageBuffet);
        Mod_Common.finish(Mod_Init.g_FormSlipDelete);
        Mod_Common.finish(Mod_Init.g_FormSlipReissue);
        Mod_Common.finish(Mod_Init.g_FormViewPrinter);
        Mod_Common.finish(Mod_Init.g_FormItemSearch);
        Mod_Common.finish(Mod_Init.g_FormPriceInput);
        Mod_Common.finish(Mod_Init.g_FormCustomersNum);
        Mod_Common.finish(Mod_Init.g_FormSlipSelect);
        Mod_Common.finish(Mod_Init.g_FormCustomerType);
        Mod_Common.finish(Mod_Init.g_FormIPManage);

        // These two references are cleared after closing, unlike the others, so later null tests
        // on them see them as gone.
        Mod_Common.finish(Mod_Init.g_FormManageFunction);
        Mod_Init.g_FormManageFunction = null;

        Mod_Common.finish(Mod_Init.g_FormDishSelect);
        Mod_Init.g_FormDishSelect = null;

        Mod_Common.finish(Mod_Init.g_FormGroupSelect);
        Mod_Common.finish(Mod_Init.g_FormOrder);
        Mod_Common.finish(Mod_Init.g_FormSettingSet);
        Mod_Common.finish(Mod_Init.g_FormPrintSelect);

        Mod_Init.FromGroup_ScrolledIndex = -1;
    }

    public static Boolean chkNowXmlFile() {

        String a = null;

        if (a != null && a.equals(Mod_Xml.xml_viewCustomerModeTableWait)) {
            return true;
        }

        return false;
    }
    /**
     * Passes an empty string on as the "wait" extra.
     */
    public static void MessageBox1Show(String title, String message) {
        MessageBox1Show(title, message, "");
    }
    /**
     * Converts the wait value with Mod_Common.ToString, so all overloads end in the String form.
     */
    public static void MessageBox1Show(String title, String message, int wait) {
        MessageBox1Show(title, message, Mod_Common.ToString(wait));
    }
    /**
     * Unlike MessageBox1Show1, this variant neither checks for an open progress dialog nor
     * registers a listener. It only starts FormMessageBox1 with title, message and wait extras.
     */
    public static void MessageBox1Show(String title, String message, String wait) {

        Intent intent;

        // The "null" text is used only for the log line; the intent carries the original values,
        // which may be null.
        String strtitle   = title == null ? "null": title;
        String strmessage = message == null ? "null": message;
        Mod_File.WriteLog("MessageBox1ShowA成功->" + strtitle + "->" + strmessage);

        intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("wait", wait);
        // For one exact message text the box is launched from Mod_Init.g_Start. Every other text
        // is launched from Mod_Init.g_FormMain, which must then be non-null.
        if ("MACアドレス取得失敗しました。ネットワークの接続を確認してください。".equals(message)) {
            intent.setClass(Mod_Init.g_Start, FormMessageBox1.class);
			Mod_Init.g_Start.startActivity(intent);
        } else {
            intent.setClass(Mod_Init.g_FormMain, FormMessageBox1.class);
            Mod_Init.g_FormMain.startActivity(intent);
        }

    }
    /**
     * Shows FormMessageBox1 with an OK callback. While a download or socket progress dialog is up,
     * it logs the refusal and returns, so neither the box nor the listener fires. The listener
     * goes into Mod_Interface.FormMessageBox1Listener only when Mod_Common.startActivity reports
     * the launch succeeded; otherwise any earlier listener stays in place.
     */
    public static void MessageBox1Show1(String title, String message, Mod_Interface.OnClickOkListener listener) {

        String wait  = "";
        String strtitle    = title == null   ? "null": title;
        String strmessage  = message == null ? "null": message;

        if (chkProgressDialogOn()) {
            Mod_File.WriteLog("MessageBox1ShowB失败->" + strtitle + "->" + strmessage);
            return;
        }
        Mod_File.WriteLog("MessageBox1ShowB成功->" + strtitle + "->" + strmessage);
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("wait", wait);
        if (Mod_Common.startActivity(FormMessageBox1.class, intent)) {
            Mod_Interface.FormMessageBox1Listener1 = listener;
        }
    }
    /**
     * Shows the FormMessageBox2 box from the main form. It returns silently while a progress
     * dialog is up. Otherwise the listener is stored after the launch, since the void
     * startActivity gives no result to check.
     */
    public static void MessageBox2Show(String title, String message, Mod_Interface.OnClickOkListener listener) {

        String strtitle   = title == null ? "null": title;
        String strmessage = message == null ? "null": message;

        if (chkProgressDialogOn()) {
            Mod_File.WriteLog("MessageBox2Show失败->" + strtitle + "->" + strmessage);
            return;
        }
        Mod_File.WriteLog("MessageBox2Show成功->" + strtitle + "->" + strmessage);
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.setClass(Mod_Init.g_FormMain, FormMessageBox2.class);
        Mod_Init.g_FormMain.startActivity(intent);
        Mod_Interface.FormMessageBox2Listener = listener;
    }
    /**
     * Returns the index of the first dish on page intPage when dishes are packed, by their getRows
     * heights, into pages of intPageRowCount rows. Running sum b holds the rows on the current
     * page. When adding a dish pushes b past the limit, page number a advances and b restarts at
     * that dish's rows. Example with heights 2,3,2,1 and 4 rows per page: index 0 is page 1, index
     * 1 opens page 2 and index 2 opens page 3, so page 3 returns 2. A page past the end, or an
     * empty list, returns 0, the same as page 1.
     */
    public static int getIndex(List<t_dish> lstdish, int intPage, int intPageRowCount) {

        int a, b;
        t_dish dish;

        b = 0;

        a = 1;
        for (int i=0; i<lstdish.size(); i++) {
            dish = lstdish.get(i);
            b = b + dish.getRows();
            if (b > intPageRowCount) {
                a = a + 1;
                b = dish.getRows();
            }
            // The test comes after the page advance, so the first index carrying the target page
            // number is the first dish on that page.
            if (a == intPage) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Same page lookup as getIndex, but each dish counts as one row, so page n starts at index
     * (n-1)*intPageRow. With 5 per page, page 3 returns 10. A page that is never reached returns
     * 0.
     */
    public static int getIndexOneLine(List<t_dish> lstdish, int intPage, int intPageRow) {

        t_dish dish;

        int a = 1;
        int b = 0;

        for (int i = 0; i < lstdish.size(); i++) {
            dish = lstdish.get(i);
            b = b + 1;
            if (b > intPageRow) {
                a = a + 1;
                b = 1;
            }
            if (a == intPage) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Counts pages with the same packing rule as getIndex and returns the final page number.
     * Heights 2,3,2,1 with 4 rows per page give pages {2}, {3}, {2,1}, so the result is 3. A null
     * list gives 0, while an empty list gives 1 because counting starts at page 1.
     */
    public static int getPageCount(List<t_dish> lstdish, int intPageRowCount) {

        int a, b;
        t_dish dish;

        if (lstdish == null) {
            return 0;
        }
        b = 0;

        a = 1;
        for (int i = 0; i < lstdish.size(); i++) {
            dish = lstdish.get(i);
            b = b + dish.getRows();
            if (b > intPageRowCount) {
                a = a + 1;
                b = dish.getRows();
            }
        }
        return a;
    }
    /**
     * One-row-per-dish page count. For a non-empty list this is size/intPageRow rounded up: 11
     * dishes at 5 per page give 3. A null list gives 0 and an empty list gives 1.
     */
    public static int getPageCountOrder(List<t_dish> lstdish, int intPageRow) {

        t_dish dish;

        if (lstdish == null ) {
            return 0;
        }

        int a = 1;
        int b1 = 0;

        for (int i = 0; i < lstdish.size(); i++) {
            dish = lstdish.get(i);
            b1 = b1 + 1;
            if (b1 > intPageRow) {
                a = a + 1;
                b1 = 1;
            }
        }
        return a;
    }
    /**
     * Copies the array's references into a new ArrayList in the same order. A null array yields
     * null rather than an empty list; an empty array yields an empty list.
     */
    public static List<t_dish> ToArrayList(t_dish[] arrdish) {

        List<t_dish> listdish;

        if (arrdish == null) {
            return null;
        }

        listdish = new ArrayList<t_dish>();

        for (int i = 0; i < arrdish.length; i++) {
            listdish.add(arrdish[i]);
        }
        return listdish;
    }

    /*  -- 说明 --
     *   子函数       : FillDISH
     *   功能         ：组数据设定
     *   返回值       : DISH型数据
     *   参数
     *          socketdata  : Socket返回数据
     *    内存释放     : 无
     */
    public static t_dish[] FillDISH(String[] socketdata) {

        // Elements 0 and 1 of the reply are skipped. Each later element is a comma record: 0 line,
        // 1 shop id, 2 dish id, 3 quantity, 4 price, 5 flag, then an optional 6 memo and 7 order
        // id. Only records whose flag is "0" become dishes; records with another flag that follow
        // such a record are read as its sub items. The result is a plain array copied from the
        // list, zero-length when nothing qualifies.
        List<t_dish> listdish = null;
        int    iMemoCount;
        String strMemo;
        t_dish t_dish, dish;

        // A null reply yields null, not an empty array.
        if (socketdata == null) {
            return null;
        }

        listdish = new ArrayList<t_dish>();
        for (int i = 2; i < socketdata.length; i++) {
            // A fresh t_dish is made for each record, but it is added only when the dish id is
            // found in the master data.
            t_dish = new t_dish();
            String[] words = socketdata[i].split(",");
            // 长度不足
            if (words.length < 6) {
                // A short record ends the whole parse instead of being skipped, so no record after
                // it is read.
                break;
            }
            // 非等待商品除外
            if (words[5].equals("0") == false) {
                // Records with a flag other than "0" are skipped here. They are picked up as sub
                // items by the scan further down, when their main dish has a subgroup.
                continue;
            }
            // A dish unknown to Mod_Master is dropped, and so are the sub records that follow it,
            // since those are skipped by their flag.
            dish = Mod_Master.getDish(words[2]);
            // 存在dish
            if (dish != null) {
                t_dish.setLine(words[0]);
                t_dish.setShop_id(words[1]);
                t_dish.setId(words[2]);
                // If reading the master name throws, the placeholder "???" is stored, so one bad
                // master entry does not abort the parse.
                try {
                    t_dish.setName(dish.getName());
                } catch (Exception e) {
                    t_dish.setName("???");
                }
                t_dish.setQuantity(Mod_Common.ToDouble(words[3]));
                t_dish.setPrice(words[4]);
                // Sub starts empty and is filled only when the master dish has a subgroup and sub
                // records follow.
                t_dish.setSub("");
                if (words.length >= 7) {
                    // Field 6 holds memo entries before the first "|" and an optional memo price
                    // after it. The entries are the pieces Mod_Common.split returns for the first
                    // part.
                    String[] words4 = words[6].split("\\|");
                    String[] words2 = Mod_Common.split(words4[0], 3);
                    if (words2 != null) {
                        // Adjacent equal entries are merged into "entry!count" and joined with
                        // "|". For entries A, A, B the loop emits "|A!2", the tail adds "|B!1",
                        // and the leading bar is stripped to give "A!2|B!1". Only runs merge: A,
                        // B, A gives "A!1|B!1|A!1".
                        iMemoCount = 1;
                        strMemo    = "";
                        for (int j = 0; j < words2.length - 1; j = j + 1) {
                            if (words2[j].equals(words2[j + 1])) {
                                iMemoCount = iMemoCount + 1;
                            }
                            else {
                                strMemo = strMemo + "|" + words2[j] + "!" + iMemoCount;
                                iMemoCount = 1;
                            }
                        }
                        strMemo = strMemo + "|" + words2[words2.length - 1] + "!" + iMemoCount;
                        if (strMemo.length() > 1) {
                            t_dish.setMemo(strMemo.substring(1));
                        }
                        if (words4.length > 1) {
                            // The part after the first "|" is the memo price, parsed with
                            // Mod_Common.Tofloat; any further parts are not read.
                            t_dish.setMemoPrice(Mod_Common.Tofloat(words4[1]));
                        }
                    }
                }
                // The order id is read only when the record has exactly eight fields.
                if (words.length == 8) {
                    t_dish.setOrder_id(words[7]);
                }
                // 存在subgroup
                if (dish.getSubgroup().equals("") == false) {
                    // For a dish with a subgroup, the records that follow are joined as
                    // "id!quantity" pairs, up to the next flag-"0" record or a short record.
                    // Example: after a main record, sub records with ids 200 and 201 and
                    // quantities 1 and 2 give sub "200!1|201!2".
                    strMemo = "";
                    // The scan leaves i unchanged, so the outer loop still visits these sub
                    // records and skips them by their flag.
                    for (int j = i + 1; j < socketdata.length; j = j + 1) {
                        String[] subWords = socketdata[j].split(",");
                        if (subWords.length < 6) {
                            break;
                        }
                        // 下一个主商品为止
                        if (subWords[5].equals("0")) {
                            break;
                        }
                        strMemo = strMemo + "|" + subWords[2] + "!" + subWords[3];
                    }
                    if (strMemo.length() > 1) {
                        t_dish.setSub(strMemo.substring(1));
                    }
                }

                // The multi-input memo flag is copied from the master dish;
                // startFormPriceInputFromActivity reads it to decide whether to finish its caller.
                t_dish.bMemoMultiInput = dish.bMemoMultiInput;

                listdish.add(t_dish);
            }
        }

        t_dish[] dishs = new t_dish[listdish.size()];
        for (int i = 0; i < listdish.size(); i++) {
            dishs[i] = listdish.get(i);
        }

        return dishs;
    }
    /*  -- 说明 --
     *   子函数名     : PlaySound
     *   功能         ：点击声音
     *   返回值       : 无
     *   参数
     *          btn : 按钮
     *    内存释放     : 无
     */
    public static void PlaySound(Btn btn) {
        // Type and name are taken from Mod_Init.OnMouseDownBtn, which must be non-null when this
        // runs.
        PlaySound(Mod_Init.OnMouseDownBtn.getType(), Mod_Init.OnMouseDownBtn.getName());
    }
    /*  -- 说明 --
     *   子函数名     : PlaySound
     *   功能         ：点击声音
     *   返回值       : 无
     *   参数
     *          btntype : 按钮type
     *          btnname : 按钮name
     *    内存释放     : 无
     */
    public static void PlaySound(String btntype, String btnname) {
        // Checks run in priority order. Button type "2" or the add/sub names play ORDER, the
        // paging names play slide, and staffcall plays its own sound. Any other button plays
        // buttonsound on a mintpad terminal and click elsewhere. Both arguments and
        // Mod_Init.TerminalType must be non-null.
        if (btntype.equals("2") || btnname.equals("bottom_OrderSub") || btnname.equals("bottom_OrderAdd") || btnname.equals("add") || btnname.equals("sub")) {
            Mod_SoundPool.play("ORDER");
        }
        else {
            if (btnname.equals("pageup") || btnname.equals("pagedown")) {
                Mod_SoundPool.play("slide");
            }
            else {
                if (btnname.equals("staffcall")) {
                    Mod_SoundPool.play("staffcall");
                }
                else {
                    if (Mod_Init.TerminalType.equals("mintpad")) {
                        Mod_SoundPool.play("buttonsound");
                    }
                    else {
                        Mod_SoundPool.play("click");
                    }
                }
            }
        }
    }
    /*  -- 说明 --
     *   子函数名     : startActivity
     *   功能         ：窗口跳转
     *   返回值       : 无
     *   参数
     *          cla : 跳转目标窗口
     *    内存释放     : 无
     */
    public static void startActivity(Class<?> cla) {
        // Launches from Mod_Init.g_FormMain, so the main form must exist; the overload that takes
        // an Intent is the way to pass extras.
        Intent intent = new Intent();
        intent.setClass(Mod_Init.g_FormMain, cla);
        Mod_Init.g_FormMain.startActivity(intent);
    }
    public static void startActivity(Class<?> cla, Intent intent) {
        // setClass replaces any component already set on the intent but keeps its extras.
        intent.setClass(Mod_Init.g_FormMain, cla);
        Mod_Init.g_FormMain.startActivity(intent);
    }
    /**
     * Linear search returning the first entry whose id equals the given id. It returns null when
     * nothing matches, including for an empty list.
     */
    public static Mod_Struct.UNDERSTOCK getUnderStock(List<Mod_Struct.UNDERSTOCK> listUnderstock, String id) {
        Mod_Struct.UNDERSTOCK understock;
        for (int i=0; i<listUnderstock.size(); i++) {
            understock = listUnderstock.get(i);
            if (understock.id.equals(id)) {
                return understock;
            }
        }
        return null;
    }
    /**
     * For each button with sys_rect_flg 1, copies its rect into the sys_rect of every button
     * sharing its id, itself included, so all buttons for one dish get the flagged button's
     * rectangle. When several flagged buttons share an id, the last one in the list wins. The list
     * is cleared afterwards, so each batch of buttons is processed once.
     */
    public static void setDishRect() {
        Btn btn_temp;
        Btn btn_temp2;
        if (Mod_Init.listBtnDish.size() > 0) {
            for (int i = 0; i < Mod_Init.listBtnDish.size(); i++) {
                btn_temp = Mod_Init.listBtnDish.get(i);
                if (btn_temp.sys_rect_flg == 1) {
                    for (int j = 0; j < Mod_Init.listBtnDish.size(); j++) {
                        btn_temp2 = Mod_Init.listBtnDish.get(j);
                        if (btn_temp.getId().equals(btn_temp2.getId())) {
                            btn_temp2.sys_rect = btn_temp.getRect();
                        }
                    }
                }
            }
            Mod_Init.listBtnDish.clear();
        }
    }

    public static void startFormOrder() {
        Mod_CommonSpe.startActivity(FormOrder.class);
    }

    /**
     * An order holding alcohol passes the alcohol screen first (cancel there drops the alcohol),
     * then the order screen opens.
     */
    public static void startFormAlcoholType() {
        if (Order.getAlcohol() == 0) {
            startFormOrder();
            return;
        }
        // The callback lives in a static field, so starting this screen again before it answers
        // replaces the callback. The order screen opens only through this OK path.
        Mod_Interface.FormAlcoholTypeListener = new Mod_Interface.OnClickOkListener() {
            @Override
            public void onClickOk() {
                startFormOrder();
            }
        };
        Mod_CommonSpe.startActivity(FormAlcoholType.class);
    }

    /**
     * Packs the dish into an addoGroup with status 1, and with sub_groups split on commas into
     * subgroupsdata. FormDishSub then opens with it under the "subgroup" key. sub_groups must be
     * non-null; an empty string gives a one-element array holding an empty string.
     */
    public static void startFormDishSub(String divide_nos, String sub_groups, String dishname, String dishid, double price) {
        Intent intent = new Intent();

        addoGroup ag = new addoGroup(divide_nos, sub_groups, dishname, dishid, price, "");
        ag.status = 1;
        ag.subgroupsdata = sub_groups.split(",");
        intent.putExtra("subgroup", ag);
        Mod_CommonSpe.startActivity(FormDishSub.class, intent);
    }
    /**
     * Opens FormSubGroup with the dish packed into an addoGroup that carries sub_d's ink value.
     * sub_d's id, name and price also go in as separate extras, so sub_d must be non-null.
     */
    public static void startFormSubGroup(String dishname, String dishid, String diviided, String subgroup, double price, t_dish sub_d) {
        Intent intent = new Intent();
        addoGroup ag2 = new addoGroup(dishname, dishid, diviided, subgroup, price, sub_d.getInk());

        // 跳转页面后，代入了当前点击dish的各项信息，在subgroup页面会又使用。
        intent.putExtra("subgroup", ag2);
        intent.putExtra("id", sub_d.getId());
        intent.putExtra("name", sub_d.getName());
        intent.putExtra("price", sub_d.getPrice());
        Mod_CommonSpe.startActivity(FormSubGroup.class, intent);
    }
    // 跳转memoGroup页面
    public static void startFormMemoGroup(String dishname, String dishid, String diviided, String subgroup, double price, t_dish sub_d , int indexno) {
        Intent intent = new Intent();
        addoGroup ag2 = new addoGroup(dishname, dishid, diviided, subgroup, price, "");

        // 跳转页面后，代入了当前点击dish的各项信息，在memogroup页面会又使用。
        intent.putExtra("subgroup", ag2);
        intent.putExtra("id", sub_d.getId());
        intent.putExtra("name", sub_d.getName());
        intent.putExtra("price", sub_d.getPrice());
        intent.putExtra("t_dish", sub_d);
        intent.putExtra("indexno", indexno);
        Mod_CommonSpe.startActivity(FormMemoGroup.class, intent);
    }
    /**
     * Same extras as startFormMemoGroup except indexno. It is launched from the given
     * ControlActivity instead of the main form.
     */
    public static void startFormMemoGroupFromActivity(String dishname, String dishid, String diviided, String subgroup, double price, t_dish sub_d, ControlActivity cf){
        Intent intent = new Intent();
        addoGroup ag2 = new addoGroup(dishname, dishid, diviided, subgroup, price, "");

        // 跳转页面后，代入了当前点击dish的各项信息，在memogroup页面会又使用。
        intent.putExtra("subgroup", ag2);
        intent.putExtra("id", sub_d.getId());
        intent.putExtra("name", sub_d.getName());
        intent.putExtra("price", sub_d.getPrice());
        intent.putExtra("t_dish", sub_d);
        intent.setClass(cf, FormMemoGroup.class);
        cf.startActivity(intent);
    }

    /**
     * Opens FormPriceInput from the main form. An empty memo or sub becomes a single space, so
     * those extras are never empty strings; both arguments must be non-null. The "num" extra
     * carries the flg argument and the "flg" extra carries buttonnum. The price is formatted with
     * Mod_Init.df.
     */
    public static void startFormPriceInput(t_dish dish, String memo, String sub, String flg, String buttonnum) {

        Intent intent = new Intent();
        intent.putExtra("id", dish.getId());
        intent.putExtra("name", dish.getName());
        intent.putExtra("memo", memo.equals("") ? " " : memo);
        intent.putExtra("sub", sub.equals("") ? " " : sub);
        intent.putExtra("num", flg);
        intent.putExtra("flg", buttonnum);
        intent.putExtra("price", Mod_Init.df.format(dish.getPrice()));
        Mod_CommonSpe.startActivity(FormPriceInput.class, intent);

    }
    /**
     * Same extras as startFormPriceInput plus randMemo, launched from cf instead of the main form.
     */
    public static void startFormPriceInputFromActivity(t_dish dish, String memo, String sub, String flg, String buttonnum, ControlActivity cf, String randMemo) {

        Intent intent = new Intent();

        intent.putExtra("id", dish.getId());
        intent.putExtra("name", dish.getName());
        intent.putExtra("memo", memo.equals("") ? " " : memo);
        intent.putExtra("sub", sub.equals("") ? " " : sub);
        intent.putExtra("num", flg);
        intent.putExtra("flg", buttonnum);
        intent.putExtra("randMemo", randMemo);
        intent.putExtra("price", Mod_Init.df.format(dish.getPrice()));
        intent.setClass(cf, FormPriceInput.class);
        cf.startActivity(intent);
        // For a dish whose memo takes multiple inputs, the calling screen is finished right after
        // the price screen starts, so back from the price screen does not return to it.
        if(dish.bMemoMultiInput){
            cf.finish();
        }
    }

    /**
     * Shows the understock entry screen for a t_dish. The layout file name, the item and a layout
     * listener are stored in Mod_Init globals before FormView is started. The callbacks cast the
     * item to t_dish, so it must be one; a null item returns without opening anything.
     */
    public static void startFormUnderstockInput(Object item) {

        if (item == null) {
            return;
        }

        Mod_Init.g_FormViewFileName  = "viewUnderstockInput.xml";
        Mod_Init.g_FormViewInput     = item;
        Mod_Init.g_FormViewListener  = new Mod_Interface.OnLayoutListener() {

            // Fills the id, name and price buttons from the dish. It keeps a reference to the
            // quantity button, limited to 3 characters and preset with the dish's current
            // quantity.
            public void onAddBtn(Element bNode, Btn btnObj) {

                String name = btnObj.getName();
                t_dish dish = (t_dish)Mod_Init.g_FormViewInput;

                if (dish != null) {
                    if (name.equals("dish_id")) {
                        btnObj.setText(dish.getId());
                        return;
                    }
                    if (name.equals("dish_name")) {
                        btnObj.setText(dish.getName());
                        return;
                    }
                    if (name.equals("dish_price")) {
                        btnObj.setText(Mod_Common.ToPrice(dish.getPrice()));
                        return;
                    }
                    if (name.equals("understockQuantity")) {
                        understockQuantity = btnObj;
                        understockQuantity.setMaxlen(3);
                        understockQuantity.setText(Mod_Common.ToQuantity(dish.getQuantity()));
                        return;
                    }
                }
            }
            public void onTouchBtnUp(Btn btnObj) {
                String name     = btnObj.getName();
                String type     = btnObj.getType();
                String btntype  = btnObj.getBtnType();

                Mod_File.WriteLog(type);
                // The back button closes the entry screen without sending anything.
                if (btntype.equals("back")) {
                    Mod_Common.finish(Mod_Init.g_FormView);
                    return;
                }
                if (btntype.equals("btn")) {
                    // OK opens a confirmation view on FormView2 through the second set of Mod_Init
                    // globals; the entry screen is not finished and stays beneath it.
                    if (name.equals("ok")) {
                        // 下一页
                        Mod_Init.g_FormView2FileName = "viewUnderstockMessage.xml";
                        Mod_Init.g_FormView2Listener = new Mod_Interface.OnLayoutListener() {

                            public void onAddBtn(Element bNode, Btn btnObj) {
                                String name = btnObj.getName();
                                t_dish dish = (t_dish)Mod_Init.g_FormViewInput;

                                if (name.equals("dish_id")) {
                                    btnObj.setText(dish.getId());
                                    return;
                                }
                                if (name.equals("dish_name")) {
                                    btnObj.setText(dish.getName());
                                    return;
                                }
                                if (name.equals("dish_price")) {
                                    btnObj.setText(Mod_Common.ToPrice(dish.getPrice()));
                                    return;
                                }
                                // quantity1 is the dish's stored quantity and quantity2 is the
                                // value typed on the entry screen, both formatted by
                                // Mod_Common.ToQuantity.
                                if (name.equals("quantity1")) {
                                    btnObj.setText(Mod_Common.ToQuantity(dish.getQuantity()));
                                    return;
                                }
                                if (name.equals("quantity2")) {
                                    btnObj.setText(Mod_Common.ToQuantity(understockQuantity.getText()));
                                    return;
                                }
                            }
                            public void onParseXmlPage(String xmlname, Element xmlElement, LinearLayout layout, int offsetX, int offsetY) {
                            }
                            public void onTouchBtnUp(Btn btnObj) {
                                String name = btnObj.getName();
                                // back closes only the confirmation, returning to the entry screen
                                // with the typed value still in the quantity button.
                                if (name.equals("back")) {
                                    Mod_Common.finish(Mod_Init.g_FormView2);
                                    return;
                                }
                                // 点击确认键
                                if (name.equals("ok")) {
                                    t_dish dish = (t_dish)Mod_Init.g_FormViewInput;
                                    // Sends the dish id, or "1" when the input is null, together
                                    // with the typed quantity through net_45. Only a reply that
                                    // passes chkSocketData closes both screens, confirmation
                                    // first; on any other reply both stay open.
                                    Mod_Socket.net_45(Mod_Init.g_FormView2,
                                                      dish != null ? dish.getId() : "1",
                                                      understockQuantity.getText(),
                                                      new Mod_Interface.OnSocketRetListener() {
                                        public void onSocketRet(String s) {
                                            if (Mod_Socket.chkSocketData(s)) {
                                                Mod_Common.finish(Mod_Init.g_FormView2);
                                                Mod_Common.finish(Mod_Init.g_FormView);
                                            }
                                        }
                                    });
                                }
                            }
                            public void onTouchBtnDown(Btn btnObj) {}
                            public void onScrollTo() {}
                        };
                        Mod_CommonSpe.startActivity(FormView2.class);
                        return;
                    }
                    return;
                }
                // Type "10" buttons form the keypad: "ce" clears the quantity, and any other key
                // appends its own name. The view is redrawn after either change.
                if (type.equals("10")) {
                    if (name.equals("ce")) {
                        understockQuantity.setText("");
                    }
                    else {
                        understockQuantity.addText(name);
                    }
                    Mod_Init.g_FormView.MyInvalidate();
                    return;
                }
                // Type "11" and "12" step the quantity up or down by one through Btn.addText.
                if (type.equals("11")) {
                    understockQuantity.addText(1);
                    return;
                }
                if (type.equals("12")) {
                    understockQuantity.addText(-1);
                    return;
                }
            }
            public void onTouchBtnDown(Btn btn) {}
            public void onParseXmlPage(String  xmlname, Element xmlElement, LinearLayout layout, int offsetX, int offsetY) {
            }
            public void onScrollTo() {
            }
        };
        Mod_CommonSpe.startActivity(FormView.class);
    }
    // 人数 & 种类
    public static void net_40_ManNum(Context ctx, String nowTableId, String Customer, Mod_Interface.OnBoolRetListener listener){
        if (Mod_Init.g_FormCustomersNum != null) {
            if (Mod_Common.chkActivity(Mod_Init.g_FormCustomersNum) == true) {
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("nowTableId", nowTableId);
        intent.putExtra("open_table", true);
        Mod_CommonSpe.startActivity(FormCustomersNum.class, intent);
        Mod_Interface.FormCustomersNumListener = new Mod_Interface.OnSocketRetListener() {
            public void onSocketRet(String s) {
                // 人数
                String ManNum = s.split(",")[0];
                String invidival_flg = "0";
                if(s.split(",").length > 1){
                    invidival_flg = s.split(",")[1];
                }
                Mod_CommonSpe.net_40(Mod_Init.g_FormCustomersNum, nowTableId, ManNum, Customer, invidival_flg, listener);
            }
        };
    }
    /**
     * Opens the customer-type screen unless it is already active; its result s becomes the
     * customer type for net_40. The party size is forwarded unsplit, and the individual flag is
     * its second comma field, or "0" when there is none. Callers in this file pass an empty size,
     * which gives flag "0".
     */
    public static void net_40_Customer(Context ctx, String nowTableId, String ManNum, Mod_Interface.OnBoolRetListener listener){
        if (Mod_Init.g_FormCustomerType != null) {
            if (Mod_Common.chkActivity(Mod_Init.g_FormCustomerType) == true) {
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("nowTableId", nowTableId);
        intent.putExtra("open_table", true);
        Mod_CommonSpe.startActivity(FormCustomerType.class, intent);
        Mod_Interface.FormCustomersTypeListener = new Mod_Interface.OnSocketRetListener() {
            public void onSocketRet(String s) {
                // 种类
                String[] manSplit =  ManNum.split(",");
                String invidival_flg = "0";
                if(manSplit.length > 1){
                    invidival_flg = manSplit[1];
                }
                Mod_CommonSpe.net_40(Mod_Init.g_FormCustomerType, nowTableId, ManNum, s, invidival_flg, listener);
            }
        };
    }
    /**
     * Chains both screens. The party-size result is held while the customer-type screen opens, and
     * the type result completes the request. Here the size is split, so "3,1" sends size 3 with
     * flag 1. No already-active check is made, and the type screen is opened without the
     * open_table extra.
     */
    public static void net_40_ManNum_Customer(Context ctx, String nowTableId, Mod_Interface.OnBoolRetListener listener){
        Intent intent = new Intent();
        intent.putExtra("nowTableId", nowTableId);
        intent.putExtra("open_table", true);
        Mod_CommonSpe.startActivity(FormCustomersNum.class, intent);
        Mod_Interface.FormCustomersNumListener = new Mod_Interface.OnSocketRetListener() {
            public void onSocketRet(String s) {
                // 人数
                String ManNum = s;
                Intent intent = new Intent();
                intent.putExtra("nowTableId", nowTableId);
                Mod_CommonSpe.startActivity(FormCustomerType.class, intent);
                // This listener is assigned only after the size result arrives, and it captures
                // that size for the net_40 call.
                Mod_Interface.FormCustomersTypeListener = new Mod_Interface.OnSocketRetListener() {
                    public void onSocketRet(String s) {
                        // 种类
                        String[] manSplit =  ManNum.split(",");
                        String invidival_flg = "0";
                        if(manSplit.length > 1){
                            invidival_flg = manSplit[1];
                        }
                        Mod_CommonSpe.net_40(Mod_Init.g_FormCustomerType, nowTableId, manSplit[0], s, invidival_flg, listener);
                    }
                };
            }
        };
    }
    /**
     * Reads a ticket's party size and customer type. Only a valid reply with exactly three
     * elements updates Mod_Common and reports true; on any other reply the listener is not called.
     */
    public static void net_E4(Context ctx, String TicketID, Mod_Interface.OnBoolRetListener listener) {
        Mod_Socket.net_E4(ctx, TicketID, new Mod_Interface.OnSocketRetListener() {
            public void onSocketRet(String s) {
                if (Mod_Socket.chkSocketData(s)) {
                    String[] data = Mod_Socket.GetSocketArr(s);
                    if (data.length == 3){
                        Mod_Common.setManNum(data[1]);
                        Mod_Common.setNowCustomersType(data[2]);
                        if (listener != null) {
                            listener.onBoolRet(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens a ticket for the table. In single mode the meal is set to "0" and true is reported at
     * once, so the listener must be non-null there. In networked mode, the ticket id is the first
     * comma field of element 1 of a valid reply. It is stored with the size and type before net_B2
     * fetches the meal, and true is reported whether or not that meal reply is valid.
     */
    public static void net_40(Context ctx, String nowTableId, String ManNum, String Customer, String invidival_flg, Mod_Interface.OnBoolRetListener listener) {
        Mod_Socket.net_40(ctx, nowTableId, ManNum, Customer, invidival_flg, new Mod_Interface.OnSocketRetListener() {
            public void onSocketRet(String s) {
                if (Mod_Init.bSingleMode == false) {
                    if (Mod_Socket.chkSocketData(s)) {
                        String[] data = Mod_Socket.GetSocketArrToRight(s);
                        if (data.length >= 2) {
                            String[] dataInfo = data[1].split(",");
                            if (dataInfo.length >= 1) {
                                String TicketID = dataInfo[0];
                                Mod_Common.nowTicketID = TicketID;
                                Mod_Common.TicketID = TicketID;
                                Mod_Common.setManNum(ManNum);
                                Mod_Common.setNowCustomersType(Customer);
                                Mod_Socket.net_B2(Mod_Init.g_FormTableSelect, TicketID, new Mod_Interface.OnSocketRetListener() {
                                    public void onSocketRet(String s) {
                                        if (Mod_Init.bSingleMode == false) {
                                            // A non-"0" individual flag sets mSepratePayType.
                                            // net_BE_40 reads it to show the separate-pay dialog,
                                            // and clears it once that dialog is answered.
                                            if(!invidival_flg.equals("0")){
                                                Mod_Common.mSepratePayType = true;
                                            }
                                            if (Mod_Socket.chkSocketData(s)) {
                                                String[] data = Mod_Socket.GetSocketArrToRight(s);
                                                // The meal is updated only for a three-element
                                                // reply; otherwise the earlier meal value stays.
                                                if (data.length == 3) {
                                                    Mod_Common.setIniMeal(data[2]);
                                                }
                                            }
                                            if (listener != null) {
                                                listener.onBoolRet(true);
                                            }
                                        }
                                        else {
                                           	Mod_Common.setIniMeal("0");
                                            listener.onBoolRet(true);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    else {
                        String[] list = s.split("\r\n");
                        if (list.length > 1) {
                            String[] list2 = list[0].split(",");
                            if (list2.length > 2) {
                                if (Mod_Common.ToInt(list2[1]) > 0) {
                                    if (Mod_Common.ToInt(list2[1]) == 2) {
                                        // The socket progress dialog is dismissed first, because
                                        // MessageBox1Show1 refuses to show anything while
                                        // SocketClient.mpDialog is set.
                                        if (SocketClient.mpDialog != null) {
                                            SocketClient.mpDialog.dismiss();
                                            SocketClient.mpDialog = null;
                                        }
                                        Mod_CommonSpe.MessageBox1Show1(Mod_Common.gContext.getString(R.string.text_common_msg_title), Mod_Common.gContext.getString(R.string.net_40_02), new Mod_Interface.OnClickOkListener() {
                                            public void onClickOk() {
                                                if (listener != null) {
                                                    listener.onBoolRet(false);
                                                }
                                            }
                                        });
                                    }
                                    else {
                                        if (list.length <= 2) {
                                            Mod_CommonSpe.MessageBox1Show1(Mod_Common.gContext.getString(R.string.text_common_msg_title), list[1], new Mod_Interface.OnClickOkListener() {
                                                public void onClickOk() {
                                                    if (listener != null) {
                                                        listener.onBoolRet(false);
                                                    }
                                                }
                                            });
                                        }
                                        else if (list[2].equals("No this dish")) {
                                            if (listener != null) {
                                                listener.onBoolRet(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                	Mod_Common.setIniMeal("0");
                    listener.onBoolRet(true);
                }
            }
        });
    }

    /**
     * Builds a CommonDialog on context for an occupied table. For type "2", the left (yes) button
     * sends net_85 and the right (no) button only closes. For any other type, the left button only
     * closes and the right (confirm) button cancels the table through net_40_Cancel with
     * tmpTableNo. A reply that passes the check sends message 1003 or 1002 to the table screen;
     * one that fails it finishes that screen.
     */
    private static void showAlertDialog(Context context, String message, final String type){
        alterDialog = new CommonDialog(context, false);
        alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
			public void advanceOperateLeft() {
                alterDialog.dismiss();
                if (type.equals("2")) {
                    Mod_Socket.net_85(Mod_Init.g_FormTableSelect, new Mod_Interface.OnSocketRetListener() {
                        public void onSocketRet(String socketret) {
                            // In networked mode a null reply is ignored; in single mode the reply
                            // goes on to the check even when it is null.
                            if (Mod_Init.bSingleMode || socketret != null) {
                                if (Mod_Socket.chkSocketData(socketret, true) == false) {
                                    Mod_Init.g_FormTableSelect.finish();
                                    return;
                                }
                                if (Mod_Init.g_FormTableSelect != null) {
                                    Mod_Init.g_FormTableSelect.sendMsg(1003,null);
                                }
                            }
                        }
                    });
                }
			}
			
			public void advanceOperateRight() {

				alterDialog.dismiss();
				if (type.equals("2")) {
					return;
				}

                Mod_Socket.net_40_Cancel(Mod_Init.g_FormTableSelect, tmpTableNo, "0","0", new Mod_Interface.OnSocketRetListener() {
                    public void onSocketRet(String socketret) {
                        if (Mod_Init.bSingleMode || socketret != null) {
                            if (Mod_Socket.chkSocketData(socketret, true) == false) {
                                Mod_Init.g_FormTableSelect.finish();
                                return;
                            }
                            if (Mod_Init.g_FormTableSelect != null) {
                                Mod_Init.g_FormTableSelect.sendMsg(1002,null);
                            }
                        }
                    }
                });
			}
		});

		alterDialog.setMessage(message);
		alterDialog.setRightBtnText(context.getString(R.string.text_common_confirm));

		if (type.equals("2")) {
			//默认是取消
			alterDialog.setRightText(context.getString(R.string.common_no));
			alterDialog.setBtnLeftText(context.getString(R.string.common_yes));
		}
		alterDialog.show();
	}
    /**
     * Clears the current order and the ticket id, then posts message 2 to the main form.
     */
    public static void LoadViewCustomerModeTableWait() {
        Order.clear();
        Mod_Common.TicketID = "";
        Mod_Init.g_FormMain.sendMsg(2);
    }

    /**
     * Opens the table list for a new ticket. In networked mode a null reply is dropped, but no
     * validity check is made. If clickConnectFlg is set, the flag is consumed and the screen is
     * not opened. Otherwise FormTableSelect receives the reply and type "A", and its click
     * listener decides what happens to the chosen table.
     */
    public static void net_BE_40_open(final Context ctx, final Mod_Interface.OnIntRetListener intretlistener) {
    	FormMain context = Mod_Init.g_FormMain;
        // Socket
        Mod_Socket.net_BE(ctx, new Mod_Interface.OnSocketRetListener() {
            public void onSocketRet(String socketret) {
                if (Mod_Init.bSingleMode == false) {
                    if (socketret == null) {
                        return;
                    }
                }
                // The flag is cleared here, so only this one reply is discarded.
                if (Mod_Init.clickConnectFlg) {
                    Mod_Init.clickConnectFlg = false;
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("ret", socketret);
                intent.putExtra("type", "A");
                intent.setClass(Mod_Init.g_FormMain, FormTableSelect.class);
                Mod_Init.g_FormMain.startActivity(intent);
                Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {
                    public void OnItemClick(String nowTableId) {
                        int iman    = Xml_Ini.iman;
                        int sman    = Xml_Ini.sman;
                        // 获取当前桌子的信息
                        String   strTableInfo   = Mod_Init.g_FormTableSelect.has_TableInfo.get(nowTableId);

                    	// 获取当前桌子的人数
                    	String customersType = "1";
                    	if(strTableInfo != null){
                    		if(strTableInfo.split(",").length >= 7){
                        		customersType = strTableInfo.split(",")[6];
                    			Mod_Common.getFormCustomersNum = customersType;
                    		}
                    	}
                    	// 获取餐别
                        	if(strTableInfo != null){
                        		if(strTableInfo.split(",").length >= 4){
                            		Mod_Common.setIniMeal(strTableInfo.split(",")[3]);
                        		}
                        	}
                        // A table already in the list is acted on in only two cases. A slip
                        // starting with "T" offers cancelling through dialog type "1", and status
                        // "3" offers net_85 through dialog type "2". Any other listed table does
                        // nothing here.
                        if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(nowTableId)) {
                            if (strTableInfo != null && strTableInfo.split(",").length >= 3 && strTableInfo.split(",")[2].startsWith("T")) {
                                Mod_CommonSpe.tmpTableNo = strTableInfo.split(",")[0];
                                Mod_CommonSpe.showAlertDialog(Mod_Init.g_FormTableSelect, Mod_Init.g_FormTableSelect.getString(R.string.net_40_04), "1");
                            }else if(strTableInfo != null && strTableInfo.split(",").length >= 2 && strTableInfo.split(",")[1].equals("3")){
								Mod_Common.setNowTableId(nowTableId);
								Mod_CommonSpe.showAlertDialog(Mod_Init.g_FormTableSelect, Mod_Init.g_FormTableSelect.getString(R.string.net_85_01), "2");
							}
                        } else {
                            // A table not in the list starts a new ticket, and Xml_Ini.iman and
                            // sman pick the screens. Both positive ask for size then type, only
                            // sman asks for type, only iman asks for size, and neither sends
                            // net_40 directly with size "1". Example: iman 1 and sman 0 opens only
                            // the size screen.
                            Mod_Common.setNowTableId(nowTableId);
                            Mod_Interface.OnBoolRetListener o = new Mod_Interface.OnBoolRetListener() {
                                // On success the size, type and table screens are closed. With no
                                // int listener that is all; with one, FormGroupSelect opens and 1
                                // is reported. A false result does nothing.
                                public void onBoolRet(Boolean bln) {
                                    if (bln){
                                        if (Mod_Init.g_FormCustomersNum != null) {
                                            Mod_Init.g_FormCustomersNum.finish();
                                        }
                                        if (Mod_Init.g_FormCustomerType != null) {
                                            Mod_Init.g_FormCustomerType.finish();
                                        }
                                        if (intretlistener == null) {
                                            Mod_Init.g_FormTableSelect.finish();
                                            return;
                                        }
                                        Mod_Init.g_FormTableSelect.finish();
                                        Mod_CommonSpe.startActivity(FormGroupSelect.class);
                                        intretlistener.onBoolRet(1);
									}
								}
							};
							if (iman > 0 && sman > 0){
								net_40_ManNum_Customer(Mod_Init.g_FormTableSelect, nowTableId, o);
							}else if (iman <= 0 && sman > 0){
								net_40_Customer(Mod_Init.g_FormTableSelect, nowTableId, "", o);
							} else if(iman > 0 && sman <= 0){
								net_40_ManNum(Mod_Init.g_FormTableSelect, nowTableId, "", o);
							} else if(iman <= 0 && sman <= 0){
								// Socket #40:新Ticket开新Slip
								net_40(Mod_Init.g_FormTableSelect, nowTableId, "1", "", "0", o);
							}
						}
					}
				};
			}
		});
    }
    /**
     * Table-list flow for ordering. The int listener is also kept in Mod_Init.intretlistener for
     * net_bc_40 and net_bc_41. In networked mode, a null reply or one failing chkSocketData stops
     * here. Unlike net_BE_40_open, this method makes no clickConnectFlg check.
     */
    public static void net_BE_40(final Context ctx, final Mod_Interface.OnIntRetListener intretlistener) {
    	FormMain context = Mod_Init.g_FormMain;
        Mod_Init.intretlistener = intretlistener;
        // Socket
        Mod_Socket.net_BE(ctx, new Mod_Interface.OnSocketRetListener() {
            public void onSocketRet(String socketret) {
                // 非单机模式时
                if (Mod_Init.bSingleMode == false) {
                    if (socketret == null) {
                        return;
                    }
                    // 用主机返回值验证
                    if (Mod_Socket.chkSocketData(socketret) == false) { 
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("ret", socketret);
                intent.putExtra("type", "A");
                intent.setClass(Mod_Init.g_FormMain, FormTableSelect.class);
                Mod_Init.g_FormMain.startActivity(intent);
                Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {
                    public void OnItemClick(String nowTableId) {
                        int iman    = Xml_Ini.iman;
                        int sman    = Xml_Ini.sman;
                        int firstOrder = Xml_Ini.firstOrder;
                        String   Slip = "";
                        // 获取当前桌子的信息
                        String   strTableInfo   = Mod_Init.g_FormTableSelect.has_TableInfo.get(nowTableId);
                        // Slip is field 2 of the table info when present; it is passed to
                        // FormSlipSelect below.
                        if (strTableInfo != null && strTableInfo.split(",").length > 2) {
                            Slip = strTableInfo.split(",")[2];
                        }
                    	// 获取当前桌子的人数
                    	String customersType = "1";
                    	if(strTableInfo != null){
                    		if(strTableInfo.split(",").length > 6){
                        		customersType = strTableInfo.split(",")[6];
                    			Mod_Common.getFormCustomersNum = customersType;
                    		}
                    	}
                    	// 获取餐别
                        	if(strTableInfo != null){
                        		if(strTableInfo.split(",").length >= 4){
                            		Mod_Common.setIniMeal(strTableInfo.split(",")[3]);
                        		}
                        	}
                        if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(nowTableId)) {
                            // With table merging on, the slip choice goes to FormSlipSelect,
                            // started for a result with request code 1 from the table screen.
                            if(Xml_Ini.iniMergeTableFlg == 1){
                                Intent intent = new Intent();
                                intent.putExtra("Slip", Slip);
                                intent.putExtra("nowTableId", nowTableId);
                                intent.putExtra("Form", "1");
                                intent.setClass(Mod_Init.g_FormTableSelect, FormSlipSelect.class);
                                Mod_Init.g_FormTableSelect.startActivityForResult(intent, 1);
                            }
                            else{
                                // 如果当前桌子是分别结账，则根据当前桌子的 iniSmartPhone_order_flg 字段为2时和 is_individal == 1
                                if(Xml_Ini.iniSmartPhone_order_flg == 2 &&
                                    strTableInfo.split(",").length >= 9 &&
                                    strTableInfo.split(",")[8].equals("1")){
                                    // The dialog's party size is field 6 of the table info. OK
                                    // stores the chosen payment split in mSepratePaySelectId and
                                    // resumes the ticket; cancel resets it to "0" and sends
                                    // nothing.
                                    FormSepratePayDialog dialog = new FormSepratePayDialog(Mod_Init.g_FormTableSelect , Mod_Common.ToInt(strTableInfo.split(",")[6]));
                                    dialog.setCallBack(new FormSepratePayDialog.CallBack() {
                                        @Override
                                        public void oprateOk(String type) {
                                            Mod_Common.mSepratePaySelectId = type;
                                            // The ticket is looked up by the screen's
                                            // SelectTableId, not by the clicked id argument.
                                            Mod_Socket.net_BC(Mod_Init.g_FormTableSelect, Mod_Init.g_FormTableSelect.SelectTableId, new Mod_Interface.OnSocketRetListener() {
                                                public void onSocketRet(String socketret) {
                                                    String[] data;
                                                    String TicketID;
                                                    if (Mod_Socket.chkSocketData(socketret)) {
                                                        data = Mod_Socket.GetSocketArrToRight(socketret);
                                                        if (data.length > 1) {
                                                            // The ticket id is the first comma field of element
                                                            // 1; it becomes both TicketID and nowTicketID before
                                                            // the meal request.
                                                            TicketID = data[1].split(",")[0];
                                                            Mod_Common.TicketID = TicketID;
                                                            Mod_Common.nowTicketID = TicketID;
                                                            // 得到餐别信息
                                                            Mod_Socket.net_B2(Mod_Init.g_FormTableSelect, Mod_Common.TicketID, new Mod_Interface.OnSocketRetListener() {
                                                                public void onSocketRet(String socketret) {
                                                                    if (Mod_Init.bSingleMode == false) {
                                                                        if (Mod_Socket.chkSocketData(socketret)) {
                                                                            String[] data = Mod_Socket.GetSocketArrToRight(socketret);
                                                                            if (data.length == 3) {
                                                                                Mod_Common.setIniMeal(data[2]);
                                                                                // 当前页面保存在Mod_Common中。
                                                                                Mod_Common.setNowTableId(Mod_Init.g_FormTableSelect.SelectTableId);
                                                                                // 当前页面关闭
                                                                                Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                                                                // Without an int listener the group screen opens.
                                                                                // With one, net_E4 first loads the ticket's size and
                                                                                // type and then 0 is reported; resumed-ticket paths
                                                                                // report 0 while new-ticket paths report 1. If
                                                                                // net_E4's reply is not a valid three-element one,
                                                                                // the listener is not reached.
                                                                                if (intretlistener == null) {
                                                                                    Intent intent15 = new Intent(Mod_Init.g_FormTableSelect , FormGroupSelect.class);
                                                                                    Mod_Init.g_FormMain.startActivity(intent15);
                                                                                }
                                                                                else {
                                                                                    Mod_CommonSpe.net_E4(ctx, Mod_Common.TicketID, new Mod_Interface.OnBoolRetListener() {
                                                                                        public void onBoolRet(Boolean bln) {
                                                                                            intretlistener.onBoolRet(0);
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    else {
                                                                    	// In single mode the meal is "0", and the group
                                                                    	// screen opens even when an int listener is set.
                                                                    	Mod_Common.setIniMeal("0");
                                                                        // 当前页面保存在Mod_Common中。
                                                                        Mod_Common.setNowTableId(Mod_Init.g_FormTableSelect.SelectTableId);
                                                                        // 当前页面关闭
                                                                        Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                                                        Intent intent15 = new Intent(Mod_Init.g_FormTableSelect , FormGroupSelect.class);
                                                                        Mod_Init.g_FormMain.startActivity(intent15);
                                                                    }
                                                                }
                                                            });
                                                        }

                                                    }else {
                                                        // On a failed reply, only a two-element answer whose
                                                        // second element is "TableLocked" shows the
                                                        // net_40_03 message; other failures are silent.
                                                        data = Mod_Socket.GetSocketArr(socketret);
                                                        if (data.length == 2){
                                                            if (data[1].equals("TableLocked")) {
                                                                Mod_CommonSpe.MessageBox1Show(Mod_Init.g_FormMain.getString(R.string.text_common_msg_title),Mod_Init.g_FormMain.getString(R.string.net_40_03));
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                        @Override
                                        public void oprateCancel() {
                                            Mod_Common.mSepratePaySelectId = "0";
                                        }
                                    });
                                    dialog.show();
                                }else{
                                    // Same resume sequence as the separate-pay OK path, but
                                    // without setting a payment split.
                                    Mod_Socket.net_BC(Mod_Init.g_FormTableSelect, Mod_Init.g_FormTableSelect.SelectTableId, new Mod_Interface.OnSocketRetListener() {
                                        public void onSocketRet(String socketret) {
                                            String[] data;
                                            String TicketID;
                                            if (Mod_Socket.chkSocketData(socketret)) {
                                                data = Mod_Socket.GetSocketArrToRight(socketret);
                                                if (data.length > 1) {
                                                    TicketID = data[1].split(",")[0];
                                                    Mod_Common.TicketID = TicketID;
                                                    Mod_Common.nowTicketID = TicketID;
                                                    // 得到餐别信息
                                                    Mod_Socket.net_B2(Mod_Init.g_FormTableSelect, Mod_Common.TicketID, new Mod_Interface.OnSocketRetListener() {
                                                        public void onSocketRet(String socketret) {
                                                            if (Mod_Init.bSingleMode == false) {
                                                                if (Mod_Socket.chkSocketData(socketret)) {
                                                                    String[] data = Mod_Socket.GetSocketArrToRight(socketret);
                                                                    if (data.length == 3) {
                                                                        Mod_Common.setIniMeal(data[2]);
                                                                        // 当前页面保存在Mod_Common中。
                                                                        Mod_Common.setNowTableId(Mod_Init.g_FormTableSelect.SelectTableId);
                                                                        // 当前页面关闭
                                                                        Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                                                        if (intretlistener == null) {
                                                                            Intent intent15 = new Intent(Mod_Init.g_FormTableSelect , FormGroupSelect.class);
                                                                            Mod_Init.g_FormMain.startActivity(intent15);
                                                                        }
                                                                        else {
                                                                            Mod_CommonSpe.net_E4(ctx, Mod_Common.TicketID, new Mod_Interface.OnBoolRetListener() {
                                                                                public void onBoolRet(Boolean bln) {
                                                                                    intretlistener.onBoolRet(0);
                                                                                }
                                                                            });
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            else {
                                                            	Mod_Common.setIniMeal("0");
                                                                // 当前页面保存在Mod_Common中。
                                                                Mod_Common.setNowTableId(Mod_Init.g_FormTableSelect.SelectTableId);
                                                                // 当前页面关闭
                                                                Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                                                Intent intent15 = new Intent(Mod_Init.g_FormTableSelect , FormGroupSelect.class);
                                                                Mod_Init.g_FormMain.startActivity(intent15);
                                                            }
                                                        }
                                                    });
                                                }

                                            }else {
                                                data = Mod_Socket.GetSocketArr(socketret);
                                                if (data.length == 2){
                                                    if (data[1].equals("TableLocked")) {
                                                        Mod_CommonSpe.MessageBox1Show(Mod_Init.g_FormMain.getString(R.string.text_common_msg_title),Mod_Init.g_FormMain.getString(R.string.net_40_03));
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            // 当前页面保存在Mod_Common中。
                            Mod_Common.setNowTableId(nowTableId);
                            // Completion of a new ticket. When smartphone ordering is 2 and net_40
                            // set mSepratePayType, a separate-pay dialog must be answered first.
                            // Otherwise the size and type screens close and navigation follows.
                            Mod_Interface.OnBoolRetListener o = new Mod_Interface.OnBoolRetListener() {
                                public void onBoolRet(Boolean bln) {
                                    if (bln){
                                        if (Xml_Ini.iniSmartPhone_order_flg == 2 && Mod_Common.mSepratePayType == true){
                                            // The dialog is built inside runOnUiThread on the main
                                            // form, so it is created on the UI thread whichever
                                            // thread delivers this result. It is shown over the
                                            // type screen when that exists, and over the size
                                            // screen otherwise.
                                            Mod_Init.g_FormMain.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ControlActivity activity;
                                                    if (Mod_Init.g_FormCustomerType == null) {
                                                        activity = Mod_Init.g_FormCustomersNum;
                                                    } else {
                                                        activity = Mod_Init.g_FormCustomerType;
                                                    }
                                                    FormSepratePayDialog dialog;
                                                    dialog = new FormSepratePayDialog(
                                                            activity, Mod_Common.ToInt(Mod_Common.getFormCustomersNum));

                                                    dialog.setCallBack(new FormSepratePayDialog.CallBack() {
                                                        @Override
                                                        public void oprateOk(String type) {
                                                            Mod_Common.mSepratePayType = false;
                                                            Mod_Common.mSepratePaySelectId = type;
                                                            if (Mod_Init.g_FormCustomersNum != null) {
                                                                Mod_Init.g_FormCustomersNum.finish();
                                                            }
                                                            if (Mod_Init.g_FormCustomerType != null) {
                                                                Mod_Init.g_FormCustomerType.finish();
                                                            }

                                                            // Without an int listener, firstOrder 0 opens the
                                                            // group screen and any other value opens
                                                            // ViewFirstOrder. With one, the table screen closes,
                                                            // the group screen opens and 1 is reported.
                                                            if (intretlistener == null) {
                                                                if (firstOrder == 0) {
                                                                    Mod_CommonSpe.startActivity(FormGroupSelect.class);
                                                                }
                                                                else {
                                                                    Mod_CommonSpe.startActivity(ViewFirstOrder.class);
                                                                }
                                                            }
                                                            else {
                                                                Mod_Common.mSepratePayType = false;
                                                                Mod_Init.g_FormTableSelect.finish();
                                                                Mod_CommonSpe.startActivity(FormGroupSelect.class);
                                                                intretlistener.onBoolRet(1);
                                                            }
                                                        }
                                                        @Override
                                                        public void oprateCancel() {
                                                            // Cancel clears both separate-pay fields and closes
                                                            // the size, type and table screens without opening
                                                            // an order screen.
                                                            Mod_Common.mSepratePayType = false;
                                                            Mod_Common.mSepratePaySelectId = "0";
                                                            if (Mod_Init.g_FormCustomersNum != null) {
                                                                Mod_Init.g_FormCustomersNum.finish();
                                                            }
                                                            if (Mod_Init.g_FormCustomerType != null) {
                                                                Mod_Init.g_FormCustomerType.finish();
                                                            }
                                                            if (Mod_Init.g_FormTableSelect != null) {
                                                                Mod_Init.g_FormTableSelect.finish();
                                                            }
                                                        }
                                                    });
                                                    dialog.show();
                                                }
                                            });
                                        }
                                        else{
                                            if (Mod_Init.g_FormCustomersNum != null) {
                                                Mod_Init.g_FormCustomersNum.finish();
                                            }
                                            if (Mod_Init.g_FormCustomerType != null) {
                                                Mod_Init.g_FormCustomerType.finish();
                                            }

                                            // Same navigation as the dialog OK path, except that
                                            // with an int listener the group screen opens only
                                            // when Xml_Ini.showTableFirst is 1.
                                            if (intretlistener == null) {
                                                if (firstOrder == 0) {
                                                    Mod_CommonSpe.startActivity(FormGroupSelect.class);
                                                }
                                                else {
                                                    Mod_CommonSpe.startActivity(ViewFirstOrder.class);
                                                }
                                            }
                                            else {
                                                Mod_Init.g_FormTableSelect.finish();
                                                if(Xml_Ini.showTableFirst == 1)
                                                    Mod_CommonSpe.startActivity(FormGroupSelect.class);
                                                intretlistener.onBoolRet(1);
                                            }
                                        }
                                    } else {
                                        // A false result navigates only in single mode. There the
                                        // size and type screens close and the firstOrder rule
                                        // picks the next screen; in networked mode nothing
                                        // happens.
                                        if (Mod_Init.bSingleMode){
                                            Mod_Common.finish(Mod_Init.g_FormCustomersNum);
                                            Mod_Common.finish(Mod_Init.g_FormCustomerType);

                                            if (firstOrder == 0)
                                                Mod_CommonSpe.startActivity(FormGroupSelect.class);
                                            else
                                                Mod_CommonSpe.startActivity(ViewFirstOrder.class);

                                        }
                                    }
                                }
							};
							if (iman > 0 && sman > 0){
								net_40_ManNum_Customer(Mod_Init.g_FormTableSelect, nowTableId, o);
							}else if (iman <= 0 && sman > 0){
								net_40_Customer(Mod_Init.g_FormTableSelect, nowTableId, "", o);
							} else if(iman > 0 && sman <= 0){
								net_40_ManNum(Mod_Init.g_FormTableSelect, nowTableId, "", o);
							} else if(iman <= 0 && sman <= 0){
								net_40(Mod_Init.g_FormTableSelect, nowTableId, "1", "", "0", o);
							}
						}
					}
				};
			}
		});
    }
    /**
     * Opens viewOrderTableConfirm from the main form, with the given type as an int extra.
     */
    public static void startViewOrderTableConfirm(int type) {
        Intent intent = new Intent();
        intent.putExtra("type",type);
        intent.setClass(Mod_Init.g_FormMain, viewOrderTableConfirm.class);
        Mod_Init.g_FormMain.startActivity(intent);
    }

    /**
     * Starts a new ticket for a table chosen elsewhere, using the same iman/sman screen selection
     * as net_BE_40. Completion goes to Mod_Init.intretlistener, which net_BE_40 sets. With none,
     * firstOrder picks the group screen or ViewFirstOrder; with one, the table screen closes and 1
     * is reported. When neither screen is configured, the size sent is an empty string rather than
     * the "1" used in the table-list flows.
     */
    public static void net_bc_40(String nowTableId, Mod_Interface.OnIntRetListener listener) {
        int iman    = Xml_Ini.iman;
        int sman    = Xml_Ini.sman;
        int firstOrder = Xml_Ini.firstOrder;
        Mod_Common.setNowTableId(nowTableId);
        Mod_Interface.OnBoolRetListener o = new Mod_Interface.OnBoolRetListener() {
            public void onBoolRet(Boolean bln) {
                if (bln){
                    Mod_Common.finish(Mod_Init.g_FormCustomersNum);
                    Mod_Common.finish(Mod_Init.g_FormCustomerType);

                    if (Mod_Init.intretlistener == null) {
                        if (firstOrder == 0) {
                            Mod_CommonSpe.startActivity(FormGroupSelect.class);
                        }
                        else {
                            Mod_CommonSpe.startActivity(ViewFirstOrder.class);
                        }
                    }
                    else {
                        Mod_Common.finish(Mod_Init.g_FormTableSelect);
                        Mod_Init.intretlistener.onBoolRet(1);
                    }
                } else {
                    if (Mod_Init.bSingleMode){
                        Mod_Common.finish(Mod_Init.g_FormCustomersNum);
                        Mod_Common.finish(Mod_Init.g_FormCustomerType);

                        if (firstOrder == 0)
                            Mod_CommonSpe.startActivity(FormGroupSelect.class);
                        else
                            Mod_CommonSpe.startActivity(ViewFirstOrder.class);

                    }
                }
            }
        };
        if (iman > 0 && sman > 0){
            net_40_ManNum_Customer(Mod_Init.g_FormTableSelect, nowTableId, o);
        }else if (iman <= 0 && sman > 0){
            net_40_Customer(Mod_Init.g_FormTableSelect, nowTableId, "", o);
        } else if(iman > 0 && sman <= 0){
            net_40_ManNum(Mod_Init.g_FormTableSelect, nowTableId, "", o);
        } else if(iman <= 0 && sman <= 0){
            // Socket #40:新Ticket开新Slip
            net_40(Mod_Init.g_FormTableSelect, nowTableId, "", "", "0", o);
        }
    }

    /**
     * Resumes the slip held in Mod_Init.nowMultiSlip on the selected table. A valid net_BC reply
     * with more than one element is required first. Both ticket fields are then set from
     * nowMultiSlip rather than from the reply, the meal is fetched, and navigation follows the
     * same listener rule as the resume path in net_BE_40. The table screen closes after the next
     * screen is started.
     */
    public static void net_bc_41(final Mod_Interface.OnIntRetListener listener) {
        Mod_Socket.net_BC(Mod_Init.g_FormTableSelect, Mod_Init.g_FormTableSelect.SelectTableId, new Mod_Interface.OnSocketRetListener() {
            public void onSocketRet(String socketret) {
                if(Mod_Socket.chkSocketData(socketret) && Mod_Socket.GetSocketArrToRight(socketret).length > 1) {
                    Mod_Common.TicketID = Mod_Init.nowMultiSlip;
                    Mod_Common.nowTicketID = Mod_Init.nowMultiSlip;
                    Mod_Socket.net_B2(Mod_Init.g_FormTableSelect, Mod_Common.TicketID, new Mod_Interface.OnSocketRetListener() {
                        public void onSocketRet(String socketret) {
                            if (Mod_Init.bSingleMode == false) {
                                if (Mod_Socket.chkSocketData(socketret)) {
                                    String[] data = Mod_Socket.GetSocketArrToRight(socketret);
                                    if (data.length == 3) {
                                        Mod_Common.setIniMeal(data[2]);
                                        // 当前页面保存在Mod_Common中。
                                        Mod_Common.setNowTableId(Mod_Init.g_FormTableSelect.SelectTableId);
                                        // 页面跳转
                                        if (Mod_Init.intretlistener == null) {
                                            Mod_CommonSpe.startActivity(FormGroupSelect.class);
                                        }
                                        else {
                                            Mod_CommonSpe.net_E4(Mod_Init.g_FormMain, Mod_Common.TicketID, new Mod_Interface.OnBoolRetListener() {
                                                public void onBoolRet(Boolean bln) {
                                                    Mod_Init.intretlistener.onBoolRet(0);
                                                }
                                            });
                                        }
                                        // 当前页面关闭
                                        Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                    }
                                }
                            }
                            else {
                            	// Single mode skips the meal reply, sets meal "0" and opens the
                            	// group screen whether or not a listener is set.
                            	Mod_Common.setIniMeal("0");
                                // 当前页面保存在Mod_Common中。
                                Mod_Common.setNowTableId(Mod_Init.g_FormTableSelect.SelectTableId);
                                Mod_CommonSpe.startActivity(FormGroupSelect.class);
                                Mod_Common.finish(Mod_Init.g_FormTableSelect);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the ticket with mode "0" and opens FormOrderMinus for the selected table. A valid
     * reply needs at least three elements. Element 1 is passed as the customers string and its
     * first comma field as the slip, and the whole reply goes along as "ret". The selected table
     * must exist in Mod_Master, since its name is read without a null test.
     */
    public static void net_E7(String TicketID) {
    	
        Mod_Socket.net_E7(Mod_Init.g_FormTableSelect, TicketID, "0", new Mod_Interface.OnSocketRetListener() {
            public void onSocketRet(String s) {
                if (Mod_Socket.chkSocketData(s)){
                    String[] data = Mod_Socket.GetSocketArr(s);
                    if (data.length >= 3){

                        Intent intent = new Intent();
                        intent.putExtra("nowTableId", Mod_Init.g_FormTableSelect.SelectTableId);
                        intent.putExtra("nowTableName", Mod_Master.getTable(Mod_Init.g_FormTableSelect.SelectTableId).getName());
                        intent.putExtra("customersNumStr", data[1]);
                        intent.putExtra("slip", data[1].split(",")[0]);
                        intent.putExtra("ret", s);
                        intent.setClass(Mod_Init.g_FormMain, FormOrderMinus.class);

                        Mod_Init.g_FormMain.startActivity(intent);
                        Mod_Interface.FormOrderMinusListener = new Mod_Interface.OnTouchBtnListener() {
                            public void onTouchBtn(Btn btn) {
                                String strTableInfo = Mod_Init.g_FormTableSelect.has_TableInfo.get(Mod_Init.g_FormTableSelect.SelectTableId);
                                if(strTableInfo.split(",").length >= 3 ){
                                     String tableStatus = strTableInfo.split(",")[2];
                                }
                            }
                        };
                    }
                }
            }
        });
    }

    /**
     * Sends the TicketID argument with net_BD. On a valid reply of at least three elements, it
     * reissues the slip in Mod_Init.nowMultiSlip through the slip reissue screen, which must be
     * open at that moment.
     */
    public static void net_reprint(String TicketID) {
        Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, TicketID, new Mod_Interface.OnSocketRetListener(){
            public void onSocketRet(String s) {
                if ((Mod_Init.bSingleMode) || (s != null)) {
                    if (Mod_Socket.chkSocketData(s)) {
                        String[] localObject = Mod_Socket.GetSocketArr(s);
                        if (localObject.length >= 3) {
                            Mod_Init.g_FormSlipReissue.Reissue_ticket(Mod_Init.nowMultiSlip);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same request and check as net_reprint, but deletes the Mod_Init.nowMultiSlip slip through
     * the slip delete screen, which must be open.
     */
    public static void net_delete(String TicketID) {
        Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, TicketID, new Mod_Interface.OnSocketRetListener(){
            public void onSocketRet(String s) {
                if ((Mod_Init.bSingleMode) || (s != null)) {
                    if (Mod_Socket.chkSocketData(s)) {
                        String[] localObject = Mod_Socket.GetSocketArr(s);
                        if (localObject.length >= 3) {
                            Mod_Init.g_FormSlipDelete.del_ticket(Mod_Init.nowMultiSlip);
                        }
                    }
                }
            }
        });
    }

    /**
     * Party-size change with invidivalFlg false, so the separate-pay refusal below never applies.
     */
    public static void net_change_people(String TicketID) {
        net_change_people(TicketID,false);
    }


    /**
     * Loads the ticket with net_E4 and, on a valid reply of at least three elements, opens the
     * size screen preset with element 1. When the size screen answers, the change is either
     * refused or confirmed and sent.
     */
    public static void net_change_people(String TicketID,final boolean invidivalFlg) {


        Mod_Socket.net_E4(Mod_Init.g_FormTableSelect, TicketID, new Mod_Interface.OnSocketRetListener() {
            public void onSocketRet(String s) {
                if (Mod_Socket.chkSocketData(s)) {
                    String[] data = Mod_Socket.GetSocketArr(s);
                    if (data.length >= 3) {
                        Intent intent = new Intent();
                        intent.putExtra("nowTableId", Mod_Init.g_FormTableSelect.SelectTableId);
                        intent.putExtra("nowTableName", Mod_Master.getTable(Mod_Init.g_FormTableSelect.SelectTableId).getName());
                        intent.putExtra("customersNumStr", data[1]);
                        intent.setClass(Mod_Init.g_FormMain, FormCustomersNum.class);

                        Mod_Init.g_FormMain.startActivity(intent);
                        Mod_Interface.FormCustomersNumListener = new Mod_Interface.OnSocketRetListener() {

                            @Override
                            public void onSocketRet(String s) {

                                final String nowTableId = Mod_Init.g_FormCustomersNum.nowTableId;
                                final String nowTableName = Mod_Init.g_FormTableSelect.SelectTableId_Last;
                                final String customersNumStrNow = Mod_Common.getManNum();
                                // The change is refused when three things hold: smartphone
                                // ordering is 2, invidivalFlg is set, and
                                // Mod_Common.getFormCustomersNum parses lower than the size the
                                // screen was opened with. The refusal dialog's buttons only close
                                // it. Example: opened with 4 while getFormCustomersNum is 3 gives
                                // the refusal, and nothing is sent.
                                if (Xml_Ini.iniSmartPhone_order_flg == 2 && invidivalFlg && Mod_Common.ToInt(Mod_Common.getFormCustomersNum) < Mod_Common.ToInt(Mod_Init.g_FormCustomersNum.customersNumStr)){

                                    final CommonDialog dialog = new CommonDialog(Mod_Init.g_FormCustomersNum,true);
                                    dialog.setCallBack(new CommonDialog.dialogCallBack() {
                                        @Override
                                        public void advanceOperateLeft() {
                                            dialog.dismiss();
                                        }
                                        @Override
                                        public void advanceOperateRight() {
                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.setMessage("\r\n人数変更できません\r\n");
                                    dialog.setLeftBtnText(Mod_Init.g_FormMain.getString(R.string.btn_pay_cancel));
                                    dialog.setRightBtnText(Mod_Init.g_FormMain.getString(R.string.text_common_confirm));

                                    dialog.show();
                                }
                                else {
                                    // Otherwise FormChangeTableConfirm shows the table name, the
                                    // new size from Mod_Common.getManNum and the old size string
                                    // held by the size screen.
                                    Intent intent = new Intent();
                                    intent.putExtra("type", "B");
                                    intent.putExtra("deskNoNowName", Mod_Master.getTable(nowTableId).getName());
                                    intent.putExtra("customersNumStrNow", customersNumStrNow);
                                    intent.putExtra("customersNumStrOld", Mod_Init.g_FormCustomersNum.customersNumStr);
                                    intent.setClass(Mod_Init.g_FormMain, FormChangeTableConfirm.class);
                                    Mod_Init.g_FormMain.startActivity(intent);
                                    Mod_Interface.FormChangeTableConfirmListener = new Mod_Interface.OnTouchBtnListener() {
                                        public void onTouchBtn(Btn btn) {
                                            // The size is read again at click time and sent with
                                            // net_E3 for the Mod_Init.nowMultiSlip slip.
                                            String customersNumStrNow = Mod_Common.getManNum();
                                            Mod_Socket.net_E3(Mod_Init.g_FormChangeTableConfirm, Mod_Init.nowMultiSlip, customersNumStrNow, new Mod_Interface.OnSocketRetListener() {
                                                public void onSocketRet(String socketret) {
                                                    String[] arrdata;
                                                    String errMsg;
                                                    // A failed reply with a second element posts that
                                                    // element as message 401 to the main form; success
                                                    // is only logged. Either way, while the confirm
                                                    // screen is still referenced, the current table id
                                                    // is taken from the size screen and the confirm,
                                                    // size and table screens close.
                                                    if (!Mod_Socket.chkSocketData(socketret)) {
                                                        arrdata = Mod_Socket.GetSocketArr(socketret);
                                                        if (arrdata.length > 1) {
                                                            errMsg = arrdata[1];
                                                            Mod_Init.g_FormMain.sendMsg(401, errMsg);
                                                        }
                                                    }
                                                    else {
                                                        Mod_File.WriteLog("Change OK");
                                                    }

                                                    if(Mod_Init.g_FormChangeTableConfirm != null){
                                                        Mod_Common.setNowTableId(Mod_Init.g_FormCustomersNum.nowTableId);
                                                        Mod_Common.finish(Mod_Init.g_FormChangeTableConfirm);
                                                        Mod_Common.finish(Mod_Init.g_FormCustomersNum);
                                                        Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                                    }

                                                }
                                            });
                                        }
                                    };
                                }
                            }
                        };
                    }
                }
            }
        });
    }

    /**
     * Fetches the ticket with mode "1" and opens FormAccount for the selected table, with the
     * customers string, the Mod_Init.nowMultiSlip slip and the full reply. A reply failing
     * chkSocketData shows the err_msg_not_order message instead. A valid reply with fewer than
     * three elements does nothing.
     */
    public static void net_account(String TicketID){
        Mod_Socket.net_E7(Mod_Init.g_FormTableSelect,TicketID,"1",new Mod_Interface.OnSocketRetListener() {
            public void onSocketRet(String socketret) {
                if(Mod_Socket.chkSocketData(socketret)){
                    String[] data = Mod_Socket.GetSocketArr(socketret);
                    if (data.length >= 3){
                        Intent intent = new Intent();
                        intent.putExtra("nowTableId", Mod_Init.g_FormTableSelect.SelectTableId);
                        intent.putExtra("nowTableName", Mod_Master.getTable(Mod_Init.g_FormTableSelect.SelectTableId).getName());
                        intent.putExtra("customersNumStr", data[1]);
                        intent.putExtra("slip", Mod_Init.nowMultiSlip);
                        intent.putExtra("ret", socketret);
                        intent.setClass(Mod_Init.g_FormMain, FormAccount.class);

                        Mod_Init.g_FormMain.startActivity(intent);
                        Mod_Interface.FormAccountListener = new Mod_Interface.OnTouchBtnListener() {
                            public void onTouchBtn(Btn btn) {
                                String strTableInfo = "";
                                strTableInfo = Mod_Init.g_FormTableSelect.has_TableInfo.get(Mod_Init.g_FormTableSelect.SelectTableId);
                                if(strTableInfo.split(",").length >= 3 ){
                                    String tableStatus = strTableInfo.split(",")[2];
                                }
                            }
                        };
                    }
                }
                else {
                    Mod_CommonSpe.MessageBox1Show(Mod_Init.g_FormMain.getString(R.string.common_messageBoxTitle), Mod_Init.g_FormMain.getString(R.string.err_msg_not_order));
                }
            }
        });
    }

    /**
     * True when Mod_File.isDirExist reports that the directory at Mod_Init.SDCardRoot exists.
     */
    public static boolean chkAppPath() {
        if (Mod_File.isDirExist(Mod_Init.SDCardRoot))
            return true;
        else
            return false;
    }

    /**
     * Shows an Error box whose OK button ends the app through Mod_Common.Exit. The builder keeps
     * its default cancelable setting, so dismissing the box with back closes it without exiting.
     */
    public static void AlertDialog(Context context, String inst) {
        new AlertDialog.Builder(context)
                        .setTitle("Error")
                        .setMessage(inst)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Mod_Common.Exit();
                            }
                        }).show();
    }

    /**
     * Performs a GET and returns the body as one string, or "" when the status is not 200. Lines
     * are joined without separators because readLine drops them: a body of "a", newline, "b"
     * returns "ab".
     */
    public static String SendGetRequest(String url) {

        String result = "";
        BufferedReader reader = null;
        HttpURLConnection connection = null;

        // Any exception is printed, and the text read so far is returned. This covers a malformed
        // URL, a failed connection, and NetworkOnMainThreadException when called on Android's main
        // thread.
        try {
            URL getUrl = new URL(url);
            connection = (HttpURLConnection) getUrl.openConnection();
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            // Redirects are followed and caches are off. Only HTTP 200 is read; any other code is
            // logged along with the URL.
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream(), "utf-8"));

                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                System.out.println("SendGetRequest----返回数据:" + result);
                reader.close();
                connection.disconnect();
            } else {
                Mod_File.WriteLog("SendGetRequest", "get请求失败,URL:--" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the reader and disconnects on every path, including after
            // an exception.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * True while either the download progress dialog or the socket progress dialog reference is
     * set. MessageBox1Show1 and MessageBox2Show use it to skip showing a box.
     */
    public static Boolean chkProgressDialogOn() {
        Boolean result = false;
        if (Mod_Download.mpDialog != null) {
            result = true;
        }
        else if (SocketClient.mpDialog != null) {
            result = true;
        }
        return result;
    }
}
