/*
 * Gson target for the car model search: a flat list of models, each a numeric id and two strings,
 * and getList returns null when the response has no list key.
 */
package com.galvadex.carWash.userInfo.entity;

import java.util.List;

/**
 * /car/searchmodel 的响应（Gson 解析）：
 * {"ret":1,"list":[{"id":车型编号,"model_no":"车型代码","model_name":"车型名称"}]}
 */
public class CarTypeBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String model_no;
        private String model_name;

        public int getId() {
            return id;
        }

        public String getModel_no() {
            return model_no;
        }

        public String getModel_name() {
            return model_name;
        }
    }
}
