/*
 * Loads local.xml into settings held in Mod_Init, Mod_Common, Mod_Bitmap and this class, and keeps
 * the parsed document cached in LocalXml. WriteLocalXml changes one key at a time. Before each
 * write it either copies the current file to local.xml.1 through BackupLocalXml, or, when the file
 * is empty, regenerates a default template through FixLocalXml2. FixLocalXml copies that backup
 * back over local.xml.
 */
package galronor.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

public class Xml_Local {

	public static String update_date = "";
	public static String update_oldVersion;
	public static String update_oldDate;

	private static String Version="0";
    /**
     * Null and unchanged versions are ignored, so the log records only real changes, starting from
     * the initial "0".
     */
    public static void setVersion(String ver){
	  if(ver!=null && !ver.equals(Version)){
		  Mod_File.WriteLog("setVersion："+Version+"->"+ver);
        Version=ver;
	  }      
    }
    public static String getVersion(){
        return Version;
    }

	public static Document LocalXml = null;

	/**
	 * Parses only on the first successful call: once LocalXml is set, later calls return true
	 * without rereading, so writes made by WriteLocalXml are not seen until restart. A failed
	 * parse leaves LocalXml null and returns false, so the next call tries again.
	 */
	public static Boolean LoadLOCAL() {
		Document doc = null;
		if (LocalXml == null) {
			doc = Mod_Xml.parse("local.xml");
			LocalXml = doc;

			if (LocalXml == null)
				return false;

			Element oElement1 = LocalXml.getRootElement();
			Iterator<Element> its = oElement1.elementIterator();
			while (its.hasNext()) {
				Element oElement2 = its.next();
				String szTagName = oElement2.getName();

				if (szTagName.equals("singleMode")) {
					// Any positive number turns single mode on; zero, negatives and whatever ToInt
					// yields for a missing value turn it off.
					if (Mod_Common.ToInt(oElement2.attributeValue("value")) > 0)
						Mod_Init.bSingleMode = true;
					else Mod_Init.bSingleMode = false;
				} else if (szTagName.equals("uploadLog")) {
					// A positive value here sets bUploadLog to false and anything else sets it
					// true; Xml_Ini's transferLog tag also writes this flag.
					if (Mod_Common.ToInt(oElement2.attributeValue("value")) > 0)
						Mod_Init.bUploadLog = false;
					else Mod_Init.bUploadLog = true;
				} else if (szTagName.equals("withTabletPos")) {
					if (Mod_Common.ToInt(oElement2.attributeValue("value")) == 0)
						Mod_Init.bTabletPos = false;
					else Mod_Init.bTabletPos = true;
					Mod_Init.bTabletPos = false;
				} else if (szTagName.equals("portrait")) {
					if (Mod_Common.ToInt(oElement2.attributeValue("value")) == 1)
						Mod_Init.bPortrait = false;
					else Mod_Init.bPortrait = true;
				} else if (szTagName.equals("withOES")) {
					if (Mod_Common.ToInt(oElement2.attributeValue("value")) == 0)
						Mod_Init.bOES = false;
					else Mod_Init.bOES = true;
				} else if (szTagName.equals("withStaffCall")) {
					if (Mod_Common.ToInt(oElement2.attributeValue("value")) == 0)
						Mod_Init.bOpenStaffCall = false;
					else Mod_Init.bOpenStaffCall = true;
					// Besides setting the flag, the choice is saved through writeConfig under
					// "openstaffcall" as "1" or "0".
					Mod_Common.writeConfig(Mod_Common.gContext, "openstaffcall", (Mod_Init.bOpenStaffCall? "1": "0"));
				} else if (szTagName.equals("openSetting")) {
					if (Mod_Common.ToInt(oElement2.attributeValue("value")) == 0)
						Mod_Init.bOpenSetting = false;
					else Mod_Init.bOpenSetting = true;
				} else if (szTagName.equals("HandWriteMemo")) {
					if (Mod_Common.ToInt(oElement2.attributeValue("value")) == 0)
						Mod_Init.bHandWriteMemo = false;
					else Mod_Init.bHandWriteMemo = true;
				} else if (szTagName.equals("license")) {
					Mod_Init.strLicense = oElement2.attributeValue("value");
				}
				else if (szTagName.equals("formWidth")) {
					// The current size is passed to ToInt as its second argument.
					Mod_Init.ResourceWidth = Mod_Common.ToInt(oElement2
							.attributeValue("value"), Mod_Init.ResourceWidth);
				} else if (szTagName.equals("formHeight")) {
					Mod_Init.ResourceHeight = Mod_Common.ToInt(oElement2
							.attributeValue("value"), Mod_Init.ResourceHeight);
				} else if (szTagName.equals("topHeight")) {
					Mod_Init.SizeImageTop = Mod_Common.ToInt(oElement2
							.attributeValue("value"), Mod_Init.SizeImageTop);
				} else if (szTagName.equals("viewHeight")) {
					Mod_Init.SizeImageMain = Mod_Common.ToInt(oElement2
							.attributeValue("value"), Mod_Init.SizeImageMain);
				} else if (szTagName.equals("bottomHeight")) {
					Mod_Init.SizeImageBottom = Mod_Common.ToInt(oElement2
							.attributeValue("value"), Mod_Init.SizeImageBottom);
				} else if (szTagName.equals("nowTable")) {
					Mod_Common.setNowTableId(oElement2.attributeValue("value"));
				} else if (szTagName.equals("version")) {
					setVersion(oElement2.attributeValue("value"));
				} else if (szTagName.equals("update_date")) {
					update_date = oElement2.attributeValue("value");
				} else if (szTagName.equals("update_oldVersion")) {
					update_oldVersion = oElement2.attributeValue("value");
				} else if (szTagName.equals("update_oldDate")) {
					update_oldDate = oElement2.attributeValue("value");
				} else if (szTagName.equals("CACHE_BYTE_SIZE")) {
					// The value is taken as megabytes: 64 gives 64 * 1024 * 1024 = 67,108,864
					// bytes. Zero or negative keeps the existing cache size, and 2048 or more
					// overflows int arithmetic.
					int optMb = Mod_Common.ToInt(oElement2);
					if (optMb > 0) {
						Mod_Bitmap.CACHE_BYTE_SIZE = optMb * 1024 * 1024;
					}
				}
			}
		}
		return true;
	}

