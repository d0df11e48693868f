package ui.bubble;

import base.Hyperlink;
import lookandfeel.ThemeColors;
import pages.Comparison;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * The inside of a bubble: the title and subtitle, then each line (block of rows) as laid out by
 * the bubble, with the validity label under a line where it has one. Links are drawn blue and
 * underlined, the one under the pointer in red.
 */
final class ContentPane extends JComponent
{
    private static final Color LINK = new Color(0, 60, 170);
    private static final Color HOVERED_LINK = new Color(190, 0, 0);

    private final BubblePopup popup;

    ContentPane(BubblePopup popup)
    {
        this.popup = popup;
        setLayout(null);
        setOpaque(false);
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setColor(getForeground() != null ? getForeground() : Color.BLACK);
        float y = 0;
        if (popup.primaryText != null || popup.secondaryText != null)
        {
            for (Object size : BubblePopup.layoutText(popup.primaryText, g2, 0, y))
                y += ((java.awt.Dimension) size).height;
            for (Object size : BubblePopup.layoutText(popup.secondaryText, g2, 0, y))
                y += ((java.awt.Dimension) size).height;
        }
        if (popup.lines == null)
            return;
        for (Iterator it = popup.lines.iterator(); it.hasNext(); )
        {
            Comparison line = (Comparison) it.next();
            line.setPaintY(line.getLayoutY());
            paintLine(g2, line);
            String extra = (String) popup.lineExtras.get(line);
            if (extra != null)
            {
                AttributedString label = new AttributedString(extra);
                label.addAttribute(TextAttribute.FONT, ThemeColors.getSmallFont());
                g2.setColor(Color.GRAY);
                BubblePopup.layoutText(label, g2, 0, line.getLayoutY() + line.getHeight() + 5);
                g2.setColor(Color.BLACK);
            }
        }
    }

    private void paintLine(Graphics2D g2, Comparison line)
    {
        for (Comparison.Row row : line.getRows())
        {
            float baseline = line.getLayoutY() + row.top + row.layout.getAscent();
            g2.setColor(Color.BLACK);
            row.layout.draw(g2, row.x, baseline);
            base.ContentItem item = line.getItems()[row.item];
            int end = row.start + row.layout.getCharacterCount();
            for (Hyperlink link = item.getFirstLink(); link != null; link = link.getNext())
            {
                int from = Math.max(row.start, link.getOffset());
                int to = Math.min(end, link.getOffset() + link.getLength());
                if (from >= to)
                    continue;
                java.awt.Shape shape = row.layout.getLogicalHighlightShape(from - row.start, to - row.start);
                java.awt.Rectangle r = shape.getBounds();
                g2.setColor(link == popup.hoveredItem ? HOVERED_LINK : LINK);
                int underline = Math.round(baseline + 1);
                g2.drawLine(row.x + r.x, underline, row.x + r.x + r.width, underline);
            }
        }
    }
}
