package brimeren;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lazily creates up to four targets of the same size. first and second are for scratch use; ping
 * and pong alternate through swap(). Creating any target makes GL calls.
 */
public final class RenderTargetPool {
    private OffscreenTarget first;
    private int flip;
    private int height;
    private OffscreenTarget ping;
    private OffscreenTarget pong;
    private OffscreenTarget second;
    private int width;

    public RenderTargetPool(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final OffscreenTarget getFirst() {
        if (this.first == null) {
            this.first = new OffscreenTarget(this.width, this.height);
        }
        OffscreenTarget offscreenTarget = this.first;
        if (offscreenTarget == null) {
            Intrinsics.throwNpe();
        }
        return offscreenTarget;
    }

    public final OffscreenTarget getSecond() {
        if (this.second == null) {
            this.second = new OffscreenTarget(this.width, this.height);
        }
        OffscreenTarget offscreenTarget = this.second;
        if (offscreenTarget == null) {
            Intrinsics.throwNpe();
        }
        return offscreenTarget;
    }

    private final OffscreenTarget getPing() {
        if (this.ping == null) {
            this.ping = new OffscreenTarget(this.width, this.height);
            OffscreenTarget offscreenTarget = this.ping;
            if (offscreenTarget != null) {
                offscreenTarget.setIndex(0);
            }
        }
        OffscreenTarget offscreenTarget2 = this.ping;
        if (offscreenTarget2 == null) {
            Intrinsics.throwNpe();
        }
        return offscreenTarget2;
    }

    private final OffscreenTarget getPong() {
        if (this.pong == null) {
            this.pong = new OffscreenTarget(this.width, this.height);
            OffscreenTarget offscreenTarget = this.pong;
            if (offscreenTarget != null) {
                offscreenTarget.setIndex(1);
            }
        }
        OffscreenTarget offscreenTarget2 = this.pong;
        if (offscreenTarget2 == null) {
            Intrinsics.throwNpe();
        }
        return offscreenTarget2;
    }

    /**
     * With flip 0 this is pong, and with flip 1 it is ping. It is always the opposite of what the
     * next swap() returns, so a pass can read current and write next without the two aliasing.
     */
    public final OffscreenTarget getCurrent() {
        if (this.flip == 0) {
            return getPong();
        }
        return getPing();
    }

    // Alternates between the ping and pong targets and returns the one now current.
    public final OffscreenTarget swap() {
        if (this.flip == 0) {
            this.flip = 1;
            return getPing();
        }
        this.flip = 0;
        return getPong();
    }

    /**
     * After a reset, current is pong and the next swap yields ping.
     */
    public final void reset() {
        this.flip = 0;
    }

    /**
     * The same size keeps the existing targets. Any change frees all of them, and the getters
     * recreate them at the new size on demand.
     */
    public final void resize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            releaseAll();
        }
    }

    public final void releaseAll() {
        OffscreenTarget offscreenTarget = this.first;
        if (offscreenTarget != null) {
            offscreenTarget.release();
        }
        this.first = null;
        OffscreenTarget offscreenTarget2 = this.second;
        if (offscreenTarget2 != null) {
            offscreenTarget2.release();
        }
        this.second = null;
        OffscreenTarget offscreenTarget3 = this.ping;
        if (offscreenTarget3 != null) {
            offscreenTarget3.release();
        }
        this.ping = null;
        OffscreenTarget offscreenTarget4 = this.pong;
        if (offscreenTarget4 != null) {
            offscreenTarget4.release();
        }
        this.pong = null;
    }
}
