/*
 * An IconLabel used as a centred, icon-only button on the welcome frame. Its size is fixed around
 * its icon, and it draws a themed one-pixel divider underneath. TabButtonHoverListener swaps
 * between the hover and resting icons.
 */
package app.forms;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;

import app.settings.Strings;
import jComponents.IconLabel;
import lookandfeel.ThemeColors;

/**
 * Ablak gombjai
 */
final class TabButton extends IconLabel {

  //~ Static Variables .....................................................................................
  private static final int SIZE_MARGIN = 25;

  //~ Instance Variables ...................................................................................
  private WelcomeFrame frame;

  //~ Constructors .........................................................................................
  /**
   * Gomb konstruktor
   *
   * @param welcomeFrame szülő
   * @param iconName alap ikon neve
   * @param hoverName ikon neve, amikor az egér a gomb felett van
   * @param secondaryIconName második ikon neve
   */
  public TabButton(WelcomeFrame welcomeFrame, String iconName, String hoverName, String secondaryIconName) {
    // The public path always passes a null description, so these buttons carry no text.
    this(welcomeFrame, null, iconName, hoverName, secondaryIconName);
  }

  private TabButton(WelcomeFrame welcomeFrame, String desc, String iconName, String hoverName, String secondaryIconName) {
    super();
    setAlignmentX(Component.CENTER_ALIGNMENT);
    setVerticalAlignment(IconLabel.CENTER);
    setHorizontalAlignment(IconLabel.CENTER);
    setHoverEffect(true);
    setIconName(iconName);
    setSecondaryIconName(secondaryIconName);

    if (!Strings.isEmpty(desc)) {
      setText(desc);
    }

    // The width is fixed at the icon width plus SIZE_MARGIN on each side, and the height at icon
    // height plus 40. For example, a 32×24 icon gives 82 wide and 64 preferred high, with a
    // minimum height of 0. With no icon, no sizes are set.
    if (getIcon() != null) {
      int minWidth = getIcon().getIconWidth();
      int minHeight = getIcon().getIconHeight();
      setMinimumSize(new Dimension(minWidth + SIZE_MARGIN * 2, 0));
      setPreferredSize(new Dimension(minWidth + SIZE_MARGIN * 2, minHeight + 40));
      setMaximumSize(new Dimension(minWidth + SIZE_MARGIN * 2, minHeight + 40));
    }

    applyBorder();
    // The listener gets iconName as the resting name to restore on exit.
    addMouseListener(new TabButtonHoverListener(this, welcomeFrame, hoverName, iconName));
  }

  //~ Methods ..............................................................................................
  private void applyBorder() {
    // A matte border drawn only along the bottom edge, one pixel high, in the
    // welcomeFrameButtonDivider theme colour.
    setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getColor("welcomeFrameButtonDivider")));
  }

  @Override
  public final void updateUI() {
    // The border is reapplied after super.updateUI so that a theme change also refreshes the
    // divider colour.
    super.updateUI();
    applyBorder();
  }
}
