package icons;

import java.net.URL;

import javax.swing.ImageIcon;

import lookandfeel.ThemeColors;

/** An icon of the current theme's image folder, loaded by its file name ("bt101.png"). */
public class ImageLoader extends ImageIcon
{
    public ImageLoader(String name)
    {
        super(load(name));
    }

    private static URL load(String name)
    {
        URL url = ThemeColors.getImageUrl(name);
        if (url == null) {
            url = ImageLoader.class.getResource("/images/" + name);
        }
        return url != null ? url : ImageLoader.class.getResource("/images/blank16.png");
    }
}
