/*
 * Models a staff call entry as a LanItem with an integer type, an integer display flag and a sound
 * file name. The XML constructor reads every value as a string. It relies on the String overloads
 * of setType and setdisplayFlag to turn type and display_flag into ints through Mod_Common.ToInt.
 */
package galronor.master;

import galronor.common.Mod_Common;
import galronor.model.LanItem;

import org.dom4j.Element;

public class t_staffCall extends LanItem {
    public t_staffCall()
    {

    }
    private int type;
    private int display_flag;
    private String sound_file = "";


    /**
     * Builds an entry with no labels, and sound_file keeps its empty default.
     */
    public t_staffCall(String id, int type, int display_flag)
    {
        setId(id);
        this.type = type;
        this.display_flag = display_flag;
    }

    public t_staffCall(Element element)
    {
        String id,l1,l2,l3,type,display_flag,sound_file;
        id = element.attributeValue("id");
        l1 = element.attributeValue("l1");
        l2 = element.attributeValue("l2");
        l3 = element.attributeValue("l3");

        type = element.attributeValue("type");
        display_flag = element.attributeValue("display_flag");
        // This attribute is named soundfile, with no underscore, unlike display_flag.
        sound_file = element.attributeValue("soundfile");

        setId(id);
        setL1(l1);
        setL2(l2);
        setL3(l3);
        setType(type);
        setdisplayFlag(display_flag);
        setSoundFile(sound_file);
    }

    public String getSoundFile(){return sound_file;}

    public void setSoundFile(String sound_file){this.sound_file = sound_file;}

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType(String type) {
        this.type = Mod_Common.ToInt(type);
    }

    /**
     * The getter is spelled getdispalyFlag, while the setters are named setdisplayFlag.
     */
    public int getdispalyFlag() {
        return display_flag;
    }

    public void setdisplayFlag(int flag) {
        display_flag = flag;
    }

    public void setdisplayFlag(String flag) {
        display_flag = Mod_Common.ToInt(flag);
    }
}
