/*
 * A HoverCheckBox that fills a rounded rectangle behind its text before the normal painting. The
 * fill is blue when enabled and light grey when disabled, with white text. The public constructor
 * adds a fixed tooltip and reaches the colours through the private constructors, and setPadding
 * moves and shrinks the rectangle.
 */
package app.forms;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

public final class RoundedCheckBox extends HoverCheckBox {

  private static final int TEXT_OFFSET = 15;
  private static final int ARC_SIZE = 15;

  
  private Color enabledColor;
  private Color disabledColor = Color.LIGHT_GRAY;
  private Insets padding = new Insets(0, 0, 0, 0);
  
  public RoundedCheckBox(String text) {
    this(text, "A Bíróság Határozatok Gyűjteményében megjelent, precedensképes Kúriai ítéletek (lásd Ejht. 185. §, 242. §)");
  }
  
  private RoundedCheckBox(String text, String tooltip) {
    this(text, new Color(0, 162, 232), Color.WHITE);
    if (tooltip != null) {
      setToolTipText(tooltip);
    }
  }

  public final void setPadding(Insets padding) {
    // A null is ignored, so padding is never null, which paint relies on.
    if (padding != null) {
      this.padding = padding;
    }
  }
  
  private RoundedCheckBox(String text, Color color, Color foreground) {
    super(text);
    // Being non-opaque keeps super.paint from filling the background over the rectangle drawn
    // first.
    setOpaque(false);
    if (color != null) {
      this.enabledColor = color;
    }
    if (foreground != null) {
      setForeground(foreground);  
    }
    
  }
  
  @Override
  public final void paint(Graphics graphics) { 
    if (graphics instanceof Graphics2D) {
      Color oldColor = graphics.getColor();
      Graphics2D g2d = (Graphics2D)graphics;
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      final Paint bgPaint = isEnabled() ? enabledColor : disabledColor;
      g2d.setPaint(bgPaint);
      g2d.setStroke(new BasicStroke(2));
      int startX = TEXT_OFFSET + padding.left + getInsets().left;
      int startY = padding.top;
      FontMetrics fontMetrics = graphics.getFontMetrics();
      // The width is the text width plus the icon-text gap, capped to end before half the right
      // inset. For example, text 80, gap 4, component width 100, startX 15 and right inset 10 give
      // min(84, 100 - 20) = 80.
      int width = fontMetrics.stringWidth(getText());
      // szélesség számítása + ikon rész szélessége
      width = Math.min(width + getIconTextGap(), getWidth() - (startX + (getInsets().right / 2)));
      // The height spans the component minus the top and bottom padding, starting at the top
      // padding.
      int height = getHeight() - padding.top - padding.bottom;
      g2d.fill(new RoundRectangle2D.Double(startX, startY, width, 
          height, ARC_SIZE, ARC_SIZE));
      // The caller's colour is put back before super.paint draws the box and text over the fill.
      graphics.setColor(oldColor);
    }
    super.paint(graphics);
  }
}
