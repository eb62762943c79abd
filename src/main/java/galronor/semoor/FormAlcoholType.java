/*
 * Builds a dialog-style screen from fvAlcoholType.xml through BascLayout. Releasing any button
 * notifies Mod_Interface.FormAlcoholTypeListener, if one is set, and closes the screen. The
 * "dialog.cancel" button also resets the order's alcohol value to 0 first.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.model.Btn;
import galronor.model.Order;

import org.dom4j.Element;

public class FormAlcoholType extends BascActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormAlcoholType = this;

		LayoutMain = new BascLayout(this, new Mod_Interface.OnLayoutListener() {

			@Override
			public void onTouchBtnDown(Btn btn) {

			}

			@Override
			public void onTouchBtnUp(Btn btn) {

				// Only the cancel button changes Order here; any other button leaves the alcohol
				// value as it is.
				if (btn.getName().equals("dialog.cancel")) {
					Order.setAlcohol(0);
				}

				// The listener is called for cancel too, so it runs on every button release.
				if (Mod_Interface.FormAlcoholTypeListener != null)
					Mod_Interface.FormAlcoholTypeListener.onClickOk();
				finish();

			}

			@Override
			public void onParseXmlPage(String name, Element root, LinearLayout ll, int scrollx,
					int scrolly) {

			}

			@Override
			public void onAddBtn(Element xml, Btn btnNew) {

			}

			@Override
			public void onScrollTo() {

			}

		});
		// The layout is attached before LoadXml fills it with buttons from the XML page.
		setContentView(LayoutMain);
		LayoutMain.LoadXml("fvAlcoholType.xml");
	}
}
