package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Keys on an EditableComboBox arrow: Down, Space or Enter open the list, Escape closes it. */
final class ButtonKeyHandler extends KeyAdapter
{
    private final EditableComboBox owner;

    ButtonKeyHandler(EditableComboBox owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_DOWN || code == KeyEvent.VK_SPACE || code == KeyEvent.VK_ENTER) {
            e.consume();
            if (!this.owner.popupOpen) {
                this.owner.togglePopup();
            }
        } else {
            EditableComboBox.closeOnEscape(this.owner, e);
        }
    }
}
