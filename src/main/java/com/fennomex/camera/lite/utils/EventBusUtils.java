/*
 * Wraps the default greenrobot EventBus: subscribers marked with the empty BusEvent interface
 * register at most once, and ValueEvent carries an int code with an optional payload that is
 * posted as a sticky event.
 */
package com.fennomex.camera.lite.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {
    public static void register(BusEvent subscriber) {
        // Registration happens only when the subscriber is not registered yet.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(BusEvent subscriber) {
        // Unlike register, this does not check isRegistered first.
        EventBus.getDefault().unregister(subscriber);
    }

    public static <T> void postStickyEvent(ValueEvent<T> event) {
        // EventBus keeps a sticky event, so subscribers that register later still receive the last
        // one of its type.
        EventBus.getDefault().postSticky(event);
    }

    public interface BusEvent {

    }

    public static class ValueEvent<T> {
        private int code;
        private T value;

        public ValueEvent(int code) {
            // Code-only events carry a null value.
            this(code, null);
        }

        public ValueEvent(int code, T value) {
            this.code = code;
            this.value = value;
        }

        public int getCode() {
            return code;
        }

        public T getData() {
            return value;
        }
    }
}
