/*
 * Text area that takes its background from the theme's printTextAreaBackground color on every
 * look-and-feel update.
 */
package app.forms;

import lookandfeel.ThemeColors;

import javax.swing.JTextArea;

final class PrintTextArea
extends JTextArea {
    private PrintTextArea(String string) {
        super(string);
    }

    @Override
    public final void updateUI() {
        super.updateUI();
        this.setBackground(ThemeColors.getColor("printTextAreaBackground"));
    }
}
