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

    /** The named image of the theme's images folder on the class path. */
    public static URL getImageUrl(String fileName)
    {
        return ThemeColors.class.getResource("/" + imagesDir + "/" + fileName);
    }
}
