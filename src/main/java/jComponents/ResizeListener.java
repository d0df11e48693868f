package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays out an EditableComboBox when its size changes: the text, then a square arrow on the right. */
final class ResizeListener extends ComponentAdapter
{
    private final EditableComboBox owner;

    ResizeListener(EditableComboBox owner)
    {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        int width = this.owner.getWidth();
        int height = this.owner.getHeight();
        int arrow = Math.min(height, width);
        this.owner.textField.setBounds(0, 0, width - arrow, height);
        this.owner.arrowButton.setBounds(width - arrow, 0, arrow, height);
        this.owner.validate();
    }
}
