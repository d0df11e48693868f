package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A press on the arrow or on the read-only text of an EditableComboBox opens or closes its list. */
final class MouseArrowHandler extends MouseAdapter
{
    private final EditableComboBox owner;

    MouseArrowHandler(EditableComboBox owner)
    {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        if (this.owner.isEnabled() && (e.getSource() == this.owner.arrowButton || !this.owner.textField.isEditable())) {
            this.owner.togglePopup();
        }
    }
}