	public static void WriteLocalXml(String key, int value) {
		WriteLocalXml(key, Mod_Common.ToString(value));
	}

	@SuppressWarnings("unchecked")
	public static void WriteLocalXml(String key, String value) {
		if (Mod_File.isFileEmpty("/sdcard/SemoorStaff" + File.separator + "local.xml")) {
			Mod_File.WriteLog("Local.xml is empty. Create Local.xml.");
			// A regenerated template holds none of the tags LoadLOCAL reads, so the key being
			// written is appended to it as a new element.
			FixLocalXml2();
		}
		else {
			// The backup is taken before the edit, so local.xml.1 holds the state before this
			// write.
			BackupLocalXml();
		}
		Document oDoc = Mod_Xml.parse("local.xml");
		if (oDoc == null) {
			Mod_File.WriteLog("WriteLocalXml："+key+"->"+value+"失败"); 
			return;
		}
		Mod_File.WriteLog("WriteLocalXml："+key+"->"+value+"开始");
		Element oElement = null;
		Element oRoot = oDoc.getRootElement();
		if (oRoot != null) {
			Boolean bFind = false;
			for (Iterator it = oRoot.elementIterator(); it.hasNext();){
				oElement = (Element) it.next();
				// As in Xml_Ini, bFind prevents the last child, which is what oElement holds after
				// an unmatched loop, from being overwritten.
				if (oElement.getName().equals(key)) {
					bFind = true;
					break;
				}
			}
			if (bFind) {
				if (oElement != null) {
					oElement.addAttribute("value",value);
				}
			} else {
				oElement = oRoot.addElement(key).addAttribute("value", value);
			}
			try (FileWriter fw = new FileWriter(Mod_Common.getFileName("local.xml"))) {
				XMLWriter writer = new XMLWriter(fw);
				writer.write(oDoc);
				writer.close();
			} catch (IOException e) {
				Mod_File.WriteLog("Error in Write Local.xml"+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public static void FixLocalXml() {
		// Restores only from a non-empty backup that parses, so a damaged backup never replaces
		// the current local.xml.
		if (Mod_File.isFileEmpty("/sdcard/SemoorStaff" + File.separator + "local.xml.1")) {
			Mod_File.WriteLog("Local.xml.1 is empty. Stop Backup.");
			return;
		}
		Document doc = Mod_Xml.parse("local.xml.1");
		if (doc == null) {
			Mod_File.WriteLog("FixLocalXml failed");
			return;
		}
		try (FileWriter fw = new FileWriter("/sdcard/SemoorStaff" + File.separator + "local.xml")) {
			XMLWriter writer = new XMLWriter(fw);
			writer.write(doc);
			writer.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Overwrites local.xml with a fixed default document. Unlike the other writers it builds the
	 * text by hand, so the file starts with no XML declaration.
	 */
	public static void FixLocalXml2() {
		try {
			String pathFile = "/sdcard/SemoorStaff" + File.separator + "local.xml"; 
			FileWriter fw = new FileWriter(pathFile);
			fw.write("<ini>\r\n");
			fw.write("  <language value=\"l1\" remark=\"本机默认的系统语言\" />\r\n");
			fw.write("  <menuLanguage value=\"l1\" remark=\"本机默认的菜单语言\" />\r\n");
			fw.write("  <combinationSeat value=\"1\" remark=\"是否有合席（一桌多单）功能,0没有/1有\" />\r\n");
			fw.write("  <showTableFirst value=\"1\" remark=\"是否在点菜前显示“桌选择”画面,0否（默认值）/1是\" />\r\n");
			fw.write("  <terminalType value=\"mintpad\" remark=\"终端类型\" />\r\n");
			fw.write("  <selectMemo value=\"0\" remark=\"是否是选择Memo信息(注：mintpad专用)：0不是（手写Memo）/1是（选择Memo）\" />\r\n");
			fw.write("  <showMemoStyle value=\"0\" remark=\"显示Memo的风格：0没有模板的在一页上显示（默认值）/1 没有模板的分 “2-n” 页显示\" />\r\n");
			fw.write("  <showSubStyle value=\"0\" remark=\"显示Sub的风格：0没有模板的在一页上显示（默认值）/1 没有模板的分 “2-n” 页显示\" />\r\n");
			fw.write("  <upcheck value=\"0\" />\r\n");
			fw.write("  <memoComfirm value=\"0\" />\r\n");
			fw.write("</ini>");
			fw.close();
		} catch (IOException e) {
			Mod_File.WriteLog("Error in FixLocalXml2"+e.getMessage());
			e.printStackTrace();
			return;
		}
	}

	public static void BackupLocalXml() {
		if (Mod_File.isFileEmpty("/sdcard/SemoorStaff" + File.separator + "local.xml")) {
			Mod_File.WriteLog("Local.xml is empty. Stop Backup.");
			return;
		}
		// Parsing before deleting the old backup means an unreadable local.xml never replaces a
		// good local.xml.1.
		Document doc = Mod_Xml.parse("local.xml");
		if (doc == null) {
			Mod_File.WriteLog("Load LocalXml failed");
			return;
		}
		Mod_File.DeleteSDFile("/sdcard/SemoorStaff" + File.separator + "local.xml.1");
		try (FileWriter fw = new FileWriter("/sdcard/SemoorStaff" + File.separator + "local.xml.1")) {
			XMLWriter writer = new XMLWriter(fw);
			writer.write(doc);
			writer.close();
		}catch (IOException e) {
			Mod_File.WriteLog("Error in Backup Local.xml"+e.getMessage());
			e.printStackTrace();
		}
	}
}
