/*
 * Shows a settings dialog for staff call display: a text size from 1 to 5, four text colors tied
 * to the status codes 1, 21, 23 and 90, and a background color. The constructor sizes the window
 * and calls initViews, which wires the listeners and then runs ShowConfig to copy the current
 * Mod_Init values into working fields, the radio group and the color swatch buttons. Each swatch
 * opens a SetColorDialog, and the chosen color comes back through setReturnColor. Save copies the
 * working fields into Mod_Init, writes them with Mod_Common.writeConfig and then calls the
 * callback. Cancel only calls the callback, and nothing in this class dismisses the dialog.
 */
package galronor.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.semoor.BaseDialog;

public class StaffCallSettingDialog extends BaseDialog implements
		android.view.View.OnClickListener {
	/**
	 * Receives the save and cancel notices. It may be null, and onClick checks for that before
	 * each use.
	 */
	callBackok callok;

	private Button btn_save;
	private Button btn_cancal;
	private Button btnTextColor01;
	private Button btnTextColor02;
	private Button btnTextColor03;
	private Button btnTextColor04;
	private Button btnBgColor;
	private RadioGroup rg;

	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private LinearLayout layout5;

	/**
	 * The initial values here last only until ShowConfig overwrites them during construction.
	 */
	private String staffCallTextSize = "3";
	// テキストカラー(状態コード別)と背景色
	private String textColor01 = "#FFFFFFFF";
	/**
	 * The suffixes match the codes used by onClick and setReturnColor: 21, 23 and 90.
	 */
	private String textColor21 = "#FF00FF00";
	private String textColor23 = "#FF0000FF";
	private String textColor90 = "#FFFF0000";
	private String bgColor = "#FF686868";
	private Context context;
	// 色選択ダイアログ
	private Object aleterColorDialog;

	public StaffCallSettingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.staffcall_setting_layout, null);

		setContentView(layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Both sides are 5/6 of the screen, with the multiplication done first. For example, a
		// height of 1200 px gives 1200*5/6 = 1000 px.
		lp.height = context.getResources().getDisplayMetrics().heightPixels * 5 / 6;
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 5 / 6;
		getWindow().setAttributes(lp);
		// 背景設置
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Together with the empty onBackPressed, this means only the callback path can close the
		// dialog.
		setCancelable(false);
		// The constructor parameter shadows this field, so the field stays null until this line.
		// It must be set before initViews, because the color dialogs and onClick read it.
		this.context = context;
		initViews();
	}

	/**
	 * Hides only layouts 2 to 4 and halves the window height, for example from 1200 px to 600 px.
	 * Call it after construction, because initViews makes all five layouts visible.
	 */
	public void hideColorSetLayout() {
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
		layout4.setVisibility(View.GONE);

		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getWindow().getAttributes();
		lp.height = context.getResources().getDisplayMetrics().heightPixels * 3 / 6;
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 5 / 6;
		getWindow().setAttributes(lp);
	}

	/**
	 * コントロール初期化
	 */
	private void initViews() {
		// 文字サイズ
		rg = (RadioGroup) findViewById(R.id.rg_group);
		// An unknown id leaves staffCallTextSize unchanged. The rg.check calls in ShowConfig also
		// fire this listener, which writes back the same value.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton1) {
					staffCallTextSize = "1";
				} else if (checkedId == R.id.radioButton2) {
					staffCallTextSize = "2";
				} else if (checkedId == R.id.radioButton3) {
					staffCallTextSize = "3";
				} else if (checkedId == R.id.radioButton4) {
					staffCallTextSize = "4";
				} else if (checkedId == R.id.radioButton5) {
					staffCallTextSize = "5";
				}
			}
		});
		// 保存・キャンセル
		btn_save = (Button) findViewById(R.id.btnsave);
		btn_save.setOnClickListener(this);
		btn_cancal = (Button) findViewById(R.id.btncancal);
		btn_cancal.setOnClickListener(this);

		btnTextColor01 = (Button) findViewById(R.id.btn_text_color01);
		btnTextColor01.setOnClickListener(this);
		btnTextColor02 = (Button) findViewById(R.id.btn_text_color02);
		btnTextColor02.setOnClickListener(this);
		btnTextColor03 = (Button) findViewById(R.id.btn_text_color03);
		btnTextColor03.setOnClickListener(this);
		btnTextColor04 = (Button) findViewById(R.id.btn_text_color04);
		btnTextColor04.setOnClickListener(this);
		btnBgColor = (Button) findViewById(R.id.btn_background_color);
		btnBgColor.setOnClickListener(this);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout5 = (LinearLayout) findViewById(R.id.layout5);

		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.VISIBLE);
		layout4.setVisibility(View.VISIBLE);
		layout5.setVisibility(View.VISIBLE);

		// ShowConfig must run after every findViewById above, because it touches rg and all the
		// swatch buttons.
		ShowConfig();
	}

	// 設置取込
	private void ShowConfig() {
		// Color.parseColor throws IllegalArgumentException on a malformed string, so each Mod_Init
		// color must be a valid color string. The second and third swatches show codes 21 and 90,
		// and the fourth shows 23.
		btnTextColor01.setBackgroundColor(Color
				.parseColor(Mod_Init.bStaffCallTextColor01));
		btnTextColor02.setBackgroundColor(Color
				.parseColor(Mod_Init.bStaffCallTextColor21));
		btnTextColor03.setBackgroundColor(Color
				.parseColor(Mod_Init.bStaffCallTextColor90));
		btnTextColor04.setBackgroundColor(Color
				.parseColor(Mod_Init.bStaffCallTextColor23));
		// 背景色
		btnBgColor
				.setBackgroundColor(Color.parseColor(Mod_Init.bStaffCallBgColor));

		textColor01 = Mod_Init.bStaffCallTextColor01;
		textColor21 = Mod_Init.bStaffCallTextColor21;
		textColor23 = Mod_Init.bStaffCallTextColor23;
		textColor90 = Mod_Init.bStaffCallTextColor90;
		bgColor = Mod_Init.bStaffCallBgColor;

		staffCallTextSize = Mod_Init.bStaffCallTextSize;

		// Any value that is not 1 to 5 falls to the default case. There it is reset to "3", so a
		// stored "7" becomes "3" and is saved as "3" on the next save.
		switch (Mod_Common.ToInt(staffCallTextSize)) {
		case 1:
			rg.check(R.id.radioButton1);
			break;
		case 2:
			rg.check(R.id.radioButton2);
			break;
		case 3:
			rg.check(R.id.radioButton3);
			break;
		case 4:
			rg.check(R.id.radioButton4);
			break;
		case 5:
			rg.check(R.id.radioButton5);
			break;
		default:
			staffCallTextSize = "3";
			rg.check(R.id.radioButton3);
			break;
		}
	}

	public void onClick(View v) {
		if (v == btn_save) {
			// Mod_Init is updated first because the writeConfig calls below read their values from
			// those same fields.
			Mod_Init.bStaffCallTextColor01 = textColor01;
			Mod_Init.bStaffCallTextColor21 = textColor21;
			Mod_Init.bStaffCallTextColor23 = textColor23;
			Mod_Init.bStaffCallTextColor90 = textColor90;
			// 背景色
			Mod_Init.bStaffCallBgColor = bgColor;

			Mod_Init.bStaffCallTextSize = staffCallTextSize;

			Mod_Common.writeConfig(context, "textcolor01",
					Mod_Init.bStaffCallTextColor01);
			Mod_Common.writeConfig(context, "textcolor21",
					Mod_Init.bStaffCallTextColor21);
			Mod_Common.writeConfig(context, "textcolor23",
					Mod_Init.bStaffCallTextColor23);
			Mod_Common.writeConfig(context, "textcolor90",
					Mod_Init.bStaffCallTextColor90);
			Mod_Common.writeConfig(context, "bgcolor", Mod_Init.bStaffCallBgColor);
			Mod_Common.writeConfig(context, "textsize",
					Mod_Init.bStaffCallTextSize);

			// The callback runs only after every key has been written.
			if (callok != null) {
				callok.setok();
			}
		} else if (v == btn_cancal) {
			if (callok != null) {
				callok.setcancal();
			}
		} else if (v == btnBgColor) {
			// These codes select which working field setReturnColor updates. btnTextColor04 maps
			// to 23 and btnTextColor03 maps to 90, and that mapping must stay the same in
			// setReturnColor and ShowConfig.
			aleterColorDialog(0);
		} else if (v == btnTextColor01) {
			aleterColorDialog(1);
		} else if (v == btnTextColor02) {
			aleterColorDialog(21);
		} else if (v == btnTextColor04) {
			aleterColorDialog(23);
		} else if (v == btnTextColor03) {
			aleterColorDialog(90);
		}
	}

	public void show() {
		super.show();
	}

	/**
	 * setok follows a completed save, and setcancal follows the cancel button.
	 */
	public static interface callBackok {
		void setok();

		void setcancal();
	}

	public void setCall(callBackok callok) {
		this.callok = callok;
	}

	/**
	 * Each ReturnColor method passes one fixed color string through setReturnColor and then
	 * dismisses the picker. advanceOperateLeft dismisses it without changing anything, and
	 * advanceOperateRight does nothing. The final setnum is captured so the callbacks know which
	 * field to update.
	 */
	private void aleterColorDialog(final int setnum) {
		aleterColorDialog = new SetColorDialog(context);
		((SetColorDialog) aleterColorDialog)
				.setCallBack(new SetColorDialog.dialogCallBack2() {
					public void advanceOperateLeft() {
						((Dialog) aleterColorDialog).dismiss();

					}

					public void ReturnColor1() {
						setReturnColor(setnum, "#FF800080");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void ReturnColor2() {
						setReturnColor(setnum, "#FFFF00FF");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void ReturnColor3() {
						setReturnColor(setnum, "#FFFF0000");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void ReturnColor4() {
						setReturnColor(setnum, "#FFFFFF00");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void ReturnColor5() {
						setReturnColor(setnum, "#FF008080");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void ReturnColor6() {
						setReturnColor(setnum, "#FF00FF00");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void ReturnColor7() {
						setReturnColor(setnum, "#FF0000FF");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void ReturnColor8() {
						setReturnColor(setnum, "#FF6495ED");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void ReturnColor9() {
						setReturnColor(setnum, "#FF00008B");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void ReturnColor10() {
						setReturnColor(setnum, "#FFFFFFFF");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void ReturnColor11() {
						setReturnColor(setnum, "#FF686868");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void ReturnColor12() {
						setReturnColor(setnum, "#FF000000");
						((Dialog) aleterColorDialog).dismiss();
					}

					public void advanceOperateRight() {

					}
				});
		if (aleterColorDialog != null
				&& (!((SetColorDialog) aleterColorDialog).isShowing())) {
			((SetColorDialog) aleterColorDialog).show();
		}
	}

	/**
	 * Updates a swatch and its working field only. Nothing is stored until save. An unknown seting
	 * is ignored.
	 */
	private void setReturnColor(int seting, String colorset) {
		if (seting == 1) {
			btnTextColor01.setBackgroundColor(Color.parseColor(colorset));
			textColor01 = colorset;
		} else if (seting == 21) {
			btnTextColor02.setBackgroundColor(Color.parseColor(colorset));
			textColor21 = colorset;
		} else if (seting == 23) {
			btnTextColor04.setBackgroundColor(Color.parseColor(colorset));
			textColor23 = colorset;
		} else if (seting == 90) {
			btnTextColor03.setBackgroundColor(Color.parseColor(colorset));
			textColor90 = colorset;
		} else if (seting == 0) {
			btnBgColor.setBackgroundColor(Color.parseColor(colorset));
			bgColor = colorset;
		}
	}

	/**
	 * Overriding this without calling super stops the back key from closing the dialog.
	 */
	@Override
	public void onBackPressed() {
		// 戻るキーは無効
	}
}
