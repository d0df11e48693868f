package citations;

import app.docview.AbstractPageView;
import app.docview.DocumentFrame;
import base.Context;

import java.util.Collections;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The time-state chooser: when a document has several states and none is asked for, the user
 * picks the one to show from the list, newest first.
 */
public final class TimeStateChooser
{
    private TimeStateChooser()
    {
    }

    /**
     * Shows the states of the owner's document with the one at the given index (newest first)
     * selected, and switches the window to the chosen one. Without a choice the newest state is
     * shown, unless cancelling is allowed. Returns the state shown, or null.
     */
    public static DateRange show(Owner owner, int selected, boolean allowCancel)
    {
        Context context = owner.getContext();
        if (context.getVersions() == null)
            return null;
        Vector states = context.getVersions().getRanges();
        if (states.isEmpty())
            return null;
        Collections.reverse(states);

        JList list = new JList(states);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(Math.max(0, Math.min(selected, states.size() - 1)));
        list.setVisibleRowCount(Math.min(8, states.size()));
        AbstractPageView frame = owner.getFrame();
        int answer = JOptionPane.showConfirmDialog(frame, new Object[] {
            "A dokumentumnak több időállapota van. Kérjük, válassza ki a megjelenítendőt:",
            new JScrollPane(list) }, "Időállapot választása",
            allowCancel ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE);

        DateRange chosen;
        if (answer == JOptionPane.OK_OPTION && list.getSelectedValue() != null)
            chosen = (DateRange) list.getSelectedValue();
        else if (allowCancel)
            return null;
        else
            chosen = (DateRange) states.get(0);

        if (frame instanceof DocumentFrame)
            ((DocumentFrame) frame).setDisplayState(chosen);
        else
            context.setRange(chosen);
        return chosen;
    }
}
