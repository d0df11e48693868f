package app.forms;

import java.util.Vector;

import jComponents.ComboFilter;

/**
 * Combo filter that reports every change to its result frame.
 */
public final class ItemList extends ComboFilter {
  private ResultFrame resultFrame;

  public ItemList(ResultFrame resultFrame, Object[] items) {
    super(items);
    this.resultFrame = resultFrame;
  }

  public ItemList(ResultFrame resultFrame, Vector items) {
    super(items);
    this.resultFrame = resultFrame;
  }

  /**
   * Starts without items.
   */
  public ItemList(ResultFrame resultFrame) {
    this.resultFrame = resultFrame;
  }

  @Override
  protected final void onChanged(ComboFilter filter) {
    resultFrame.filterChanged(filter);
  }
}
