package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing in the "Szűkítés:" field of an EditableComboBox list shows only the values that hold
 * the text; the ticks are kept. Down moves into the list, Escape closes it.
 */
final class FilterKeyHandler extends KeyAdapter
{
    private final EditableComboBox owner;

    FilterKeyHandler(EditableComboBox owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            this.owner.checkList.requestFocus();
            if (this.owner.checkList.getModel().getSize() > 0) {
                this.owner.checkList.setSelectedIndex(0);
            }
            e.consume();
        } else {
            EditableComboBox.closeOnEscape(this.owner, e);
        }
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        if (e.getKeyCode() != KeyEvent.VK_DOWN && e.getKeyCode() != KeyEvent.VK_ESCAPE) {
            this.owner.filterList(this.owner.filterField.getText());
        }
    }
}
