/*
 * Holds process-wide static state for an ordering terminal and a toolbox of helpers around it. The
 * state covers the current shop, table, guest counts, customer type, meal mode, group and training
 * mode. The helpers cover number, string and color conversion, file lookup across SD-card folders,
 * Wi-Fi scanning and connecting, preferences, dates and bitmap scaling. setNowTableId and
 * setIniMeal store an ID only when Mod_Master returns a matching record, so each ID stays paired
 * with its display name. Remaining-stock data is rebuilt into the shared Mod_Init.understock list,
 * which ComparatorByUnderStock later reads to order dishes. Several helpers need
 * Mod_Init.g_FormMain or gContext to be set before they are called.
 */
package galronor.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import jp.galronor.semoorstaff.R;

import galronor.master.t_customer;
import galronor.master.t_dish;
import galronor.master.t_group;
import galronor.master.t_meal;
import galronor.master.t_staffCall;
import galronor.master.t_table;
import galronor.util.TraningModeThread;

import org.dom4j.Element;

public class Mod_Common {

    public static String ScreenSaverBackup;
    public static int LinkSpeed;
    public static boolean showtrain;

    /**
     * Filled by WifiScan from the last scan results and sorted strongest signal first. It keeps
     * the previous scan when a new scan request is refused.
     */
    private static ArrayList<ScanResult> mWifiList;// Wifi信息列表
    /**
     * Read only when location permission is granted, and matched by SSID against mWifiList to pick
     * a network to enable.
     */
    private static List<WifiConfiguration> mWifiConfigurations;


    public static final String FIRSTRUN = "FIRSTRUN";

    // 店舗記号 ----------------------------------------------------------
    public static String nowShopID = "001";

    public static TraningModeThread gTraningModeThread;
    public static int TrainingMode = 2;

    public static String nowTableID = "";

    public static String nowManager = "1";

    public static String TicketID = "";
    public static String nowTicketID = "";

    /**
     * Changed only through setNowTableId, which keeps nowTableName in step. It starts non-null and
     * is only ever set to "" or a non-null argument, so the equals call in the setter never sees
     * null.
     */
    private static String nowTableId = "";
    private static String nowTableName = "";

    private static String LocalMacAddress;

    public static Boolean udtTableFlg = false;

    public static int opMode = 1;

    // 人数
    public static int nowMan;
    public static int nowWoman;
    public static int nowChild;

    /**
     * Set by setNowCustomersType; the getters turn a null value into "" for callers.
     */
    private static String nowCustomersType;
    private static String nowCustomersTypeName;

    public static Context gContext;

    public static String groupID = "";
    public static String groupName = "";

    public static byte iniLoginMode;
    public static byte iniFuncLogin;

    public static final String SETTING_LANGUAGE_CUST = "setting_language_cust";
    public static final String SETTING_LANGUAGE_SOFT = "setting_language_soft";

    public static byte iniBcast = 0;

    // update /restart table -----------------------------
    public static String udtTableAll = "";
    public static String restartTableAll = "";

    // Sound Level -------------------------------------------------------
    public static int SoundLevel = 2;

    /**
     * Written only by setIniMeal after a successful meal lookup. Until then getIniMeal substitutes
     * "1", so dependent file names still resolve.
     */
    private static String iniMeal = "";
    public static String iniMealName = "";

    /**
     * Kept as text because it holds the sum of the three guest counts, recomputed by each
     * setManNum call.
     */
    public static String getFormCustomersNum = "0";

    /**
     * Last known SSID: the current connection at the start of WifiScan, or the network WifiScan
     * chose to enable. WifiScan never leaves it null.
     */
    public static String gSSID = "";

    public static byte iniAllPattern = 0;// 一键下单展示菜品模式

    public static String[] langSetArr = new String[2];

    // 判断是否分单切换支付
    public static boolean mSepratePayType = false;
    public static String mSepratePaySelectId = "0";

    // 设定菜品剩余数量
    public static void setRemainByLine(String[] lineData) {
        // lineData[0] is a comma-separated header and each later element is one stock line, so an
        // empty array carries nothing to apply.
        if (lineData == null || lineData.length < 1) {
            return;
        }

        // A header with no stock lines means no dish is limited, so every entry is dropped and all
        // dishes count as available again.
        if (lineData.length == 1) {
            // 重新设置所有菜品都是可用的
            Mod_Init.understock.clear();
            return;
        }

        // Keyed by dish id, so a later line for the same id replaces an earlier one and the
        // rebuilt list holds each id at most once.
        Map<String, Integer> map = new HashMap<String, Integer>();

        String[] tmp = lineData[0].split(",");
        // The fifth header field set to "1" means merge: current quantities are loaded first and
        // the new lines override them. Any other header replaces the whole list.
        if (tmp.length > 4 && tmp[4].equals("1")) {
            for (int j = 0; j < Mod_Init.understock.size(); j++) {
                Mod_Struct.UNDERSTOCK info = Mod_Init.understock.get(j);
                map.put(info.id, info.quantity);
            }
        }

        // Only lines with exactly three comma fields count, with the id in field 1 and the
        // quantity in field 2. Example: header "a,b,c,d,1" plus line "x,D01,5" keeps the existing
        // entries and sets D01 to 5; a line "D02,3" is ignored.
        for (int i = 1; i < lineData.length; i++) {
            tmp = lineData[i].split(",");
            if (tmp.length == 3) {
                if (map.containsKey(tmp[1])) {
                    map.remove(tmp[1]);
                }
                // ToInt parses through double, so a quantity such as "5.0" becomes 5 and an
                // unparseable one becomes 0.
                map.put(tmp[1], ToInt(tmp[2]));
            }
        }

        // The list is rebuilt from the map, so its order follows HashMap iteration, not the input
        // order. Every entry is stamped with the current shop.
        Mod_Init.understock.clear();
        for (String stKey : map.keySet()) {
            Mod_Struct.UNDERSTOCK info = new Mod_Struct.UNDERSTOCK();
            info.shopID = Mod_Common.nowShopID;
            info.id = stKey;
            info.quantity = ToInt(map.get(stKey).toString());
            Mod_Init.understock.add(info);
        }
        Mod_File.WriteLog("Remain List Num:" + ToString(Mod_Init.understock.size()));
    }

    // 设定菜品剩余数量
    public static void setRemainBySemicolon(String[] data) {
        // Unlike setRemainByLine, a header without a data element returns here and leaves the
        // existing list untouched instead of clearing it.
        if (data == null || data.length < 2) {
            return;
        }

        // 品目id,数量;品目id,数量
        String[] tmps = data[1].split(";");
        String[] tmp;
        Map<String, Integer> map = new HashMap<String, Integer>();

        tmp = data[0].split(",");
        // Same merge rule as setRemainByLine: a fifth header field of "1" keeps the current
        // quantities under the new ones, otherwise the list is replaced.
        if (tmp.length > 4 && tmp[4].equals("1")) {
            for (int j = 0; j < Mod_Init.understock.size(); j++) {
                Mod_Struct.UNDERSTOCK info = Mod_Init.understock.get(j);
                map.put(info.id, info.quantity);
            }
        }

        for (int i = 0; i < tmps.length; i++) {
            tmp = tmps[i].split(",");
            // Pairs without exactly two comma fields are skipped silently.
            if (tmp.length == 2) {
                if (map.containsKey(tmp[0])) {
                    map.remove(tmp[0]);
                }
                map.put(tmp[0], ToInt(tmp[1]));
            }
        }

        Mod_Init.understock.clear();
        for (String stKey : map.keySet()) {
            Mod_Struct.UNDERSTOCK info = new Mod_Struct.UNDERSTOCK();
            info.shopID = Mod_Common.nowShopID;
            info.id = stKey;
            info.quantity = ToInt(map.get(stKey).toString());
            Mod_Init.understock.add(info);
        }
        Mod_File.WriteLog("Remain List Num:" + ToString(Mod_Init.understock.size()));
    }

