/*
 * Holds a search reply's title, total count and a HashSet of ResponseItem entries. The private
 * count constructor only presizes that set. ResponseItem does not override equals, so the set
 * drops only the very same object added twice. All accessors are private.
 */
package app.comm;

import java.util.HashSet;
import java.util.Set;

public final class SearchResponse extends QueryConstants {

    private String mTitle;

    private long mTotal;

    private Set mItemList;

    public SearchResponse() {
        mItemList = new HashSet();
    }

    private SearchResponse(final int count) {
        mItemList = new HashSet(count);
    }

    private void addItem(final ResponseItem item) {
        mItemList.add(item);
    }

    private void setTitle(final String title) {
        mTitle = title;
    }

    private void setTotal(final long total) {
        mTotal = total;
    }

    private long getTotal() {
        return mTotal;
    }

    private String getTitle() {
        return mTitle;
    }

    private Set getItems() {
        return mItemList;
    }

}
