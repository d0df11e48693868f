package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Egyik sem" of an EditableComboBox list: unticks every value. */
final class NoneActionListener implements ActionListener
{
    private final EditableComboBox owner;

    NoneActionListener(EditableComboBox owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.owner.model.clearSelection();
        this.owner.checkList.repaint();
    }
}
