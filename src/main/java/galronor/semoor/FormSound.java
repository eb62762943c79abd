/*
 * Volume selection dialog built by BascLayout from "fvMaintenance_sound_volume.xml". During
 * LoadXml, onAddBtn captures the indicator button named VolumeShow, so LoadData must run only
 * after LoadXml. The buttons Volume1 to Volume3 map to levels 0 to 2. Each new level is stored in
 * Mod_Common.SoundLevel, written to local XML, and then shown on the indicator.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Xml_Local;
import galronor.model.Btn;

import org.dom4j.Element;

public class FormSound extends BascActivity {
	private Btn VolumeShow;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormSound=this;

		LayoutMain=new BascLayout(this, new Mod_Interface.OnLayoutListener() {
			@Override
			public void onParseXmlPage(String formtag, Element form, LinearLayout viewBtn, int bntwidth, int btnheight) {
			}

			@Override
			public void onAddBtn(Element btnElement, Btn b) {
				String name = b.getName();
				// LoadData dereferences this reference, so the layout file must contain a button
				// with this name.
				if (name.equals("VolumeShow")){
					VolumeShow = b;
					return;
				}
			}

			@Override
			public void onTouchBtnDown(final Btn b) {
			}

			@Override
			public void onTouchBtnUp(final Btn b) {
				String name = b.getName();
				if (name.equals("dialog.cancel")) {
					finish();
				} else if (name.equals("dialog.Volume1")) {
					setSoundLevel(0);
				} else if (name.equals("dialog.Volume2")) {
					setSoundLevel(1);
				} else if (name.equals("dialog.Volume3")) {
					setSoundLevel(2);
				}

			}

			@Override
			public void onScrollTo() {
			}
		});

		this.setContentView(LayoutMain);
		LayoutMain.LoadXml("fvMaintenance_sound_volume.xml");
		LoadData();
	}
	
	private void LoadData(){
		// The level picks a text key for the indicator; a level outside 0 to 2 leaves the text as
		// it was but still redraws.
		if (Mod_Common.SoundLevel==0) {
			VolumeShow.setText("VolumeSet/Volume1");
		}else if (Mod_Common.SoundLevel==1) {
			VolumeShow.setText("VolumeSet/Volume2");
		}else if (Mod_Common.SoundLevel==2) {
			VolumeShow.setText("VolumeSet/Volume3");
		}
		LayoutMain.MyInvalidate();
	}

	private void setSoundLevel(int level){
		// Tapping the level already set skips the XML write and the redraw.
		if (Mod_Common.SoundLevel==level) return;
		Mod_Common.SoundLevel=level;
		Xml_Local.WriteLocalXml("SoundLevel",Mod_Common.SoundLevel);
		LoadData();
	}
}
