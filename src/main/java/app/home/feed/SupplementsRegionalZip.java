/*
 * A stateless RxJava zip function, shared as INSTANCE, that pairs a supplements list with a
 * regional list and throws if either is null.
 */
package app.home.feed;

import io.reactivex.functions.BiFunction;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SupplementsRegionalZip<T1, T2, R> implements BiFunction {
    public static final SupplementsRegionalZip INSTANCE = new SupplementsRegionalZip<>();

    @Override
    public Object apply(Object obj, Object obj2) {
        List list = (List) obj;
        List list2 = (List) obj2;
        Intrinsics.checkNotNullParameter(list, "supplements");
        Intrinsics.checkNotNullParameter(list2, "regional");
        // Supplements stay first and regional second, so consumers must read the pair in that
        // order.
        return new Pair<>(list, list2);
    }
}
