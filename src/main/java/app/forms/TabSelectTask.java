/*
 * Switches the welcome frame to the tab of the given label. It recolours the old and new labels,
 * cleans up the previously selected tab, rebuilds tabsBorderPanel for the new tab and re-adds it
 * to contentPanel. It then updates the frame's mode. The shared state is the frame's tabsByLabel
 * map and selectedTabLabel, which changes only after the old tab's cleanup has read it. Any
 * exception is printed and clears the busy flag.
 */
package app.forms;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import jComponents.SearchablePanel;
import lookandfeel.ThemeColors;

/**
 * Fül kiválasztása a nyitóablakban
 */
final class TabSelectTask implements Runnable {

  /**
   * A kiválasztott fül címkéje
   */
  private JLabel tabLabel;

  /**
   * Read by RefreshUiTask, which this task queues for the favourites tab.
   */
  final WelcomeFrame frame;
  /**
   * Konstruktor
   *
   * @param welcomeFrame külső osztály példánya
   * @param tabLabel a kiválasztott fül címkéje
   */
  TabSelectTask(WelcomeFrame welcomeFrame, JLabel tabLabel) {
    this.frame = welcomeFrame;
    this.tabLabel = tabLabel;
  }

  /**
   * Runnable implementációja
   */
  @Override
  public final void run() {
    try {
      // A null label does nothing.
      if (this.tabLabel != null) {
        JComponent tab = frame.tabsByLabel.get(tabLabel);
        JLabel selectedLabel = this.tabLabel;

        // A label with no mapped tab does nothing, except tabLabels[5], which falls back to
        // tabLabels[0] and its tab.
        if ((tab == null) && (this.tabLabel == frame.tabLabels[5])) {
          selectedLabel = frame.tabLabels[0];
          tab = frame.tabsByLabel.get(selectedLabel);
        }

        if (tab != null) {
          // Gombok kijelölésének állítása
          // The previously selected label goes back to the inactive colour first, so a label
          // clicked again ends active.
          this.frame.setLabelIcon(frame.selectedTabLabel, 
              null, Cursor.DEFAULT_CURSOR, ThemeColors.getColor("welcomeFrameInactiveTab"));
          this.frame.setLabelIcon(selectedLabel, 
              null, Cursor.DEFAULT_CURSOR, ThemeColors.getColor("welcomeFrameActiveTab"));

          // Szerkesztés kikapcsolása az előző fülön
          if (frame.isNewsSelected()) {
            // News and empty panes stop editing and reset their view. Any other old tab that is an
            // HtmlPagePane is reset, has its search bar closed and its content emptied.
            frame.newsPane.stopEditing();
            frame.newsPane.resetView();
          } else if (frame.isEmptySelected()) {
            frame.emptyPane.stopEditing();
            frame.emptyPane.resetView();
          } else {
            JComponent selectedComponent = frame.tabsByLabel.get(frame.selectedTabLabel);
            if (selectedComponent instanceof HtmlPagePane) {
              HtmlPagePane pagePane = (HtmlPagePane) selectedComponent;
              pagePane.reset();
              pagePane.closeSearchBar();
              pagePane.setContent("");
            }
          }  // if
          frame.selectedTabLabel = selectedLabel;
          // TabPanel hozzáadása
          if (frame.tabsBorderPanel != null) {
            // Emptying tabsBorderPanel keeps the old tab's components from staying next to the new
            // ones.
            frame.contentPanel.remove(frame.tabsBorderPanel);
            frame.tabsBorderPanel.removeAll();
          }
          if (tab instanceof SearchablePanel) {
            SearchablePanel tabContent = (SearchablePanel) tab;
            // SearchablePanel tabs go in the centre, with an existing search bar put back on top
            // and restored.
            frame.tabsBorderPanel.add(tabContent, "Center");
            if (tabContent.hasSearchBar()) {
              frame.tabsBorderPanel.add(tabContent.getSearchBar(), "North");
              tabContent.restoreSearchBar();
            }
          } else if (frame.favoritesPane.equals(tab)) {
            // Kedvencek
            // Gombok felhelyezése
            frame.bodyPanel.add(frame.pagesPanel, "South");
            // For favourites, bodyPanel holds the pages panel below and any search bar above, and
            // it sits at tabsBorderPanel's North. This is why ShowPanelTask adds new bars to
            // bodyPanel.
            frame.tabsBorderPanel.add(frame.bodyPanel, "North");
            // ScrollPane beállítása
            frame.tabsBorderPanel.add(frame.scrollPane, "Center");
            frame.scrollPane.getViewport().setView(frame.favoritesPane);
            HtmlPagePane pagePane = frame.favoritesPane;
            if (pagePane.hasSearchBar()) {
              frame.bodyPanel.add(pagePane.getSearchBar(), "North");
            }
            // invokeLater defers the button and side-panel UI refresh until after the current
            // event.
            SwingUtilities.invokeLater(new RefreshUiTask(this));
          } else if (tab instanceof HtmlPagePane) {
            // Reached only for HtmlPagePanes other than favoritesPane, which the earlier branch
            // takes even though it is an HtmlPagePane too.
            frame.tabsBorderPanel.add(frame.scrollPane, "Center");
            frame.scrollPane.getViewport().setView(tab);
            HtmlPagePane pagePane = (HtmlPagePane) tab;
            if (pagePane.hasSearchBar()) {
              frame.tabsBorderPanel.add(pagePane.getSearchBar(), "North");
            }
          }  // if tab

          GridBagConstraints gridBagConstraints = new GridBagConstraints();
          // The left inset equals the clear button's preferred width. For example, a 30-pixel
          // button gives insets (0, 30, 0, 1).
          gridBagConstraints.insets = new Insets(0, frame.clearButton.getPreferredSize().width, 0, 1);
          gridBagConstraints.fill = GridBagConstraints.BOTH;
          gridBagConstraints.anchor = GridBagConstraints.CENTER;
          gridBagConstraints.gridx = 0;
          gridBagConstraints.gridy = 2;
          gridBagConstraints.weightx = 0.80D;
          gridBagConstraints.weighty = 0.80D;
          // The panel is added again at row 2 every time because it was removed above.
          frame.contentPanel.add(frame.tabsBorderPanel, gridBagConstraints);

          // Mód beállítása
          frame.refreshSelectedDisabled();
        }  // if
      }  // if
    } catch (Exception e) {
      e.printStackTrace();
      frame.setBusy(false);
    }
  }
}
