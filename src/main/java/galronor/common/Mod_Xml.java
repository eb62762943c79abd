/*
 * Reads the application's XML files into dom4j Documents and keeps them in a static map, keyed by
 * the file name that Mod_Common.getFileName resolves. The parse method reads the file's bytes as
 * UTF-8 and masks malformed byte sequences before parsing, and it caches a parsed Document only
 * while the file exists on disk. LoadNLS fills Mod_Init.LanArr with language strings, and
 * LoadMASTER fills the Mod_Master lists with record objects; both call Mod_File.MovefromSDFile and
 * parse again when the first parse fails and a ".1" file exists. ReleaseXml and RecycleAll empty
 * cached Documents and drop them from the map, and the semoor.xml getters read settings through
 * that same cache.
 */
package galronor.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Mod_Xml {

	public static final String name_semoorxml = "semoor.xml";
	public static final String name_localxml = "local.xml";
	public static final String name_localxmlbak = "local.xml.1";
	public static final String name_masterxml = "master.xml";
	public static final String name_languagexml = "language.xml";
	public static final String updatelocalname = "update.xml";
	public static final String updateapklocalname = "updateapk.xml";
	public static final String updatelocalapkname = "Semoor_320_240.apk";
	public static final String xml_fvMessageBox1 = "fvMessageBox1.xml";
	public static final String xml_fvMessageBox2 = "fvMessageBox2.xml";
	public static final String xml_ini = "ini.xml";// iniメニュー
	public static final String name_FormMain = "FormMain.xml";
	public static final String name_FormOrder = "FormOrder.xml";
	public static final String name_minusreasonsxml = "MinusReasons.xml";
	public static final String name_staffmodeSelectxml = "viewStaffModeSelect.xml";
	public static final String name_StaffManagexml = "viewStaffManage.xml";
	public static final String name_staffcallxml = "viewStaffCall1.xml";
	public static final String name_viewStaffCall2 = "viewStaffCall2.xml";
	public static final String xml_sysTableSelect = "sysTableSelect.xml";
	public static final String xml_sysTableSelect2 = "sysTableSelect2.xml";
	public static final String xml_sysTableSelect3 = "sysTableSelect3.xml";
	public static final String xml_FormNumInput = "fvNumInput.xml"; // 数量入力

	public static final String name_menuMain = "menuMain1.xml";
	public static final String name_menuTop = "menuTop.xml";
	public static final String name_FormOrderMinus = "FormOrderMinus.xml";

	/**
	 * Unlike the final names around them, these file names are plain static fields, so other code
	 * can reassign them at run time.
	 */
	public static String xml_fvStaffLogin = "fvStaffLogin.xml";
	public static String xml_fvManagerLogin = "fvManagerLogin.xml";
	public static String xml_menuStart = "menuStart.xml";
	public static String xml_menuMain = "menuMain.xml";
	public static final String xml_ViewsimpleOrder = "viewsimpleOrder.xml";
	public static String xml_viewCustomerModeTable = "viewCustomerModeTable.xml";

	public static String xml_viewCustomerModeTableWait = "viewCustomerModeTableWait.xml";
	public static final String name_FormStaffLogin = "FormStaffLogin.xml";
	public static final String xml_ViewSetGamen = "viewSetGamen.xml";
	public static final String xml_FormDishAddo = "FormDishAddo.xml";
	public static final String xml_FormMemoGroup = "FormMemoGroup.xml";
	public static final String xml_FormSubGroup = "FormSubGroup.xml";
	public static final String xml_FormStaffCall2 = "FormStaffCall2.xml";


	public static final String xml_FormAccountrireki0 = "FormAccount.xml";
	public static final String xml_FormAccountrireki1 = "FormAccount1.xml";
	public static final String xml_FormAccountDiscount = "fvAccountDiscount.xml";
	public static final String xml_FormAccountPrint = "fvPrintSlipSelect.xml";
	public static final String xml_FormStaffAccount = "fvStaffAccount.xml";

	/**
	 * These two start empty and are not final, so a value has to be assigned elsewhere before they
	 * name a real file.
	 */
	public static String menuTopxml = "";
	public static String menuBottomxml = "";
	public static final String mainmenuTop1xml = "menuTop1.xml";

	// ########################################################################
	// XMLファイルDOM解析の戻り値を格納
	// ########################################################################
	public static HashMap<String, Document> XmlArr = new HashMap<String, Document>();

	/**
	 * Uses the cached Document when one exists for the resolved name.
	 */
	public static Document parse(String FileFullName) {
		return parse(FileFullName, true);
	}

	// ########################################################################
	// XMLファイルの内容をDOM解析
	// ########################################################################
	public static Document parse(String FileFullName, Boolean needcaching) {
		// A name that cannot be resolved returns null before the cache is looked at. Two spellings
		// that resolve to the same file share one cache entry.
		FileFullName = Mod_Common.getFileName(FileFullName);// ファイルを検索
		if (FileFullName == null) {
			return null;
		}

		// XMLファイルはすでに解析したら、Cacheから取得。
		if (XmlArr.containsKey(FileFullName)) {
			if (needcaching) {
				return XmlArr.get(FileFullName);
			} else {
				// With needcaching false, the cached Document is emptied and removed, and the
				// recursive call then misses the cache and reads the file again. Its result is
				// still cached, so false means "reload from disk", not "do not cache".
				Document a = XmlArr.get(FileFullName);
				if (a != null) {
					a.clearContent();
				}
				XmlArr.remove(FileFullName);
				return parse(FileFullName, needcaching);
			}
		}

		Document document = null;
		String x1 = Mod_Xml.readToString(FileFullName);
		try {
			try {
				// The text is encoded back to UTF-8, passed through correctUtfBytes, and then
				// decoded with the platform default charset by new String(byte[]). A parse error
				// is printed and leaves document null.
				document = DocumentHelper.parseText(new String(correctUtfBytes(x1.getBytes("UTF-8"))));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		} // ファイルを読む。
		if (Mod_File.isFileExist(FileFullName)) {
			Mod_File.WriteLog("XML", "Parse Xml->" + FileFullName + " XmlArr size:" + XmlArr.size());
			// A failed parse leaves document null, and that null is not cached, so later calls
			// parse the file again.
			if (document != null) {
				XmlArr.put(FileFullName, document);// Documentの内容をHashMapに保存する。
			}
		}
		return document;

	}

	/**
	 * The buffer is sized from File.length() and filled by one read call. The bytes are then
	 * decoded as UTF-8, and null is returned only when that charset is unavailable.
	 */
	public static String readToString(String fileName) {
		File file = new File(fileName);
		Long filelength = file.length();
		byte[] filecontent = new byte[filelength.intValue()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				in.read(filecontent);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			return new String(filecontent, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			System.err.println("The OS does not support UTF-8");
			e.printStackTrace();
			return null;
		}
	}

	// 不正なUTF-8バイト列を'?'に置き換える
	public static byte[] correctUtfBytes(byte[] bytes) {
		// Works in place and returns the same array. Each lead byte is classified by its value,
		// and the bytes it claims are either skipped or replaced with '?'.
		int i = 0;
		final int len = bytes.length;
		// Stopping at len - 2 keeps i + 1 and i + 2 inside the array, so the last two bytes are
		// never examined.
		while (i < len - 2) {
			if ((bytes[i] & 0xff) < 0x80) {
			i++;
			} else if ((bytes[i] & 0xff) < 0xc0) {
				// A byte from 0x80 to 0xBF is a continuation byte with no lead, so it becomes a
				// single '?'.
				bytes[i++] = '?';
			} else if ((bytes[i] & 0xff) < 0xe0) {
				// A two-byte lead needs a next byte whose top bits are 10. With C3 41, that check
				// fails and both bytes become "??", including the ASCII 'A'.
				if ((bytes[i + 1] & 0xc0) != 0x80) {
					bytes[i++] = '?';
					bytes[i++] = '?';
				} else {
				i += 2;
				}
			} else if ((bytes[i] & 0xff) < 0xf0) {
				// Example: E3 81 82 passes both checks and i advances by 3. E3 41 82 has all three
				// bytes replaced.
				if ((bytes[i + 1] & 0xc0) == 0x80 && (bytes[i + 2] & 0xc0) == 0x80) {
				i += 3;
				} else {
					bytes[i++] = '?';
					bytes[i++] = '?';
					bytes[i++] = '?';
				}
			} else {
				// Bytes from 0xF0 up become one '?'. Their continuation bytes are then replaced
				// one at a time by the 0x80–0xBF branch, so F0 9F 98 80 becomes "????".
				bytes[i++] = '?';
			}
		}
		return bytes;
	}

	public static Boolean LoadNLS(String xmlname) {
		try {

			// Backslashes are changed to File.separator so that Windows-style names resolve on
			// this platform.
			Document doc = parse(Mod_Common.replace(xmlname, "\\", File.separator));
			// バックアップファイル(.1)から復元
			if (doc == null && Mod_File.isFileExist(Mod_Common.replace(xmlname, "\\", File.separator) + ".1")) {
				Mod_File.MovefromSDFile(Mod_Common.replace(xmlname, "\\", File.separator));
				doc = parse(Mod_Common.replace(xmlname, "\\", File.separator));
			}
			if (doc == null) {
				return false;
			}
			// The file is read as two levels: form elements, then item elements under each form.
			// For each item, attributes l1, l2 and l3 are stored under keys such as
			// "l2/FormMain/btnOk". An absent attribute stores null for its key.
			Element rootDoc = doc.getRootElement();
			Iterator root_it = rootDoc.elementIterator();
			while (root_it.hasNext()) {
				Element elemformitem = (Element) root_it.next();
				String keyName1 = elemformitem.getName();
				Iterator keyitem = elemformitem.elementIterator();
				while (keyitem.hasNext()) {
					Element elemdetailitem = (Element) keyitem.next();
					String keyName2 = keyName1 + "/" + elemdetailitem.getName();
					String data_l1 = elemdetailitem.attributeValue("l1");
					Mod_Init.LanArr.put("l1/" + keyName2, data_l1);
					String data_l2 = elemdetailitem.attributeValue("l2");
					Mod_Init.LanArr.put("l2/" + keyName2, data_l2);
					String data_l3 = elemdetailitem.attributeValue("l3");
					Mod_Init.LanArr.put("l3/" + keyName2, data_l3);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}



	public static void LoadMASTER(String xmlname) {
		// Ignores the boolean result. Because check_exist is false, a missing file is not an error
		// here.
		LoadMASTER(xmlname, false);
	}

	public static boolean LoadMASTER(String FileName, boolean check_exist) {
		Document m_xdoc;
		// Passing false forces a fresh read from disk even when the file is already cached. The
		// retry below uses the caching overload, but a failed first parse cached nothing, so that
		// retry also reads the file.
		Document doc = parse(FileName, false);
		// バックアップファイル(.1)から復元
		if (doc == null && Mod_File.isFileExist(FileName + ".1")) {
			Mod_File.MovefromSDFile(FileName);
			doc = parse(FileName);

		}
		// Without check_exist, an unreadable file still returns true and adds nothing.
		if (check_exist && doc == null) {
			return false;
		}
		if (doc != null) {
			m_xdoc = doc;
			Element rootDoc = m_xdoc.getRootElement();
			Iterator root_it = rootDoc.elementIterator();
			// Each top-level element is matched by its name, turned into a record by that type's
			// constructor and appended to the matching Mod_Master list. Unknown names are skipped.
			// This method clears none of the lists, so a second call appends to what is already
			// there.
			while (root_it.hasNext()) {
				Element elemxmlitem = (Element) root_it.next();
				String xmlkeyname = elemxmlitem.getName();
				if (xmlkeyname.equals("t_shop")) {
					Mod_Master.Shop.add(new t_shop(elemxmlitem));// 店
				} else if (xmlkeyname.equals("t_group")) {
					Mod_Master.Group.add(new t_group(elemxmlitem));// 大分類
				} else if (xmlkeyname.equals("t_area")) {
					Mod_Master.Area.add(new t_area(elemxmlitem));// エリア分類
				} else if (xmlkeyname.equals("t_dish")) {
					Mod_Master.Dish.add(new t_dish(elemxmlitem));// 品物
				} else if (xmlkeyname.equals("t_subgroup")) {
					Mod_Master.Subgroup.add(new t_subgroup(elemxmlitem));// 中分類
				} else if (xmlkeyname.equals("t_memogroup")) {
					Mod_Master.Memogroup.add(new t_memogroup(elemxmlitem));// 画面注文メモ分類
				} else if (xmlkeyname.equals("t_memo")) {
					Mod_Master.Memo.add(new t_memo(elemxmlitem));// 小分類（メモ）
				} else if (xmlkeyname.equals("t_meal")) {
					Mod_Master.Meal.add(new t_meal(elemxmlitem));// セット
				} else if (xmlkeyname.equals("t_table")) {
					t_table tbl_tmp = new t_table(elemxmlitem);// テーブル
					// Only tables with kenbaiki_flg "0" go into Table, while every table goes into
					// AllTable.
					if (tbl_tmp.kenbaiki_flg.equals("0")) {
						Mod_Master.Table.add(tbl_tmp);
					}
					Mod_Master.AllTable.add(tbl_tmp);
				} else if (xmlkeyname.equals("t_staff")) {
					Mod_Master.Staff.add(new t_staff(elemxmlitem));// スタッフ
				} else if (xmlkeyname.equals("t_staffCall")) {
					Mod_Master.Staffcall.add(new t_staffCall(elemxmlitem));// スタッフ呼出
				} else if (xmlkeyname.equals("t_report")) {
					Mod_Master.Report.add(new t_report(elemxmlitem));
				} else if (xmlkeyname.equals("t_print")) {
					Mod_Master.Print.add(new t_print(elemxmlitem));
				} else if (xmlkeyname.equals("t_customer")) {
					Mod_Master.Customer.add(new t_customer(elemxmlitem));
				}
			}
		}
		return true;
	}

	public static void ReleaseXml(String xmlpath) {
		if (XmlArr != null) {
			// The path is resolved the same way parse resolves it, so the lookup key matches the
			// cache key. A name that is not cached does nothing.
			String FileFullName = Mod_Common.getFileName(xmlpath);
			Document doc = XmlArr.get(FileFullName);
			if (doc != null) {
				doc.clearContent();
				// Setting the local variable to null frees only the reference. The map entry is
				// dropped on the next line.
				doc = null;
				XmlArr.remove(FileFullName);
				Mod_File.WriteLog("XML", "ReleaseXml->" + FileFullName);
			}
		}

	}

	public static void RecycleAll() {
		Document doc;
		Mod_File.WriteLog("XML", "释放Document资源开始->" + XmlArr.size());
		// Each Document's content is cleared before the map itself is cleared, and after this
		// every parse call reads its file from disk again.
		for (Map.Entry<String, Document> entry : XmlArr.entrySet()) {
			entry.getKey();
			doc = entry.getValue();
			if (doc != null) {
				doc.clearContent();
				doc = null;
			}
		}

		XmlArr.clear();
		Mod_File.WriteLog("XML", "释放Document资源结束->" + XmlArr.size());
	}

	/**
	 * Reads the first top-level <language> element of semoor.xml. Mode 0 returns its "default"
	 * attribute and any other mode returns its "menu" attribute. Returns null if the file cannot
	 * be parsed, and "l1" if no such element exists.
	 */
	public static final String GetSemoorXmlLanguage(int mode) {
		Document xdoc;
		Document doc = parse("semoor.xml");
		if (doc == null) {
			return null;
		} else {
			xdoc = doc;
		}
		Element rootDoc = xdoc.getRootElement();
		Iterator root_it = rootDoc.elementIterator();
		while (root_it.hasNext()) {
			Element elemxmlitem = (Element) root_it.next();
			String xmlkeyname = elemxmlitem.getName();
			if (xmlkeyname.equals("language")) {
				if (elemxmlitem != null) {
					if (mode == 0) {
						return elemxmlitem.attributeValue("default");
					} else {
						return elemxmlitem.attributeValue("menu");
					}
				}
			}
		}
		return "l1";
	}

	/**
	 * Returns the currencyDigits attribute of the first top-level <system> element. Returns null
	 * when semoor.xml cannot be parsed and "#,#" when there is no <system> element.
	 */
	public static final String GetSemoorXmlDecimal() {
		Document xdoc;
		Document doc = parse("semoor.xml");
		if (doc == null) {
			return null;
		} else {
			xdoc = doc;
		}
		Element rootDoc = xdoc.getRootElement();
		Iterator root_it = rootDoc.elementIterator();
		while (root_it.hasNext()) {
			Element elemxmlitem = (Element) root_it.next();
			String xmlkeyname = elemxmlitem.getName();
			if (xmlkeyname.equals("system")) {
				if (elemxmlitem != null) {
					return elemxmlitem.attributeValue("currencyDigits");
				}
			}
		}
		return "#,#";

	}

	/**
	 * Same lookup as the method above, but for currencySymbolName, with a fixed fallback symbol.
	 */
	public static final String GetSemoorXmlSymbolName() {
		Document xdoc;
		Document doc = parse("semoor.xml");
		if (doc == null) {
			return null;
		} else {
			xdoc = doc;
		}
		Element rootDoc = xdoc.getRootElement();
		Iterator root_it = rootDoc.elementIterator();
		while (root_it.hasNext()) {
			Element elemxmlitem = (Element) root_it.next();
			String xmlkeyname = elemxmlitem.getName();
			if (xmlkeyname.equals("system")) {
				if (elemxmlitem != null) {
					return elemxmlitem.attributeValue("currencySymbolName");
				}
			}
		}
		return "円";
	}

	// 读取semoor.xml里的配置信息
	public static void LoadFFTime() {
		Document xdoc;
		// The storage root is set before semoor.xml is parsed, so it is set even when the file is
		// missing. It uses /sdcard/SemoorStaff if that directory exists, otherwise the path from
		// getAppPath, and always ends with a separator.
		Mod_Init.SDCardRoot = (Mod_File.isDirExist("/sdcard/SemoorStaff") ? 
				"/sdcard/SemoorStaff" : Mod_Init.getAppPath("/mnt")) + File.separator;
		Document doc = parse("semoor.xml");
		if (doc != null) {
			xdoc = doc;
		} else {
			return;
		}
		Element rootDoc = xdoc.getRootElement();
		// Settings are read only when the root element is named "semoor". Each <network> element
		// overwrites maxsec, so the last one wins.
		if (rootDoc.getName().equals("semoor")) {
			Iterator root_it = rootDoc.elementIterator();
			while (root_it.hasNext()) {
				Element elemxmlitem1 = (Element) root_it.next();
				String xmlkeyname1 = elemxmlitem1.getName();
				if (xmlkeyname1.equals("network")) {
					{
						Mod_Init.maxsec = Mod_Common.ToInt(elemxmlitem1.attributeValue("netInterval"));
						// When netInterval converts to 0, for example netInterval="0", maxsec
						// falls back to 30000.
						if (Mod_Init.maxsec == 0) {
							Mod_Init.maxsec = 30000;
						}
					}
				}
			}
		}
		return;

	}
}
