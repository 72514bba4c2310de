/*
 * Keeps the locally stored app key list and the time of its last update. The list is read,
 * inserted and deleted through the shared DbManager, while the update time lives in shared
 * preferences under one fixed key.
 */
package cn.aldevia.workgo.common.manager;

import cn.aldevia.workgo.bean.AppKeyDb;
import cn.aldevia.workgo.common.utils.SharedPreferencesUtil;

import java.util.List;

public class AppKeyInfoManager {
    private static AppKeyInfoManager instance;

    private DbManager dbManager = DbManager.getInstance();

    public static AppKeyInfoManager getInstance(){
        if (instance == null){
            instance = new AppKeyInfoManager();
        }
        return instance;
    }

    /**
     * 返回全部key列表
     */
    public List<AppKeyDb> getQueryAll(){
        return dbManager.getQueryAll(AppKeyDb.class);
    }

    public void save(AppKeyDb appKey){
        dbManager.insert(appKey);
    }

    public void delete(){
        dbManager.delete(AppKeyDb.class);
    }

    public void setUpdateTime(String updateTime){
        SharedPreferencesUtil.keepShared("update_time",updateTime);
    }

    public String getUpdateTime(){
        // Returns an empty string when no update time has been stored yet.
        return SharedPreferencesUtil.queryValue("update_time","");
    }
}
