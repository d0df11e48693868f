/*
 * FlowLayout whose preferred and minimum sizes assume the components wrap into rows at the width
 * of the nearest sized ancestor. Without this a plain FlowLayout reports a single long row, so a
 * container in a scroll pane or narrow parent would ask to be wider rather than taller.
 */
package app.forms;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

final class WrapFlowLayout extends FlowLayout {
  private SearchFrame owner;

  public WrapFlowLayout(SearchFrame owner, int align, int hgap, int vgap) {
    super(align, hgap, vgap);
  }

  @Override

  public final Dimension preferredLayoutSize(Container target) {
    return layoutSize(target, true);
  }

  @Override

  public final Dimension minimumLayoutSize(Container target) {
    Dimension minimum = layoutSize(target, false);

    // The minimum is one gap plus a pixel narrower than the rows, e.g. 6 pixels less with hgap 5.
    minimum.width -= getHgap() + 1;

    return minimum;
  }

  // Size needed when the components wrap into rows at the width of the nearest sized ancestor.
  private Dimension layoutSize(Container target, boolean preferred) {


    // Sizes of the target and its children are read under the AWT tree lock, as layout managers
    // do.
    synchronized (target.getTreeLock()) {
      int targetWidth = target.getSize().width;
      Container container = target;

      // Climbs to the first ancestor with a nonzero width, since the target may not be sized yet.
      while ((container.getSize()).width == 0 && container.getParent() != null) {
        container = container.getParent();
      }

      targetWidth = container.getSize().width;

      // With no sized ancestor at all, rows never wrap.
      if (targetWidth == 0) {
        targetWidth = Integer.MAX_VALUE;
      }

      int hgap = getHgap();

      int vgap = getVgap();

      Insets insets = target.getInsets();

      // Side insets plus a gap on each side; e.g. insets 2 and hgap 5 give 14, leaving 286 of a
      // 300-wide ancestor for rows.
      int horizontalInsetsAndGap = insets.left + insets.right + (hgap << 1);

      int maxWidth = targetWidth - horizontalInsetsAndGap;

      Dimension dim = new Dimension(0, 0);

      int rowWidth = 0;

      int rowHeight = 0;

      int nmembers = target.getComponentCount();

      for (int i = 0; i < nmembers; i++) {
        Component m = target.getComponent(i);

        if (m.isVisible()) {
          Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();

          // A component that would push the row past maxWidth flushes the current row and starts a
          // new one.
          if (rowWidth + d.width > maxWidth) {
            addRow(dim, rowWidth, rowHeight);

            rowWidth = 0;

            rowHeight = 0;
          }

          // Gaps go only between components in a row, never before the first.
          if (rowWidth != 0) {
            rowWidth += hgap;
          }

          rowWidth += d.width;

          rowHeight = Math.max(rowHeight, d.height);
        }
      }

      // Flushes the last row, the only one when nothing wrapped; with no visible components the
      // size stays 0 by 0 before insets.
      addRow(dim, rowWidth, rowHeight);

      dim.width += horizontalInsetsAndGap;

      dim.height += insets.top + insets.bottom + (vgap << 1);

      Container scrollPane =
          SwingUtilities.getAncestorOfClass(JScrollPane.class, target);

      // Inside a valid scroll pane the width is trimmed by a gap and a pixel.
      if (scrollPane != null && target.isValid()) {
        dim.width -= hgap + 1;
      }

      return dim;
    }
  }

  /**
   * Keeps the widest row as the width and stacks row heights with vgap between rows but not before
   * the first, e.g. rows 20 and 30 high with vgap 5 give 55.
   */
  private void addRow(Dimension dim, int rowWidth, int rowHeight) {
    dim.width = Math.max(dim.width, rowWidth);

    if (dim.height > 0) {
      dim.height += getVgap();
    }

    dim.height += rowHeight;
  }
}
