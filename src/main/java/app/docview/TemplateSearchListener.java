package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Keresés az iratmintában": opens the search bar of the template. */
final class TemplateSearchListener implements ActionListener
{
    private final DocumentFrame frame;

    TemplateSearchListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.openDocumentSearch();
    }
}
