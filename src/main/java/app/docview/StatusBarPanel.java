package app.docview;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/** The status line under the page view (title, page count, state, info); a thin line on top. */
final class StatusBarPanel extends JPanel
{
    private final DocumentFrame frame;

    StatusBarPanel(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.setColor(Color.GRAY);
        g.drawLine(0, 0, getWidth(), 0);
    }
}
