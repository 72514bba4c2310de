/*
 * Adds page tracking to Request. refresh and loadMore set the pageFrom and pageSize body params
 * and send the request. On success they record the loaded page and pass the ApiResult to the
 * listener, with a flag marking the first page.
 */
package cn.aldevia.workgo.http;

import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.SingleTypeRefreshAndLoadMoreCallback;

/**
 * 分页请求: 参数pageFrom(从1开始)和pageSize; refresh()从第一页开始, loadMore()请求下一页
 */
public class PagingRequest extends Request {
    private static final int PAGE_SIZE = 10;

    /**
     * This is the last page loaded successfully. It only moves in onSuccess, so after page 2 a
     * failed loadMore asks for page 3 again next time.
     */
    private int page = 1;
    private SingleTypeRefreshAndLoadMoreCallback<?> listener;

    protected PagingRequest(String path) {
        super(path);
    }

    public static PagingRequest build(String path) {
        return new PagingRequest(path);
    }

    @Override
    public PagingRequest addBodyParams(String key, String value) {
        super.addBodyParams(key, value);
        return this;
    }

    public PagingRequest setListener(SingleTypeRefreshAndLoadMoreCallback<?> listener) {
        this.listener = listener;
        return this;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        load(page + 1);
    }

    private void load(final int target) {
        // Body params are a map, so a repeated load replaces the earlier pageFrom instead of
        // adding a second one.
        addBodyParams("pageFrom", String.valueOf(target));
        addBodyParams("pageSize", String.valueOf(PAGE_SIZE));
        sendRequest(new AbsAutoRequestCallback() {
            @Override
            protected void onSuccess(ApiResult result) {
                page = target;
                // Page 1 counts as a refresh, which routes the data to onRefreshDataSuccess
                // instead of onLoadMoreDataSuccess.
                listener.onPageSuccess(result, target == 1);
            }

            @Override
            protected void onFail(Exception e, String msg) {
                listener.onFail();
            }
        });
    }
}
