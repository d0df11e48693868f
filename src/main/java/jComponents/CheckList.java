package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * The list in an EditableComboBox popup: a tick box per value, ticked or unticked by a click or
 * the space key. It makes the models it shows.
 */
final class CheckList extends JList<Object>
{
    CheckList()
    {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new EntryRenderer());
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                int index = locationToIndex(e.getPoint());
                if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
                    toggle(index);
                }
            }
        });
    }

    ComboListModel createModel(List values)
    {
        return new ComboListModel(values);
    }

    ComboListModel getComboModel()
    {
        return getModel() instanceof ComboListModel ? (ComboListModel) getModel() : null;
    }

    /** Ticks or unticks the row. */
    void toggle(int index)
    {
        ComboListModel model = getComboModel();
        if (model != null && isEnabled()) {
            model.setSelectedAt(index, !model.isSelected(index));
        }
    }

    private static final class EntryRenderer implements ListCellRenderer<Object>
    {
        private final JCheckBox box = new JCheckBox();

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus)
        {
            if (value instanceof Component) {
                return (Component) value;
            }
            ListEntry entry = (ListEntry) value;
            this.box.setText(String.valueOf(entry.getValue()));
            this.box.setSelected(entry.isSelected());
            Color highlight = entry.getHighlight();
            this.box.setOpaque(true);
            this.box.setBackground(isSelected ? list.getSelectionBackground()
                    : highlight != null && entry.isSelected() ? highlight : list.getBackground());
            this.box.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            this.box.setFont(list.getFont());
            return this.box;
        }
    }
}
