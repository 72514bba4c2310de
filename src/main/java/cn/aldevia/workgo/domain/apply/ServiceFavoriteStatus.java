/*
 * Read-only holder for one int status, which stays 0 when never filled.
 */
package cn.aldevia.workgo.domain.apply;

/**
 * 收藏/推送状态, 0为未收藏(关闭)
 */
public class ServiceFavoriteStatus {
    private int status;

    public int getStatus() {
        return status;
    }
}
