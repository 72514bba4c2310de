/*
 * Regex checks for phone numbers, letter-and-digit passwords and disallowed characters; null fails
 * the first two and counts as clean in the third.
 */
package cn.aldevia.workgo.common.utils;

public final class Validations {

    private Validations() {
    }

    /**
     * 11位手机号
     */
    public static boolean matchesPhoneNumber(String phone) {
        // For example, 13812345678 passes, while 12812345678 fails on its second digit.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码只能是字母和数字(长度由调用方检查)
     */
    public static boolean matchesPassword(String password) {
        return password != null && password.matches("^[A-Za-z0-9]+$");
    }

    /**
     * 含有中文、字母、数字、下划线以外的字符时返回true
     */
    public static boolean checkSpecialCode(String str) {
        // The * lets an empty string count as having no special characters.
        return str != null && !str.matches("^[A-Za-z0-9_\\u4e00-\\u9fa5]*$");
    }
}
