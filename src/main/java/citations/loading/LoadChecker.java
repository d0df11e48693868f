package citations.loading;

import citations.Owner;

/** Whether a document has been loaded completely (printing and export need the whole of it). */
public final class LoadChecker
{
    private LoadChecker()
    {
    }

    public static boolean isComplete(Owner owner)
    {
        return owner != null && owner.getState().isComplete();
    }
}
