package com.dalverix.dalverix_15.driverapp.Utils;

/**
 * One row of the trip history list: a value (name), its label (name2) and an icon resource id.
 */
public class Child {

    private String Name;
    private String Name2;
    private Integer Image;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName2() {
        return Name2;
    }

    public void setName2(String Name2) {
        this.Name2 = Name2;
    }

    public Integer getImage() {
        return Image;
    }

    public void setImage(Integer Image) {
        this.Image = Image;
    }
}
