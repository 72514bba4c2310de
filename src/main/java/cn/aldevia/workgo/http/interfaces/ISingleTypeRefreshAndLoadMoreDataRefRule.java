/*
 * Turns a page's ApiResult into T and decides whether that page was the last one.
 */
package cn.aldevia.workgo.http.interfaces;

import cn.aldevia.workgo.http.ApiResult;

public interface ISingleTypeRefreshAndLoadMoreDataRefRule<T> {
    T parseToTargetData(ApiResult response);

    boolean isNoMoreData(T data);
}
