/*
 * Wraps another LayoutStyle and overrides its gaps for the components of one PagePreview. There is
 * no space next to the top and bottom panels. The container gap is five pixels for the close,
 * search, cancel, OK and help buttons and for the left and right panels. Every other gap is left
 * to the wrapped style. setTarget must be called before any gap is requested, because both methods
 * read fields of target.
 */
package app.forms;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.LayoutStyle;

public final class GapLayoutStyle
extends LayoutStyle {
    private PagePreview target;
    private LayoutStyle baseStyle;
    private static int unusedGap = 0;
    private static int DEFAULT_GAP = 5;

    public GapLayoutStyle(LayoutStyle layoutStyle) {
        this.baseStyle = layoutStyle;
    }

    public final void setTarget(PagePreview pagePreview) {
        this.target = pagePreview;
    }

    @Override
    public final int getPreferredGap(JComponent component, JComponent nextComponent, LayoutStyle.ComponentPlacement componentPlacement, int position, Container container) {
        if (nextComponent == this.target.topPanel || component == this.target.topPanel || component == this.target.bottomPanel || nextComponent == this.target.bottomPanel) {
            return 0;
        }
        return this.baseStyle.getPreferredGap(component, nextComponent, componentPlacement, position, container);
    }

    @Override
    public final int getContainerGap(JComponent component, int position, Container container) {
        if (component == this.target.closeButton || component == this.target.searchButton) {
            return 5;
        }
        if (component == this.target.cancelButton || component == this.target.okButton || component == this.target.helpButton || component == this.target.leftPanel || component == this.target.rightPanel) {
            return 5;
        }
        return this.baseStyle.getContainerGap(component, position, container);
    }
}
