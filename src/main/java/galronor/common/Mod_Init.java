/*
 * Holds the application-wide state as public and private static fields: protocol constants,
 * master-data tag names, device and screen sizes, storage folders, language and theme settings,
 * network addresses, socket bookkeeping and a reference slot for each form. A few static helpers
 * build on that state. Setters store the MAC, local IP, update IP and server IP, ignoring null.
 * URL builders read the update or server IP at call time, so the matching setter must run first;
 * otherwise the host part is empty. Path helpers prefix file names with SDCardRoot, and getAppPath
 * searches a directory tree for RootPath.
 */
package galronor.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import galronor.event.GetRFIDThread;
import galronor.master.t_dish;
import galronor.model.Btn;
import galronor.model.Order;
import galronor.model.SocketData;
import galronor.semoor.DishSetting_Dialog;
import galronor.semoor.FormAccount;
import galronor.semoor.FormAccountAA;
import galronor.semoor.FormAccountDetail;
import galronor.semoor.FormAccountDiscount;
import galronor.semoor.FormAccountPrint;
import galronor.semoor.FormAdvertise;
import galronor.semoor.FormAlcoholType;
import galronor.semoor.FormCardReadDialog;
import galronor.semoor.FormChangeTableConfirm;
import galronor.semoor.FormCommunication;
import galronor.semoor.FormCustomerType;
import galronor.semoor.FormCustomersNum;
import galronor.semoor.FormDishSelect;
import galronor.semoor.FormDishSub;
import galronor.semoor.FormExitLogin;
import galronor.semoor.FormGroupSelect;
import galronor.semoor.FormIPManage;
import galronor.semoor.FormItemSearch;
import galronor.semoor.FormMain;
import galronor.semoor.FormManageBuffet;
import galronor.semoor.FormManageFunction;
import galronor.semoor.FormManagePatternSetting;
import galronor.semoor.FormManageSetting;
import galronor.semoor.FormManagerLogin;
import galronor.semoor.FormMemoDetail;
import galronor.semoor.FormMemoGroup;
import galronor.semoor.FormMemoListConfirm;
import galronor.semoor.FormMessageBox1;
import galronor.semoor.FormMessageBox2;
import galronor.semoor.FormMinusOrder;
import galronor.semoor.FormNumInput;
import galronor.semoor.FormOrder;
import galronor.semoor.FormOrderMinus;
import galronor.semoor.FormPriceInput;
import galronor.semoor.FormPrintReport;
import galronor.semoor.FormPrintSelect;
import galronor.semoor.FormSettingSet;
import galronor.semoor.FormSlipDelete;
import galronor.semoor.FormSlipReissue;
import galronor.semoor.FormSlipSelect;
import galronor.semoor.FormSound;
import galronor.semoor.FormStaffAccount;
import galronor.semoor.FormStaffCall;
import galronor.semoor.FormStaffCallManage;
import galronor.semoor.FormStaffCallManageEx;
import galronor.semoor.FormStaffCallManageEx19;
import galronor.semoor.FormStaffCallManageGuestNo;
import galronor.semoor.FormStaffLogin;
import galronor.semoor.FormSubGroup;
import galronor.semoor.FormTableSelect;
import galronor.semoor.FormTableSelectChangeMode;
import galronor.semoor.FormTableSelectConfirm;
import galronor.semoor.FormTakeOutOrder;
import galronor.semoor.FormTerminalConfirm;
import galronor.semoor.FormUnderStockActivity;
import galronor.semoor.FormUnderstock;
import galronor.semoor.FormUnderstockEmpty;
import galronor.semoor.FormUnderstockGroups;
import galronor.semoor.FormUnderstockSearch;
import galronor.semoor.FormView;
import galronor.semoor.FormView2;
import galronor.semoor.FormViewPrinter;
import galronor.semoor.Start;
import galronor.semoor.viewOrderTableConfirm;
import galronor.util.SocketClient;
import galronor.util.SocketService;

import org.w3c.dom.Document;

public class Mod_Init {
	/**
	 * 常量
	 */
	public static final String AppFlowVersion = "2025041502";//输出校准版本
	
	public static final int SocketTimerOut = 10; //TCP超时时间
	
	/**
	 * Suffix that getAppPath tests against each full path string, so any file or directory whose
	 * path ends with this text counts as a match.
	 */
	public static final String 	RootPath = "SemoorStaff";
	/**
	 * 全局Color
	 */
	public static final int DefColor = 0xFF000000;
	
