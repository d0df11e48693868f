/*
 * Opens or reuses the search bar for the welcome frame's selected tab. If that tab already shows a
 * bar, the bar is activated and nothing is added. Otherwise a new bar is created, placed at the
 * top of the tab area, laid out and focused.
 */
package app.forms;

import javax.swing.JPanel;

import jComponents.SearchablePanel;

final class ShowPanelTask implements Runnable {

  private WelcomeFrame welcomeFrame;
  
  ShowPanelTask(WelcomeFrame welcomeFrame) {
    this.welcomeFrame = welcomeFrame;
  }

  @Override
  public final void run() {

    JPanel searchDialogPanel = null;
    HtmlPagePane pagePane = null;
    boolean favoritesTab = false;

    // News and empty tabs are SearchablePanels while the rest are HtmlPagePanes, hence two
    // branches with the same reuse-or-create step.
    if (welcomeFrame.isNewsSelected() || welcomeFrame.isEmptySelected()) {
      SearchablePanel announcementsPane = 
          welcomeFrame.isNewsSelected() 
              ? welcomeFrame.newsPane 
              : welcomeFrame.emptyPane;
      if (announcementsPane.hasSearchBar()) {
        announcementsPane.getSearchBar().activate();
        return;
      } else {
        searchDialogPanel = announcementsPane.createSearchBar();
      }
    } else {
      if (welcomeFrame.isLawsSelected()) {
        pagePane = welcomeFrame.lawsPane;
      } else if (welcomeFrame.isPrecedentsSelected()) {
        pagePane = welcomeFrame.precedentsPane;
      } else if (welcomeFrame.isFavoritesSelected()) {
        pagePane = welcomeFrame.favoritesPane;
        favoritesTab = true;
      } else if (welcomeFrame.isFrequentSelected()) {
        pagePane = welcomeFrame.frequentPane;
      }        

      // If none of the four page tabs is selected, pagePane stays null and no bar is shown.
      if (pagePane != null) {
        if (pagePane.hasSearchBar()) {
          pagePane.getSearchBar().activate();
          return;
        } else {
          searchDialogPanel = pagePane.createSearchBar();
        }
      }
    }

    if (searchDialogPanel != null) {
      // On favourites, TabSelectTask has already put bodyPanel at tabsBorderPanel's North, so the
      // bar goes into bodyPanel's North instead.
      if (favoritesTab) {
        welcomeFrame.bodyPanel.add(searchDialogPanel, "North");
        welcomeFrame.tabsBorderPanel.add(welcomeFrame.bodyPanel, "North");
      } else {
        welcomeFrame.tabsBorderPanel.add(searchDialogPanel, "North");
      }
      // Revalidating lays out the added bar before focus is requested.
      welcomeFrame.tabsBorderPanel.revalidate();
      searchDialogPanel.grabFocus();
    }
  }
  
}
