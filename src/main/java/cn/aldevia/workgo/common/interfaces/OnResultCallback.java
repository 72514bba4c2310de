/*
 * Generic single-method callback that delivers one result value of type T.
 */
package cn.aldevia.workgo.common.interfaces;

public interface OnResultCallback<T> {
    void onResult(T t);
}