	public static final boolean g_bWhiteDebug = false;
	
	/**
	 * These are regular expressions for String.split, so the pipe and dollar sign are escaped. An
	 * unescaped "|" would split between every character. Example: "a|b".split(separator) gives
	 * ["a", "b"].
	 */
	public static final String separator = "\\|";
	public static final String separator$ = "\\$";
	
	/**
	 * The nested constant holders are inner classes, but their fields are compile-time constants,
	 * so callers reach them as Mod_Init.SocketCode.LOCAL_PORT1 without any instance. The port
	 * numbers are kept as strings.
	 */
	public class SocketCode
	{
		public static final String LOCAL_PORT1 = "10001";
		public static final String LOCAL_PORT2 = "20000";
		public static final String LOCAL_PORT3 = "20001";
	}
	
	public class TypeLocalIniCode
	{
		public static final int STRING = 1;
		public static final int INT = 2;
	}
	
	public class VolumnCode
	{
		public static final int CLICK = 1;
		public static final int SLIDE = 2;
		public static final int STAFFCALL = 3;
		public static final int SEMOOR = 4;
	}
	
	/**
	 * 定义Master中Tag常量
	 *
	 */
	public class MasterCode
	{				
		public static final String REPORTTAGNAME = "t_report";
		public static final String CATEGORYTAGNAME = "t_category";
		public static final String CUSTOMERTAGNAME = "t_customer";
		public static final String GROUPTAGNAME = "t_group";
		public static final String DISHTAGNAME = "t_dish";
		public static final String MEMOGROUPTAGNAME = "t_memogroup";
		public static final String MEMOTAGNAME = "t_memo";
		public static final String REASONSTAGNAME = "t_reasons";
		public static final String STAFFCALLTAGNAME = "t_staffCall";
		public static final String PRINTTAGNAME = "t_print";
		/**
		 * Holds the same string as PRINTTAGNAME, so the two constants can be used interchangeably.
		 */
		public static final String PRINTNAME = "t_print";
		public static final String TABLEGROUPTAGNAME = "t_tablegroup";
		public static final String MEALTAGNAME = "t_meal";
		public static final String SHOPTAGNAME = "t_shop";
		public static final String STAFFTAGNAME = "t_staff";
		public static final String SUBGROUPTAGNAME = "t_subgroup";
		public static final String TABLELISTTAGNAME = "t_area";
		public static final String TABLETAGNAME = "t_table";
		 
	}

	/**
	 * 全局变量
	 */

	public static String[] Arrdish = new String[0];//当前下载的图片记录
	
	public static HashMap<String,String> isLaneBusy = new HashMap<String,String>();//0-2是否被占用
	public static Btn OnMouseDownBtn = null;
	public static double SizeOfDevice = 0;
	
	public static GetRFIDThread rfidThread;
	
	public static t_dish t_dish_ActivityGroup;
	
	public static Handler localhandler ;
	
	public static Btn btnTop = null;
	
	public static boolean debug = false;
	
	public static HandlerThread localHandlerThread;

	public static boolean bWIFIScanCanceled;
	
	public static Mod_Bitmap.MyBitmap bmp_Checked;
	public static Mod_Bitmap.MyBitmap bmp_DEMO;
	public static Mod_Bitmap.MyBitmap bmp_Enabled;
	public static Mod_Bitmap.MyBitmap bmp_Minus;
	public static Mod_Bitmap.MyBitmap bmp_Signal0;
	public static Mod_Bitmap.MyBitmap bmp_Signal1;
	public static Mod_Bitmap.MyBitmap bmp_Signal2;
	public static Mod_Bitmap.MyBitmap bmp_Signal3;
	public static Mod_Bitmap.MyBitmap bmp_TextBox;
	public static Mod_Bitmap.MyBitmap bmp_underdrink;
	
	public static Boolean bolLoadData;
	public static Boolean bolStartLogin;
	public static Boolean bolStartUpdate;
	
	public static DecimalFormat df;
	
	public static Order g_order;

	/**
	 * Display version string, kept apart from AppFlowVersion. Only AppFlowVersion is sent by
	 * getApkUrl.
	 */
	public static String AppVersion = "V3.15 2025041502";
	public static String VersionTo = null;
	
	public static int int_ClearTableWait = 0;
	public static Btn btnTemp = null; //用于删除未点菜的加菜按钮
	
