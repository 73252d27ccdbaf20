// Stand-in for RxBus (com.blankj:rxbus, which Maven Central does not serve): see README, "Stand-ins".
package com.blankj.rxbus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event bus keyed by tag: post hands the event, on the posting thread, to every callback
 * subscribed under that tag whose type argument the event is an instance of.
 */
public final class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event, String tag) {
        List<Subscription> list = subscriptions.get(tag);
        if (event == null || list == null) {
            return;
        }
        for (Subscription s : list) {
            if (s.type.isInstance(event)) {
                s.deliver(event);
            }
        }
    }

    /**
     * The subscriber argument is ignored and there is no unregister, so a callback stays
     * subscribed for the life of the process, unlike the real bus, which keeps subscriptions per
     * subscriber.
     */
    public <T> void subscribe(Object subscriber, String tag, Callback<T> callback) {
        subscriptions.computeIfAbsent(tag, t -> new CopyOnWriteArrayList<>())
                .add(new Subscription(callback, typeOf(callback)));
    }

    private static Class<?> typeOf(Callback<?> callback) {
        Type type = callback.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType) {
                arg = ((ParameterizedType) arg).getRawType();
            }
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return Object.class;
    }

    private static final class Subscription {
        final Callback<Object> callback;
        final Class<?> type;

        @SuppressWarnings("unchecked")
        Subscription(Callback<?> callback, Class<?> type) {
            this.callback = (Callback<Object>) callback;
            this.type = type;
        }

        void deliver(Object event) {
            callback.onEvent(event);
        }
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);
    }
}
