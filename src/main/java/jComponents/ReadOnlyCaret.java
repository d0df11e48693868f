package jComponents;

import javax.swing.text.DefaultCaret;

/** The caret of a read-only EditableComboBox text: never shown, and no text selection is drawn. */
final class ReadOnlyCaret extends DefaultCaret
{
    private final EditableComboBox owner;

    ReadOnlyCaret(EditableComboBox owner)
    {
        this.owner = owner;
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(false);
    }

    @Override
    public void setSelectionVisible(boolean visible)
    {
        super.setSelectionVisible(false);
    }

    /** A click on the text gives the box the focus. */
    @Override
    public void mouseClicked(java.awt.event.MouseEvent e)
    {
        super.mouseClicked(e);
        this.owner.requestFocus();
    }
}
