package app.comm;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * Item related parancs
 *
 */
public final class RelatedQuery extends ItemQueryBase {

    /**
     * Item ID
     */
    private Integer id;

    /**
     * Root text
     */
    private String rootText;

    /**
     * Item tags
     */
    private Collection tags;

    /**
     * Relationship types
     */
    private Collection relTypes;

    /**
     * idk lista
     */
    private Collection rowIds;

    public RelatedQuery() {
        super();
    }

    public RelatedQuery(final int id) {
        super();

        // Stored boxed so that null can mean no id; see hasId.
        this.id = new Integer(id);
    }

    /**
     * id and roottext are always sent. When unset, String.valueOf writes the text "null", for
     * example "roottext=null". Each list is sent only when non-null and non-empty.
     */
    public final String toQueryString() {
        final StringBuilder queryString = new StringBuilder();

        addParam(queryString, formatParam("id", String.valueOf(id), "="),
            "&");

        addParam(queryString, formatParam("roottext", String.valueOf(rootText), "="),
            "&");

        if (relTypes != null && relTypes.size() > 0) {
            appendList(queryString, "rltypes", " ", "=", "&", relTypes);
        }

        if (tags != null && tags.size() > 0) {
            appendList(queryString, "tags", " ", "=", "&", tags);
        }

        if (rowIds != null && rowIds.size() > 0) {
            appendList(queryString, "rowids", " ", "=", "&", rowIds);
        }

        return queryString.toString();
    }

    /*
     * GETTER, SETTER methods.
     */
    private int getId() {
        // Throws NullPointerException when no id has been set; check hasId first.
        return id.intValue();
    }

    private void setId(final int id) {
        this.id = new Integer(id);
    }

    /**
     * @return the relTypes
     */
    private Collection getRelTypes() {
        return relTypes;
    }

    /**
     * @param relTypes the relTypes to set
     */
    public final void setRelTypes(Collection relTypes) {
        // Stored by reference, so later changes to the collection appear in the query string.
        this.relTypes = relTypes;
    }

    /**
     * @return a new, empty relTypes list
     */
    private Collection createRelTypes() {
        relTypes = new LinkedList();

        return relTypes;
    }

    /**
     * @return the tags
     */
    private Collection getTags() {
        return tags;
    }

    /**
     * @param tags the tags to set
     */
    public final void setTags(final Collection tags) {
        this.tags = tags;
    }

    /**
     * @return a new, empty tags list
     */
    private Collection createTags() {
        this.tags = new LinkedList();

        return this.tags;
    }

    /**
     * @return the rootText
     */
    private String getRootText() {
        return rootText;
    }

    /**
     * @param rootText the rootText to set
     */
    public final void setRootText(final String rootText) {
        this.rootText = rootText;
    }

    /**
     * @return rowIds
     */
    private Collection getRowIds() {
        return rowIds;
    }

    /**
     * @param rowIds
     */
    private void setRowIds(Collection rowIds) {
        this.rowIds = rowIds;
    }

    /**
     * Replaces any earlier collection. The LinkedHashSet keeps the first position of each id and
     * drops repeats.
     */
    public final Collection createRowIds() {
        rowIds = new LinkedHashSet();

        return rowIds;
    }

    private boolean hasId() {
        if (this.id != null) {
            return true;
        }
        return false;
    }

}
