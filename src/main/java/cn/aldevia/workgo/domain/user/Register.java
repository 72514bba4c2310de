/*
 * Read-only holder for a user id and a token, which are 0 and null when absent.
 */
package cn.aldevia.workgo.domain.user;

/**
 * 注册/登录结果
 */
public class Register {
    private long userId;
    private String token;

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