	public static Btn btn_tmp = null;
	
	public static List<Btn> listBtnDish = new ArrayList<Btn>();
	public static String PriceUnit = ""; //货币单位
	
	/**
	 * Sent as the terminal query parameter by getUpdateUrl, so changing it changes which update
	 * the server is asked for.
	 */
	public static String TerminalType = "mintpad"; //终端机型  mintpad=semoor pos:d12inch=12寸 d10inch=10寸  d.10inch
	public static String TerminalType2 = "3";//1空白  2 semoor pos  3 自动判定  其他 手动设置值
	public static String nowMultiSlip = "";
	public static String minusTempStr = "";
	public static Boolean bol_LocakOrder = false;//终端层打印未处理完毕
	
	public static String send41time = "";//记录最后一次接收到当前菜单的时间
	
	public static String strLicense = "";
	  
	/**
	 * Every local file helper below (getUpdateFile, getUpdateApkFile, getLocalApkFile, getPathLog)
	 * concatenates this prefix directly, with no separator added, so it must already end in one
	 * for those files to sit inside the folder.
	 */
	public static String SDCardRoot = "sdcard";
	
	public static Mod_Interface.OnIntRetListener intretlistener = null;
	
	public static String gMachineModel = "";
	
	public static int FromGroup_ScrolledIndex = -1;
	
	public static String T_DISH_IMG = "img_7inch";
	
	public static List<String> g_RecommendedDishs = new ArrayList<String>();
	
	public static String Thread_result = null;
	
	public static int menuMain_nowTableName = 0;
	/**
	 * 定义返回时栈区
	 */
	public static Stack ViewStack = null;

	/**
	 * Mac地址	
	 */
	private static String strMacAddr = "";
	/**
	 * Derived forms of strMacAddr. They are written only by setMacAddr, together with strMacAddr,
	 * so all three always describe the same address.
	 */
	private static String strMacAddr1 = "";
	private static String strMacAddr2 = "";
	
	/**
	 * IP地址	
	 */
	private static String strIpAddr = "";
	
	/**
	 * Kept as a string, not a number, with the range 0-9 given in the comment.
	 */
	public static String bStaffCallTextSize = "3"; //呼叫铃 0-9
	
	/**
	 * Colours use the Android "#AARRGGBB" form, where the leading FF is full opacity; for example
	 * "#FF00FF00" is opaque green.
	 */
	public static String bStaffCallTextColor01 = "#FFFFFFFF"; //呼叫铃 普通状态文字颜色
	public static String bStaffCallTextColor21 = "#FF00FF00"; //呼叫铃 待处理文字颜色
	public static String bStaffCallTextColor23 = "#FF0000FF"; //呼叫铃 厨房已处理文字颜色
	public static String bStaffCallTextColor90 = "#FFFF0000"; //呼叫铃 未接受文字颜色
	public static String bStaffCallBgColor = "#FF686868"; //替换图片时没有使用  呼叫铃 背景颜色
	
	public static boolean bSingleMode = false;//false:新版 true:单独点菜版
	public static boolean bPortrait = true;//竖屏/横屏
	public static boolean bUploadLog = true;//false:不需要生成log上传服务器 true:需要生成log上传服务器 
	public static boolean bTabletPos = false;//false:Semoor POS true:TabletPos
	public static boolean bOES = false;//false:相加 true:相减
	public static boolean bOpenStaffCall = false;//false:未开启 true:启用
	public static boolean bOpenSetting = true;//false:未开启设定 true:已开启设定

	public static boolean bHandWriteMemo = false;
	
	public static String bUpdateStaff = "";
	
	public static boolean bVendingMachines = false;//true : 自动贩卖机模式
	
	/**
	 * Base layout size that the resource images are drawn for. The Rate fields scale this size to
	 * the real screen.
	 */
	public static int ResourceWidth = 320;//设定1-5 Width    1024
	public static int ResourceHeight = 240;//设定1-5 Height  768
	
	/**
	 * The three band heights add up to the base height: 23 + 170 + 47 = 240 = ResourceHeight. Keep
	 * that sum when changing any one of them.
	 */
	public static int SizeImageTop = 23;//设定1-5 exe Top条对应尺寸
	public static int SizeImageMain = 170 ;//设定1-5 exe 主画面对应尺寸
	public static int SizeImageBottom = 47;//设定1-5 exe 底部按钮条尺寸
	
