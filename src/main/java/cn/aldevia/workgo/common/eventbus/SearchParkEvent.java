/*
 * Holds a search key string that is set at construction and has no setter.
 */
package cn.aldevia.workgo.common.eventbus;

public class SearchParkEvent {

    private String key;

    public SearchParkEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
