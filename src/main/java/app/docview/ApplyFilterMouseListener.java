package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The icon beside the filter field: applies the filter text. */
final class ApplyFilterMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    ApplyFilterMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.applySearchText();
    }
}
