/*
 * Value holder for one teaching video entry, set once through the constructor and only read
 * through getters; nothing here checks or loads the url.
 */
package com.galvadex.carWash.help.entity;

/**
 * 教学视频条目：编号、名称、缩略图地址
 */
public class TeachInfoEntity {

    private int id;
    private String name;
    private String url;

    public TeachInfoEntity(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
