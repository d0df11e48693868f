package jComponents;

import javax.swing.Icon;
import javax.swing.JLabel;

/** A clickable icon (a label with mouse listeners); setIconName swaps the icon by file name. */
public class IconLabel extends JLabel
{
    public IconLabel(Icon icon)
    {
        super(icon);
    }

    public IconLabel()
    {
        super();
    }

    /** @param alignment the horizontal alignment (SwingConstants) */
    public IconLabel(Icon icon, int alignment)
    {
        super(icon, alignment);
    }

    /** A label with a text beside its icon (the welcome window's feedback label). */
    public IconLabel(String text, Icon icon)
    {
        super(text, icon, LEADING);
    }

    private boolean hoverEffect;

    /** With the hover effect, an enabled label shows the hand cursor under the mouse. */
    public void setHoverEffect(boolean hoverEffect)
    {
        if (hoverEffect && !this.hoverEffect) {
            addMouseListener(new java.awt.event.MouseAdapter()
            {
                @Override
                public void mouseEntered(java.awt.event.MouseEvent e)
                {
                    if (IconLabel.this.hoverEffect && isEnabled()) {
                        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
                    }
                }

                @Override
                public void mouseExited(java.awt.event.MouseEvent e)
                {
                    setCursor(java.awt.Cursor.getDefaultCursor());
                }
            });
        }
        this.hoverEffect = hoverEffect;
    }

    /** The named image shown while the label is disabled; null keeps the greyed icon. */
    public void setSecondaryIconName(String name)
    {
        if (name != null) {
            setDisabledIcon(new icons.ImageLoader(name));
        }
    }

    public void setIconName(String name)
    {
        setIcon(new icons.ImageLoader(name));
    }
}
