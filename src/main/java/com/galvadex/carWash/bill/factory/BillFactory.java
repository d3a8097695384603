/*
 * Converts parsed network responses into entity lists for the bill code. One lazily created
 * instance offers two builders: one turns expense responses into ExpenseRecordEntity objects, the
 * other turns order responses into OrderRecordEntity objects. Each builder walks its input in
 * order, skips null elements and copies fields across under the entity's own names. Neither
 * builder keeps state between calls.
 */
package com.galvadex.carWash.bill.factory;

import com.galvadex.carWash.bill.entity.ExpenseRecordEntity;
import com.galvadex.carWash.bill.entity.OrderRecordEntity;
import com.galvadex.carWash.bill.net.ExpenseReqWrapper;
import com.galvadex.carWash.bill.net.OrderReqWrapper;

import java.util.ArrayList;

public class BillFactory {

    /**
     * Set on the first getInstance call and reused after that; the private constructor leaves
     * getInstance as the only way to create it.
     */
    public static BillFactory instance;

    private BillFactory() {
    }

    public static BillFactory getInstance() {
        if (instance == null) {
            instance = new BillFactory();
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty, so callers must check for
     * null. Otherwise it returns a new list in input order without the null elements: three
     * responses with the middle one null give a list of two.
     */
    public ArrayList<ExpenseRecordEntity> buildExpenseListFromNet(ArrayList<ExpenseReqWrapper.ExpenseResponse> expenseResponsesList) {
        ArrayList<ExpenseRecordEntity> recordList = null;
        if (expenseResponsesList != null && expenseResponsesList.size() > 0) {
            recordList = new ArrayList<>();
            for (int i = 0; i < expenseResponsesList.size(); i++) {
                ExpenseReqWrapper.ExpenseResponse response = expenseResponsesList.get(i);
                if (response != null) {
                    // The positional arguments must match the constructor's parameter order; note
                    // that washlocalidname goes into washLocalName and staticmap goes into
                    // washLocalUrl.
                    ExpenseRecordEntity entity = new ExpenseRecordEntity(
                            response.getId(),
                            response.getUsercarid(),
                            response.getWashcarno(),
                            response.getWashtype(),
                            response.getIcodeid(),
                            response.getIcodecode(),
                            response.getWashlocalid(),
                            response.getWashlocalidname(),
                            response.getStaticmap(),
                            response.getWashstate(),
                            response.getWashcount(),
                            response.getWashdesc(),
                            response.getWashdate()
                    );
                    recordList.add(entity);
                }
            }
        }

        return recordList;
    }

    /**
     * Follows the same rules as the expense builder: null for null or empty input, and null
     * elements dropped.
     */
    public ArrayList<OrderRecordEntity> buildOrderListFromNet(ArrayList<OrderReqWrapper.OrderResponse> orderResponsesList) {
        ArrayList<OrderRecordEntity> recordList = null;
        if (orderResponsesList != null && orderResponsesList.size() > 0) {
            recordList = new ArrayList<>();
            for (int i = 0; i < orderResponsesList.size(); i++) {
                OrderReqWrapper.OrderResponse response = orderResponsesList.get(i);
                if (response != null) {
                    OrderRecordEntity entity = new OrderRecordEntity();
                    entity.setId(response.getId());
                    entity.setShareNo(response.getOrder_shareno());
                    entity.setMealId(response.getOrder_meal());
                    entity.setUId(response.getUid());
                    entity.setNo(response.getOrder_no());
                    entity.setAddTime(response.getAddtime());
                    entity.setPlatform(response.getOrder_platform());
                    entity.setMark(response.getOrder_mark());
                    entity.setDataLog(response.getOrder_datalog());
                    // The response's state goes into useState and order_state goes into
                    // orderState; v_id is not copied at all.
                    entity.setUseState(response.getState());
                    entity.setOldMoney(response.getOrder_omoney());
                    entity.setMoney(response.getOrder_money());
                    entity.setDecreaseMoney(response.getOrder_dmoney());
                    entity.setTime(response.getOrder_date());
                    entity.setOrderState(response.getOrder_state());

                    recordList.add(entity);
                }
            }
        }

        return recordList;
    }
}
