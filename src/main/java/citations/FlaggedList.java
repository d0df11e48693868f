/*
 * Pairs a Vector with a dirty flag. The flag changes only through markDirty, so edits to the
 * returned live Vector do not set it.
 */
package citations;

import java.util.Vector;

public final class FlaggedList
{
    public final Vector getItems()
    {
        return mItems;
    };

    public final boolean isDirty()
    {
        return mIsDirty;
    }

    public final void markDirty(boolean dirty)
    {
        mIsDirty = dirty;
    }

    private Vector mItems = new Vector();
    private boolean   mIsDirty = false;
};
