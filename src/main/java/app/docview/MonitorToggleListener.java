package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The change-monitoring toggle of the toolbar: pressed starts following the document's changes, released stops. */
final class MonitorToggleListener implements ActionListener
{
    private final DocumentFrame frame;

    MonitorToggleListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.toggleMonitoring(frame.monitorToggle.isSelected());
    }
}
