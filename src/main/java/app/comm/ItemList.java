/*
 * A QueryBase that owns one lazily created raw ArrayList. getItems builds it on first call and
 * returns that same list afterwards, for callers to fill in place.
 */
package app.comm;

import java.util.ArrayList;
import java.util.List;

public final class ItemList extends QueryBase {

    private List items = null;

    private List createItems() {
        items = new ArrayList();

        return items;
    }

    public final List getItems() {
        if (items == null) {
            items = createItems();
        }

        return items;
    }

}
