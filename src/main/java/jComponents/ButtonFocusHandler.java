package jComponents;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Shows the focus border of an EditableComboBox while its arrow has the focus. */
final class ButtonFocusHandler implements FocusListener
{
    private final EditableComboBox owner;

    ButtonFocusHandler(EditableComboBox owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        EditableComboBox.showFocus(this.owner, true);
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        EditableComboBox.showFocus(this.owner, false);
    }
}
