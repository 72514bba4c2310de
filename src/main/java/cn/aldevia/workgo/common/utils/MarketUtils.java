/*
 * Helpers that check installed packages by exact name and open an external app: either this app's
 * store page, through the first installed store package from a caller-supplied list, or a chat
 * screen in the com.tencent.mobileqq client for a given number.
 */
package cn.aldevia.workgo.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class MarketUtils {

    /**
     * 判断APP是否存在
     *
     * @param appPackageName
     */
    public static boolean isAppInstall(Context context, String appPackageName) {
        List<PackageInfo> pkgs = context.getPackageManager().
                getInstalledPackages(0);
        for (PackageInfo pi : pkgs) {
            if (appPackageName.equals(pi.applicationInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转到应用详情
     *
     * @param context
     */
    public static void launchAppDetail(Context context,List<String> data) {
        // Packages are tried in list order, and only the first installed one is opened. setPackage
        // pins that package as the handler of the market URI carrying this app's own package id.
        // If no listed package is installed, nothing happens.
        for (String s : data) {
            if (isAppInstall(context,s)){
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(s);
                // This flag lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
        }
    }


    public static void launchAppQQ(Context context,String qq){
        // If the package is missing, the chat URI is not launched and a short toast asks the user
        // to install the client.
        if (isAppInstall(context,"com.tencent.mobileqq")){
            String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }else {
            Toast.makeText(context,"请安装QQ客户端",Toast.LENGTH_SHORT).show();
        }


    }
}
