/*
 * Makes the ResultFrame resizable exactly when the event's new Boolean is false, then queues
 * MinWidthTask.
 */
package app.forms;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

final class ResizableListener implements PropertyChangeListener {

  final ResultFrame owner;
  
  
  ResizableListener(ResultFrame owner) {
    this.owner = owner;
  }
  
  @Override
  public final void propertyChange(PropertyChangeEvent e) {
    // The new value must be a non-null Boolean, because it is cast and unboxed.
    owner.setResizable(!(Boolean) e.getNewValue());
    SwingUtilities.invokeLater(new MinWidthTask(this));
  }
}
