package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The hit-line menu item of a result list: opens the line's document in a new window at that line. */
final class OpenInNewWindowListener implements ActionListener
{
    private final SearchResultList owner;

    OpenInNewWindowListener(SearchResultList owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.owner.openInNewWindow();
    }
}
