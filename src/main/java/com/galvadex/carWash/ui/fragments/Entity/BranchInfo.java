/*
 * Holds one branch's details as a plain mutable record, with a getter and setter for every field.
 * BranchFactory builds instances from BranchReqWrapper responses by passing the matching response
 * fields into the constructor one to one. The response's skey, latitude and longitude are not
 * among them.
 */
package com.galvadex.carWash.ui.fragments.Entity;

public class BranchInfo {
    private int id;
    private String no;
    private String name;
    private double jd;
    private double wd;
    private double geoDist;
    private int localState;
    /**
     * state is a long and localState an int, matching the response fields they are copied from, so
     * no conversion or narrowing happens on the way in.
     */
    private long state;
    private String areaId;
    private int queueCount;
    /**
     * The only field the constructor does not take. BranchFactory leaves it untouched, so a
     * freshly built instance reports 0 until setQueueTime is called.
     */
    private int queueTime;
    private String upTime;
    private String addTime;
    private String address;
    private String mark;
    private String wifiSSid;
    private String wifiPassWd;

    /**
     * Every argument is stored as given, with no validation, so null strings and zero coordinates
     * pass straight through. The last parameter, spelled wifiPssWd, is stored in wifiPassWd.
     */
    public BranchInfo(int id, String no, String name, double jd, double wd, double geoDist, int localState, long state,
                      String areaId, int queueCount, String upTime, String addTime,
                      String address, String mark, String wifiSSid, String wifiPssWd) {
        this.id = id;
        this.no = no;
        this.name = name;
        this.jd = jd;
        this.wd = wd;
        this.geoDist = geoDist;
        this.localState = localState;
        this.state = state;
        this.areaId = areaId;
        this.queueCount = queueCount;
        this.upTime = upTime;
        this.addTime = addTime;
        this.address = address;
        this.mark = mark;
        this.wifiSSid = wifiSSid;
        this.wifiPassWd = wifiPssWd;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getJd() {
        return jd;
    }

    public void setJd(double jd) {
        this.jd = jd;
    }

    public double getWd() {
        return wd;
    }

    public void setWd(double wd) {
        this.wd = wd;
    }

    public double getGeoDist() {
        return geoDist;
    }

    public void setGeoDist(double geoDist) {
        this.geoDist = geoDist;
    }

    public int getLocalState() {
        return localState;
    }

    public void setLocalState(int localState) {
        this.localState = localState;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public int getQueueCount() {
        return queueCount;
    }

    public void setQueueCount(int queueCount) {
        this.queueCount = queueCount;
    }

    public void setQueueTime(int time){
        this.queueTime = time;
    }

    public int getQueueTime(){
        return this.queueTime;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getWifiSSid() {
        return wifiSSid;
    }

    public void setWifiSSid(String wifiSSid) {
        this.wifiSSid = wifiSSid;
    }

    public String getWifiPassWd() {
        return wifiPassWd;
    }

    public void setWifiPassWd(String wifiPassWd) {
        this.wifiPassWd = wifiPassWd;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
