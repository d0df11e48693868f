/*
 * An ItemQueryBase carrying two lazily built containers: an insertion-ordered LinkedHashMap and an
 * insertion-ordered LinkedHashSet. getMap and getSet create their container on first call and
 * return that same instance afterwards, so callers fill them in place.
 */
package app.comm;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Ket darab (hashset es hashtable) item kontenerrel muveletek
 *
 */
public final class ResultCollections extends ItemQueryBase {

    private static byte mKindFirst = 1;

    private static byte mKindSecond = 2;

    private Map mapItems = null;

    private Collection setItems = null;

    private Map createMap() {
        mapItems = new LinkedHashMap();

        return mapItems;
    }

    public final Map getMap() {
        if (mapItems == null) {
            mapItems = createMap();
        }

        return mapItems;
    }

    private Collection createSet() {
        setItems = new LinkedHashSet();

        return setItems;
    }

    public final Collection getSet() {
        if (setItems == null) {
            setItems = createSet();
        }

        return setItems;
    }

}
