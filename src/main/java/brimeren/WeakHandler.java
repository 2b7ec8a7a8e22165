/*
 * Wraps an Android Handler that holds its owner only weakly, so queued messages don't keep a
 * WeakHandler reachable, and a message arriving after the owner is collected is dropped. With the
 * no-arg constructor callback is null, so messages reach onMessage, which subclasses override.
 * Node and CleanupRunnable form a doubly linked list guarded by one shared lock. A node's cleanup
 * runnable unlinks the node, then runs the wrapped runnable, reaching both through weak
 * references.
 */
package brimeren;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WeakHandler {

    /**
     * One lock shared by the sentinel and every node, so all list edits are serialized.
     */
    private Lock lock = new ReentrantLock();
    private final Handler.Callback callback;
    private final WeakCallbackHandler callbackHandler;
    @VisibleForTesting
    final Node sentinel = new Node(lock, null);


    /**
     * Default constructor associates this handler with the Looper for the current thread.
     */
    public WeakHandler() {
        callback = null;
        callbackHandler = new WeakCallbackHandler(this);
    }


    /**
     * Allows subclasses to write their own handleMessage(android.os.Message) implementation
     */
    public void onMessage(@NonNull Message msg) {

    }

    private final static class Node {
        @Nullable
        Node next;
        @Nullable
        Node prev;
        @NonNull
        final Runnable runnable;
        @NonNull
        Lock lock;
        @NonNull
        final CleanupRunnable cleanup;

        public Node(@NonNull Lock lock, @NonNull Runnable r) {
            runnable = r;
            this.lock = lock;
            this.cleanup = new CleanupRunnable(new WeakReference<>(r), new WeakReference<>(this));
        }

        /**
         * Joins the neighbours around this node and detaches it; on a node already detached it
         * only rewrites nulls.
         */
        @NonNull
        public CleanupRunnable unlink() {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = prev;
                }
                if (prev != null) {
                    prev.next = next;
                }
                next = null;
                prev = null;
            } finally {
                lock.unlock();
            }
            return cleanup;
        }
    }


    private final static class CleanupRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<Node> nodeRef;

        CleanupRunnable(WeakReference<Runnable> runnableRef, WeakReference<Node> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        /**
         * If the node was collected the unlink is skipped, and if the runnable was collected
         * nothing runs.
         */
        @Override
        public void run() {
            Runnable r = runnableRef.get();
            Node n = nodeRef.get();
            if (n != null) {
                n.unlink();
            }
            if (r != null) {
                r.run();
            }
        }
    }

    /**
     * A static nested class, so it carries no implicit reference to WeakHandler; the weak
     * reference is its only link.
     */
    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<WeakHandler> weakHandler;

        WeakCallbackHandler(WeakHandler weakHandler) {
            this.weakHandler = new WeakReference<>(weakHandler);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            WeakHandler handler = weakHandler.get();
            if (handler != null) {
                if (handler.callback != null) {
                    handler.callback.handleMessage(msg);
                } else {
                    handler.onMessage(msg);
                }
            }
        }
    }

}
