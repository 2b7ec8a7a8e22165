/*
 * Hands out up to four same-sized offscreen targets, each created on first request: two fixed
 * scratch targets and a ping-pong pair for multi-pass drawing. flip records which of the pair is
 * current; swap() changes it and returns the new current one, and reset() goes back to pong.
 * resize() and releaseAll() drop every target so later requests rebuild them at the stored size.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;

public final class RenderTargetPool {
    private OffscreenTarget first;
    /**
     * 0 makes pong current and 1 makes ping current.
     */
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
        OffscreenTarget first = this.first;
        if (first == null) {
            Intrinsics.throwNpe();
        }
        return first;
    }

    public final OffscreenTarget getSecond() {
        if (this.second == null) {
            this.second = new OffscreenTarget(this.width, this.height);
        }
        OffscreenTarget second = this.second;
        if (second == null) {
            Intrinsics.throwNpe();
        }
        return second;
    }

    private final OffscreenTarget getPing() {
        if (this.ping == null) {
            this.ping = new OffscreenTarget(this.width, this.height);
            OffscreenTarget ping = this.ping;
            if (ping != null) {
                ping.setIndex(0);
            }
        }
        OffscreenTarget ping = this.ping;
        if (ping == null) {
            Intrinsics.throwNpe();
        }
        return ping;
    }

    private final OffscreenTarget getPong() {
        if (this.pong == null) {
            this.pong = new OffscreenTarget(this.width, this.height);
            OffscreenTarget pong = this.pong;
            if (pong != null) {
                pong.setIndex(1);
            }
        }
        OffscreenTarget pong = this.pong;
        if (pong == null) {
            Intrinsics.throwNpe();
        }
        return pong;
    }

    /**
     * Right after reset() this is pong.
     */
    public final OffscreenTarget getCurrent() {
        if (this.flip == 0) {
            return getPong();
        }
        return getPing();
    }

    // Alternates between the ping and pong targets and returns the one now current.
    public final OffscreenTarget swap() {
        // Traced from reset: flip 0 makes swap set 1 and return ping, which is now current; the
        // next swap sets 0 and returns pong.
        if (this.flip == 0) {
            this.flip = 1;
            return getPing();
        }
        this.flip = 0;
        return getPong();
    }

    public final void reset() {
        this.flip = 0;
    }

    /**
     * An unchanged size keeps the existing targets; otherwise all are released and rebuilt lazily
     * at the new size.
     */
    public final void resize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            releaseAll();
        }
    }

    public final void releaseAll() {
        OffscreenTarget first = this.first;
        if (first != null) {
            first.release();
        }
        this.first = null;
        OffscreenTarget second = this.second;
        if (second != null) {
            second.release();
        }
        this.second = null;
        OffscreenTarget ping = this.ping;
        if (ping != null) {
            ping.release();
        }
        this.ping = null;
        OffscreenTarget pong = this.pong;
        if (pong != null) {
            pong.release();
        }
        this.pong = null;
    }
}
