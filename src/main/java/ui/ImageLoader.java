package ui;

import java.net.URL;

import javax.swing.ImageIcon;

import lookandfeel.ThemeColors;

/**
 * An icon loaded by file name from the current theme's images folder, or from the plain "images"
 * folder when the theme has no own copy of it.
 */
public class ImageLoader extends ImageIcon
{
    private static final long serialVersionUID = 1L;

    public ImageLoader(String fileName)
    {
        super(find(fileName));
        setDescription(fileName);
    }

    private static URL find(String fileName)
    {
        URL url = ThemeColors.getImageUrl(fileName);
        if (url == null) {
            url = ImageLoader.class.getResource("/images/" + fileName);
        }
        if (url == null) {
            throw new IllegalArgumentException("missing image: " + fileName);
        }
        return url;
    }
}