    /**
     * 網路狀態チェック
     *
     * @return 0:网络错误 1:连接中 2: 正常连接
     */
    public static int checkNetworkInfo() {
        // The main form supplies the context for the connectivity service, so without it the state
        // is reported as 0 (error).
        if (Mod_Init.g_FormMain == null) {
            return 0;
        }

        ConnectivityManager conMan = (ConnectivityManager) Mod_Init.g_FormMain
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network's state is read; a mobile connection never counts here, unlike
        // checkNet.
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();

        if (wifi == NetworkInfo.State.CONNECTED) {
            return 2;
        }

        if (wifi == NetworkInfo.State.CONNECTING) {
            return 1;
        }

        return 0;
    }

    /**
     * 把圖片按比例缩小到指定大小
     *
     * @param src       原圖
     * @param newWidth  新圖width
     * @param newHeight 新圖height
     * @return Bitmap 縮小後の圖
     */
    public static Bitmap scaleImage(Bitmap src, int newWidth, int newHeight) {
        // Scales to fit inside newWidth x newHeight while keeping the aspect ratio. Example:
        // 800x600 into 400x400 gives factors 0.5 and 0.667; the smaller, 0.5, yields 400x300.
        int w = src.getWidth();
        int h = src.getHeight();

        // Returned unscaled only when both sides are strictly smaller than the box. If one side
        // exceeds it, the smaller factor can shrink the image: 100x500 into 200x200 uses 0.4 and
        // gives 40x200.
        if (w < newWidth && h < newHeight) {
            return src;
        }

        float rate1;
        float scaleWidth;
        float scaleHeight;
        rate1 = newWidth / (float) w;
        scaleWidth = rate1;
        rate1 = newHeight / (float) h;
        scaleHeight = rate1;
        // The smaller factor is applied to both axes so neither side exceeds its limit.
        if (scaleWidth > scaleHeight) {
            scaleWidth = scaleHeight;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);

        Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
        // When a new bitmap is produced the source is recycled, so callers must use only the
        // returned bitmap afterwards.
        if (resizeBmp != src && !src.isRecycled()) {
            src.recycle();
        }
        return resizeBmp;
    }

