/*
 * Reads the terminal's ini.xml into public static fields that other code reads as feature
 * switches, and writes single keys back to that file. LoadIni parses the file, trying once more
 * after MovefromSDFile when the first parse fails and an ini.xml.1 copy exists, then walks the
 * root's children and maps each known tag's value attribute onto a field. WriteLocalXml rewrites
 * one key and saves the whole document. It never touches the fields, so a written value reaches
 * them only on the next LoadIni call.
 */
package galronor.common;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

/**
 * Every field keeps its initializer until LoadIni meets the matching tag, so a missing tag leaves
 * defaults such as inialcoholNotice = 1 in place, and a repeated tag ends with the last value
 * read.
 */
public class Xml_Ini {
	
	public static int iniSushi = 0; 
	public static int tmp_iniSushi = 0;
	public static int iniOrderlimit = 0; 
	public static int inialcoholNotice = 1;
	public static int ininoHistoryMoney = 0;
	public static int self2mma_callno_flg = 0;
	public static int self2mma_polling_flg = 0;
	public static int inishowOrderAgain = 0;
	public static String iniSoundKd1 = "";
	public static int showLogin= 0;
	public static int sman = 0;
	public static int accountMode = 0;
	public static int iman = 0;
	public static int firstOrder = 0;
	public static int memoConfirm = 0;
	public static int nfcRead = 0;
	public static int displayOrder = 0;
	public static int inputMoneyZero = 0;
	public static int iniSushiCheck = 0;
	public static int allPattern = 0;
	public static int showTableFirst = 0;
	public static int iniMergeTableFlg = 0;
	public static int staff_lane_flg=0;
	public static int showAccount=0;
	public static int staff_upload_menu_img_flg=0;
	public static boolean m_onetimeselforder_flg=false;
	public static boolean onetimeselforder_flg = false;
	public static boolean staff_drink_lane_flg=false;
	public static boolean show_with_remain_flg=false;
	public static boolean rfid_flg=false;
	public static String sStaffCall_cstm_msg1 = "";
	public static String sStaffCall_cstm_msg2 = "";
	public static String sStaffCall_cstm_msg3 = "";
	public static boolean staff_discount_flg = false;
	public static int iniLocker_Flg = 0;
	public static int table_takeout_flg = 0;
	public static int iniStaffCall_cstm_flg = 0;
	public static int iniStaffCall_saver_flg = 0;
	public static int iniStaffCall_saver_seconds = 0;
	public static int sStaffCall_change_seconds = 0;
	public static String staffcall_notice_msg = "";
	public static int iniSmartPhone_order_flg = 0;
	

