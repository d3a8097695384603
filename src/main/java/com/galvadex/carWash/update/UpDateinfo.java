/*
 * Represents the new-version response, filled either by Gson from JSON or by of from separate
 * string and int values; both paths end in the same DataBean read through getters.
 */
package com.galvadex.carWash.update;

/**
 * /app/getnewver/1 的响应（Gson 解析）：
 * {"ret":1,"data":{"update_model":1 强制 / 其他 手动,"ver":"版本名","ver_desc":"更新说明","ver_filesize":文件大小,"address":"下载地址，没有新版本时为空"}}
 */
public class UpDateinfo {

    /**
     * Null when Gson finds no data key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** 由 AppUpdateActivity.jump2me 放入的参数组成（以 intent 启动时） */
    public static UpDateinfo of(int update_model, String ver, String ver_desc, String ver_filesize, String address) {
        UpDateinfo info = new UpDateinfo();
        info.data = new DataBean();
        info.data.update_model = update_model;
        info.data.ver = ver;
        info.data.ver_desc = ver_desc;
        // Throws NumberFormatException when the size text is null or not a whole decimal number,
        // e.g. 1.5.
        info.data.ver_filesize = Long.parseLong(ver_filesize);
        info.data.address = address;
        return info;
    }

    public static class DataBean {
        private int update_model;
        private String ver;
        private String ver_desc;
        private long ver_filesize;
        private String address;

        public int getUpdate_model() {
            return update_model;
        }

        public String getVer() {
            return ver;
        }

        public String getVer_desc() {
            return ver_desc;
        }

        public long getVer_filesize() {
            return ver_filesize;
        }

        public String getAddress() {
            return address;
        }
    }
}