	public static int statusbar = 0;//设定3 通知栏高度
	/**
	 * -1 means the size has not been computed yet. These values are filled in at run time from the
	 * image sizes.
	 */
	public static int SizeScreenTop = -1;//设定3 Top条对应尺寸 根据图片宽高自动计算
	public static int SizeScreenMain = -1;//设定3 Main对应尺寸 根据图片宽高自动计算
	public static int SizeScreenBottom = -1;//设定3 Button对应尺寸 根据图片宽高自动计算
	public static int SizeWidthDistance = 0;//设定1-5 通用尺寸，计算都用此值
	
	public static int ScreenWidth = 0;//设定1-5 当前终端分辨滤波器
	public static int ScreenHeight = 0;
	
	/**
	 * Start at 0 until a scale is computed, so any size multiplied by them before then comes out
	 * as 0.
	 */
	public static float RateWidth = 0;
	public static float RateHeight = 0;
	
	public static int IsUpdate = 0;//1=需要更新主程序	
	
	
	/***
	 * 路径区   sd卡下
	 */
	public static final String SYS_PATH = "sys"+File.separator;
	/**
	 * Relative folder names that end with File.separator, so a file name can be appended directly
	 * and the result joined onto a root path.
	 */
	public static String g_PathImage = "l1"+File.separator;
	public static String g_PathView = "view"+File.separator;
	public static String g_PathTheme = "theme1"+File.separator;
	public static String g_PathMenu = "menu"+File.separator;
	public static String g_PathTemp = "temp"+File.separator;
	public static String g_PathSound = "sound"+File.separator;
	public static String g_PathFonts = "fonts"+File.separator;
	public static String g_PathArtimg = "artimg"+File.separator;
	public static String g_PathCache = "cache"+File.separator;
	public static String g_PathScreen = "cm"+File.separator;
	/**
	 * Filled in lazily by getPathLog on its first call. A later change to SDCardRoot does not move
	 * the log folder.
	 */
	private static String g_PathLog = null;
	/**
	 * 文档区
	 */
	public static Document updateXml = null;
	public static Document doc_semoorXml = null;
	
	public static String Language = "l1"; //语言
	public static String updatefileid = "file";
	
	/**
	 * File.separator is '/' on Android, so these segments form a URL path.
	 */
	public static String ServicePath = "http://192.168.0.131" + File.separator + "output-12inch" + File.separator; //调试用
	
	public static String updatephpname = "update.xml.php";
	public static boolean  bDownloading = false;

	public static String StaffCall_STATUS = "";//0  1  2  3
	
	public static String nowStaff = "999";//当前员工

	public static String nowManager = "999";//当前管理员
	
	public static String LanguageMenu = "l1"; //主菜单的语言
	
	/**
	 * 皮肤设定
	 */
	public static String Theme = "theme1";
	/**
	 * 货币位数
	 */
	public static String CurrencyDigit = ",###";
	/**
	 * 共通语言区域
	 */
	public static HashMap<String,String> LanArr = new HashMap<String,String>();
	/**
	 * File name only; callers decide which folder it is resolved against.
	 */
	public static final String LAN_PATH = "language.xml";
	/**
	 * 共通游标记录
	 */
	public static int location = -1;
	/**
	 * Both cursors start at -1, meaning no position has been recorded yet.
	 */
	public static int vblocation = -1;
	/**
	 * 记录当前布局名称
	 */
	public static String ViewXmlNow = "";
	public static String ViewXmllink = "";
	
	/**
	 * 自动更新安装包下载用IP地址
	 */
	private static String UpdateIp = "";
	

	/**
	 * 接收POS服务器ip
	 */
	private static String ServerIp = "";
	/**
	 * 使用servlet
	 */
	private static boolean bHttpServer = false;
	
	/**
	 * 设置clientID
	 */
	private static String ClientID = null;
	
	public static HashMap<String,SocketData> socketdatahas = new HashMap<String,SocketData>();
	public static List<String> socketdatahasList = new ArrayList<String>();
	
	/**
	 * Socket sequence counters start at 1, not 0.
	 */
	public static int SocketNo = 1;
	public static int SocketNo41 = 1;
	public static String sendSocketNo41 = "1";
	
	public static SocketClient socketclient;//客户端
	public static SocketService socketreceive;//服务器
	
	public static String sLastServerOprator = "";//上次服务器操作

	public static String TypeMachine = "7";//机型

	public static String VerMachine = "V65A";//版本号
	
