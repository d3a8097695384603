/*
 * Holds the nick, head and mobile strings, set once in the constructor and only read afterwards;
 * being Serializable with String fields, it can be put whole in an Intent extra.
 */
package com.galvadex.carWash.userInfo.entity;

import java.io.Serializable;

/**
 * 用户资料（由 /user/userinfo 的响应构造），可随 Intent 传递
 */
public class UserInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nick;
    private String head;
    private String mobile;

    public UserInfoEntity(String id, String nick, String head, String mobile) {
        this.nick = nick;
        this.head = head;
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getHead() {
        return head;
    }

    public String getMobile() {
        return mobile;
    }
}
