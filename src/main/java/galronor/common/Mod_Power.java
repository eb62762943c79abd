/*
 * Stores the battery level and scale set by callers, plus an AC line status. Reports level * 100 /
 * scale using integer division: level 45 with scale 50 gives 90, or "90%". A zero scale throws
 * ArithmeticException.
 */
package galronor.common;

public class Mod_Power {
    public static int ACLineStatus = 0xFF;
    private static int level = 100;
    private static int scale = 100;
    public static int getLevel() {
        return level;
    }

    public static void setLevel(int level) {
        Mod_Power.level = level;
    }
    public static int getScale() {
        return scale;
    }

    public static void setScale(int scale) {
        Mod_Power.scale = scale;
    }
    public static int getPercent() {
        return level * 100/scale;
    }
    public static String getBatteryLifePercent() {
        int batteryPct = level * 100/scale;
        return batteryPct + "%";
    }
}
