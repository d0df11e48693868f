package app.comm;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Each item list is null until its create method replaces it with a new empty LinkedList. The
 * getters return the live list, not a copy. count is stored separately from the list sizes.
 */
public abstract class ResultHolder {

    /**
     * Key/value separator.
     */
    private static String mNVSeparator = ":";

    /**
     * Pair separator.
     */
    private static String mPairSeparator = ",";

    /**
     * Item separator.
     */
    private static String mItemSeparator = ";";

    /**
     * The group this holder belongs to.
     */
    protected ResultGroup parent;

    /**
     * The count.
     */
    protected int count;

    /**
     * The list.
     */
    protected Collection firstItems;

    /**
     * The list.
     */
    protected Collection secondItems;

    /**
     * The list.
     */
    protected Collection thirdItems;

    /*
     * GETTER, SETTER methods.
     */
    public final int getCount() {
        return count;
    }

    private void setCount(final int count) {
        this.count = count;
    }

    /**
     * @return the parent
     */
    public final ResultGroup getParent() {
        return parent;
    }

    /**
     * @param parent
     */
    public final void setParent(final ResultGroup parent) {
        // Only records the link; the group itself is not updated.
        this.parent = parent;
    }

    /**
     * @return the list
     */
    public final Collection getFirstItems() {
        return firstItems;
    }

    /**
     * @return the list
     */
    public final Collection getSecondItems() {
        return secondItems;
    }

    /**
     * @param col
     */
    private void setFirstItems(Collection col) {
        this.firstItems = col;
    }

    /**
     * @param col
     */
    private void setSecondItems(Collection col) {
        this.secondItems = col;
    }

    /**
     * Calling again discards the previous list and its items; the same applies to the other create
     * methods.
     */
    public final Collection createFirstItems() {
        firstItems = new LinkedList();

        return firstItems;
    }

    public final Collection createSecondItems() {
        secondItems = new LinkedList();

        return secondItems;
    }

    /**
     * @return the third list
     */
    public final Collection getThirdItems() {
        return thirdItems;
    }

    /**
     * @param col
     */
    private void setThirdItems(Collection col) {
        this.thirdItems = col;
    }

    public final Collection createThirdItems() {
        thirdItems = new LinkedList();

        return thirdItems;
    }
}
