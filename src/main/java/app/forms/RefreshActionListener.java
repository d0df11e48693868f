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
  private MainFrame mainFrame;

  /**
   * Konstruktor
   *
   * @param f_ külső
   */
  RefreshActionListener(MainFrame f_) {
    mainFrame = f_;
  }

  /**
   * Interface implementációja
   *
   * @param e event
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    // The main panel is reset first, then WindowManager refreshes this frame.
    mainFrame.mainPanel.reset();
    WindowManager.refresh(mainFrame);
  }
}
