package ui.bubble;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import javax.swing.UIManager;

/**
 * Titles that are not written in a bubble but colour its border instead. The theme names them as
 * colour keys "bubbleTitle.<title>".
 */
final class ColorMap extends HashMap
{
    private static final String PREFIX = "bubbleTitle.";

    ColorMap()
    {
        for (Map.Entry entry : UIManager.getDefaults().entrySet())
            if (entry.getKey() instanceof String && ((String) entry.getKey()).startsWith(PREFIX)
                && entry.getValue() instanceof Color)
                put(((String) entry.getKey()).substring(PREFIX.length()), entry.getValue());
    }
}
