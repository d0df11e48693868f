package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;

/**
 * A horizontal centimetre ruler above a text pane: the scale starts at the pane's left text margin,
 * the part outside the text margins is shaded, and a mark shows the caret's column.
 */
public class Ruler extends JComponent
{
    private static final long serialVersionUID = 1L;
    private static final int HEIGHT = 20;

    private final Object owner;
    private final JTextPane textPane;
    private final JScrollBar verticalBar;

    /**
     * owner: the component whose font the numbers are drawn in, or null for the text pane's font;
     * verticalBar: the pane's vertical scroll bar, whose width the ruler leaves free at its right.
     */
    public Ruler(Object owner, JTextPane textPane, JScrollBar verticalBar)
    {
        this.owner = owner;
        this.textPane = textPane;
        this.verticalBar = verticalBar;
        textPane.addCaretListener(e -> repaint());
    }

    /** Repaints the ruler after the pane's size, margins or caret changed. */
    public void refresh()
    {
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(this.textPane.getWidth(), HEIGHT);
    }

    /** Pixels per centimetre on this screen. */
    static double pixelsPerCm()
    {
        int dpi = 96;
        try {
            dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (Exception e) {
            // headless: the usual screen resolution
        }
        return dpi / 2.54;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Color bg = UIManager.getColor("Panel.background");
        Color fg = UIManager.getColor("Label.foreground");
        bg = bg != null ? bg : Color.lightGray;
        fg = fg != null ? fg : Color.black;
        int width = getWidth();
        if (this.verticalBar != null && this.verticalBar.isShowing()) {
            width -= this.verticalBar.getWidth();
        }
        Insets in = this.textPane.getInsets();
        int left = in.left;
        int right = Math.max(left, Math.min(width, this.textPane.getWidth()) - in.right);

        g.setColor(bg.darker());
        g.fillRect(0, 0, width, HEIGHT);
        g.setColor(this.textPane.getBackground() != null ? this.textPane.getBackground() : Color.white);
        g.fillRect(left, 2, right - left, HEIGHT - 4);

        Font font = this.owner instanceof Component ? ((Component)this.owner).getFont() : this.textPane.getFont();
        g.setFont(font.deriveFont(9f));
        g.setColor(fg);
        double cm = pixelsPerCm();
        for (int i = 0; left + i * cm / 2 <= right; i++) {
            int x = (int)Math.round(left + i * cm / 2);
            if (i % 2 == 0) {
                if (i > 0) {
                    String s = Integer.toString(i / 2);
                    g.drawString(s, x - g.getFontMetrics().stringWidth(s) / 2, HEIGHT - 6);
                }
            } else {
                g.drawLine(x, HEIGHT / 2 - 2, x, HEIGHT / 2 + 2);
            }
        }
        try {
            Rectangle2D caret = this.textPane.modelToView2D(this.textPane.getCaretPosition());
            if (caret != null) {
                Rectangle r = caret.getBounds();
                g.fillPolygon(new int[] { r.x - 3, r.x + 3, r.x }, new int[] { HEIGHT - 4, HEIGHT - 4, HEIGHT - 1 }, 3);
            }
        } catch (BadLocationException e) {
            // caret outside the document while it is being replaced: no mark
        }
    }
}
