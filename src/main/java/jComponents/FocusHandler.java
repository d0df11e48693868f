package jComponents;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** The hit-line menu of a result list closes when it loses the focus, which goes back to the list. */
final class FocusHandler extends FocusAdapter
{
    private final SearchResultList owner;

    FocusHandler(SearchResultList owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        if (e.getComponent() != null) {
            e.getComponent().setVisible(false);
        }
        this.owner.requestFocusInWindow();
    }
}
