/*
 * Function0 singleton used as a lazy initializer; each invoke() builds a new ReferenceCounter
 * constructed with 20, and StickerEditPresenter's lazy delegate calls it.
 */
package brimeren;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CounterFactory extends Lambda implements Function0 {
    public static final CounterFactory INSTANCE = new CounterFactory();

    CounterFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return createCounter();
    }

    public final ReferenceCounter createCounter() {
        return new ReferenceCounter(20);
    }
}
