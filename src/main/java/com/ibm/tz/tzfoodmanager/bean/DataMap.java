/*
 * Plain holder of code, name and id strings in public fields.
 */
package com.ibm.tz.tzfoodmanager.bean;

public class DataMap {

    public String code;
    public String name;
    public String id;

}
