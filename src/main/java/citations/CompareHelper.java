package citations;

import app.docview.DocumentFrame;
import base.Context;
import briteNor.CompareVersionsDialog;
import enter.AppStart;
import jComponents.DocumentHistory;

import java.util.Vector;

/**
 * Compares two time states of the document in a window: the user picks them in
 * CompareVersionsDialog, the text of both is fetched, DiffEngine finds the changed paragraphs,
 * and the window shows one list where each paragraph is marked unchanged, deleted (only in the
 * older state) or inserted (only in the newer one).
 */
public final class CompareHelper
{
    private final DocumentHistory history;
    private final Context context;

    public CompareHelper(DocumentHistory history, Context context)
    {
        this.history = history;
        this.context = context;
    }

    /**
     * Asks for the two states (the given one preselected as the later) and shows their
     * comparison. False when the dialog was left or a state could not be fetched.
     */
    public final boolean compare(DocumentFrame frame, DateRange preselect)
    {
        CompareVersionsDialog dialog = new CompareVersionsDialog(history, frame, preselect);
        dialog.setVisible(true);
        DateRange[] ranges = dialog.getSelectedVersions();
        if (ranges == null || ranges[0] == null || ranges[1] == null)
            return false;
        return compare(frame, ranges);
    }

    /** Shows the comparison of the two given states, [0] the older. */
    public final boolean compare(DocumentFrame frame, DateRange[] ranges)
    {
        int id = context.getRecord().getKey();
        Vector older = VersionDiff.loadState(id, ranges[0]);
        Vector newer = VersionDiff.loadState(id, ranges[1]);
        if (older == null || newer == null)
            return false;
        context.setSelectedRanges(ranges);
        context.setCompareMode(true);
        VersionDiff.show(frame, context, VersionDiff.merge(older, newer));
        history.refresh();
        frame.updateComparerLabel();
        AppStart.getInstance().getCompareControl().attach(
            () -> frame.setHighlightSelected(false), () -> close(frame, context));
        return true;
    }

    /** Ends the comparison of the window and shows its own time state again. */
    public static void close(DocumentFrame frame, Context context)
    {
        if (!context.isCompareMode())
            return;
        context.setCompareMode(false);
        context.setSelectedRanges(null);
        DateRange range = context.getDateRange();
        Vector items = range == null ? null : VersionDiff.loadState(context.getRecord().getKey(), range);
        if (items != null)
            VersionDiff.show(frame, context, items);
        frame.getSectionSelector().refresh();
        frame.updateComparerLabel();
    }
}