	/**
	 * Each tag is handled by its own else-if branch, and unknown tags fall through untouched; to
	 * add a setting, add a field and a branch keyed on the exact element name.
	 */
	public static void LoadIni() {
		Document doc = null;
		doc = Mod_Xml.parse("ini.xml", false);

		Element oElement1 = null;
		Element oElement2 = null;

		// The second parse runs only when the first returned null and the ini.xml.1 copy exists on
		// the SD root; otherwise a null document ends the load with all fields unchanged.
		if (doc == null)
		{
			if (Mod_File.isFileExist(Mod_Init.SDCardRoot + "ini.xml.1"))
			{
				Mod_File.MovefromSDFile(Mod_Init.SDCardRoot + "ini.xml");
				doc = Mod_Xml.parse("ini.xml", false);
			}
		}
		if (doc == null)
			return;
		oElement1 = doc.getRootElement();
		// A root element named anything other than "ini" aborts the whole load, leaving every
		// field at its prior value.
		if (!oElement1.getName().equals("ini"))
			return;

		Iterator<Element> its = oElement1.elementIterator();
		while (its.hasNext()) {
			oElement2 = its.next();
			String szTagName = oElement2.getName();

			if (szTagName.equals("isSushi"))
			{
				// Both fields start out equal here, so tmp_iniSushi can be changed elsewhere while
				// iniSushi keeps the value read from the file.
				tmp_iniSushi = iniSushi = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("orderlimit"))
			{
				iniOrderlimit = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("alcoholNotice"))
			{
				inialcoholNotice = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("noHistoryMoney"))
			{
				ininoHistoryMoney = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("self2mma_callno_flg"))
			{
				self2mma_callno_flg = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("self2mma_polling_flg"))
			{
				self2mma_polling_flg = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("showOrderAgain"))
			{
				inishowOrderAgain = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("showLogin"))
			{
				showLogin = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("sman"))
			{
				sman = Mod_Common.ToInt(oElement2.attributeValue("value"));
				// In debug builds the file value is read and then overridden to 1; this applies
				// only when the sman tag is present.
				if (Mod_Init.debug) sman = 1;
			}
			else if (szTagName.equals("accountMode"))
			{
				accountMode = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("iman"))
			{
				iman = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("firstOrder"))
			{
				firstOrder = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("memoConfirm"))
			{
				memoConfirm = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("nfcRead"))
			{
				nfcRead = Mod_Common.ToInt(oElement2.attributeValue("value")); 
			}
			else if (szTagName.equals("displayorder"))
			{
			}
			else if (szTagName.equals("inputmoneyzero_flg"))
			{
				inputMoneyZero = Mod_Common.ToInt(oElement2.attributeValue("value"));
			}
			else if (szTagName.equals("isSushiCheck"))
			{
				iniSushiCheck = Mod_Common.ToInt(oElement2.attributeValue("value"));
			}
			else if (szTagName.equals("allPattern"))
			{
				allPattern = Mod_Common.ToInt(oElement2.attributeValue("value"));
				// The same number is also copied into Mod_Common as a byte, which keeps only the
				// low 8 bits: a value of 300 becomes 44 there while allPattern holds 300.
				Mod_Common.iniAllPattern = (byte) Mod_Common.ToInt(oElement2.attributeValue("value"));
			}
			else if (szTagName.equals("showTableFirst"))
			{
				showTableFirst = Mod_Common.ToInt(oElement2.attributeValue("value"));
				if (Mod_Init.debug) showTableFirst = 0;
			}
			else if (szTagName.equals("MergeTableFlg"))
			{
				iniMergeTableFlg = Mod_Common.ToInt(oElement2.attributeValue("value"));
			}
			else if (szTagName.equals("staff_lane_flg"))
			{
				staff_lane_flg = Mod_Common.ToInt(oElement2.attributeValue("value"));
			}
			else if (szTagName.equals("account"))
			{
				showAccount = Mod_Common.ToInt(oElement2.attributeValue("value"));
			}
			else if(szTagName.equals("staff_upload_menu_img_flg")){
				staff_upload_menu_img_flg =Mod_Common.ToInt(oElement2.attributeValue("value"));
			}
			else if (szTagName.equals("transferLog"))
			{
				// Mod_Init.bUploadLog is also set by Xml_Local.LoadLOCAL from its uploadLog tag,
				// so whichever loader runs later decides its value.
				Mod_Init.bUploadLog = Mod_Common.ToInt(oElement2.attributeValue("value")) == 1 ? true : false;
			}
			else if (szTagName.equals("onetimeselforder_flg"))
			{
				// When the build is a vending-machine one, both flags become true whatever the
				// file says; otherwise only a value of exactly 1 turns them on.
				if (Mod_Init.bVendingMachines) { 
					onetimeselforder_flg = Mod_Init.bVendingMachines;
					m_onetimeselforder_flg = Mod_Init.bVendingMachines;
				}else {
					onetimeselforder_flg = Mod_Common.ToInt(oElement2.attributeValue("value")) == 1 ? true : false;
					m_onetimeselforder_flg = onetimeselforder_flg;
				}
			}
			else if (szTagName.equals("staffcall_items_19"))
			{
				int iTemp = Mod_Common.ToInt(oElement2.attributeValue("value"));
				Mod_Init.staffcall_items_19 = iTemp == 1;
			}
			else if (szTagName.equals("staff_drink_lane_flg"))
			{
				int iTemp = Mod_Common.ToInt(oElement2.attributeValue("value"));
				staff_drink_lane_flg = iTemp == 1;
			}
			else if (szTagName.equals("show_with_remain_flg"))
			{
				int iTemp = Mod_Common.ToInt(oElement2.attributeValue("value"));
				show_with_remain_flg = iTemp == 1;
			}
			else if (szTagName.equals("rfid_flg"))
			{
				int iTemp = Mod_Common.ToInt(oElement2.attributeValue("value"));
				rfid_flg = iTemp == 1;
			}
			else if (szTagName.equals("staff_discount_flg"))
			{
				int iTemp = Mod_Common.ToInt(oElement2.attributeValue("value"));
				staff_discount_flg = iTemp == 1;
			}
			else if (szTagName.equals("locker_flg"))
			{
				String sTemp = oElement2.attributeValue("value");
				// These flags are parsed as strings: null, "" and "0" give 0, and any other text,
				// even "-1" or a non-number, gives 1.
				if (sTemp == null || sTemp.equals("0") || sTemp.equals(""))
					iniLocker_Flg = 0;
				else iniLocker_Flg = 1;
			}
			else if (szTagName.equals("table_takeout_flg"))
			{
				String sTemp = oElement2.attributeValue("value");
				if (sTemp == null || sTemp.equals("0") || sTemp.equals(""))
					table_takeout_flg = 0;
				else table_takeout_flg = 1;
			}
			else if (szTagName.equals("staffcall_cstm_flg"))
			{
				String sTemp = oElement2.attributeValue("value");
				// Three-state flag: "2" is kept as 2, null, "" or "0" give 0, and any other value,
				// such as "3", collapses to 1.
				if (sTemp == null || sTemp.equals("0") || sTemp.equals(""))
					iniStaffCall_cstm_flg = 0;
				else if (sTemp.equals("2"))
					iniStaffCall_cstm_flg = 2;
				else iniStaffCall_cstm_flg = 1;
			}
			else if (szTagName.equals("staffcall_saver_flg"))
			{
				String sTemp = oElement2.attributeValue("value");
				if (sTemp == null || sTemp.equals("0") || sTemp.equals(""))
					iniStaffCall_saver_flg = 0;
				else iniStaffCall_saver_flg = 1;
			}
			else if (szTagName.equals("staffcall_saver_seconds"))
			{
				int iTemp = Mod_Common.ToInt(oElement2.attributeValue("value"));
				iniStaffCall_saver_seconds = iTemp;
			}
			else if (szTagName.equals("staffcall_cstm_msg1"))
			{
				// dom4j returns null when the value attribute is absent, so these messages can go
				// from their "" default to null.
				sStaffCall_cstm_msg1 = oElement2.attributeValue("value"); 
			}
			else if (szTagName.equals("staffcall_cstm_msg2"))
			{
				sStaffCall_cstm_msg2 = oElement2.attributeValue("value"); 
			}
			else if (szTagName.equals("staffcall_cstm_msg3"))
			{
				sStaffCall_cstm_msg3 = oElement2.attributeValue("value"); 
			}
			else if (szTagName.equals("staffcall_notice_msg"))
			{
				staffcall_notice_msg = oElement2.attributeValue("value"); 
			}
			else if (szTagName.equals("change_seconds"))
			{
				sStaffCall_change_seconds = Mod_Common.ToInt(oElement2.attributeValue("value"));
				// A stored 0 is replaced by 5 seconds; if the tag is missing the field stays at
				// its initial 0.
				if (sStaffCall_change_seconds == 0) sStaffCall_change_seconds = 5;
			}
			else if (szTagName.equals("smartphone_order_flg"))
			{
				iniSmartPhone_order_flg = Mod_Common.ToInt(oElement2.attributeValue("value"));
			}
		}
	}

