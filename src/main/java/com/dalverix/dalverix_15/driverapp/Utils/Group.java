package com.dalverix.dalverix_15.driverapp.Utils;

import java.util.ArrayList;

/**
 * One group of the trip history list: its title (the trip date) and its child rows.
 */
public class Group {

    private String Name;
    private ArrayList<Child> Items;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public ArrayList<Child> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Child> Items) {
        this.Items = Items;
    }
}
