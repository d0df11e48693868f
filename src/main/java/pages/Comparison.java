package pages;

import java.awt.Color;

import javax.swing.UIManager;

/** A block of the page view. Its text colours follow the theme. */
public class Comparison
{
    private static Color background = Color.WHITE;
    private static Color foreground = Color.BLACK;

    /** Takes the document colours of the newly installed theme. */
    public static void updateLookAndFeel()
    {
        Color bg = UIManager.getColor("documentBackground");
        Color fg = UIManager.getColor("documentForeground");
        background = bg != null ? bg : Color.WHITE;
        foreground = fg != null ? fg : Color.BLACK;
    }

    public static Color getBackground()
    {
        return background;
    }

    public static Color getForeground()
    {
        return foreground;
    }
}
