package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * The border of an EditableComboBox part: the look and feel's own border, with a coloured line of
 * the given thickness over it while the box has a selection or the focus.
 */
final class ColorBorder extends AbstractBorder
{
    private final Insets insets;
    private final int thickness;
    private Border baseBorder;
    private boolean selected;
    private boolean focused;
    private Color selectedColor;
    private Color focusedColor;

    ColorBorder(Insets insets, int thickness)
    {
        this.insets = insets;
        this.thickness = thickness;
    }

    boolean isSelected()
    {
        return this.selected;
    }

    void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    void setFocused(boolean focused)
    {
        this.focused = focused;
    }

    void setBaseBorder(Border baseBorder)
    {
        this.baseBorder = baseBorder instanceof ColorBorder ? ((ColorBorder) baseBorder).baseBorder : baseBorder;
    }

    void setSelectedColor(Color selectedColor)
    {
        this.selectedColor = selectedColor;
    }

    void setFocusedColor(Color focusedColor)
    {
        this.focusedColor = focusedColor;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        if (this.baseBorder != null) {
            this.baseBorder.paintBorder(c, g, x, y, width, height);
        }
        Color color = this.focused && this.focusedColor != null ? this.focusedColor
                : this.selected && this.selectedColor != null ? this.selectedColor : null;
        if (color != null) {
            Color old = g.getColor();
            g.setColor(color);
            for (int i = 0; i < this.thickness; i++) {
                g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
            }
            g.setColor(old);
        }
    }

    @Override
    public Insets getBorderInsets(Component c, Insets target)
    {
        Insets base = this.baseBorder != null ? this.baseBorder.getBorderInsets(c) : this.insets;
        target.set(Math.max(base.top, this.insets.top), Math.max(base.left, this.insets.left),
                Math.max(base.bottom, this.insets.bottom), Math.max(base.right, this.insets.right));
        return target;
    }
}
