/*
 * A ToolTipButton with zero margins whose border is reset on every UI update.
 */
package app.forms;

import jComponents.ToolTipButton;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.EmptyBorder;

public final class EmptyMarginButton extends ToolTipButton {

  public EmptyMarginButton(String text) {
    super(text);
    setMargin(new Insets(0, 0, 0, 0));
  }

  @Override
  public final void updateUI() {
    // Clearing the border first lets the look and feel install its own border. If that border is
    // none or empty, an empty border is used.
    setBorder(null);
    super.updateUI();
    if (getBorder() == null || (getBorder() instanceof EmptyBorder)) {
      setBorder(BorderFactory.createEmptyBorder());
    }
  }
}
