package app.docview;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** The colour combo: a newly chosen colour is applied to the selection or to the next typed text. */
final class ColorItemListener implements ItemListener
{
    private final RtfEditor editor;

    ColorItemListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            this.editor.applyColorSelection();
        }
    }
}
