package cn.aldevia.workgo.http.callback;

/**
 * data为数组时使用, T为List<X>
 */
public abstract class AbsSingleListTypeCallback<T> extends AbsSingleTypeCallback<T> {
}
