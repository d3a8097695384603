/*
 * Car record whose six values are set in the constructor and only read afterwards; since every
 * field is a primitive or a String, it serializes whole when put in an Intent.
 */
package com.galvadex.carWash.userInfo.entity;

import java.io.Serializable;

/**
 * 用户车辆信息（由 /user/usercarinfo 的第一辆车构造），可随 Intent 传递
 */
public class CarInfoEntity implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String carNo;
    private String carBrand;
    private int carBrandId;
    private String carModel;
    private int carModelId;

    public CarInfoEntity(int id, String carNo, String carBrand, int carBrandId, String carModel, int carModelId) {
        this.id = id;
        this.carNo = carNo;
        this.carBrand = carBrand;
        this.carBrandId = carBrandId;
        this.carModel = carModel;
        this.carModelId = carModelId;
    }

    public int getId() {
        return id;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public int getCarBrandId() {
        return carBrandId;
    }

    public String getCarModel() {
        return carModel;
    }

    public int getCarModelId() {
        return carModelId;
    }
}
