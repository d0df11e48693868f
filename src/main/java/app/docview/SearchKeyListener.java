package app.docview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in the paragraph field goes to the paragraph. */
final class SearchKeyListener extends KeyAdapter
{
    private final DocumentFrame frame;

    SearchKeyListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            frame.goToParagraph();
        }
    }
}
