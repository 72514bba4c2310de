/*
 * Handle returned for a sent request so that it can be aborted.
 */
package cn.aldevia.workgo.http.interfaces;

public interface ICancel {
    void cancel();
}
