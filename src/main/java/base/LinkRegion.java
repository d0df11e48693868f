package base;

import java.awt.Rectangle;

/** The clickable rectangle of a link on a page (x1,y1 to x2,y2, page coordinates). */
public class LinkRegion
{
    private final Rectangle bounds;
    private final Hyperlink link;

    public LinkRegion(int x1, int y1, int x2, int y2, Hyperlink link)
    {
        this.bounds = new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        this.link = link;
    }

    public boolean contains(int x, int y)
    {
        return bounds.contains(x, y);
    }

    public Rectangle getBounds()
    {
        return new Rectangle(bounds);
    }

    public Hyperlink getLink()
    {
        return link;
    }
}
