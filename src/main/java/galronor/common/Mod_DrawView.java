/*
 * Draws onto an Android Canvas: bitmaps that are skipped when null or recycled, and the text of a
 * Btn. The Btn overload picks the size, colour and format set from the image index, turns the
 * format code into an alignment and a baseline, and passes these to the six-argument drawText.
 * That method splits the text at line breaks, places one to three lines around the baseline or
 * stacks more below it, and shortens each line with getReducedStr to fit the button width.
 */
package galronor.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import galronor.model.Btn;

/**
 * 描写機能クラス
 */
public class Mod_DrawView {
	/**
	 * Bitmap描写する
	 * 
	 * @param canvas
	 *            Canvasオブジェクト
	 * @param img
	 *            イメージ
	 * @param x
	 *            描写開始X座標
	 * @param y
	 *            描写開始Y座標
	 * @param m_Paint
	 *            paint
	 * @return 値
	 */
	public static Boolean drawBitmap(Canvas canvas, Bitmap img, float x,
			float y, Paint m_Paint) {
		// Drawing a recycled Bitmap makes Canvas throw, so both null and recycled images return
		// false without drawing.
		if (img == null) {
			return false;
		} else {
			if (img.isRecycled()) {
				return false;
			} else {
				canvas.drawBitmap(img, x, y, m_Paint);
			}
		}
		return true;
	}

	/**
	 * Bitmap描写する
	 * 
	 * @param canvas
	 *            Canvasオブジェクト
	 * @param img
	 *            イメージ
	 * @param src
	 *            描写領域
	 * @param dst
	 *            描写領域
	 * @param paint
	 *            paint
	 * @return 値
	 */
	public static Boolean drawBitmap(Canvas canvas, Bitmap img, Rect src,
			Rect dst, Paint paint) {
		if (img == null) {
			return false;
		} else if (img.isRecycled()) {
			return false;
		} else {
			canvas.drawBitmap(img, src, dst, paint);
		}
		return true;
	}

	/**
	 * テキスト描写
	 * 
	 * @param canvas
	 * @param paint
	 * @param btn
	 */
	public static void drawText(Canvas canvas, Paint paint, Btn btn) {
		// Text is skipped when it is missing or when the button begins past the right edge of the
		// screen.
		if (btn.getText() == null) {
			return;
		}
		// 画面の右に超えたは、描写しない。
		if (btn.getRect().left > Mod_Init.ScreenWidth)
			return;
		
		int m_FontSize;
		int m_crColor; 
		String m_uFormat;
		
		// Image index 2 takes the underscore-getter set of size, colour and format; any other
		// index takes the regular set.
		if (btn.getImgIndex() == 2) {
			m_FontSize = btn.get_Size();
			m_crColor = btn.get_crColor();
			m_uFormat = btn.get_uFormat();
		}else{
			m_FontSize = btn.getSize();
			m_crColor = btn.getCrColor();
			m_uFormat = btn.getuFormat();
		}

		paint.setTextSize(m_FontSize);
		paint.setColor(m_crColor);

		float fx = 0;
		float fy = 0;
		
		// "1" centres horizontally and puts the baseline one font height below the top of the
		// button.
		if (m_uFormat.equals("1")) {
			// 中央
			paint.setTextAlign(Paint.Align.CENTER);
			float fheight = Mod_Common.getFontHeight(paint);
			fx = btn.getX() + btn.getW() / 2;
			fy = btn.getY() + fheight;
		} else if (m_uFormat.equals("2")) { 
			// 右詰め
			paint.setTextAlign(Paint.Align.RIGHT);
			float fheight = Mod_Common.getFontHeight(paint);
			fx = btn.getX() + btn.getW();
			fy = btn.getY() + fheight;
		}else if(m_uFormat.equals("5") || m_uFormat.equals("0x25") || m_uFormat.equals("0x15") || m_uFormat.equals("15") || m_uFormat.equals("21")){
			paint.setTextAlign(Paint.Align.CENTER);
			float fheight = Mod_Common.getFontHeight(paint);
			fx = btn.getX() + btn.getW() / 2;
			fy = btn.getY() + btn.getH() / 2 + fheight / 2 - 6;
		}else if (m_uFormat.equals("9")) { 
			// 中央
			paint.setTextAlign(Paint.Align.CENTER);
			// "9" puts the baseline on the bottom edge of the button.
			fx = btn.getX() + btn.getW() / 2;
			fy = btn.getY() + btn.getH();
		}else if (m_uFormat.equals("16")) {
			// 中央
			paint.setTextAlign(Paint.Align.CENTER);
			float fheight = Mod_Common.getFontHeight(paint);
			fx = btn.getX() + btn.getW() / 2;
			fy = btn.getY() + btn.getH() / 2 + fheight / 2 - 6;
		} else { // 左詰め
			// Left-aligned default; the baseline is clamped to the bottom edge when the font is
			// taller than the button.
			paint.setTextAlign(Paint.Align.LEFT);
			float fheight = Mod_Common.getFontHeight(paint);
			fx = btn.getX();
			fy = btn.getY() + fheight;
			if (fy > btn.getY() + btn.getH()) {
				fy = btn.getY() + btn.getH();
			}
		}
		drawText(canvas, paint, btn.getText(), fx, fy, btn);
	}

