package citations;

import app.forms.ViewController;
import enter.AppStart;
import jComponents.ProgressEvent;

import javax.swing.SwingUtilities;

/**
 * Shows how far a background loader has got in the main window's status line ("Betöltés: 3/10");
 * once every step is done the line shows again what it showed before.
 */
final class ProgressNotifier
{
    private static final String LABEL = "Betöltés: ";
    private static int max;
    private static int done;
    /** The status line before the progress (read and written on the Swing thread). */
    private static String before = "";

    private ProgressNotifier()
    {
    }

    /** SET_PROGRESS_MAX starts counting up to value; STEP_PROGRESS counts one step. */
    static synchronized void send(ProgressEvent event, int value)
    {
        if (event == ProgressEvent.SET_PROGRESS_MAX) {
            max = value;
            done = 0;
        } else {
            done++;
        }
        int step = done;
        int total = max;
        SwingUtilities.invokeLater(() -> {
            ViewController main = AppStart.getApp() == null ? null : AppStart.getApp().getMainWindow();
            if (main == null) {
                return;
            }
            if (!main.getStatus().startsWith(LABEL)) {
                before = main.getStatus();
            }
            main.setStatus(step < total ? LABEL + step + "/" + total : before);
        });
    }
}