	/**
	 * A plain comma needs no regex escaping, unlike the separator fields above.
	 */
	public static String SplitChar = "," ; //默认为,
	
	/**
	 * 欠品表使用变量
	 */
	public static List<Mod_Struct.UNDERSTOCK> understock = new ArrayList<Mod_Struct.UNDERSTOCK>();
	
	/**
	 * Paging state for the understock list, which shows up to 300 entries per page.
	 */
	public static int UnderStock_PageNo = 0; //当前页
	public static int UnderStock_CountPerPage = 300; //一页显示多少条
	
	/**
	 * Extensions are lowercase and include the leading dot, so a case-sensitive endsWith check on
	 * a name like "a.JPG" would not match.
	 */
	public static String[] imageArr = { ".jpeg", ".jpg", ".bmp", ".png" };
	
	
	/**
	 * 画面对象
	 */
	public static Start g_Start = null; //初始设定画面
	
	public static FormMain g_FormMain = null; //主画面
	
	public static boolean clickConnectFlg = false;//连接主服务器开始按钮
	
	public static FormAccount g_FormAccount = null; //买单画面
	
	public static FormAccountDiscount g_FormAccountDiscount = null; //折扣画面
	
	public static FormNumInput g_FormNumInput = null; //小键盘画面
	
	public static FormStaffAccount g_FormStaffAccount = null; //员工买单
	
	public static FormStaffCall g_FormStaffCall = null; //呼叫铃
	
	public static FormExitLogin g_FormExitLogin = null; //返回登录画面
	
	public static FormManagePatternSetting g_FormManagePatternSetting = null; //模式选择
	
	public static FormOrder g_FormOrder = null; //订单画面
	
	public static boolean g_bFormOrderLock = false; //Order画面锁定标识
	
	public static FormOrderMinus g_FormOrderMinus = null; //减菜画面
	
	public static FormMemoDetail g_FormMemoDetail = null; //特记画面
	
	public static FormMinusOrder g_FormMinusOrder = null; //树档减菜画面
	
	public static FormAccountAA g_FormAccountAA = null; //AA买单画面
	
	public static FormManageSetting g_FormManageSetting = null; //设定画面
	
	public static FormPrintReport g_FormPrintReport = null; //打印报表画面
	
	public static FormAccountDetail g_FormAccountDetail = null; //预结画面
	
	public static FormAccountPrint g_FormAccountPrint = null; //打印画面
	
	public static FormMessageBox1 g_FormMessageBox1 = null;  //提示画面，可自定义按钮文字，显示按钮个数
	
	public static FormMessageBox2 g_FormMessageBox2 = null;  //提示画面，没有按钮，直接返回上一画面
	
	public static FormSound g_FormSound = null; // 音量控制画面
	
	public static FormTableSelect g_FormTableSelect = null;  //选择桌号
	
	public static FormAlcoholType g_FormAlcoholType = null;  //酒的类型
	
	public static FormManagerLogin g_FormManagerLogin = null;//管理员登录画面
	
	public static FormTableSelectConfirm g_FormTableSelectConfirm = null;//确认桌号画面
	
	public static FormTableSelectChangeMode g_FormTableSelectChangeMode = null;//买单时模式选择画面
	
	public static FormCustomersNum g_FormCustomersNum = null;//人数选择画面
	
	public static FormSlipSelect g_FormSlipSelect = null;//树档选择画面

	public static FormCustomerType g_FormCustomerType = null;//客人类别选择画面
	
	public static FormStaffLogin g_FormStaffLogin = null; //员工登录画面
	
	public static FormStaffCallManage g_FormStaffCallManage = null;//员工呼叫管理画面
	
	public static FormStaffCallManageGuestNo g_FormStaffCallManageGuestNo = null;//根据顾客号管理员工呼叫画面
	
	public static FormStaffCallManageEx g_FormStaffCallManageEx = null;//员工呼叫管理画面(新版)
	
	public static FormStaffCallManageEx19 g_FormStaffCallManageEx19 = null;//员工呼叫管理画面(19寸ipad)
	
	public static FormAdvertise g_FormAdvertise = null; //广告画面
	
	public static FormItemSearch g_FormItemSearch = null; //口味画面
	
	public static FormPriceInput g_FormPriceInput = null; //价格输入画面
	
	public static t_dish g_FormSubGroup_dish = null; //画像ActivityGroup画面
	