    /**
     * 圖片圖檔保存
     *
     * @param bitmap
     * @param newPath path
     */
    public static void BitmapToPngFile(Bitmap bitmap, String newPath) {
        File file = new File(newPath);
        // An existing file is deleted first so the new PNG never mixes with old bytes.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the stream cannot be opened, nothing is written and the caller is not told.
            return;
        }

        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 冒泡排序
     */
    private static void sortByLevel(ArrayList<ScanResult> list) {
        // Exchange sort in place, O(n squared): after each outer pass position i holds the
        // strongest of the remaining results. RSSI is negative dBm, so levels -70, -50, -60 end up
        // as -50, -60, -70.
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (list.get(i).level < list.get(j).level) { // level属于ScanResult类里的变量
                    // 按信号强度从大到小排序(按RSSI排序)
                    ScanResult temp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, temp);
                }
            }
        }
    }

    /**
     * 获得根目录文件.
     *
     * @return String
     */
    public static String getStorageDirectory() {
        // The SemoorStaff/cache folder under external storage is created on every call, whichever
        // root is returned.
        String propertyPathPre = Environment.getExternalStorageDirectory().getPath();
        File path = new File(propertyPathPre);
        File file = new File(propertyPathPre + "/SemoorStaff/cache/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The external root is used when writable. Otherwise an app-private directory from
        // gContext is returned, so gContext must be set before this call.
        if (path.canWrite()) {
            return propertyPathPre;
        } else {
            final Context context = gContext;
            File cache = context.getDir("cache", Context.MODE_PRIVATE);
            return cache.getPath();
        }
    }

    public static boolean rebootSU(int mode) {
        // The -p option requests power-off. Mode 1 selects a plain reboot, and every other mode
        // value powers off.
        String command = "/system/bin/reboot -p";
        if (mode == 1) {
            command = "/system/bin/reboot";
        }

        // Any exception along the way makes the method return false. Reaching the end returns true
        // without checking the command's exit code.
        try {
            Mod_File.WriteLog("执行rebootSU->" + mode);
            Runtime runtime = Runtime.getRuntime();
            Process process = null;

            try {
                process = runtime.exec("");
                OutputStreamWriter outWriter = null;
                try {
                    // 写入命令
                    outWriter = new OutputStreamWriter(process.getOutputStream());
                    outWriter.write(command);
                    outWriter.flush();
                    outWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outWriter != null) {
                        try {
                            outWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (null != process) {
                    try {
                        process.waitFor();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 提取命令结果
            ReadBufferedReader(new InputStreamReader(process.getInputStream()));
            ReadBufferedReader(new InputStreamReader(process.getErrorStream()));
            process.exitValue();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Object ReadBufferedReader(InputStreamReader reader) {
        return null;
    }

    /**
     * 判断当前网络是否可用.
     *
     * @param mContext
     * @return boolean
     */
    public static boolean checkNet(Context mContext) {
        // Both queries always run. Either transport being connected is enough for true.
        boolean isMobile = isMobileConnection(mContext);
        boolean isWifi = isWIFIConnection(mContext);
        if (isMobile || isWifi) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前是否是移动网络.
     *
     * @param mContext
     * @return boolean
     */
    public static boolean isMobileConnection(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Devices without that radio return null network info, which counts as not connected.
        if (null != activeNetInfo && activeNetInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前的是否是WIFI.
     *
     * @param mContext
     * @return boolean
     */
    public static boolean isWIFIConnection(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != activeNetInfo && activeNetInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * wifi扫描
     *
     * @param context Context
     */
    public static void WifiScan(Context context) {
        // Reads the current SSID, requests a scan, sorts the results by strength, then enables the
        // strongest scanned network that is also configured on the device. Every failure inside is
        // only logged.
        try {
            Log.e("WIFI", "WifiScan start...");
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            gSSID = wifiManager.getConnectionInfo().getSSID();
            if (gSSID == null) {
                gSSID = "";
            }

            // 只有可以搜索之后才能扫描wifi
            if (!wifiManager.startScan()) {
                Log.e("WIFI", "startScan NG");
                return;
            }
            Log.e("WIFI", "startScan OK");

            // get the scan results
            mWifiList = (ArrayList<ScanResult>) wifiManager.getScanResults();

            if (mWifiList != null) {
                // 信號強弱排序
                sortByLevel(mWifiList);

                // 无ACCESS_FINE_LOCATION时设置不动作
                boolean bAllow = true;
                // Before API 23 location access is granted at install time, so bAllow stays true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bAllow = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                }
                if (bAllow) {
                    // get the configured networks
                    mWifiConfigurations = wifiManager.getConfiguredNetworks();

                    if (mWifiConfigurations == null) {
                        return;
                    }

                    // With no scan results, every configured network is enabled with
                    // disable-others set, so the last configuration in the list is left enabled.
                    if (mWifiList.size() == 0) {// 有可能没打开wifi所有列表为0
                        for (int i = 0; i < mWifiConfigurations.size(); i++) {
                            WifiConfiguration wifiConfiguration = mWifiConfigurations.get(i);
                            wifiManager.enableNetwork(wifiConfiguration.networkId, true);
                        }
                    } else { // 顺序搜索,找到信号强的就连接,一个个连会浪费时间
                        // bNg stays true until a scanned SSID matches a configured one. Because
                        // the list is sorted, the first match is the strongest, and it ends both
                        // loops.
                        boolean bNg = true;
                        for (int i = 0; i < mWifiList.size(); i++) {
                            ScanResult result = mWifiList.get(i);
                            for (int j = 0; j < mWifiConfigurations.size(); j++) {
                                WifiConfiguration configuration = mWifiConfigurations.get(j);
                                // 已存在连接字符串做比较,为了处理双网卡问题
                                String str = configuration.SSID.toString().replace("\"", "");
                                if (result.SSID.toString().equals(str)) {
                                    bNg = false;
                                    // The network is re-enabled only when the matched SSID differs
                                    // from gSSID. This avoids dropping a connection when the scan
                                    // order changes but the best network is the same.
                                    if (!gSSID.equals(result.SSID.toString())) {// wifi顺序明明变了,但其实还是保持同个ssid,不继续连接
                                        wifiManager.enableNetwork(mWifiConfigurations.get(j).networkId, true);
                                        gSSID = result.SSID;
                                        Mod_File.WriteLog("WIFI", "Connect to ssid:" + result.SSID + " Rsi level:" + result.level);
                                    } else {
                                        Mod_File.WriteLog("WIFI", "ssid is same as old one:" + result.SSID + " Rsi level:" + result.level);
                                    }
                                    break;
                                }
                            }
                            if (!bNg) {
                                break;
                            }
                        }
                    }
                    Log.e("WIFI", "WifiScan end");
                }
            }
        } catch (Exception e) {
            Log.e("WIFI", "WifiScan Exception:" + e.getLocalizedMessage().toString());
        }

    }

    /**
     * スクリーンセーバーファイル名取得.
     *
     * @return String
     */
    public static String ScreenSaverFile() {
        // Example: meal "2" gives "screensaver2.xml"; before any meal is set, getIniMeal yields
        // "1" and the name is "screensaver1.xml".
        return "screensaver" + getIniMeal() + ".xml";
    }

    /**
     * TableId
     *
     * @param Table
     * @return
     */
    public static void setNowTableId(String Table) {
        // The previous and requested IDs are logged before any change, including null values.
        if (nowTableId == null) {
            Mod_File.WriteLog("nowTableId->null");
        } else {
            Mod_File.WriteLog("nowTableId->" + nowTableId);
        }

        if (Table == null) {
            Mod_File.WriteLog("setTableId->null");
        } else {
            Mod_File.WriteLog("setTableId->" + Table);
        }

        // A null argument or the current ID is ignored, so the local XML is not rewritten
        // needlessly.
        if (Table != null && !nowTableId.equals(Table)) {
            if (Table.equals("")) {
                // An empty ID clears the table and its name but leaves the persisted "nowTable"
                // value as it was.
                nowTableId = "";
                nowTableName = "";
            } else {
                t_table tmp = Mod_Master.getTable(Table);
                // An ID unknown to Mod_Master leaves the current table unchanged. Only a known
                // table is persisted through Xml_Local under "nowTable".
                if (tmp != null) {
                    nowTableId = Table;
                    nowTableName = tmp.getName();
                    // local xml写入
                    Xml_Local.WriteLocalXml("nowTable", nowTableId);
                }
            }
        }
    }

    /**
     * 返回當前的TableId
     *
     * @return
     */
    public static String getNowTable() {
        return nowTableId;
    }

    /**
     * 返回當前的TableName
     *
     * @return
     */
    public static String getNowTableName() {
        return nowTableName;
    }

    /**
     * 現在の卓が宅配かチェック
     *
     * @return
     */
    public static boolean checkNowTableIsTakeout() {
        String tableid = nowTableId;
        boolean bTakeout = false;

        t_table tmp = Mod_Master.getTable(tableid);
        if (tmp != null) {
            // A table's takeout flag counts only when Xml_Ini.table_takeout_flg is 1; otherwise
            // the result stays false.
            if (Xml_Ini.table_takeout_flg == 1) {
                int TakeoutFlg = tmp.takeout_flg;// 当前桌是否宅配flag
                // When Xml_Ini.tmp_iniSushi is 0, the table's flag is also copied into
                // Xml_Ini.iniSushi before the comparison. Example: takeout_flg 1 with tmp_iniSushi
                // 0 sets iniSushi to 1 and returns true.
                bTakeout = (Xml_Ini.tmp_iniSushi == 0 ? (Xml_Ini.iniSushi = TakeoutFlg) == 1 : TakeoutFlg == 1);
            }
        }
        Mod_File.WriteLog("[" + tableid + "" + bTakeout);
        return bTakeout;
    }

    /**
     * "null"以外に変換
     *
     * @param value
     * @return
     */
    public static String ObjectToString(Object value) {
        String rtn = "";

        // Null becomes ""; anything else goes through String.valueOf, so Integer 5 gives "5".
        if (value != null) {
            rtn = String.valueOf(value);
        }

        return rtn;
    }

    /**
     * setting画面表示
     *
     * @param context
     */
    public static void launchAndroidSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
        // application context.
        Intent intent = new Intent().setAction(android.provider.Settings.ACTION_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        context.startActivity(intent);
    }

    /**
     * 人数設定
     *
     * @param text String
     */
    public static void setManNum(String text) {
        // Null keeps the current counts; any other text resets all three first.
        if (text == null) {
            return;
        }

        String[] manNum = text.split(";");
        nowMan = 0;
        nowWoman = 0;
        nowChild = 0;
        // One part sets only the men count; three parts set men, women and children. Any other
        // part count leaves all three at 0. Example: "2;1;0" gives 2, 1, 0 and a total of "3".
        if (manNum.length == 1) {
            nowMan = ToInt(manNum[0]);
        } else if (manNum.length == 3) {
            nowMan = ToInt(manNum[0]);
            nowWoman = ToInt(manNum[1]);
            nowChild = ToInt(manNum[2]);
        }

        getFormCustomersNum = ToString(nowMan + nowWoman + nowChild);
    }

    /**
     * 人数取得
     *
     * @return String 人数
     */
    public static String getManNum() {
        // When Xml_Ini.iman is not 2, women and children are reported as 0 even if set. Example:
        // counts 2, 1, 0 give "2;0;0".
        if (Xml_Ini.iman == 2) {
            return Mod_Common.ToString(nowMan) + ";" + Mod_Common.ToString(nowWoman) + ";" + Mod_Common.ToString(nowChild);
        } else {
            return Mod_Common.ToString(nowMan) + ";0;0";
        }
    }

    /**
     * 客種設定
     *
     * @param strnowCustomersType
     */
    public static void setNowCustomersType(String strnowCustomersType) {
        // The type is stored even when unknown. The name changes only on a successful lookup, so
        // it can still belong to the previous type.
        nowCustomersType = strnowCustomersType;
        t_customer tmp = (t_customer) Mod_Master.getCustomer(nowCustomersType);
        if (tmp != null) {
            nowCustomersTypeName = tmp.getName();
        }
    }

    /**
     * 客種
     *
     * @return String
     */
    public static String getNowCustomersType() {
        return ToString(nowCustomersType, "");
    }

    /**
     * 客種取得
     *
     * @return String
     */
    public static String getNowCustomersTypeName() {
        return ToString(nowCustomersTypeName, "");
    }

    /**
     * Mac地址設定
     *
     * @param strLocalMacAddress
     */
    public static void setLocalMacAddress(String strLocalMacAddress) {
        Mod_Common.LocalMacAddress = strLocalMacAddress;
    }

    /**
     * Mac地址取得
     *
     * @return String
     */
    public static String getLocalMacAddress() {
        return LocalMacAddress;
    }

    /**
     * 食事モード設定
     *
     * @param mealId
     */
    public static void setIniMeal(String mealId) {
        // An unchanged ID skips the lookup, and an unknown ID is ignored, so iniMeal and
        // iniMealName always change together.
        if (!Mod_Common.iniMeal.equals(mealId)) {
            t_meal tmp = Mod_Master.getMeal(mealId);
            if (tmp != null) {
                Mod_Common.iniMeal = mealId;
                Mod_Common.iniMealName = tmp.getName();
            }
        }
    }

    /**
     * 食事モード取得
     *
     * @return String
     */
    public static String getIniMeal() {
        String strTmp = iniMeal;
        if (strTmp == "") {
            strTmp = "1";
        }

        return strTmp;
    }

    /**
     * GET BITMAP名称
     *
     * @param bmpFile BITMAP名称
     * @return String
     */
    public static String getBitmapName(String bmpFile) {
        // The name is first resolved through getFileName's folder search as given, then with each
        // suffix of Mod_Init.imageArr appended in array order. The first existing file wins, and
        // null means none exists.
        String exiFile = getFileName(bmpFile);
        if (exiFile != null) {
            return exiFile;
        }

        // 替换成当前图片dpi目录
        for (int i = 0; i < Mod_Init.imageArr.length; i++) {
            exiFile = getFileName(bmpFile + Mod_Init.imageArr[i]);
            if (exiFile != null) {
                return exiFile;
            }
        }

        return null;
    }

    /**
     * WIFI開く
     *
     * @param ctx Context
     * @return boolean
     */
    public static boolean openWifi(Context ctx) {
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        boolean rtn = true;
        // The result is that of setWifiEnabled, or true when Wi-Fi was already on.
        if (!wm.isWifiEnabled()) {
            rtn = wm.setWifiEnabled(true);
        }

        // Polls while the state is ENABLING, at most 50 times 100 ms, about 5 seconds. It then
        // returns even if Wi-Fi is still coming up, and it blocks the calling thread meanwhile.
        int count = 50;
        while (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            if (--count < 0) {
                break;
            }
            try {
                // Interrupts are swallowed and polling goes on until the state changes or the
                // count runs out.
                Thread.currentThread().sleep(100);
            } catch (InterruptedException e) {
            }
        }

        return rtn;
    }

    /**
     * WIFI閉める
     *
     * @param wm WifiManager
     */
    public static void closeWifi(WifiManager wm) {
        if (wm.isWifiEnabled()) {
            wm.setWifiEnabled(false);
        }
    }

    /**
     * ファイル名取得
     *
     * @param str 入力ファイル名
     * @return String 現在有効なファイル名>無し=null
     */
    public static String getFileName(String str) {
        // Null or empty input has no file to find, so null is returned.
        if (str == null) {
            return null;
        }

        if (str.equals("")) {
            return null;
        }

        // Backslashes become the platform separator, so Windows-style names from configuration
        // resolve on the device.
        str = str.replace("\\", File.separator);

        // A path that already exists as given is returned unchanged, before any folder search.
        if (Mod_File.isFileExist(str)) {
            return str;
        }

        String sdpath = Mod_Init.SDCardRoot;
        if (str.indexOf("{") >= 0) {
            // Placeholders are resolved: {theme} becomes theme1, {temp} becomes temp, and both
            // language placeholders are removed. The result then goes through the folder search
            // below.
            str = str.replace("{theme}", "theme1").replace("{language}", "").replace("{languagemenu}", "").replace("{temp}", "temp");
        } else if (str.endsWith("bmp")) {
            if (Mod_File.isFileExist(sdpath + str)) {
                return sdpath + str;
            }

            sdpath += "theme1/";
            if (Mod_File.isFileExist(sdpath + str)) {
                return sdpath + str;
            }
            sdpath = Mod_Init.SDCardRoot + "";
            if (Mod_File.isFileExist(sdpath + str)) {
                return sdpath + str;
            }
        }
        // Folders are searched in a fixed order: root, SYS_PATH, view, menu, artimg, sound, fonts,
        // screen. The first hit wins, so a file in the root hides one of the same name in the menu
        // folder.
        sdpath = Mod_Init.SDCardRoot;
        if (Mod_File.isFileExist(sdpath + str)) {
            return sdpath + str;
        }

        sdpath = Mod_Init.SDCardRoot + Mod_Init.SYS_PATH;
        if (Mod_File.isFileExist(sdpath + str)) {
            return sdpath + str;
        }

        sdpath = Mod_Init.SDCardRoot + Mod_Init.g_PathView;
        if (Mod_File.isFileExist(sdpath + str)) {
            return sdpath + str;
        }

        sdpath = Mod_Init.SDCardRoot + Mod_Init.g_PathMenu;
        if (Mod_File.isFileExist(sdpath + str)) {
            return sdpath + str;
        }

        sdpath = Mod_Init.SDCardRoot + Mod_Init.g_PathArtimg;
        if (Mod_File.isFileExist(sdpath + str)) {
            return sdpath + str;
        }

        sdpath = Mod_Init.SDCardRoot + Mod_Init.g_PathSound;
        if (Mod_File.isFileExist(sdpath + str)) {
            return sdpath + str;
        }

        sdpath = Mod_Init.SDCardRoot + Mod_Init.g_PathFonts;
        if (Mod_File.isFileExist(sdpath + str)) {
            return sdpath + str;
        }

        sdpath = Mod_Init.SDCardRoot + Mod_Init.g_PathScreen;
        if (Mod_File.isFileExist(sdpath + str)) {
            return sdpath + str;
        }

        return null;
    }

    /**
     * 初始化权限文件<模拟使用不同权限的操作对象>.
     *
     * @param ctx <MODE_PRIVATE:0><MODE_APPEND:32768>
     */

    public static void InitConfigPermission(Context ctx) {
        // One write of "name" per entry in MODES, all to the same "perference" file. Each write
        // replaces the last, leaving "4" with the current four entries.
        for (int i = 0; i < MODES.length; i++) {
            SharedPreferences s = ctx
                    .getSharedPreferences("perference", MODES[i]);
            SharedPreferences.Editor ed = s.edit();
            ed.putString("name", String.valueOf(i + 1));
            ed.commit();
        }
    }

    /**
     * Its length sets how many writes InitConfigPermission makes.
     */
    private static int[] MODES = {Context.MODE_PRIVATE,
            Context.MODE_PRIVATE, Context.MODE_PRIVATE,
            Context.MODE_APPEND};

    /**
     * 读写preferences的xml文件（ Context.MODE_PRIVATE）.
     *
     * @param ct
     * @param keyname
     * @param defaultvalue
     * @return String
     */
    public static String readConfig(Context ct, String keyname,
                                    String defaultvalue) {
        // A null context returns the default instead of throwing. This reads the same "perference"
        // file that writeConfig and InitConfigPermission write.
        if (ct == null)
            return defaultvalue;
        SharedPreferences acc = ct.getSharedPreferences("perference",
                Context.MODE_PRIVATE);
        return acc.getString(keyname, defaultvalue);
    }

    /**
     * 写preferences的xml文件.
     *
     * @param ctx
     * @param key
     * @param value
     */
    public static void writeConfig(Context ctx, String key, String value) {
        if (ctx == null)
            return;
        SharedPreferences s = ctx.getSharedPreferences("perference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = s.edit();
        ed.putString(key, value);
        // commit writes synchronously and blocks until the value is stored, so a readConfig right
        // after sees it.
        ed.commit();
    }

    /**
     * 系统语言取得.
     *
     * @return String
     */
    public static String getSystemLanguage() {
        String locale = Locale.getDefault().getCountry().toLowerCase();
        String lanname = Locale.getDefault().getLanguage().toLowerCase();

        // An underscore and the country code are appended only when the language code is empty and
        // the country is not.
        if (lanname.equals("") && !locale.equals("")) {
            lanname += "_";
            lanname += locale;
        }

        if (lanname.equals("")) {
            return "";
        } else if (lanname.equals("")) {
            return "";
        } else if (lanname.equals("")) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * 缓存目录下的文件path取得.
     *
     * @param str
     * @param wideth
     * @param height
     * @return String
     */
    public static String getFileNameMenu(String str, int wideth, int height) {
        // Maps a path under SDCardRoot to a per-size cache folder by inserting g_PathCache plus
        // width and height after the root. Example: width 200, height 150 gives the folder
        // "200150". It returns null for empty input, a path already in the cache, or a size that
        // is not positive.
        if (str != null && !str.equals("")
                && str.indexOf(Mod_Init.SDCardRoot + Mod_Init.g_PathCache) < 0) {
            if (wideth > 0 && height > 0) {
                str = str.replace(Mod_Init.SDCardRoot,
                        Mod_Init.SDCardRoot + Mod_Init.g_PathCache + wideth + ""
                                + height + File.separator);
                return str;
            }
        }

        return null;
    }

    /**
     * 重新比例取得.
     *
     * @param value   int
     * @param isWidth boolean
     * @return int
     */
    public static int NewRate(int value, boolean isWidth) {
        // Converts coordinates from an 800x600 reference layout to the real screen. Example: value
        // 100 with width 1280 gives 100*1280/800 = 160. The multiply comes before the integer
        // division, so precision is kept until the end.
        if (Mod_Init.ScreenWidth != 0 && Mod_Init.ScreenHeight != 0) {
            if (isWidth) {
                return Integer.valueOf(String.valueOf(value
                        * Mod_Init.ScreenWidth / 800));
            } else {
                return Integer.valueOf(String.valueOf(value
                        * Mod_Init.ScreenHeight / 600));
            }
        } else {
            // Until both screen dimensions are known, values pass through unscaled.
            return value;
        }
    }

    /**
     * 字串前面补０.
     *
     * @param num         int
     * @param strlength　字串長さ
     * @return String
     */
    public static String addZeroForNumL(int num, int strlength) {
        return addZeroForNumL(ToString(num), strlength);
    }

    public static String addZeroForNumL(String value, int strlength) {
        // The value is trimmed first, and zeros are added on the left until the length is reached;
        // longer values are not cut. Example: "42" with length 5 gives "00042".
        String str = value.trim();
        int strLen = str.length();
        if (strLen < strlength) {
            while (strLen < strlength) {
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(str);
                str = sb.toString();
                strLen = str.length();
            }
        }
        return str;
    }

    /**
     * 字串后面补０.
     *
     * @param str       String
     * @param strlength　字串長さ
     * @return String
     */
    public static String addZeroForNumR(String str, int strlength) {
        // Pads on the right after trimming. Example: "12" with length 4 gives "1200"; longer input
        // is returned as is.
        str = str.trim();
        int strLen = str.length();
        if (strLen < strlength) {
            while (strLen < strlength) {
                StringBuffer sb = new StringBuffer();
                sb.append(str).append("0");
                str = sb.toString();
                strLen = str.length();
            }
        }

        return str;
    }

    /**
     * String→double変換.
     *
     * @param str 変換するString
     * @return double 変換結果、失敗時=0
     */
    public static double ToDouble(String str) {
        double num = 0;
        try {
            // Null yields 0, and text Double.valueOf rejects yields 0 through the swallowed
            // exception. Example: "3.5" gives 3.5, "abc" gives 0.
            if (str != null && str != "") {
                num = Double.valueOf(str);
            }
        } catch (NumberFormatException e) {
        }
        return num;
    }

    /**
     * String→float変換.
     *
     * @param str String
     * @return
     */
    public static float Tofloat(String str) {
        return Tofloat(str, 0);
    }

    /**
     * String→float変換.
     *
     * @param str 変換するString
     * @param num 失敗時の値
     * @return float 変換結果
     */
    public static float Tofloat(String str, float num) {
        // The second argument is the fallback for null or unparseable input. Example: "1.5" gives
        // 1.5f; "x" returns the fallback.
        try {
            if (str != null && str != "") {
                num = Float.valueOf(str);
            }
        } catch (NumberFormatException e) {
        }
        return num;
    }

    /**
     * Int→float変換.
     *
     * @param i int
     * @return float 変換結果
     */
    public static float Tofloat(int i) {
        return Float.valueOf(i);
    }

    /**
     * Object→int変換.
     *
     * @param obj
     * @return int
     */
    public static int StringToInt(Object obj) {
        if (obj == null) {
            return 0;
        }

        // Whitespace and commas are removed first so grouped numbers can pass. Only text
        // isNumberic accepts is converted; anything else yields 0.
        String value = obj.toString().trim().replace(",", "");
        if (isNumberic(value)) {
            return ToInt(value);
        } else {
            return 0;
        }
    }

    /**
     * 判断字串是数字.
     *
     * @param str
     * @return
     */
    public static boolean isNumberic(String str) {
        // Commas are stripped. Empty, "." and "-." are rejected before the whole string is matched
        // against the pattern.
        str = str.replace(",", "");
        if ((str.equals("")) || (str == null) || (str.equals(".")) || (str.equals("-."))) {
            return false;
        }

        Pattern pat = Pattern.compile("");
        if (!pat.matcher(str).matches()) {
            return false;
        }

        return true;
    }

    /**
     * String→int変換.
     *
     * @param str 変換するString
     * @return int 変換結果、失敗時=0
     */
    public static int ToInt(String str) {
        // Parses as double and then truncates toward zero. Example: "3.9" gives 3, "-3.9" gives
        // -3, "1e2" gives 100, failures give 0.
        double num = ToDouble(str);
        return ToInt(num);
    }

    /**
     * String→int変換.
     *
     * @param str String
     * @param num int
     * @return int
     */
    public static int ToInt(String str, int num) {
        // Unlike ToInt(String), this uses Integer.valueOf, so "3.9" fails and the fallback num is
        // returned.
        try {
            if (str != null && str != "") {
                num = Integer.valueOf(str);
            }
        } catch (NumberFormatException e) {
        }
        return num;
    }

    /**
     * double→int変換.
     *
     * @param num double
     * @return int
     */
    public static int ToInt(double num) {
        // A Java cast truncates toward zero, turns NaN into 0 and clamps out-of-range values to
        // Integer.MIN_VALUE or MAX_VALUE.
        return (int) num;
    }

    /**
     * float→int変換.
     *
     * @param num float
     * @return int
     */
    public static int ToInt(float num) {
        return (int) num;
    }

    /**
     * 価格表示取得.
     *
     * @param num double
     * @return String
     */
    public static String ToPrice(double num) {
        // Uses the shared Mod_Init.df format and appends Mod_Init.PriceUnit, so every price shares
        // one display style.
        return Mod_Init.df.format(num) + Mod_Init.PriceUnit;
    }

    public static String ToQuantity(String str) {
        double num = ToDouble(str);
        return ToQuantity(num);
    }

    /**
     * 数量表示取得.
     *
     * @param num double
     * @return String
     */
    public static String ToQuantity(double num) {
        // The pattern shows no decimals. DecimalFormat rounds half-even by default, so 2.5 gives
        // "2" and 3.5 gives "4".
        DecimalFormat df = new DecimalFormat("###");
        return df.format(num);
    }

    /**
     * int→String変換.
     *
     * @param num
     * @return String 変換結果
     */
    public static String ToString(int num) {
        return String.valueOf(num);

    }

    /**
     * double→String変換.
     *
     * @param num double
     * @return String 変換結果
     */
    public static String ToString(double num) {
        return String.valueOf(num);

    }

    /**
     * float→String変換.
     *
     * @param num float
     * @return String 変換結果
     */
    public static String ToString(float num) {
        return String.valueOf(num);

    }

    /**
     * String111→1=> 001
     *
     * @param num      Int型,
     * @param strCount枝数, 例1111，strCount=5 => 01111
     * @return String
     */
    public static String ToString(int num, int strCount) {
        // Left-pads with zeros to strCount digits and never truncates. Example: 1111 with 5 gives
        // "01111"; 123 with 2 gives "123".
        String strRtn = String.valueOf(num);
        int count = strCount - strRtn.length();
        String strZero = "";
        for (int i = 0; i < count; i++) {
            strZero += "0";
        }
        strZero += strRtn;

        return strZero;
    }

    /**
     * String[]→String変換.
     *
     * @param array, separator
     * @return String
     */
    public static String ToString(String[] array, String separator) {
        String strRtn = "";
        String strTmp = "";
        // The separator goes only between elements. Example: {"a","b","c"} with "," gives "a,b,c";
        // an empty array gives "".
        for (int i = 0; i < array.length; i++) {
            strRtn += strTmp + array[i];
            strTmp = separator;
        }
        return strRtn;
    }

    /**
     * String→int変換.
     *
     * @param element
     * @return int
     */
    public static int ToInt(Element element) {
        return ToInt(element, "value");
    }

    /**
     * String→int変換.
     *
     * @param element
     * @return int
     */
    public static int ToInt(Element element, String str) {
        return ToInt(element, str, 0);
    }

    /**
     * String→int変換.
     *
     * @param element
     * @param num
     * @return
     */
    public static int ToInt(Element element, String str, int num) {
        // The attribute is parsed with Integer.valueOf. dom4j returns null for a missing
        // attribute, so a missing or non-integer value yields num.
        String xmlnum = ToString(element, str);
        return ToInt(xmlnum, num);
    }

    /**
     * 属性値取得.
     *
     * @param element
     * @return String
     */
    public static String ToString(Element element) {
        return ToString(element, "value");
    }

    /**
     * 属性値取得.
     *
     * @param element
     * @return String
     */
    public static String ToString(Element element, String str) {
        return element.attributeValue(str);
    }

    /**
     * null時は既定値に変換.
     *
     * @param str
     * @param defaultValue
     * @return String
     */
    public static String ToString(String str, String defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        return str;
    }

    /**
     * Color→int変換.
     *
     * @param str
     * @return int 変換結果
     */
    public static int ToColor(String str) {
        // Delegates with a default of 0. The catch turns bad hex digits, which the two-argument
        // overload lets through, into 0.
        int num = 0;
        try {
            if (str != null && str != "") {
                num = ToColor(str, 0);
            }
        } catch (NumberFormatException e) {
        }
        return num;
    }

    /**
     * Color→int変換.
     *
     * @param str
     * @param intColor
     * @return Int型
     */
    public static int ToColor(String str, int intColor) {
        if (str == null || str.equals("")) {
            return intColor;
        }

        // "0" means black. A six-character value is read as RRGGBB hex with full alpha. Example:
        // "FF8000" gives rgb(255,128,0). Other lengths return the fallback.
        if (str.equals("0")) {
            return Color.BLACK;
        } else if (str.length() == 6) {
            String red = str.substring(0, 2);
            String green = str.substring(2, 4);
            String blue = str.substring(4, 6);
            return Color.rgb(Integer.parseInt(red, 16), Integer.parseInt(green, 16),
                    Integer.parseInt(blue, 16));
        }

        return intColor;
    }

    /**
     * 文字列置換.
     *
     * @param Str         String
     * @param Search      String
     * @param Replacement String
     * @return String
     */
    public static String replace(String Str, String Search, String Replacement) {
        StringBuffer sb = new StringBuffer(Str);
        int Index = 0;

        // The search restarts after the inserted text, so a replacement containing Search is not
        // replaced again. Example: replace("aa","a","ba") gives "baba".
        while ((Index = Str.indexOf(Search, Index)) >= 0) {
            sb.delete(Index, Index + Search.length());
            sb.insert(Index, Replacement);

            Index += Replacement.length();
            Str = sb.toString();
        }

        return Str;
    }

    /**
     * 言語リソースから取得.
     *
     * @param str
     * @return String
     */
    public static String NLSTR(String str) {
        // Keys are the language and the text joined by "/". Example: Language "en" and "OK" look
        // up "en/OK". The input itself is returned when no entry exists.
        if (str != null && Mod_Init.LanArr.containsKey(Mod_Init.Language + "/" + str)) {
            return Mod_Init.LanArr.get(Mod_Init.Language + "/" + str);
        }
        return str;
    }

    /**
     * View:StaffCall master name→only StaffCall View valid.
     *
     * @param str
     * @return String
     */
    public static String MASTERNLSTR(String str, String viewName) {
        if (str != null && viewName != null && str != "" && viewName != "") {
            // Names are localized only for the staff-call view. IDs compare as integers, so "01"
            // matches "1". Every other case returns "".
            if (viewName.equals("viewStaffCall1.xml")) {
                for (t_staffCall iteratorTmp : Mod_Master.Staffcall) {
                    t_staffCall tmp = (t_staffCall) iteratorTmp;
                    if (ToInt(tmp.getId()) == ToInt(str)) {
                        return tmp.getName(Mod_Init.Language);
                    }
                }
            }
        }

        return "";
    }

    /**
     * Check is Group.
     *
     * @param id String
     * @return
     */
    public static t_group getGroup(String id) {
        for (t_group s_group : Mod_Master.Group) {
            // IDs compare through ToInt, so "007" matches "7". IDs that fail to parse compare as
            // 0.
            if (ToInt(s_group.getId()) == ToInt(id)) {
                return s_group;
            }
        }

        return null;
    }

    /**
     * 半角文字＝1，全角＝2.
     *
     * @param input String
     * @return int
     */
    public static int getWordCount(String input) {
        int wordCount = 0;
        for (int i = 0; i < input.length(); i++) {
            int codePoint = Character.codePointAt(input, i);
            // Code points 0 to 255 count 1 and everything else counts 2. Example: "Aあ" gives 1 + 2
            // = 3.
            if ((codePoint >= 0) && (codePoint <= 255)) {
                wordCount += 1;
            } else {
                wordCount += 2;
            }
        }
        return wordCount;
    }

    /**
     * 現在の時刻を取得
     *
     * @return
     */
    public static String getcurrentimeSec() {
        SimpleDateFormat df = new SimpleDateFormat("");
        return df.format(new Date());
    }

    /**
     * 日時フォーマット種別.
     */
    public static final class DateTime {
        public static final int YYYY = 0;// yyyy
        public static final int YYYY_MM = 1; // yyyy-MM
        public static final int YYYY_MM_DD = 2;// yyyy-MM-dd
        public static final int YYYY_MM_DD_HH = 3;// yyyy-MM-dd HH
        public static final int YYYY_MM_DD_HH_MM = 4;// yyyy-MM-dd HH:mm
        public static final int YYYY_MM_DD_HH_MM_SS = 5;// yyyy-MM-dd HH:mm:ss
        public static final int HH_MM_SS = 6;
        public static final int SS = 7;// ss
        public static final int YYYYMMDDHHMMSS = 8;
    }

    public static String getcurrentime(int type) {
        String value = "";
        String str = "";
        SimpleDateFormat df = null;
        switch (type) {
            case DateTime.YYYY_MM_DD_HH_MM_SS:
                str = "yyyy-MM-dd HH:mm:ss";
                break;
            case DateTime.YYYYMMDDHHMMSS:
                str = "";
                break;
            case DateTime.HH_MM_SS:
                str = "";
                break;
            case DateTime.SS:
                str = "ss";
                break;
            // Any other code, including YYYY through YYYY_MM_DD_HH_MM, returns an empty string
            // without formatting.
            default:
                return value;
        }
        df = new SimpleDateFormat(str);
        return df.format(new Date());
    }

    public static String getDateStr(Date date) {
        String str = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(str);
        return df.format(date);
    }

    public static String getTodayDateStr() {
        String str = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(str);
        return df.format(new Date());
    }

    /**
     * 現在の日を取得。本日＝0、明日=1
     *
     * @param minus
     * @return String
     */
    public static String getcurrenday(int minus) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar is lenient by default, so days past the month's end roll over. Example: on Jan
        // 31 with 1 the result is "01", for Feb 1. Only the two-digit day of month is returned.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + minus);
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        return sdf.format(calendar.getTime());
    }

    /**
     * FORMクリア.
     */
    public static void Exit() {
        Mod_File.WriteLog("Mod_Common：Exit");
        // 全画面終了
        Mod_CommonSpe.finishAll(6);
        finish(Mod_Init.g_FormMain);
        System.exit(0);
    }

    /**
     * 对于Dialog等功能，有效关闭输入法软键盘.
     *
     * @param context 当前的activity对象.
     */
    public static void closeKeyboard(Context context) {
        // The context must be an Activity or the cast throws. Without a focused view there is no
        // window token and nothing is hidden.
        Activity activity = (Activity) context;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
        }
    }

    public void addText(String riteString, String curString, int diffnum) {
        riteString.length();
    }

    /**
     * 16進数文字列を、10進数バイナリ列に変換して、16進数バイナリ列を文字列として返す。
     *
     * @param hex_str 16進数文字列。
     * @param dec_buf 10進数バイナリ列。
     * @return 10進数バイナリ列サイズ。
     */
    public static int String2DigitHexBuf(String hex_str, char[] dec_buf) {
        // Packs each pair of hex digits into one char of dec_buf and returns the pair count.
        // Example: "1aFF" gives 0x1A and 0xFF and returns 2. dec_buf needs room for len/2 entries.
        int size = 0;
        int len = hex_str.length();
        // Odd-length input cannot form whole pairs, so 0 is returned and dec_buf is left
        // untouched.
        if (len % 2 == 1) {
            return 0;
        }

        char hex_buf = 0;
        for (int i = 0; i < len; i++) {
            char reg_buf = 0;
            int in_buf = (int) hex_str.charAt(i);
            // Digits, a to f and A to F map to 0 to 15; any other character counts as 0.
            if ((in_buf >= 0x30) && (in_buf <= 0x39)) {
                reg_buf = (char) (in_buf - 0x30);
            } else if ((in_buf >= 0x61) && (in_buf <= 0x66)) {
                reg_buf = (char) (in_buf - 0x57);
            } else if ((in_buf >= 0x41) && (in_buf <= 0x46)) {
                reg_buf = (char) (in_buf - 0x37);
            }

            // An even index holds the high nibble until the next, odd index adds the low nibble
            // and completes the byte.
            if ((i % 2) == 1) {
                dec_buf[i / 2] = (char) ((hex_buf) + (reg_buf & 0x0f));
                ++size;
                hex_buf = 0;
            } else {
                hex_buf = (char) ((reg_buf & 0x0f) << 4);
            }
        }

        return size;
    }

    private static void memcpy(char[] dest, char[] src, int len) {
        // Copies the first len elements; both arrays must hold at least len.
        for (int i = 0; i < len; i++) {
            dest[i] = src[i];
        }
    }

    /**
     * 暗号化処理
     *
     * @param str 暗号化
     * @return String 暗号化されたstr GO方法
     */
    public static String JWCypher_GO(String str) {
        char[] buf8bin = new char[16];
        char[] tmp8bin = new char[16];
        char[] tmp8bin2 = new char[16];
        String outString;

        // The returned count is bytes, so 16 hex characters give 8 and 32 give 16. Any other
        // length, odd ones included, returns "".
        int strLen = String2DigitHexBuf(str, buf8bin);
        switch (strLen) {
            case 8:
                // A snapshot is taken so the reordering reads original positions while buf8bin is
                // overwritten.
                memcpy(tmp8bin, buf8bin, 16);

                // Each line moves one input byte to a new position; for example input byte 0 ends
                // up at index 3.
                buf8bin[3] = tmp8bin[0];
                buf8bin[4] = tmp8bin[1];
                buf8bin[6] = tmp8bin[2];
                buf8bin[2] = tmp8bin[3];
                buf8bin[5] = tmp8bin[4];
                buf8bin[1] = tmp8bin[5];
                buf8bin[7] = tmp8bin[6];
                buf8bin[0] = tmp8bin[7];

                for (int i = 0; i < 16; i++) {
                    for (int j = 0; j < 10; j++) {
                        tmp8bin2[i] = (char) (buf8bin[i] ^ "".charAt(j));
                    }
                }

                outString = "";
                for (int i = 0; i < 8; i++) {
                    outString = outString
                            + String.format("", tmp8bin2[i] & 0xff);
                }

                return outString;

            case 16:
                // Same snapshot step for the 16-byte case. Positions not assigned below keep their
                // input bytes.
                memcpy(tmp8bin, buf8bin, 16);

                buf8bin[10] = tmp8bin[1];
                buf8bin[13] = tmp8bin[2];
                buf8bin[9] = tmp8bin[3];
                buf8bin[12] = tmp8bin[4];
                buf8bin[8] = tmp8bin[5];
                buf8bin[7] = tmp8bin[6];
                buf8bin[0] = tmp8bin[7];
                buf8bin[3] = tmp8bin[8];
                buf8bin[4] = tmp8bin[9];
                buf8bin[6] = tmp8bin[10];
                buf8bin[2] = tmp8bin[11];
                buf8bin[5] = tmp8bin[12];
                buf8bin[1] = tmp8bin[13];
                buf8bin[11] = tmp8bin[15];

                for (int i = 0; i < 16; i++) {
                    for (int j = 0; j < 10; j++) {
                        tmp8bin2[i] = (char) (buf8bin[i] ^ "".charAt(j));
                    }
                }

                outString = "";
                for (int i = 0; i < 16; i++) {
                    outString = outString
                            + String.format("", tmp8bin2[i] & 0xff);
                }

                return outString;

            default:
                return "";
        }
    }

    /**
     * SYSTEM言語を切り換える
     *
     * @param language 言語名
     */
    public static void switchLanguage(String language, Context context) {
        if (language == null) {
            return;
        }

        Locale locale = null;

        // "cnt" selects Traditional Chinese. An unrecognized code becomes a plain Locale language.
        // Example: "ko" gives new Locale("ko").
        if (language.equals("")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("")) {
            locale = Locale.ENGLISH;
        } else if (language.equals("")) {
            locale = Locale.JAPANESE;
        } else if (language.equals("cnt")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = new Locale(language);
        }

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Changes the app's resource configuration so later resource lookups use the new locale.
        // Views already on screen are not refreshed by this call.
        config.locale = locale; // 此处修改System选择语言
        resources.updateConfiguration(config, dm);
    }

    /**
     * Toast出す.
     *
     * @param text
     */
    public static void ToastmakeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获得ListView数据一共多少页.
     *
     * @param count    int
     * @param pageSize int
     * @return int
     */
    public static int getPageCount(int count, int pageSize) {
        // Ceiling division. Example: 25 items with 10 per page give 3; 20 give 2; 0 give 0. A
        // pageSize of 0 throws ArithmeticException.
        int listPageCount = count / pageSize;
        if (count % pageSize > 0) {
            listPageCount++;
        }
        return listPageCount;
    }

    /**
     * 数据切割.
     *
     * @param str  String
     * @param cnnt int
     * @return String[]
     */
    public static String[] split(String str, int cnnt) {

        // Cuts fixed-width pieces and drops a shorter tail. Example: "abcdefg" with 3 gives
        // ["abc","def"]. Null or shorter input returns null.
        if (str != null && str.length() >= cnnt) {
            String[] strs = new String[(str.length() / cnnt)];
            int index = 0;
            // 不足cnnt的剩余部分不切割
            for (int i = 0; i + cnnt <= str.length(); i += cnnt) {
                strs[index] = str.substring(i, i + cnnt);
                index++;
            }

            return strs;
        } else {
            return null;
        }

    }

    /**
     * FORMクリア.
     */

    public static void finish(Activity form) {
        // Only a form that is not already finishing is finished. Errors are logged rather than
        // thrown.
        if (form != null && chkActivity(form)) {
            try {
                form.finish();
            } catch (Exception e) {
                Mod_File.WriteLog("" + e.getMessage());
            }
        }
    }

    /**
     * 計算文字高さ.
     *
     * @param paint Paint
     * @return float
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // top is negative, so descent minus top spans the full line. Example: top -20.5 and
        // descent 5.2 give ceil(25.7) + 2 = 28.
        return (float) (Math.ceil(fm.descent - fm.top) + 2);
    }

    /**
     * Check is Form.
     *
     * @param form
     * @return Boolean
     */
    public static Boolean chkActivity(Activity form) {
        if (form != null && !form.isFinishing()) {
            return true;
        }

        return false;
    }

    /**
     * 提取异常信息到LOG.
     *
     * @param strMsg String
     */
    public static void CatchLog(String strMsg) {
        System.out.println(strMsg);
        Mod_File.WriteLog(strMsg);
    }

    /**
     * 充电状态取得.
     *
     * @param intent
     * @return 1: BATTERY_PLUGGED_AC/BATTERY_PLUGGED_USB 0: 其他
     */
    public static int getPlugged(Intent intent) {
        // A missing extra defaults to AC and counts as plugged. Only AC and USB return 1; on
        // battery (0) or any other source returns 0.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                BatteryManager.BATTERY_PLUGGED_AC);
        if (plugged != BatteryManager.BATTERY_PLUGGED_AC
                && plugged != BatteryManager.BATTERY_PLUGGED_USB) {
            return 0;
        }
        return 1;
    }

    /**
     * Open画面.
     *
     * @param cls
     */
    public static void startActivity(Class<?> cls) {
        Intent intent = new Intent();
        startActivity(cls, intent);
    }

    /**
     * Open画面.
     *
     * @param cls
     * @param intent
     */
    public static Boolean startActivity(Class<?> cls, Intent intent) {
        // The main form is the launch context, so Mod_Init.g_FormMain must be set. The result is
        // always true.
        intent.setClass(Mod_Init.g_FormMain, cls);
        Mod_Init.g_FormMain.startActivity(intent);
        return true;
    }

    public static String toHex(byte[] buf) {
        StringBuilder strbuilder = new StringBuilder("");
        // Bytes are written from last to first, two lowercase digits each. Example: {0x01, 0xAB}
        // gives "ab01".
        for (int i = buf.length - 1; i >= 0; i--) {
            int index = buf[i] & 0x000000FF;
            if (index < 0x10)
                strbuilder.append('0');
            strbuilder.append(Integer.toHexString(index));
        }
        return strbuilder.toString();
    }

    /**
     * byte配列→16進数文字列
     *
     * @param bArray .
     * @return String
     */
    public static String toReversedHex(byte[] bArray) {
        StringBuilder strbuilder = new StringBuilder("");
        // Walks the bytes in array order, unlike toHex, with two lowercase digits per byte.
        for (int i = 0; i < bArray.length; i++) {
            if (i > 0) {
                strbuilder.append("");
            }
            int index = bArray[i] & 0x000000FF;
            if (index < 0x10)
                strbuilder.append('0');
            strbuilder.append(Integer.toHexString(index));
        }
        return strbuilder.toString();
    }

    public static void LogMemoryInfo() {
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        // Figures cover the heap the runtime has already allocated, not its maximum. They are
        // divided by 1024*1024 to give megabytes as floats.
        long used = total - free;

        float sizeM = (float) 1024 * 1024;

        String info = "***LogMemoryInfo: " +
                "total:<" + ToString(total / sizeM) + "M> " +
                "free:<" + ToString(free / sizeM) + "M> " +
                "used:<" + ToString(used / sizeM) + "";

        Mod_File.WriteLog(info);
    }

    /**
     * 先点击未选中状态，再点击选中，点击的变样式，其他不同的兄弟button样式一样
     *
     * @param views
     */
    public static void changeButtonBg(Button... views) {
        // The first argument is the selected button and gets the blue background with black text.
        // Every other one gets the white background and grey text. Example: changeButtonBg(a, b,
        // c) highlights a only. gContext must be set.
        for (int i = 1; i < views.length; i++) {
            views[i].setBackgroundDrawable(Mod_Common.gContext.getResources().getDrawable(R.drawable.button_whitebg));
            views[i].setTextColor(0xff888888);
        }
        views[0].setBackgroundDrawable(gContext.getResources().getDrawable(R.drawable.btn_blue_top_back));
        views[0].setTextColor(0xff000000);
    }

    /**
     * The fields are static, so the whole process shares a single set of message-box values.
     */
    public static class MessageBox {
        public static String flag;
        public static String title;
        public static String message;
        public static String btn1;
        public static String btn2;
    }

    public interface MsnDialogListener {

        public void onDialogOkClick(String str);

        public void onDialogCancelClick(String str);

    }

    public static void setHeapPara() {
    }

    /**
     * Orders dishes by their Mod_Init.understock entries. In effect, dishes whose stock is -4 or
     * lower sort after the others, and other pairs compare equal.
     */
    public static class ComparatorByUnderStock implements Comparator<t_dish> {
        @Override
        public int compare(t_dish s1, t_dish s2) {
            try {
                Mod_Struct.UNDERSTOCK stock1 = Mod_CommonSpe.getUnderStock(Mod_Init.understock, s1.getId());
                Mod_Struct.UNDERSTOCK stock2 = Mod_CommonSpe.getUnderStock(Mod_Init.understock, s2.getId());

                if (stock1 != null && stock2 != null) {
                    // With both entries present, only differing quantities where at least one is
                    // below -3 are ordered, higher first. Example: -5 against 2 returns 1, so the
                    // first dish goes after.
                    if (stock1.quantity != stock2.quantity && (stock1.quantity < -3 || stock2.quantity < -3)) {
                        if (stock1.quantity > stock2.quantity)
                            return -1;
                        else
                            return 1;
                    } else {
                        return 0;
                    }
                } else {
                    // With one entry missing, a dish whose entry is -4 or lower goes last. Every
                    // other case, and any exception, compares equal.
                    if (stock1 != null && stock1.quantity <= -4) {
                        return 1;
                    } else if (stock2 != null && stock2.quantity <= -4) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
}
