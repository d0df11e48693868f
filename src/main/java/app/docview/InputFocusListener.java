package app.docview;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Leaving a field re-checks whether the paragraph field may stay enabled. */
final class InputFocusListener extends FocusAdapter
{
    private final DocumentFrame frame;

    InputFocusListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        frame.updateSearchField();
    }
}
