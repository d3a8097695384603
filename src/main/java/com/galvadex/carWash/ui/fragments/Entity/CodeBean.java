/*
 * Gson target for the wash QR code response; every value is kept as received, so data_type and
 * meal_endtime stay strings such as 1 or 0 that callers must compare or parse themselves.
 */
package com.galvadex.carWash.ui.fragments.Entity;

/**
 * /wash/washqrcode 的响应（Gson 解析），字段名与 JSON 键一致：
 * {"ret":1,"data":{"qrcode":"二维码图片地址","data_type":"1 年套餐 / 2 次卡","meal_endtime":"年套餐到期日，未开始计时为 0","rest_count":剩余次数}}
 */
public class CodeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String qrcode;
        private String data_type;
        private String meal_endtime;
        private int rest_count;

        public String getQrcode() {
            return qrcode;
        }

        public String getData_type() {
            return data_type;
        }

        public String getMeal_endtime() {
            return meal_endtime;
        }

        public int getRest_count() {
            return rest_count;
        }
    }
}
