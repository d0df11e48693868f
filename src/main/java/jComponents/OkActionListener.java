package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "OK" of an EditableComboBox list: the ticked values become the box's choice. */
final class OkActionListener implements ActionListener
{
    private final EditableComboBox owner;

    OkActionListener(EditableComboBox owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.owner.applyTicked();
    }
}
