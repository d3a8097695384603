/*
 * Converts parsed meal responses into MealEntity objects. It also keeps the meal the user picked
 * in a lazily created shared instance, so the meal set through setSelectedMeal can be read back
 * later through getSelectedMeal from any caller of getInstance.
 */
package com.galvadex.carWash.ui.fragments.factory;

import com.galvadex.carWash.ui.fragments.net.GetMealReqWrapper;
import com.galvadex.carWash.ui.fragments.net.entity.MealEntity;

import java.util.ArrayList;

/**
 * Singleton
 */
public class MealFactory {
    public static MealFactory instance;

    /**
     * Null until setSelectedMeal first runs. After that it holds whatever entity.clone() returned,
     * not the object the caller passed.
     */
    public MealEntity mCurSelectedMeal;

    private MealFactory() {

    }

    public static MealFactory getInstance() {
        if (null == instance) {
            instance = new MealFactory();
        }
        return instance;
    }

    public ArrayList<MealEntity> buildMealListFromNet(ArrayList<GetMealReqWrapper.MealResponse> list) {
        // Same contract as BranchFactory: null or empty input returns null, and null entries are
        // skipped below.
        if (list == null || list.size() <= 0) {
            return null;
        }
        ArrayList<MealEntity> resultList = new ArrayList<>();
        GetMealReqWrapper.MealResponse resp;
        for (int i = 0; i < list.size(); ++i) {
            resp = list.get(i);
            if (resp != null) {
                // Each meal_-prefixed response value goes to the matching entity setter, for
                // example meal_nowprice to setNowPrice and meal_refunddays to setRefundDays.
                MealEntity entity = new MealEntity();
                entity.setId(resp.getId());
                entity.setName(resp.getMeal_name());
                entity.setNowPrice(resp.getMeal_nowprice());
                entity.setPrice(resp.getMeal_price());
                entity.setType(resp.getMeal_type());
                entity.setRefund(resp.getMeal_refund());
                entity.setRefundDays(resp.getMeal_refunddays());
                entity.setWashCount(resp.getMeal_washcount());
                entity.setTime(resp.getMeal_time());
                entity.setDesc(resp.getMeal_desc());
                entity.setImg(resp.getMeal_img());
                resultList.add(entity);
            }
        }
        return resultList;
    }

    /**
     * A null entity throws a NullPointerException at the clone call, and mCurSelectedMeal then
     * keeps its previous value.
     */
    public void setSelectedMeal(MealEntity entity) {
        mCurSelectedMeal = new MealEntity();
        mCurSelectedMeal = entity.clone();
    }

    public MealEntity getSelectedMeal() {
        return mCurSelectedMeal;
    }
}