	/**
	 * 文字列描写, "-galronor-"は改行とする
	 */
	public static void drawText(Canvas canvas, Paint paint, String text,
			float x, float y) {
		// Real CRLF pairs and the literal escaped form are both turned into the marker before the
		// split.
		String val = text;
		if (val.indexOf("\r\n") > -1) {
			val = val.replace("\r\n", "-galronor-");
		}
		if (val.indexOf("\\r\\n") > -1) {
			val = val.replace("\\r\\n", "-galronor-");
		}

		String[] vals = val.split("-galronor-");
		// The line count comes from the trimmed text. Text made only of markers splits into zero
		// pieces, so nothing is drawn.
		String[] temp = val.trim().split("-galronor-");

		if (temp.length == 1) {
			canvas.drawText(val, x, y, paint);
		} else if (temp.length == 2) {
			// Two lines sit half a font height above and below y; three lines are centred on y at
			// one font height apart.
			float height = Mod_Common.getFontHeight(paint) / 2;
			canvas.drawText(temp[0], x, y - height, paint);
			canvas.drawText(temp[1], x, y + height, paint);
		} else if (temp.length == 3) {
			float height = Mod_Common.getFontHeight(paint);
			canvas.drawText(temp[0], x, y - height, paint);
			canvas.drawText(temp[1], x, y, paint);
			canvas.drawText(temp[2], x, y + height, paint);
		} else if (temp.length > 3) {
			// More than three lines are drawn downward from y, using the untrimmed pieces.
			float height = Mod_Common.getFontHeight(paint);
			for (int i = 0; i < vals.length; i++) {
				canvas.drawText(vals[i], x, y, paint);
				y += height;
			}
		}
	}

	/**
	 * ボタン幅に収まるように文字列描写, "-galronor-"は改行とする
	 */
	public static void drawText(Canvas canvas, Paint paint, String text,
			float x, float y, Btn btn) {
		String val = text;
		if (val.indexOf("\r\n") > -1) {
			val = val.replace("\r\n", "-galronor-");
		}
		if (val.indexOf("\\r\\n") > -1) {
			val = val.replace("\\r\\n", "-galronor-");
		}

		String[] vals = val.split("-galronor-");
		String[] temp = val.trim().split("-galronor-");

		// Uses the same layout as the overload without a button, but each line is first cut to the
		// button width.
		if (temp.length == 1) {
			canvas.drawText(getReducedStr(paint, val, btn), x, y, paint);
		} else if (temp.length == 2) {
			float height = Mod_Common.getFontHeight(paint) / 2;
			canvas.drawText(getReducedStr(paint, temp[0], btn), x, y - height,
					paint);
			canvas.drawText(getReducedStr(paint, temp[1], btn), x, y + height,
					paint);
		} else if (temp.length == 3) {
			float height = Mod_Common.getFontHeight(paint);
			canvas.drawText(getReducedStr(paint, temp[0], btn), x, y - height,
					paint);
			canvas.drawText(getReducedStr(paint, temp[1], btn), x, y, paint);
			canvas.drawText(getReducedStr(paint, temp[2], btn), x, y + height,
					paint);
		} else if (temp.length > 3) {
			float height = Mod_Common.getFontHeight(paint);
			for (int i = 0; i < vals.length; i++) {
				canvas.drawText(getReducedStr(paint, vals[i], btn), x, y, paint);
				y += height;
			}
		}
	}

	/**
	 * ボタン幅を超えない先頭部分の文字列を返す
	 */
	public static String getReducedStr(Paint paint, String str, Btn btn) {

		// Type "231" is returned uncut. Other types grow the prefix one character at a time.
		if (str == null || str.length() == 0) {
			return "";
		}
		
		if (btn.getType().equals("231")) {
			return str;
		}
		
		String val = "";
		// 文字サイズを取得
		for (int i = 0; i < str.length(); i++) {
			float width;
			width = paint.measureText(val);
			width += paint.measureText(str.toCharArray(), i, 1);
			// Stops before the first character that would push the width past w times RateWidth,
			// for example w=100 and rate 1.5 give 150 pixels.
			if (width > btn.w * Mod_Init.RateWidth) {
				break;
			}
			val = val + str.charAt(i);
		}			
		return val;
	}
}
