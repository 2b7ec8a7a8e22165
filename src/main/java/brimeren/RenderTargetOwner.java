/*
 * Implemented by anything holding a RenderTargetPool, so RenderTargetPoolKt's helpers can reach
 * it.
 */
package brimeren;

public interface RenderTargetOwner {
    RenderTargetPool getPool();
}
