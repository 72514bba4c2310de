/*
 * Base event holding who sent it and a string type; EventBusUtils.dispatchEvent reads only the
 * type to choose which listeners to call.
 */
package cn.aldevia.workgo.common.eventbus;

public class Event {
    protected Object sender;
    protected String type;

    public Event(final Object sender, final String type) {
        this.sender = sender;
        this.type = type;
    }

    public Object getSender() {
        return this.sender;
    }

    public String getType() {
        return this.type;
    }
}
