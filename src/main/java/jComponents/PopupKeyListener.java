package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Escape on an EditableComboBox popup closes it. */
final class PopupKeyListener extends KeyAdapter
{
    private final EditableComboBox owner;

    PopupKeyListener(EditableComboBox owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        EditableComboBox.closeOnEscape(this.owner, e);
    }
}
