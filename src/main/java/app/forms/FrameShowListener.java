package app.forms;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

/**
 * When the related-documents frame is shown, queues FocusOnShowTask on the event queue. It does
 * this only if loadDocs found results.
 */
final class FrameShowListener
  extends ComponentAdapter {

  final RelatedDocsFrame owner;

  FrameShowListener(RelatedDocsFrame owner) {
    this.owner = owner;
  }

  public final void componentShown(ComponentEvent evt) {
    // docsByTitle stays null when the search returned nothing, and then neither focus nor popup is
    // requested.
    if (owner.docsByTitle != null) {
      SwingUtilities.invokeLater(new FocusOnShowTask(this));
    }
  }

}
