/*
 * Paint preset with anti-aliasing and the shared app typeface.
 */
package galronor.views;

import android.graphics.Paint;

import galronor.common.Mod_Typeface;

public class MyPaint extends Paint 
{
	public MyPaint()
	{
		this.setAntiAlias(true);
		this.setTypeface(Mod_Typeface.getTypeface());
	}
}
