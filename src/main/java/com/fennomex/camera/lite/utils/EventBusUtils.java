package com.fennomex.camera.lite.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {
    public static void register(BusEvent subscriber) {
        // Registration happens only when b returns false for the subscriber.
        if (!EventBus.getDefault().b(subscriber)) {
            EventBus.getDefault().a(subscriber);
        }
    }

    public static void postEvent(BusEvent event) {
        EventBus.getDefault().c(event);
    }

    public static <T> void postStickyEvent(ValueEvent<T> event) {
        EventBus.getDefault().d(event);
    }

    public interface BusEvent {

    }

    /**
     * Event with an int code and an optional value; the one-argument constructor leaves the value
     * null.
     */
    public static class ValueEvent<T> {
        private int code;
        private T value;

        public ValueEvent(int code) {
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
