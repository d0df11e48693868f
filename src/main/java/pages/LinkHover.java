package pages;

import app.paragraph.LinkTooltipController;
import app.settings.AppSettings;
import app.settings.PopupAction;
import base.ContentItem;
import base.Hyperlink;
import citations.DateRange;
import enter.AppStart;

import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * The links of a page view: the pointer over one shows its bubble (app.paragraph.LinkTooltipController),
 * a click opens its target document when the link may be opened (AppSettings.canOpenLink), or
 * loads the picture of an image link.
 */
public final class LinkHover extends MouseAdapter
{
    private final Navigator view;
    private final LinkTooltipController tips;

    private LinkHover(Navigator view)
    {
        this.view = view;
        this.tips = new LinkTooltipController(view);
    }

    /** Listens to the pointer over the view. */
    public static void install(Navigator view)
    {
        LinkHover hover = new LinkHover(view);
        view.addMouseListener(hover);
        view.addMouseMotionListener(hover);
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        Comparison page = view.getContext() == null ? null : view.pageAt(view.getScrollValue() + e.getY());
        Hyperlink link = page == null ? null : linkAt(page, e.getX(), e.getY());
        tips.setPageState(view.getContext());
        tips.onLinkHover(e, link, page);
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        tips.onMouseLeave(e);
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (e.getButton() != MouseEvent.BUTTON1 || e.isControlDown() || view.getContext() == null)
            return;
        Comparison page = view.pageAt(view.getScrollValue() + e.getY());
        Hyperlink link = page == null ? null : linkAt(page, e.getX(), e.getY());
        if (link != null && link.getType() == base.LinkType.NORMAL_IMAGE_LINK && view.getContext().getOwner() != null) {
            // "Kép betöltése": the picture is loaded by hand
            tips.hideTooltip(true);
            view.getContext().getOwner().getImageLoader().loadManual(java.util.Collections.singletonList(link.getItem()));
            return;
        }
        if (link == null || link.getDocumentId() <= 0 || !AppSettings.canOpenLink(link))
            return;
        tips.hideTooltip(true);
        DateRange range = view.getContext().getDateRange();
        AppStart.getInstance().openDocument(link.getDocumentId(), link.getAnchor(),
            range == null ? null : new DateRange[] { range }, false, link, PopupAction.NORMAL, null, null);
    }

    /** The link under the point (view coordinates), found on the lines as the view paints them. */
    Hyperlink linkAt(Comparison page, int x, int y)
    {
        LineLayout layout = view.getPageView().getLayout();
        int left = view.getLeftMargin();
        int top = page.getTop() - view.getScrollValue();
        for (ContentItem item : page.getItems()) {
            FontMetrics fm = view.getFontMetrics(layout.fontOf(item));
            int lineY = top;
            List<String> lines = layout.linesOf(item);
            int[] starts = layout.startsOf(item);
            for (int n = 0; n < lines.size(); n++) {
                String line = lines.get(n);
                if (y >= lineY && y < lineY + fm.getHeight()) {
                    for (int i = 0; i < line.length(); i++)
                        if (x < left + fm.stringWidth(line.substring(0, i + 1)))
                            return x < left ? null : item.linkAt(starts[n] + i);
                    return null;
                }
                lineY += fm.getHeight();
            }
            top += item.getSize() != null && item.getSize().height > 0 ? item.getSize().height : lineY - top;
        }
        return null;
    }
}
