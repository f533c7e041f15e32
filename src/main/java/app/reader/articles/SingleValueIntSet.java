/*
 * Hash set created holding one page index, which is also kept in pageIndex. Later changes to the
 * set do not update that field.
 */
package app.reader.articles;

import java.util.HashSet;

public class SingleValueIntSet extends HashSet<Integer> {
    public final int pageIndex;

    public SingleValueIntSet(ArticleFlowDialog articleFlowDialog, int pageIndex) {
        this.pageIndex = pageIndex;
        add(pageIndex);
    }
}
