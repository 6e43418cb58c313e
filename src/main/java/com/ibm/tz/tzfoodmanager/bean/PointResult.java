/*
 * Holds one item's typed score for the host: chose is the row position, point the entered value,
 * and conString, subtract and isMust are copied from the item.
 */
package com.ibm.tz.tzfoodmanager.bean;

public class PointResult {
    public String isMust;
    public String getIsMust() {
        return isMust;
    }
    public void setIsMust(String isMust) {
        this.isMust = isMust;
    }
    public String subtract;
    public String getSubtract() {
        return subtract;
    }
    public void setSubtract(String subtract) {
        this.subtract = subtract;
    }
    public String conString;
    public String getConString() {
        return conString;
    }
    public void setConString(String conString) {
        this.conString = conString;
    }
    /**
     * An int row index, unlike Result.chose, which holds option text.
     */
    public int chose;
    public int getChose() {
        return chose;
    }
    public void setChose(int chose) {
        this.chose = chose;
    }
    public String point;
    public String getPoint() {
        return point;
    }
    public void setPoint(String point) {
        this.point = point;
    }
}
