/*
 * When run, gives a label the cursor of the stored cursor type. A null cursor leaves the label
 * unchanged.
 */
package app.forms;

import java.awt.Cursor;

import javax.swing.JLabel;

final class CursorUpdateTask implements Runnable {

  private Integer cursor;
  private JLabel label;
  private SearchPanel owner;

  CursorUpdateTask(SearchPanel owner, Integer cursor, JLabel label) {
    this.cursor = cursor;
    this.label = label;
  }

  public final void run() {
    if (cursor != null) {
      label.setCursor(new Cursor(cursor.intValue()));
    }
  }
}
