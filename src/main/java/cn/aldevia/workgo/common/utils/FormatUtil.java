package cn.aldevia.workgo.common.utils;

public final class FormatUtil {

    private FormatUtil() {
    }

    /**
     * 显示用手机号: 138****5678
     */
    public static String formatPhone(String phone) {
        return DigestUtils.phoneDesensitization(phone);
    }
}
