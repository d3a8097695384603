/*
 * Holds one order record as a mutable value object that has only the implicit no-argument
 * constructor, getters and setters. BillFactory creates it empty and fills each field one by one
 * from an OrderReqWrapper.OrderResponse. Any field left unset keeps its Java default of 0, 0.0f or
 * null.
 */
package com.galvadex.carWash.bill.entity;

public class OrderRecordEntity {
    int id;// 订单id
    String shareNo;
    int mealId;
    int uId;
    String no;
    String addTime;
    int platform;
    String mark;
    String dataLog;
    /**
     * Filled from the response's state value, which is separate from orderState, filled from
     * order_state.
     */
    int useState;
    /**
     * The three amounts are floats copied as parsed: oldMoney from order_omoney, money from
     * order_money and decreaseMoney from order_dmoney. No relation between them is computed or
     * checked here, so oldMoney 20.0 and decreaseMoney 5.0 do not produce money 15.0.
     */
    float oldMoney;
    float money;
    float decreaseMoney;
    /**
     * Comes from order_date, while addTime comes from addtime; both stay raw strings.
     */
    String time;
    int orderState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShareNo() {
        return shareNo;
    }

    public void setShareNo(String shareNo) {
        this.shareNo = shareNo;
    }

    public int getMealId() {
        return mealId;
    }

    public void setMealId(int mealId) {
        this.mealId = mealId;
    }

    public int getUId() {
        return uId;
    }

    public void setUId(int uId) {
        this.uId = uId;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getDataLog() {
        return dataLog;
    }

    public void setDataLog(String dataLog) {
        this.dataLog = dataLog;
    }

    public int getUseState() {
        return useState;
    }

    public void setUseState(int useState) {
        this.useState = useState;
    }

    public float getOldMoney() {
        return oldMoney;
    }

    public void setOldMoney(float oldMoney) {
        this.oldMoney = oldMoney;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getDecreaseMoney() {
        return decreaseMoney;
    }

    public void setDecreaseMoney(float decreaseMoney) {
        this.decreaseMoney = decreaseMoney;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }
}
