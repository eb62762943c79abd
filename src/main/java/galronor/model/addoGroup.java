/*
 * Describes an option group chosen for an item: its id, addo, name, ink, raw group string and the
 * sub-group codes split from it. It also holds status, quantity and dish position. addogroup must
 * not be null, since indexOf is called on it.
 */
package galronor.model;

import java.io.Serializable;

import galronor.common.Mod_Common;

public class addoGroup implements Serializable
{

    public String addo;

    public String name;

    public String id;

    // ink group指定
    public String ink;

    public String addogroup;
    // 子群组数据
    public String[] subgroupsdata;

    // 状态：0：取消，1：添加一口，2：分邮定购
    public int status = 0;
    // 数量
    public double quantity = 1;

    // 如果只是读入，把sub的内容全部写入
    public String subMemodata = "";

    // 如果只是读入，把sub的内容全部写入
    public int subindex = -1;

    public int DishNow = 1;
    public int DishCount = 1;

    public addoGroup(String code, String addo, String name, String addogroup,
                     double qty, String ink)
    {
        this.id = code;
        this.addo = addo;
        this.name = name;
        this.ink = ink;
        this.addogroup = addogroup;
        // The double quantity becomes the dish count through Mod_Common.ToInt.
        this.DishCount = Mod_Common.ToInt(qty);

        // "|"代表子群组
        if (addogroup.indexOf(",") > -1)
        {
            // A comma takes priority, so "a,b|c" becomes "a" and "b|c".
            this.subgroupsdata = addogroup.split(",");
        }
        else
        {
            // With no comma, "a|b" becomes two entries. The pipe is escaped because split takes a
            // regular expression.
            this.subgroupsdata = addogroup.split("\\|");
        }
    }

    public addoGroup(String code, String addo, String name, String addogroup,
                     double qty, boolean isSplit)
    {
        // This constructor never sets ink, so it stays null.
        this.id = code;
        this.addo = addo;
        this.name = name;
        this.addogroup = addogroup;
        this.DishCount = Mod_Common.ToInt(qty);

        // "|"代表子群组
        if (addogroup.indexOf(",") > -1)
        {
            this.subgroupsdata = addogroup.split(",");
        }
        else
        {
            // When isSplit is false, the whole string stays one entry even if it holds a pipe.
            if (isSplit)
            {
                this.subgroupsdata = addogroup.split("\\|");
            }
            else
            {
                this.subgroupsdata = new String[]{addogroup};
            }
        }
    }

    /**
     * Blanks each entry in place, so the array keeps its length.
     */
    public void clearsubgroupsdata()
    {
        if (this.subgroupsdata != null)
        {
            for (int i = 0; i < this.subgroupsdata.length; i++)
            {
                this.subgroupsdata[i] = "";
            }
        }
    }
}
