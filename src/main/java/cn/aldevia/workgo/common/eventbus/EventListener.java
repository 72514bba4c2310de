/*
 * Callback that EventBusUtils invokes synchronously with each dispatched event whose type it was
 * registered under.
 */
package cn.aldevia.workgo.common.eventbus;

public interface EventListener {
    void performed(Event e);
}
