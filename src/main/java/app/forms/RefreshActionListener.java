package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ablak frissítési gombjáé
 */
final class RefreshActionListener implements ActionListener {

  /**
   * Külső
   */
  private ResultFrame mainFrame;

  /**
   * Konstruktor
   *
   * @param resultFrame külső
   */
  RefreshActionListener(ResultFrame resultFrame) {
    mainFrame = resultFrame;
  }

  /**
   * Interface implementációja
   *
   * @param e event
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    // The main panel is reset first, then WindowManager refreshes this frame.
    mainFrame.titleFilter.reset();
    mainFrame.resultView.clearFilter();
    WindowManager.refresh(mainFrame);
  }
}
