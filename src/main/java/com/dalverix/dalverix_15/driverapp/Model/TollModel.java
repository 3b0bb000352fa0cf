/*
 * Holds a toll's identifier, name and time as three strings. The constructor fills all three, and
 * the getters and setters then read or replace one field at a time.
 */
package com.dalverix.dalverix_15.driverapp.Model;

public class TollModel {

    private String tollID;
    private String tollName, tollTime;

    /**
     * The stored time ends up as the tollTime argument, because the second assignment replaces the
     * first.
     */
    public TollModel(String tollID, String tollName, String tollTime) {
        this.tollID = tollID;
        this.tollName = tollName;
        this.tollTime = "One Time";
        this.tollTime = tollTime;
    }


    public String getTollID() {
        return tollID;
    }

    public void setTollID(String tollID) {
        this.tollID = tollID;
    }

    public String getTollName() {
        return tollName;
    }

    public void setTollName(String tollName) {
        this.tollName = tollName;
    }

    public String getTollTime() {
        return tollTime;
    }

    public void setTollTime(String tollTime) {
        this.tollTime = tollTime;
    }
}
