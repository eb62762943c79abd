/*
 * A confirmation dialog for a table chosen elsewhere, showing the id and name passed in intent
 * extras inside the fvTableSelectConfirm.xml layout. OK notifies FormTableSelectConfirmListener
 * with an empty string, then closes both table-selection screens through Mod_Common.finish and
 * closes itself. Cancel closes only this dialog.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.model.Btn;

import org.dom4j.Element;

public class FormTableSelectConfirm extends BascActivity {

	private String m_id;
	private String m_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormTableSelectConfirm = this;
		Intent intent = getIntent();
		m_id = intent.getStringExtra("id");
		m_name = intent.getStringExtra("name");
		LayoutMain = new BascLayout(this, new Mod_Interface.OnLayoutListener() {
			@Override
			public void onAddBtn(Element el, Btn button) {
				String name = button.getName();
				if (name.equals("id")) {
					button.setText(m_id);
				} else if (name.equals("name")) {
					button.setText(m_name);
				} else if (name.equals("dialog.ok")){
					// The OK button carries the table id as its id.
					button.setId(m_id);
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
				String name = btn.getName();
				if (name.equals("dialog.ok")) {
					if (Mod_Interface.FormTableSelectConfirmListener != null) {
						Mod_Interface.FormTableSelectConfirmListener
								.OnItemClick("");
					}
					// FormTableSelect or FormTableselectChangeMode      
					Mod_Common.finish(Mod_Init.g_FormTableSelect);
					Mod_Common.finish(Mod_Init.g_FormTableSelectChangeMode);
					finish();
				} else if (name.equals("dialog.cancel")) {
					finish();
				}
			}
		});
		setContentView(LayoutMain);
		LayoutMain.LoadXml("fvTableSelectConfirm.xml");
	}
}
