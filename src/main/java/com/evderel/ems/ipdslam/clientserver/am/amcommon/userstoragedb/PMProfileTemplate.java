package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the PMProfileTemplate table, stored through the user storage (RelationalPMProfileTemplate).
 */
public class PMProfileTemplate implements Serializable {
    /**
     * The twelve ints form a grid: atuc and atur, each with 15Min and 1Day, each with ES, SES and
     * UAS. Each name spells out its cell.
     */
    private String profileName;
    /**
     * Each value is independent and reads 0 until set; no setter keeps a 1Day value at or above
     * the matching 15Min one.
     */
    private int atuc15MinES;
    private int atuc15MinSES;
    private int atuc15MinUAS;
    private int atuc1DayES;
    private int atuc1DaySES;
    private int atuc1DayUAS;
    private int atur15MinES;
    private int atur15MinSES;
    private int atur15MinUAS;
    private int atur1DayES;
    private int atur1DaySES;
    private int atur1DayUAS;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    /**
     * Bean property names keep the digits as written, e.g. getAtuc15MinES gives the property
     * atuc15MinES.
     */
    public int getAtuc15MinES() {
        return atuc15MinES;
    }

    public void setAtuc15MinES(int atuc15MinES) {
        this.atuc15MinES = atuc15MinES;
    }

    public int getAtuc15MinSES() {
        return atuc15MinSES;
    }

    public void setAtuc15MinSES(int atuc15MinSES) {
        this.atuc15MinSES = atuc15MinSES;
    }

    public int getAtuc15MinUAS() {
        return atuc15MinUAS;
    }

    public void setAtuc15MinUAS(int atuc15MinUAS) {
        this.atuc15MinUAS = atuc15MinUAS;
    }

    public int getAtuc1DayES() {
        return atuc1DayES;
    }

    public void setAtuc1DayES(int atuc1DayES) {
        this.atuc1DayES = atuc1DayES;
    }

    public int getAtuc1DaySES() {
        return atuc1DaySES;
    }

    public void setAtuc1DaySES(int atuc1DaySES) {
        this.atuc1DaySES = atuc1DaySES;
    }

    public int getAtuc1DayUAS() {
        return atuc1DayUAS;
    }

    public void setAtuc1DayUAS(int atuc1DayUAS) {
        this.atuc1DayUAS = atuc1DayUAS;
    }

    public int getAtur15MinES() {
        return atur15MinES;
    }

    public void setAtur15MinES(int atur15MinES) {
        this.atur15MinES = atur15MinES;
    }

    public int getAtur15MinSES() {
        return atur15MinSES;
    }

    public void setAtur15MinSES(int atur15MinSES) {
        this.atur15MinSES = atur15MinSES;
    }

    public int getAtur15MinUAS() {
        return atur15MinUAS;
    }

    public void setAtur15MinUAS(int atur15MinUAS) {
        this.atur15MinUAS = atur15MinUAS;
    }

    public int getAtur1DayES() {
        return atur1DayES;
    }

    public void setAtur1DayES(int atur1DayES) {
        this.atur1DayES = atur1DayES;
    }

    public int getAtur1DaySES() {
        return atur1DaySES;
    }

    public void setAtur1DaySES(int atur1DaySES) {
        this.atur1DaySES = atur1DaySES;
    }

    public int getAtur1DayUAS() {
        return atur1DayUAS;
    }

    public void setAtur1DayUAS(int atur1DayUAS) {
        this.atur1DayUAS = atur1DayUAS;
    }
}
