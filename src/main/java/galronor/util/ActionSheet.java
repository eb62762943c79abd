/*
 * Builds the bottom menu from theme attributes each time showMenu runs: a vertical panel of item
 * buttons styled by position, then a cancel button. Items, the cancel title and the listener are
 * set first. Every button shares onClick, which closes the dialog and reports a position only for
 * item buttons.
 */
package galronor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.galronor.semoorstaff.R;

/**
 * Menu sliding up from the bottom: one button per item and a cancel button below them, which only closes it. Its look
 * comes from the ActionSheet attributes of the caller's theme, so the caller sets an ActionSheet
 * style (e.g. ActionSheetStyleIOS7) as theme before building it. A tap on an item closes the menu
 * and reports the item's position, counted from 0 in the order of addItems.
 */
public class ActionSheet extends Dialog implements View.OnClickListener {

	private Context mContext;
	/**
	 * Kept in insertion order; an item's index here is the position reported on tap.
	 */
	private List<String> mItems = new ArrayList<String>();
	/**
	 * Empty by default, so the cancel button still shows, without text, when no title is set.
	 */
	private String mCancelTitle = "";
	private MenuItemClickListener mListener;

	public interface MenuItemClickListener {
		void onItemClick(int itemPosition);
	}

	public ActionSheet(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setCancelButtonTitle(String title) {
		mCancelTitle = title;
	}

	public void addItems(String... titles) {
		mItems.addAll(Arrays.asList(titles));
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		mListener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public void showMenu() {
		// Reads attributes from the style the theme names in actionSheetStyle; the TypedArray
		// stays open until every button is built, because addButton reads from it.
		TypedArray a = mContext.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet,
				R.attr.actionSheetStyle, 0);
		LinearLayout panel = new LinearLayout(mContext);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackground(a.getDrawable(R.styleable.ActionSheet_actionSheetBackground));
		int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, 0);
		panel.setPadding(padding, padding, padding, padding);
		int count = mItems.size();
		for (int i = 0; i < count; i++) {
			// Background by position: a lone item uses the single look; otherwise the first uses
			// top, the last bottom and the rest middle, so 3 items get top, middle, bottom.
			int background = R.styleable.ActionSheet_otherButtonMiddleBackground;
			if (count == 1) {
				background = R.styleable.ActionSheet_otherButtonSingleBackground;
			} else if (i == 0) {
				background = R.styleable.ActionSheet_otherButtonTopBackground;
			} else if (i == count - 1) {
				background = R.styleable.ActionSheet_otherButtonBottomBackground;
			}
			Button button = addButton(panel, a, mItems.get(i), background,
					R.styleable.ActionSheet_otherButtonTextColor,
					i == 0 ? 0 : a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, 0));
			// The tag marks item buttons; the cancel button gets none, so onClick only dismisses
			// it.
			button.setTag(i);
		}
		addButton(panel, a, mCancelTitle, R.styleable.ActionSheet_cancelButtonBackground,
				R.styleable.ActionSheet_cancelButtonTextColor,
				a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, 0));
		a.recycle();

		setContentView(panel);
		Window window = getWindow();
		// A transparent window lets only the panel's themed background show, docked at the bottom
		// across the full width.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	private Button addButton(LinearLayout panel, TypedArray a, String title, int background, int textColor,
			int marginTop) {
		Button button = new Button(mContext);
		button.setText(title);
		button.setBackground(a.getDrawable(background));
		button.setTextColor(a.getColor(textColor, Color.BLACK));
		// A size of 0 or a missing attribute leaves the button's default text size.
		float textSize = a.getDimension(R.styleable.ActionSheet_actionSheetTextSize, 0);
		if (textSize > 0) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		button.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = marginTop;
		panel.addView(button, params);
		return button;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Dismisses before reporting; without a tag or a listener the tap only closes the menu.
		if (v.getTag() != null && mListener != null) {
			mListener.onItemClick((Integer) v.getTag());
		}
	}
}
