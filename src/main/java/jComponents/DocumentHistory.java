package jComponents;

import app.docview.DocumentFrame;
import app.paragraph.RangeMath;
import base.Context;
import citations.DateRange;
import citations.VersionList;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * The time-state (időállapot) combo of a document window. It lists the states of the document
 * (context.getVersions), shows the state in view, or "Összehasonlítás" while two states are
 * compared, and a choice of the user switches the window to that state.
 */
public class DocumentHistory extends JComboBox
{
    private Context context;
    private final DateRange comparisonItem;
    /** Set while the items are changed from the program, so that no state change is sent. */
    private boolean updating;

    public DocumentHistory()
    {
        comparisonItem = new DateRange((short) -32768, (short) -32768);
        comparisonItem.markComparison(true);
        setRenderer(createRenderer(this));
        setToolTipText("Időállapot");
        addActionListener(new StateChoiceListener());
    }

    /** Fills the combo from the context's states and selects the one in view. */
    public final void update(Context context)
    {
        this.context = context;
        updating = true;
        try
        {
            Vector items = new Vector();
            VersionList versions = context == null ? null : context.getVersions();
            if (versions != null)
            {
                items = versions.getRanges();
                java.util.Collections.reverse(items);
            }
            setModel(new DefaultComboBoxModel(items));
            selectCurrent();
        }
        finally
        {
            updating = false;
        }
    }

    /** Selects again what the context shows: the state in view, or the comparison item. */
    public final void refresh()
    {
        updating = true;
        try
        {
            selectCurrent();
        }
        finally
        {
            updating = false;
        }
        repaint();
    }

    private void selectCurrent()
    {
        DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
        model.removeElement(comparisonItem);
        if (context == null)
            return;
        if (context.isCompareMode())
        {
            model.insertElementAt(comparisonItem, 0);
            setSelectedItem(comparisonItem);
        }
        else if (context.getDateRange() != null)
            setSelectedItem(context.getDateRange());
    }

    /** The states of the document, oldest first; a new Vector on each call. */
    public final Vector getVersions()
    {
        VersionList versions = context == null ? null : context.getVersions();
        return versions == null ? new Vector() : versions.getRanges();
    }

    public final Vector getStates()
    {
        return getVersions();
    }

    /** The state in view (while comparing, the newer compared one). */
    public final DateRange getCurrentVersion()
    {
        if (context == null)
            return null;
        if (context.isCompareMode() && context.getComparedRanges() != null)
            return context.getComparedRanges()[1];
        return context.getDateRange();
    }

    /** The chosen state, or null while the comparison item is shown. */
    public final DateRange getSelectedRange()
    {
        DateRange range = (DateRange) getSelectedItem();
        return range == null || range.isComparison() ? null : range;
    }

    public final DateRange getSelectedState()
    {
        return getSelectedRange();
    }

    /** Shows each state with its label; the state in force today is set in bold. */
    public static ListCellRenderer createRenderer(JComboBox box)
    {
        return new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean selected, boolean focused)
            {
                Component c = super.getListCellRendererComponent(list, value, index, selected, focused);
                if (value instanceof DateRange && ((DateRange) value).isValid()
                    && ((DateRange) value).contains(RangeMath.today()))
                    c.setFont(c.getFont().deriveFont(Font.BOLD));
                return c;
            }
        };
    }

    /** A state picked by the user is shown in the window the combo sits in. */
    private final class StateChoiceListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            DateRange range = getSelectedRange();
            if (updating || range == null || context == null || range.equals(context.getDateRange()) && !context.isCompareMode())
                return;
            DocumentFrame frame = (DocumentFrame) SwingUtilities.getAncestorOfClass(DocumentFrame.class, DocumentHistory.this);
            if (frame == null)
                return;
            if (context.isCompareMode())
                enter.AppStart.getInstance().closeComparison();
            frame.setDisplayState(range);
        }
    }
}
