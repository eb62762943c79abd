/*
 * Staff call screen built by BascLayout from "FormStaffCall2.xml". While the layout loads,
 * onAddBtn enables item_sub buttons and labels staffCall_lab buttons with names from the master
 * data. Tapping a button whose id is known in the master sends a net_AA request, shows a prompt
 * and closes on a valid reply. The "ok" button only shows a prompt. onDestroy clears the global
 * reference only while it still points to this instance.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_staffCall;
import galronor.model.Btn;

import org.dom4j.Element;

public class FormStaffCall extends BascActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Mod_Init.g_FormStaffCall=this;
		LayoutMain=new BascLayout(this, new Mod_Interface.OnLayoutListener() {
			@Override
			public void onParseXmlPage(String formtag, Element form,
					LinearLayout viewBtn, int bntwidth, int btnheight) {
				
			}

			@Override
			public void onAddBtn(Element btnElement, Btn b) {
				String id = b.getId();
				String btnType = b.getBtnType();
				if (btnType.equals("item_sub")) {
					b.setEnabled(true);
				}else if (btnType.equals("staffCall_lab")) {
					t_staffCall t=Mod_Master.getStaffCall(id);
					if (t!=null) {
						b.setText(t.getName());
					}
				}
			}

			@Override
			public void onTouchBtnDown(Btn b) {

			}

			@Override
			public void onTouchBtnUp(final Btn b) {
				String  id = b.getId();
				String name = b.getName();
				// The back-type check runs first, so back buttons close the screen even if they
				// carry an id.
				if (b.getBtnType().equals("back")) {
					finish();
				}else if (name.equals("ok")) {
					Mod_CommonSpe.MessageBox1Show(Mod_Common.gContext.getString(R.string.text_common_msg_title), "viewStaffCall/prompt_null");
				}else if (!id.equals("")) {
					t_staffCall o=Mod_Master.getStaffCall(id);
					// Ids with no master record are ignored and no request is sent.
					if (o==null) return;
					// e.g. id "3" gives the parameter ",3,1".
					String para = ","+id+",1";
					Mod_Socket.net_AA(Mod_Init.g_FormStaffCall, para, new Mod_Interface.OnSocketRetListener() {
						
						@Override
						public void onSocketRet(String sRet) {
							if (Mod_Socket.chkSocketData(sRet)) {
								Mod_CommonSpe.MessageBox1Show(Mod_Common.gContext.getString(R.string.text_common_msg_title), "viewStaffCall/prompt");
								finish();
							}
						}
					});
					
				}
			}

			@Override
			public void onScrollTo() {
				
			}
		});
		this.setContentView(LayoutMain);
		LayoutMain.LoadXml("FormStaffCall2.xml");
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the global reference; clearing it only when
		// it matches this instance keeps the newer one.
		if (Mod_Init.g_FormStaffCall==this) {
			Mod_Init.g_FormStaffCall=null;
		}
		super.onDestroy();
	}
	
}
