/*
 * A ComboFilter that passes every change to its ResultFrame through filterChanged. The three
 * constructors differ only in the initial items handed to the superclass, or none.
 */
package app.forms;

import java.util.Vector;

import jComponents.ComboFilter;

public final class GroupFilterCombo extends ComboFilter {
  private ResultFrame resultFrame;

  public GroupFilterCombo(ResultFrame resultFrame, Object[] items) {
    super(items);
    this.resultFrame = resultFrame;
  }

  public GroupFilterCombo(ResultFrame resultFrame, Vector items) {
    super(items);
    this.resultFrame = resultFrame;
  }

  public GroupFilterCombo(ResultFrame resultFrame) {
    this.resultFrame = resultFrame;
  }

  @Override
  protected final void onChanged(ComboFilter filter) {
    resultFrame.filterChanged(filter);
  }
}
