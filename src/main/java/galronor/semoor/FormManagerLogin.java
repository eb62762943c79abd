/*
 * Manager login screen built from an XML layout with an on-screen keypad. While LoadXml runs,
 * onAddBtn captures the uid, pwd and error buttons, so setFocus(uid) must come after loading.
 * Keypad presses go to whichever field has focus. OK looks up the staff member and accepts only a
 * matching password with authority 1; it then records the manager, notifies FormLoginListener and
 * closes.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Xml;
import galronor.master.t_staff;
import galronor.model.Btn;

import org.dom4j.Element;

public class FormManagerLogin extends BascActivity {
	private Btn uid;
	private Btn pwd;
	private Btn txt;
	private Btn error;
	/**
	 * Holds the real password digits, while the pwd button shows one asterisk per digit.
	 */
	private String strpwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormManagerLogin = this;

		LayoutMain = new BascLayout(this, new Mod_Interface.OnLayoutListener() {

			@Override
			public void onScrollTo() {
			}

			@Override
			public void onAddBtn(Element xBtn, Btn xItem) {
				String name = xItem.getName();
				if (name.equals("uid")) {
					uid = xItem;
				} else if (name.equals("pwd")) {
					pwd = xItem;
				} else if (name.equals("error")) {
					error = xItem;
				}
			}

			@Override
			public void onTouchBtnUp(Btn xItem) {
				String name = xItem.getName();
				if (xItem.getBtnType().equals("ime")) {
					// 输入单击号码键
					if (name.equals("ce")) {
						// The ce key clears the focused field, and for pwd it also clears the
						// stored digits.
						setText("");
					} else {
						addText(name);
					}
				} else {
					if (xItem.equals(uid) || xItem.equals(pwd)) {
						setFocus(xItem);
					} else {
						if (name.equals("cancel")) {
							finish();
						} else if (name.equals("ok")) {
							String xuid = uid.getText();
							String xpwd = strpwd;
							t_staff s = Mod_Master.getStaff(xuid, 1);
							// Rejects an unknown id, a wrong password or any authority other than
							// 1, showing the error text and keeping the screen open.
							if (s == null || !s.getPw().equals(xpwd)
									|| s.getAuthority() != 1) {
								error.setText("fvStaffLogin/error");
							} else {
								error.setText("");
								Mod_Common.nowManager = xuid;
								if (Mod_Interface.FormLoginListener != null) {
									Mod_Interface.FormLoginListener.onClickOk();
								}
								finish();
							}
						}
					}
				}
			}

			@Override
			public void onTouchBtnDown(Btn xItem) {
				if (xItem.equals(uid) || xItem.equals(pwd)) {
					setFocus(xItem);
				}
			}

			@Override
			public void onParseXmlPage(String xPageName, Element xPage,
					LinearLayout xLayout, int xformID, int xImgIndex) {

			}
		});
		setContentView(LayoutMain);
		LayoutMain.LoadXml(Mod_Xml.xml_fvManagerLogin);
		setFocus(uid);
	}

	private void setFocus(Btn xItem) {
		if (xItem.equals(uid)) {
			txt = uid;
			// Image index 2 marks the focused field and 1 marks the other.
			uid.setImgIndex(2);
			pwd.setImgIndex(1);
		} else if (xItem.equals(pwd)) {
			txt = pwd;
			pwd.setImgIndex(2);
			uid.setImgIndex(1);
		}
	}

	private void setText(String str) {
		if (txt.equals(pwd)) {
			strpwd = str;
			txt.setText(str);
		} else {
			txt.setText(str);
		}
	}

	private void addText(String str) {
		if (txt.equals(pwd)) {
			strpwd += str;
			// For example, typing 1 then 2 into pwd leaves strpwd as "12" and the display as "**".
			txt.addText("*");
		} else {
			txt.addText(str);
		}
	}
}
