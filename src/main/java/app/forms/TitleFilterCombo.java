/*
 * A NotifyingComponent that forwards each value it reports to the ResultFrame's valueSelected. The
 * active flag goes to the superclass.
 */
package app.forms;

import jComponents.NotifyingComponent;

public final class TitleFilterCombo extends NotifyingComponent {

  private ResultFrame resultFrame;

  public TitleFilterCombo(ResultFrame resultFrame, boolean active) {
    super(active);
    this.resultFrame = resultFrame;
  }

  @Override
  protected final void onValue(Object value) {
    resultFrame.valueSelected(value);
  }
}
