package com.pribetix.coregraphics;

/**
 * Settings of the GL drawing classes. Their compile, link and size logs are off.
 */
public final class CoreGraphics {
    public static final Companion Companion = new Companion();

    private CoreGraphics() {
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isLoggingEnabled() {
            return false;
        }
    }
}
