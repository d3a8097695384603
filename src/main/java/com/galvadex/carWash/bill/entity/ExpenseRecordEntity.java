/*
 * Holds one wash record for the bill screens as a plain mutable value object. BillFactory builds
 * each instance through the all-arguments constructor from an ExpenseReqWrapper.ExpenseResponse,
 * copying the parsed fields one to one. Getters and setters read or replace a single field with no
 * checks, so null strings and any int values pass through unchanged.
 */
package com.galvadex.carWash.bill.entity;

public class ExpenseRecordEntity {
    int id;
    int carId;//车id
    String washCarNo;//车牌
    int washType;//洗车类型
    /**
     * Filled from the response's icodeid, while codeCode below comes from icodecode.
     */
    int codeId;
    String codeCode;
    String washLocalId;//洗车门店id
    String washLocalName;//洗车门店
    /**
     * BillFactory fills this from the response's staticmap value, not from a field named after the
     * store.
     */
    String washLocalUrl;//洗车门店图片
    int washState;//洗车状态
    int washCount;//洗车次数
    String washDesc;//记录说明
    /**
     * Kept as the raw string received; nothing here parses it or checks its format.
     */
    String washDate;//时间

    /**
     * Arguments are positional and several share a type: five ints, and three adjacent Strings for
     * the store. Swapping two of the same type still compiles, so callers must keep exactly this
     * order, as BillFactory does.
     */
    public ExpenseRecordEntity(int id, int carId, String washCarNo, int washType, int codeId, String codeCode, String washLocalId, String washLocalName, String washLocalUrl, int washState, int washCount, String washDesc, String washDate) {
        this.id = id;
        this.carId = carId;
        this.washCarNo = washCarNo;
        this.washType = washType;
        this.codeId = codeId;
        this.codeCode = codeCode;
        this.washLocalId = washLocalId;
        this.washLocalName = washLocalName;
        this.washLocalUrl = washLocalUrl;
        this.washState = washState;
        this.washCount = washCount;
        this.washDesc = washDesc;
        this.washDate = washDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getWashCarNo() {
        return washCarNo;
    }

    public void setWashCarNo(String washCarNo) {
        this.washCarNo = washCarNo;
    }

    public int getCodeId() {
        return codeId;
    }

    public void setCodeId(int codeId) {
        this.codeId = codeId;
    }

    public int getWashType() {
        return washType;
    }

    public void setWashType(int washType) {
        this.washType = washType;
    }

    public String getCodeCode() {
        return codeCode;
    }

    public void setCodeCode(String codeCode) {
        this.codeCode = codeCode;
    }

    public String getWashLocalId() {
        return washLocalId;
    }

    public void setWashLocalId(String washLocalId) {
        this.washLocalId = washLocalId;
    }

    public String getWashLocalName() {
        return washLocalName;
    }

    public void setWashLocalName(String washLocalName) {
        this.washLocalName = washLocalName;
    }

    public String getWashLocalUrl() {
        return washLocalUrl;
    }

    public void setWashLocalUrl(String washLocalUrl) {
        this.washLocalUrl = washLocalUrl;
    }

    public int getWashState() {
        return washState;
    }

    public void setWashState(int washState) {
        this.washState = washState;
    }

    public int getWashCount() {
        return washCount;
    }

    public void setWashCount(int washCount) {
        this.washCount = washCount;
    }

    public String getWashDesc() {
        return washDesc;
    }

    public void setWashDesc(String washDesc) {
        this.washDesc = washDesc;
    }

    public String getWashDate() {
        return washDate;
    }

    public void setWashDate(String washDate) {
        this.washDate = washDate;
    }
}
