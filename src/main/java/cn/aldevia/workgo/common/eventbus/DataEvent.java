/*
 * Event that also carries a typed payload next to the sender and type kept by Event.
 */
package cn.aldevia.workgo.common.eventbus;

public class DataEvent<T> extends Event {
    protected T args;

    public DataEvent(Object sender, String type, T args) {
        super(sender, type);
        this.args = args;
    }

    public T getArgs() {
        return args;
    }
}
