/*
 * An RxJava BiFunction that joins its two inputs into a kotlin Pair, first then second, through
 * one shared instance.
 */
package app.catalog;

import kotlin.Pair;

public final class PairCombiner<T1, T2, R> implements io.reactivex.functions.BiFunction {
    public static final PairCombiner INSTANCE = new PairCombiner<>();

    @Override
    public Object apply(Object first, Object second) {
        return new Pair<>(first, second);
    }
}
