/*
 * A plain record of a shop id, an item id and a quantity.
 */
package galronor.common;

public class Mod_Struct {
    public static class UNDERSTOCK {
        public String shopID;
        public String id;
        public int quantity;
    }
}
