package app.catalog;

import java.util.List;

/**
 * Pairs every emitted list with the same fixed list instance given at construction.
 */
public final class PairWithListMapper<T, R> implements r1.c.d0.h {
    public final List pairedList;

    public PairWithListMapper(List list) {
        this.pairedList = list;
    }

    @Override
    public Object apply(Object obj) {
        List dataInfo = (List) obj;
        d1.v.c.j_2.e(dataInfo, "dataInfo");
        return new d1.i<>(dataInfo, this.pairedList);
    }
}
