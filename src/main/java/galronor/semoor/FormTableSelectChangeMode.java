/*
 * A keypad dialog for choosing a table by number, built from fvTableSelect.xml through BascLayout.
 * onAddBtn keeps references to the named buttons, and onTouchBtnUp handles the keys. Keypad keys
 * edit the number, "dialog.callback" looks the table up and shows its id and name, and OK is
 * enabled only after a table is found. OK then calls FormTableSelectChangeModeListener if one is
 * set, or else closes the dialog.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.master.t_table;
import galronor.model.Btn;

import org.dom4j.Element;

public class FormTableSelectChangeMode extends BascActivity {

	private Btn tid;
	public t_table select_table = null;// 记录点击过的table
	private Btn showTable;
	private Btn showTableName;
	private Btn ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormTableSelectChangeMode = this;
		LayoutMain = new BascLayout(this, new Mod_Interface.OnLayoutListener() {
			@Override
			public void onAddBtn(Element el, Btn button) {
				String name = button.getName();
				if (name.equals("tid")) {
					tid = button;
				}else if (name.equals("showTable")) {
					showTable = button;
				} else if (name.equals("showTableName")) {
					showTableName = button;
				}else if (name.equals("dialog.ok")) {
					ok = button;
					// OK starts disabled and is enabled only by a successful lookup in
					// "dialog.callback".
					ok.setEnabled(false);
				}
			}

			@Override
			public void onParseXmlPage(String xmlName, Element eleLayout,
					LinearLayout layout, int pageIndex, int pageCount) {

			}

			@Override
			public void onScrollTo() {

			}

			@Override
			public void onTouchBtnDown(Btn btn) {

			}

			@Override
			public void onTouchBtnUp(Btn btn) {
				String type = btn.getBtnType();
				String name = btn.getName();
				// Keypad buttons: "ce" clears the number, and any other key appends its own name.
				if (type.equals("ime")) {
					if(name.equals("ce")) {
						tid.setText("");
					} else {
						tid.addText(name);
					}
				} else if (name.equals("dialog.retry")) {
					finish();
				} else if (name.equals("dialog.cancel")) {
					finish();
				} else if (name.equals("dialog.ok")) {
					// When a listener is set, it decides what happens next, and this dialog does
					// not finish itself.
					if (Mod_Interface.FormTableSelectChangeModeListener != null) {
						Mod_Interface.FormTableSelectChangeModeListener
								.onClickYes();
					} else {
						finish();
					}
				} else if (name.equals("dialog.callback")) {
					// Cleared first, so an empty or unknown number leaves no table selected, blank
					// labels and OK disabled.
					select_table = null;
					String tidtext = tid.getText();
					String sNo = "";
					String sName = "";
					boolean bFlag = false;
					if (!tidtext.equals("")) {
						t_table table = Mod_Master.getTable(tidtext);
						if (table != null) {
							sNo = table.getId();
							sName = table.getName();
							bFlag = true;
							select_table = table;
						}
					}
					showTable.setText(sNo);
					showTableName.setText(sName);
					ok.setEnabled(bFlag);
				}
			}
		});
		setContentView(LayoutMain);
		LayoutMain.LoadXml("fvTableSelect.xml");
	}
}