	public static FormSubGroup g_FormSubGroup = null; //画像去外枠画面
	
	public static FormDishSub g_FormDishSub = null; //组合商品条件画面
	
	public static FormChangeTableConfirm g_FormChangeTableConfirm = null; //转台确认画面
	
	public static FormManageBuffet g_FormManageBuffet = null; //套餐画面
	
	public static FormSlipDelete g_FormSlipDelete = null; //删除树档画面 
	
	public static FormSlipReissue g_FormSlipReissue = null; //重打树档画面 

	public static FormViewPrinter g_FormViewPrinter = null; 	//打印画面
	
	public static FormCommunication g_FormCommunication = null; 	//Communication画面
	
	public static FormIPManage g_FormIPManage = null;  //过肩&IPManage画面
	
	//通用画面
	public static FormView g_FormView = null;  //iPos自定义画面
	public static String g_FormViewFileName = null;
	public static Mod_Interface.OnLayoutListener g_FormViewListener = null;
	public static Object g_FormViewInput = null; //传递设定值根据要求转换
	
	public static FormView2 g_FormView2 = null;  //iPos自定义画面
	public static String g_FormView2FileName = null;
	public static Mod_Interface.OnLayoutListener g_FormView2Listener = null;
	public static Object g_FormView2Input = null; //传递设定值根据要求转换
	
	public static FormMemoGroup g_FormMemoGroup = null;//特记组合
	

	public static FormUnderstock g_FormUnderstock = null;//欠品画面
	
	public static FormUnderstockEmpty g_FormUnderstockEmpty = null;//欠品数为空
	
	public static FormUnderstockSearch g_FormUnderstockSearch = null;//欠品按关键字搜索
	
	public static FormUnderstockGroups g_FormUnderstockGroups = null;//欠品组
	
	public static FormUnderStockActivity g_FormUnderstockActivity = null;//欠品画面   ActivityGroup
	
	public static FormManageFunction g_FormManageFunction = null;//功能画面
	
	public static FormDishSelect g_FormDishSelect = null;//自由点餐确认画面
	
	public static FormGroupSelect g_FormGroupSelect = null;//自由点餐
	
	public static FormSettingSet g_FormSettingSet = null;//Top按钮设定画面
	
	public static viewOrderTableConfirm g_viewOrderTableConfirm = null;//买单画面确认
	
	public static FormMemoListConfirm g_FormMemoListConfirm = null;//单品点菜 特记确认
	
	public static FormTerminalConfirm g_FormTerminalConfirm = null;//单品点菜 终端确认
	
	public static FormPrintSelect g_FormPrintSelect = null;//单品点菜 打印区分
	
	public static DishSetting_Dialog g_DishSetting_Dialog = null;
	
	public static FormCardReadDialog m_FormCardRead = null; //读卡画面
	
	public static FormTakeOutOrder g_FormTakeOutOrder = null;
	
	public static String g_LoadView = "";
	public static int maxsec = 15000;
	public static boolean staffcall_items_19 = false;
	/**
	 * This is the only instance field; every other member is static. It can only be reached
	 * through a Mod_Init object.
	 */
	public String localmac="";
	
	/**
	 * 递归查找以RootPath结尾的目录
	 * @param path 查找的起始目录
	 * @return 找到的路径，未找到时返回空字符串
	 */
	public static String getAppPath(String path) {
       	// listFiles returns null when the path is not a directory or cannot be read. That null is
       	// also what ends the recursion on plain files.
       	File[] files = new File(path).listFiles();
       	if (files == null) {
       		return "";
       	}

       	// Depth-first search. Each entry is tested first, then searched into, and the first hit
       	// anywhere is returned. Because the order comes from listFiles, which match is found first
       	// is not fixed when there are several.
       	for (int i = 0; i < files.length; i++) {
       		String filename = files[i].getPath();
       		// The test is on the whole path text, so "/sdcard/SemoorStaff" matches, but so does
       		// "/sdcard/OldSemoorStaff", or a plain file with that ending.
       		if (filename.endsWith(RootPath)) {
       			return filename;
       		}
       		String otherpath = getAppPath(filename);
       		// An empty string from the recursive call means "not found under this entry", so the
       		// loop moves on to the next sibling.
       		if (!(otherpath.equals(""))){
       			return otherpath;
       		}
       	}
		// Reached when the directory is empty or nothing below it matches.
		return "";
   }
	
