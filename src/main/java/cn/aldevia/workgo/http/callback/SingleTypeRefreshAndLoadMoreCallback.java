/*
 * Receives PagingRequest pages and lets the rule set by setRule turn each ApiResult into T and
 * decide whether it is the last page, then delivers the data before the end signal.
 */
package cn.aldevia.workgo.http.callback;

import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.interfaces.ISingleTypeRefreshAndLoadMoreDataRefRule;

/**
 * PagingRequest的回调: 按规则解析每页数据, 区分刷新/加载更多, 最后一页时onNoMoreData
 */
public abstract class SingleTypeRefreshAndLoadMoreCallback<T> {
    private ISingleTypeRefreshAndLoadMoreDataRefRule<T> rule;

    public void setRule(ISingleTypeRefreshAndLoadMoreDataRefRule<T> rule) {
        this.rule = rule;
    }

    protected abstract void onRefreshDataSuccess(T data);

    protected abstract void onLoadMoreDataSuccess(T data);

    protected abstract void onNoMoreData();

    public void onFail() {
    }

    public void onPageSuccess(ApiResult result, boolean refresh) {
        // setRule must be called before the first page arrives.
        T data = rule.parseToTargetData(result);
        boolean noMoreData = rule.isNoMoreData(data);
        if (refresh) {
            onRefreshDataSuccess(data);
        } else {
            onLoadMoreDataSuccess(data);
        }
        // Fires after the data callback, so the last page is still delivered first.
        if (noMoreData) {
            onNoMoreData();
        }
    }
}
