/*
 * Pairs each emitted list with the list given at construction, with the emitted list first, so
 * later steps receive both together. A null emission fails the parameter check.
 */
package app.catalog;

import java.util.List;

public final class PairWithListMapper<T, R> implements io.reactivex.functions.Function {
    public final List pairedList;

    public PairWithListMapper(List list) {
        this.pairedList = list;
    }

    @Override
    public Object apply(Object obj) {
        List dataInfo = (List) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataInfo, "dataInfo");
        return new kotlin.Pair<>(dataInfo, this.pairedList);
    }
}
