/*
 * Realigns the frame's filter toggle whenever the listened component is resized or shown.
 */
package app.forms;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeRefreshAdapter extends ComponentAdapter {
  private SearchFrame owner;

  ResizeRefreshAdapter(SearchFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void componentResized(ComponentEvent evt) {
    owner.alignFilterToggle();
  }

  @Override
  public final void componentShown(ComponentEvent evt) {
    owner.alignFilterToggle();
  }
}
