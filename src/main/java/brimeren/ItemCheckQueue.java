/*
 * A first-in, first-out queue backed by ConcurrentLinkedQueue, so several threads can enqueue and
 * dequeue without external locking; dequeue returns null once the queue is empty.
 */
package brimeren;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ItemCheckQueue<T> {
    private ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<>();

    public void enqueue(T obj) {
        queue.offer(obj);
    }

    public T dequeue() {
        return queue.poll();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        Iterator<T> iterator = queue.iterator();
        while (iterator.hasNext()) {
            // The iterator is weakly consistent, so items offered while this runs may or may not
            // appear, and nothing throws ConcurrentModificationException.
            result.append(iterator.next().toString()).append(";");
        }
        return "ItemCheckQueue{" +
                "list=" + result.toString() +
                '}';
    }
}
