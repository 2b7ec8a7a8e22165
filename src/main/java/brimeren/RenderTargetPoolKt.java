/*
 * Static helpers that reach an owner's pool: firstTarget and secondTarget return the fixed scratch
 * targets, currentTarget reads the ping-pong state, and nextTarget swaps it, so each nextTarget
 * call changes what currentTarget returns afterwards.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;

public final class RenderTargetPoolKt {
    public static final OffscreenTarget firstTarget(RenderTargetOwner receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        return receiver.getPool().getFirst();
    }

    public static final OffscreenTarget secondTarget(RenderTargetOwner receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        return receiver.getPool().getSecond();
    }

    public static final OffscreenTarget currentTarget(RenderTargetOwner receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        return receiver.getPool().getCurrent();
    }

    public static final OffscreenTarget nextTarget(RenderTargetOwner receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        return receiver.getPool().swap();
    }
}
