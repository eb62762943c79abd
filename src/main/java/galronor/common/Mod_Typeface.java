/*
 * Caches one Typeface loaded from the path that Mod_Common.getFileName resolves. setFontName
 * reloads only when the name changes and a path is found. Otherwise getTypeface keeps returning
 * the previous face, which is null before the first successful load.
 */
package galronor.common;

import android.graphics.Typeface;

public class Mod_Typeface {
    private static Typeface typeface;
    private static String fontName = "";

    public static void setFontName(String fontName) {
        if (fontName != null && !fontName.equals(Mod_Typeface.fontName)) {
            String filePath = Mod_Common.getFileName(fontName);
            if (filePath != null) {
                Mod_Typeface.fontName = fontName;
                typeface = Typeface.createFromFile(filePath);
                Mod_File.WriteLog("设置字体：" + Mod_Typeface.fontName + "->" + fontName);
            }
        }
    }

    public static Typeface getTypeface() {
        return typeface;
    }
}
