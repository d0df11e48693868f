package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/** Keys in an EditableComboBox list: Space ticks the row, Enter presses OK, Escape closes. */
final class ListKeyHandler extends KeyAdapter
{
    private final EditableComboBox owner;
    private final JButton okButton;

    ListKeyHandler(EditableComboBox owner, JButton okButton)
    {
        this.owner = owner;
        this.okButton = okButton;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_SPACE:
                this.owner.checkList.toggle(this.owner.checkList.getSelectedIndex());
                e.consume();
                break;
            case KeyEvent.VK_ENTER:
                this.okButton.doClick();
                e.consume();
                break;
            default:
                EditableComboBox.closeOnEscape(this.owner, e);
                break;
        }
    }
}
