/*
 * Mutable bean for one meal plan, filled field by field through setters; its clone gives a copy
 * that can be changed without touching the original.
 */
package com.galvadex.carWash.ui.fragments.net.entity;

/**
 * 套餐（由 GetMealReqWrapper.MealResponse 逐项拷贝而来）
 */
public class MealEntity implements Cloneable {

    private int id;
    private String name;
    private float nowPrice;
    private float price;
    private int type;
    private int refund;
    private int refundDays;
    private int washCount;
    private int time;
    private String desc;
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNowPrice(float nowPrice) {
        this.nowPrice = nowPrice;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public void setRefundDays(int refundDays) {
        this.refundDays = refundDays;
    }

    public void setWashCount(int washCount) {
        this.washCount = washCount;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * super.clone copies each field; since every field is a primitive or an immutable String, the
     * shallow copy is already independent of the original.
     */
    @Override
    public MealEntity clone() {
        try {
            return (MealEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, because the class implements Cloneable and Object.clone
            // only throws when it does not.
            throw new AssertionError(e);
        }
    }
}