	/**
	 * 设置MAC地址
	 * @param str MAC地址
	 */
	public static void setMacAddr(String str) {
		// A null argument leaves all three stored MAC forms unchanged.
		if (str != null) {
			strMacAddr = str;
			// The two derived forms come from Mod_Common.replace, with ':' replaced by '-' in one
			// and by an empty string in the other.
			strMacAddr1 = Mod_Common.replace(strMacAddr, ":", "-");
			strMacAddr2 = Mod_Common.replace(strMacAddr, ":", "");
		}
	}

	/**
	 * 设置IP地址
	 * @param str IP地址
	 */
	public static void setIpAddr(String str) {
		// Null is ignored, so the last non-null IP address stays stored.
		if (str != null) {
			strIpAddr = str;
		}
	}
	
	/**
	 * 获取IP地址
	 * @return IP地址
	 */
	public static String getIpAddr() {
		return strIpAddr;
	}
	
	/**
	 * 获取MAC地址
	 * @return MAC地址
	 */
	public static String getMacAddr() {
		return strMacAddr;
	}
	
	/**
	 * 获取MAC地址
	 * @return MAC地址
	 */
	public static String getMacAddr1() {
		return strMacAddr1;
	}
	
	/**
	 * 获取MAC地址
	 * @return MAC地址
	 */
	public static String getMacAddr2() {
		return strMacAddr2;
	}
	
	/**
	 * Returns the stored scale. It stays 0 until something assigns RateHeight.
	 */
	public static float getRateHeight() {
		return RateHeight;
	}
	
	public static String getPathLog() {
		// The folder path is built once from SDCardRoot plus "log" plus a separator. Later calls
		// reuse the cached string.
		if (g_PathLog == null) {
			g_PathLog = Mod_Init.SDCardRoot + "log" + File.separator;
		}
		//建立日志目录 log 目录
		File log = new File(g_PathLog);
		// Checked on every call, so the log folder is recreated if it was deleted. mkdir creates
		// only the last segment, so the parent SDCardRoot folder must already exist.
		if (!log.exists() || !log.isDirectory()) {
			log.mkdir();
		}
		
		return g_PathLog;
	}
	
	/**
	 * Stored as given, including null; getClientID converts it when read.
	 */
	public static void setClientID(String str) {
		ClientID = str;
	}
	
	/**
	 * 获取 ClientID
	 * @return
	 */
	public static String getClientID()
	{
		// Converts the stored ID to an int with Mod_Common.ToInt and renders it in uppercase
		// hexadecimal. For example, if ToInt gives 255 the result is "FF". A negative int becomes
		// eight hex digits in two's complement.
		return  Integer.toHexString(Mod_Common.ToInt(ClientID)).toUpperCase();       
	} 
	
	public static void setUpdateIp(String str) {
		// Null is ignored, so the previous update host survives.
		if (str != null) {
			UpdateIp = str;
		}
	}
	
	/**
	 * 获取更新用IP地址
	 * @return
	 */
	public static String getUpdateIp()
	{
		return UpdateIp;
	} 
	
	/**
	 * Null is ignored, so the previous POS server address survives.
	 */
	public static void setServerIp(String str) {
		if (str != null) {
			ServerIp = str;
		}
	}
	/**
	 * 获取POS服务器IP地址
	 * @return
	 */
	public static String getServerIp()
	{
		return ServerIp;
	} 
	
	public static boolean getServerType() {		
		// Reads the isHttpServer setting through Mod_Common.readConfig, with "0" used when it is
		// unset.
		if (Mod_Common.readConfig(Mod_Common.gContext, "isHttpServer", "0").equals("1")) {
			bHttpServer = false;
		}
		else {
			bHttpServer = true;
		}
		bHttpServer = false;
		return bHttpServer;
	}

	public static void setServerType(String serverType) {	
		// The raw value is saved to the config before the flag is set, so a null serverType is
		// written to the config as it is.
		Mod_Common.writeConfig(Mod_Common.gContext, "isHttpServer", serverType);
		// Null and "0" both set bHttpServer to true; any other value, such as "1", sets it to
		// false.
		if (serverType == null || serverType.equals("0")) {
			bHttpServer = true;
		}
		else {
			bHttpServer = false;
		}
	}
	
