package citations;

/** Moves a loaded document's view. */
public final class ViewScroller
{
    private ViewScroller()
    {
    }

    /** Scrolls to this y of the whole view; with relative the value is added to the current one. */
    public static void scroll(Owner owner, int value, boolean relative)
    {
        if (owner == null || owner.getFrame() == null) {
            return;
        }
        int base = relative && owner.getContext().getScrollState() != null ? owner.getContext().getScrollState().intValue() : 0;
        owner.getFrame().setScrollOffset(base + value);
    }
}
