/*
 * Maps each event-type string to a list of listeners on one shared instance and delivers each
 * event to the list matching its type. addEventListener creates a type's list on first use;
 * dispatchEvent calls that list's listeners in registration order on the calling thread and
 * returns after the last one.
 */
package cn.aldevia.workgo.common.eventbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局消息类, 处于解耦目的使用字符串事件类型. 事件在调用线程中同步分发
 */
public class EventBusUtils
{
    private static final EventBusUtils instance = new EventBusUtils();

    public static EventBusUtils getInstance()
    {
        return instance;
    }

    /**
     * ConcurrentHashMap rejects null keys, so passing a null event type throws
     * NullPointerException.
     */
    protected final Map<String, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public void addEventListener(final String eventType, final EventListener listener)
    {
        final List<EventListener> listeners;
        if(this.listeners.containsKey(eventType))
        {
            listeners = this.listeners.get(eventType);
        }
        else
        {
            listeners = new CopyOnWriteArrayList<>();
            this.listeners.put(eventType, listeners);
        }
        // Membership is checked with equals, so adding a listener already registered for this type
        // changes nothing.
        if(!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void removeEventListener(final EventListener listener)
    {
        for(final String eventType : this.listeners.keySet())
        {
            // Emptied lists stay in the map; dispatchEvent returns early on them.
            this.removeEventListener(eventType, listener);
        }
    }

    public void removeEventListener(final String eventType, final EventListener listener)
    {
        if(this.listeners.containsKey(eventType))
        {
            final List<EventListener> listeners = this.listeners.get(eventType);
            listeners.remove(listener);
        }
    }

    public void removeEventListeners()
    {
        for(final String eventType : this.listeners.keySet())
        {
            final List<EventListener> listeners = this.listeners.get(eventType);
            listeners.clear();
            this.listeners.remove(eventType);
        }
    }

    public void dispatchEvent(final Event event)
    {
        final String eventType = event.getType();
        if(this.listeners.containsKey(eventType))
        {
            final List<EventListener> listeners = this.listeners.get(eventType);
            if(listeners == null || listeners.isEmpty()){
                return;
            }
            // A CopyOnWriteArrayList iterator walks a snapshot, so listeners added or removed
            // inside performed count from the next dispatch; an exception thrown by a listener
            // skips the later ones and reaches the caller.
            for (EventListener listener : listeners) {
                listener.performed(event);
            }
        }
    }

}
