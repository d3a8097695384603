/*
 * Gson maps each JSON letter key to the field of the same name, so a letter without a field, such
 * as E, is dropped; getAllList then flattens the 22 fields into the same order as the alphabet
 * listed above.
 */
package com.galvadex.carWash.userInfo.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * /car/searchbrand 的响应（Gson 解析），品牌按拼音首字母分组：
 * {"ret":1,"list":{"A":[{"id":品牌编号,"brand_no":"品牌代码","brand_name":"品牌名称","brand_logo":"LOGO 地址"}],"B":[...],...}}
 * 首字母与选择界面的字母表一致：A B C D F G H J K L M N O P Q R S T W X Y Z
 */
public class CarBrandBean {

    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private List<CarBean> A;
        private List<CarBean> B;
        private List<CarBean> C;
        private List<CarBean> D;
        private List<CarBean> F;
        private List<CarBean> G;
        private List<CarBean> H;
        private List<CarBean> J;
        private List<CarBean> K;
        private List<CarBean> L;
        private List<CarBean> M;
        private List<CarBean> N;
        private List<CarBean> O;
        private List<CarBean> P;
        private List<CarBean> Q;
        private List<CarBean> R;
        private List<CarBean> S;
        private List<CarBean> T;
        private List<CarBean> W;
        private List<CarBean> X;
        private List<CarBean> Y;
        private List<CarBean> Z;

        /**
         * 按字母表顺序返回各组，没有品牌的字母为空组
         */
        public List<List<? extends CarBean>> getAllList() {
            List<List<? extends CarBean>> all = new ArrayList<List<? extends CarBean>>();
            // The order must match that alphabet: index 4 is F, not E, so adding or moving a field
            // shifts every later group.
            for (List<CarBean> group : Arrays.asList(A, B, C, D, F, G, H, J, K, L, M, N, O, P, Q, R, S, T, W, X, Y, Z)) {
                // Missing letters get a fresh empty list, so callers never see null; present
                // groups are returned as the same list objects, not copies.
                all.add(group == null ? new ArrayList<CarBean>() : group);
            }
            return all;
        }

        /**
         * Fields are public as well as having getters; Gson fills them by name from brand_no,
         * brand_name and brand_logo.
         */
        public static class CarBean {
            public int id;
            public String brand_no;
            public String brand_name;
            public String brand_logo;

            public int getId() {
                return id;
            }

            public String getBrand_no() {
                return brand_no;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public String getBrand_logo() {
                return brand_logo;
            }
        }
    }
}