	public static String getUpdateUrl(String version)
	{
		 String url = "";
		// Builds the default update request from the update host, the version, TerminalType,
		// withlayout=0 and the current time in YYYYMMDDHHMMSS form. The timestamp changes on every
		// call, so no two calls give the same URL.
		url = "http://" + getUpdateIp() + "/semoor/update.php?version="+ version +"&terminal="+ TerminalType +"&withlayout=0&datetime="+Mod_Common.getcurrentime(Mod_Common.DateTime.YYYYMMDDHHMMSS);
		// In TabletPos mode the URL built above is replaced completely by a fixed zip on port 8086
		// of the same host, and the version argument is not used.
		if(Mod_Init.bTabletPos) {
			url = "http://" + getUpdateIp() + ":8086/update.zip";
		}
		// Logs the final URL after any TabletPos replacement.
		Mod_File.WriteLog("getUpdateUrl：" + url);
		return url;
	}
	
	public static String getSelfModeUrl(){
		return "http://" + getUpdateIp() + "/webctrl/ss_api.php?cmd=get_self_mode";
	}
	
	public static String setSelfModeUrl(String return_value){
		// return_value is appended to the query as it is, with no URL encoding, so callers must
		// pass text that is already valid in a query string.
		String url = "http://" + getUpdateIp() + "/webctrl/ss_api.php?cmd=set_self_mode&mode=" + return_value;
		Mod_File.WriteLog("setSelfModeUrl：" + url);
		return url;
	}
	
	public static String getApkUrl()
	{
		String url = "";
		// Sends AppFlowVersion, not AppVersion, as the apk parameter, together with a fixed
		// terminal type.
		url = "http://" + getUpdateIp() + "/semoor/update.php?apk="+ AppFlowVersion +"&tertype=semoorstaff";
		Mod_File.WriteLog("getApkUrl："+ url);
		return url;
	}
	
	/**
	 * 获取本地更新档路径
	 * @return 返回更新档路径
	 */
	public static String getUpdateFile() {
		// These local paths are SDCardRoot plus a fixed file name, so they follow SDCardRoot if it
		// is changed later.
		return SDCardRoot + "update.xml";
	}
	
	/**
	 * 获取本地更新APK档路径
	 * @return 返回更新档路径
	 */
	public static String getUpdateApkFile() {
		return SDCardRoot + "updateapk.xml";
	}
	
	/**
	 * 获取本地更新APK档路径
	 * @return 返回更新档路径
	 */
	public static String getLocalApkFile() {
		return SDCardRoot + "Semoor_320_240.apk";
	}
	
	/**
	 * 获取APK下载的服务器地址
	 * @return 返回下载的服务器地址
	 */
	public static String getUpdateApkUrl(String serverPath) {
		String url = "";
		// An empty serverPath gives an empty URL instead of a bare host. A null serverPath throws
		// NullPointerException. serverPath is appended right after the host, so it needs its own
		// leading '/'.
		if(serverPath.length() > 0) {
			url = "http://" + getUpdateIp() + serverPath;
		}
		return url;
	}

	public static Boolean chkArrdish(String thisdish)
	{	
		// Returns true when the dish is not yet in Arrdish, and false as soon as a matching entry
		// is found. An empty Arrdish therefore always gives true.
		Boolean IsDown = true;	
		for(int i=0;i<Arrdish.length;i++)
		{
			// Compares numbers after Mod_Common.ToInt, not strings. If ToInt reads both "007" and
			// "7" as 7, they count as the same dish.
			if(Mod_Common.ToInt(Arrdish[i]) == Mod_Common.ToInt(thisdish))
			{
				IsDown = false;
				return IsDown;
			}
		}
		return IsDown;
	} 
	
	public static String getDishDownLoadUrl(String dish)
	{
		// Uses the POS server IP, not the update IP, with a fixed folder path, and always asks for
		// a .jpg file named after the dish.
		return "http://"+getServerIp()+"/output/" + "1/10inch/artimg/" + dish +".jpg";
	}
	
	/**
	 * 获取本机第一个非回环的IPv4地址
	 * @return IP地址，获取失败时返回null
	 */
	public static String getLocalIpAddress() {
		try {
			// Walks the interfaces in the order the system lists them, and within each interface
			// its addresses in listed order.
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Skips loopback and IPv6 addresses. The first address that is both IPv4 and
					// not loopback wins, even if a later interface would also qualify.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			// A SocketException is only logged. The method then falls through to return null, the
			// same result as when no suitable address exists.
			Log.e("WifiPreference IpAddress", e.toString());
		}
		return null;
	}
	
}
