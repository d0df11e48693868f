package lookandfeel;

import java.awt.Color;
import java.net.URL;

import javax.swing.UIManager;

/**
 * The colours and resource folders of the current theme. The folders are set by the look-and-feel
 * setup; the colours are the UI defaults that it installs.
 */
public final class ThemeColors
{
    private static String templatesDir = "Templates";
    private static String imagesDir = "images";

    private ThemeColors()
    {
    }

    static void setTemplatesDir(String dir)
    {
        templatesDir = dir;
    }

    static void setImagesDir(String dir)
    {
        imagesDir = dir;
    }

    public static Color getColor(String key)
    {
        return UIManager.getColor(key);
    }

    /** The templates folder of the theme, e.g. "Templates_flat". */
    public static String getResourceRoot()
    {
        return templatesDir;
    }

    /** The templates folder of the theme under the names the page windows use for their icons. */
    public static String getImageRoot()
    {
        return templatesDir;
    }

    public static String getThemeDir()
    {
        return templatesDir;
    }

    /**
     * The theme's font table; the HTML pages take their sizes from it (index 14 the body text,
     * 6 the titles). The sizes come from the look and feel's label font.
     */
    public static java.awt.Font[] getFonts()
    {
        java.awt.Font base = UIManager.getFont("Label.font");
        if (base == null) {
            base = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12);
        }
        int[] steps = { 0, -2, -1, 1, 2, 3, 4, 6, 8, 0, -1, 1, 2, 0, 1 };
        java.awt.Font[] fonts = new java.awt.Font[steps.length];
        for (int i = 0; i < steps.length; i++) {
            fonts[i] = base.deriveFont(Math.max(8f, base.getSize2D() + steps[i]));
        }
        return fonts;
    }

    /**
     * The largest font size from max down to min at which the text fits the pane's width on one
     * line (min when none does); -1 when the pane already has that size or is not laid out yet.
     */
    public static float fitFontSize(javax.swing.JTextPane pane, String text, int min, int max)
    {
        int width = pane.getWidth() - pane.getInsets().left - pane.getInsets().right;
        if (width <= 0 || text == null) {
            return -1;
        }
        int size = min;
        for (int s = max; s >= min; s--) {
            if (pane.getFontMetrics(pane.getFont().deriveFont((float)s)).stringWidth(text) <= width) {
                size = s;
                break;
            }
        }
        return size == pane.getFont().getSize() ? -1 : size;
    }

    /** The named image of the theme's images folder on the class path. */
    public static URL getImageUrl(String fileName)
    {
        return ThemeColors.class.getResource("/" + imagesDir + "/" + fileName);
    }

    /** The main window, as the parent of messages. */
    public static javax.swing.JFrame getMainFrame()
    {
        return MainFrame.getMainFrame();
    }

    // ---- document window ----

    /** The templates folder of the theme (the same as getResourceRoot). */
    public static String getResourceDir()
    {
        return getResourceRoot();
    }

    /** A separator in a drop-down menu button. */
    public static void addSeparator(jComponents.MenuButton menu)
    {
        menu.addSeparator();
    }

    public static void addSeparatorTo(jComponents.MenuButton menu)
    {
        menu.addSeparator();
    }

    /** The theme colour as "#rrggbb" (black when the theme has none). */
    public static String getColorHex(String key)
    {
        Color c = getColor(key);
        if (c == null) {
            c = Color.BLACK;
        }
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    // ---- the link bubble ----

    /** The bubble's title font: the label font, bold and two points larger. */
    public static java.awt.Font getTitleFont()
    {
        return getFonts()[0].deriveFont(java.awt.Font.BOLD, getFonts()[0].getSize2D() + 2f);
    }

    /** The bubble's subtitle font: the label font, bold. */
    public static java.awt.Font getSubtitleFont()
    {
        return getFonts()[0].deriveFont(java.awt.Font.BOLD);
    }

    /** The small font of the range labels. */
    public static java.awt.Font getSmallFont()
    {
        return getFonts()[1];
    }

    /** The pointer over a link that can't be opened: the theme's "linkCursor" or the plain arrow. */
    public static java.awt.Cursor linkCursor()
    {
        Object c = UIManager.get("linkCursor");
        return c instanceof java.awt.Cursor ? (java.awt.Cursor) c : java.awt.Cursor.getDefaultCursor();
    }
}
