/*
 * Converts the list that BranchReqWrapper parses into BranchInfo objects, one per non-null entry,
 * through a lazily created shared instance.
 */
package com.galvadex.carWash.ui.fragments.factory;

import com.galvadex.carWash.ui.fragments.Entity.BranchInfo;
import com.galvadex.carWash.ui.fragments.net.BranchReqWrapper;

import java.util.ArrayList;

public class BranchFactory {

    public static BranchFactory instance;

    private BranchFactory(){

    }

    /**
     * The constructor is private, so this is the only way to get an instance. The first call
     * creates it, and every later call returns that same object.
     */
    public static BranchFactory getInstance() {
        if(null == instance){
            instance = new BranchFactory();
        }
        return instance;
    }

    public ArrayList<BranchInfo> buildBranchListFromNet(ArrayList<BranchReqWrapper.BranchResponse> list){
        // Null or empty input gives null, not an empty list, so callers must null-check the
        // result. Input whose entries are all null gives an empty list.
        if(list == null || list.size() <= 0){
            return null;
        }
        ArrayList<BranchInfo> resultList = new ArrayList<BranchInfo>();
        BranchReqWrapper.BranchResponse info;
        for(int i=0; i < list.size(); ++i){
            info = list.get(i);
            // Null entries are skipped, so the result can be shorter than the input: three entries
            // with one null give two BranchInfo objects.
            if(info != null){
                BranchInfo entity = new BranchInfo(info.getId(), info.getNo(), info.getName(),
                        info.getJd(), info.getWd(), info.getGeodist(),
                        info.getLocalstate(), info.getState(), info.getAreaid(),
                        info.getQueuecount(),
                        info.getUptime(), info.getAddtime(), info.getAddress(),
                        info.getMark(), info.getWifi_ssid(), info.getWifi_passwd());
                resultList.add(entity);
            }
        }

        return resultList;
    }
}
