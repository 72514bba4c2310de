/*
 * Reports user actions to the MobclickAgent analytics library and records service visits on the
 * server. Each event method rebuilds a parameter map from the current user and park, adds service
 * details where it has them, and sends the named event. It then posts an access record through
 * visitServiceRecord. The user, park and parameter fields are shared singleton state, overwritten
 * on every call.
 */
package cn.aldevia.workgo.common.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.aldevia.workgo.common.utils.DateUtil;
import cn.aldevia.workgo.domain.user.Park;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengManager {
    private static volatile UmengManager instance;

    private UserInfo userInfo;
    private Park park;
    private Map<String,Object> param;

    public static UmengManager getInstance() {
        if (instance == null) {
            synchronized (UmengManager.class) {
                if (instance == null) {
                    instance = new UmengManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构造当前信息体
     */
    private void initParam(){
        // A new map on each call means parameters from a previous event never carry into the next
        // one.
        param = new HashMap<>();
        userInfo = UserManager.getInstance().getUserInfo();
        park = ParkManager.getInstance().getPark();
        // When the user is missing, or the mobile, park id or park name is empty, the map stays
        // empty and the event is still sent without those fields.
        if (userInfo == null || park == null){
            return;
        }
        if (TextUtils.isEmpty(userInfo.getMobile()) || TextUtils.isEmpty(park.getParkId()) || TextUtils.isEmpty(park.getParkName())){
            return;
        }

        param.put("mobile",userInfo.getMobile());
        param.put("parkId",park.getParkId());
        param.put("parkName",park.getParkName());
    }


    //扫一扫
    public void scan(Context context){
        initParam();
        MobclickAgent.onEventObject(context, "scan", param);

        // No service id is known for this action, so the record carries null for it, with a fixed
        // label as its name.
        visitServiceRecord(null,"\u626b\u4e00\u626b");
    }

    /**
     * 首页-扫一扫
     */
    public void homePageScan(Context context){
        initParam();
        MobclickAgent.onEventObject(context, "homePage_scan", param);

        visitServiceRecord(null,"\u626b\u4e00\u626b");
    }

    //首页-转发有奖
    public void homePageHouse(Context context){
        initParam();
        MobclickAgent.onEventObject(context, "homePage_house", param);

        visitServiceRecord(null,"\u8f6c\u53d1\u6709\u5956");
    }

    //首页-进入商城
    public void homePageRepair(Context context){
        initParam();
        MobclickAgent.onEventObject(context, "homePage_repair", param);

        visitServiceRecord(null,"\u5546\u57ce");
    }

    //首页-进入消息
    public void homePageMessage(Context context){
        initParam();
        MobclickAgent.onEventObject(context, "homePage_message", param);

        visitServiceRecord(null,"\u6d88\u606f");
    }

    //首页-进入子服务
    public void homePageService(String serviceId,String serviceName,Context context){
        initParam();
        // Put after initParam, so the service id and name are sent even when the user or park
        // fields were left out.
        param.put("serviceId",serviceId);
        param.put("serviceName",serviceName);
        MobclickAgent.onEventObject(context, "homePage_service", param);

        visitServiceRecord(serviceId,serviceName);
    }

    //发现页面-进入子服务
    public void discoverService(String serviceId,String serviceName,Context context){
        initParam();
        param.put("serviceId",serviceId);
        param.put("serviceName",serviceName);
        MobclickAgent.onEventObject(context, "discover_service", param);

        visitServiceRecord(serviceId,serviceName);
    }

    //常用服务-进入子服务
    public void commonService(String serviceId,String serviceName,Context context){
        initParam();
        param.put("serviceId",serviceId);
        param.put("serviceName",serviceName);
        MobclickAgent.onEventObject(context, "common_service", param);

        visitServiceRecord(serviceId,serviceName);
    }

    //全部服务-进入子服务
    public void allService(String serviceId,String serviceName,Context context){
        initParam();
        param.put("serviceId",serviceId);
        param.put("serviceName",serviceName);
        MobclickAgent.onEventObject(context, "all_service", param);

        visitServiceRecord(serviceId,serviceName);
    }

    /**
     * 上传服务记录到服务器
     */
    public void visitServiceRecord(String serviceId,String serviceName){
        // No record is sent without a signed-in user; the user read here also replaces the shared
        // field.
        if (UserManager.getInstance().getUserInfo() != null) {
            userInfo = UserManager.getInstance().getUserInfo();
        } else {
            return;
        }
        // Converts the current time to whole seconds before formatting, dropping the milliseconds;
        // for example, 12345678 ms becomes "12345".
        String time = DateUtil.timeStamp2Date(String.valueOf(System.currentTimeMillis()/1000),null);

        // The park id comes from the user's last park id rather than from the park record used for
        // the analytics event. The empty callbacks mean the outcome is ignored.
        Request.build("/fr/accessTrace/add")
                .addBodyParams("userId",String.valueOf(userInfo.getUserId()))
                .addBodyParams("parkId",userInfo.getLastParkId())
                .addBodyParams("accessTime",time)
                .addBodyParams("serviceId",serviceId)
                .addBodyParams("serviceName",serviceName)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {

                    }

                    @Override
                    protected void onFail(Exception e, String msg) {

                    }
                });
    }
}
