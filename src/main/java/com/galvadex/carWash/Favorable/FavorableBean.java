/*
 * Gson fills this from the invitation-record response: a list of vouchers, each an int state and
 * an end-date string kept unparsed; an absent list key leaves getList returning null.
 */
package com.galvadex.carWash.Favorable;

import java.util.List;

/**
 * /invitation/getinvitationrecord 的响应（Gson 解析）：
 * {"ret":1,"list":[{"v_state":0 过期 / 1 可用 / 2 已使用,"enddate":"yyyy-MM-dd HH:mm:ss"}]}
 */
public class FavorableBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int v_state;
        private String enddate;

        public int getV_state() {
            return v_state;
        }

        public String getEnddate() {
            return enddate;
        }
    }
}