	/**
	 * Converts the number with Mod_Common.ToString and delegates to the String overload.
	 */
	public static void WriteLocalXml(String szKey , int lValue)
	{
		WriteLocalXml(szKey,Mod_Common.ToString(lValue));
	}

	@SuppressWarnings("unchecked")
	public static void WriteLocalXml(String szKey , String szValue){
		Document oDoc = Mod_Xml.parse("ini.xml");
		Mod_File.WriteLog("WriteINIXml："+szKey+"->"+szValue);

		Boolean bFind = false;
		Element oElement = null;
		Element oRoot = oDoc.getRootElement();
		// Finds the first direct child of the root whose name equals the key; nested elements are
		// not searched.
		for ( Iterator it = oRoot.elementIterator();it.hasNext(); ){
			oElement = (Element) it.next();
			if ( oElement.getName().equals(szKey) ){
				bFind = true;
				break;
			}
		}
		// bFind is needed because after a loop with no match oElement still points at the last
		// child, which would otherwise be overwritten.
		if ( bFind ){
			if ( oElement != null ){
				// dom4j's addAttribute replaces an existing value attribute, so the element is
				// updated in place rather than duplicated.
				oElement.addAttribute("value",szValue);
			}
		}else{
			// A missing key is appended to the end of the root as a new element carrying only the
			// value attribute.
			oElement = oRoot.addElement(szKey).addAttribute("value",szValue);
		}
		// The whole document is written back over the file; an IOException is only printed, so the
		// caller gets no sign that the write failed.
		try (FileWriter fw = new FileWriter(Mod_Common.getFileName("ini.xml"))) {
			XMLWriter writer = new XMLWriter(fw);
			writer.write(oDoc);
			writer.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

}
