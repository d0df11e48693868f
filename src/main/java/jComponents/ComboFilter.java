package jComponents;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A drop-down list that tells its subclass of the user's choices: onChanged on each choice the
 * user makes, onComplete when the list closes after one. A selection made by the program through
 * selectItem calls neither. Index 0 is the "any" entry of a filter.
 */
public abstract class ComboFilter extends JComboBox<Object>
{
    private boolean adjusting;
    private boolean userSelected;

    protected ComboFilter()
    {
        this(new Object[0]);
    }

    protected ComboFilter(Vector items)
    {
        this(items.toArray());
    }

    protected ComboFilter(Object[] items)
    {
        super(items);
        setRenderer(new LabelRenderer());
        addPopupMenuListener(new javax.swing.event.PopupMenuListener()
        {
            @Override
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e)
            {
            }

            @Override
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e)
            {
                if (ComboFilter.this.userSelected) {
                    onComplete(ComboFilter.this);
                }
            }

            @Override
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e)
            {
            }
        });
    }

    /** Called after the user's choice when the list closes. */
    protected void onComplete(ComboFilter filter)
    {
    }

    /** Called on each choice the user makes. */
    protected void onChanged(ComboFilter filter)
    {
    }

    @Override
    protected void fireActionEvent()
    {
        super.fireActionEvent();
        if (!this.adjusting) {
            this.userSelected = true;
            onChanged(this);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        super.actionPerformed(e);
    }

    /** Selects an item (or the first when it is not listed) without counting as the user's choice. */
    public void selectItem(Object item)
    {
        this.adjusting = true;
        try {
            if (item != null && ((javax.swing.DefaultComboBoxModel) getModel()).getIndexOf(item) >= 0) {
                setSelectedItem(item);
            } else if (getItemCount() > 0) {
                setSelectedIndex(0);
            }
            this.userSelected = false;
        } finally {
            this.adjusting = false;
        }
    }

    /** True when the last choice came from the user, not from selectItem. */
    public boolean isUserSelected()
    {
        return this.userSelected;
    }

    /** True while the filter is enabled, so its choice counts. */
    public boolean isActive()
    {
        return isEnabled();
    }

    /** Shows scopes and options by their texts. */
    private static final class LabelRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus)
        {
            Object shown = value instanceof app.forms.HighlightScope ? ((app.forms.HighlightScope) value).getLabel() : value;
            return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
        }
    }
}
