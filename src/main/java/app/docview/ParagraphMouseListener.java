package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The § icon: goes to the paragraph typed in the field. */
final class ParagraphMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    ParagraphMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.goToParagraph();
    }
}
