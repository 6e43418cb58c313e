/*
 * Holds one item's choice result for the host: its content text, chosen option, standard and must
 * flag.
 */
package com.ibm.tz.tzfoodmanager.bean;

public class Result {
    public String isMust;

    public String getIsMust() {
        return isMust;
    }

    public void setIsMust(String isMust) {
        this.isMust = isMust;
    }

    public String conString;
    public String getConString() {
        return conString;
    }
    public void setConString(String conString) {
        this.conString = conString;
    }
    /**
     * Starts as the item's standard and is replaced by the picked text on message 13.
     */
    public String chose;

    public String getChose() {
        return chose;
    }

    public void setChose(String chose) {
        this.chose = chose;
    }
    public String standard;

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

}
