/*
 * An HtmlViewer for the welcome frame's HTML tabs. It loads pages through SwingTasks and keeps one
 * SearchBar reference bound to the frame's scroll pane. It also turns "removeform" links into
 * removals from the view history, favourites or precedents. A load pairs with LoadPageTask, whose
 * ReloadDoneTask marks the frame busy, and ScrollAndRefreshTask, which clears busy in its finally
 * block.
 */
package app.forms;

import app.settings.Strings;
import enter.AppStart;
import jComponents.HtmlViewer;
import jComponents.PageEditorKit;
import jComponents.PageModel;
import jComponents.SearchBar;
import jComponents.SwingTasks;
import lookandfeel.ThemeColors;

import java.awt.Color;

final class HtmlPagePane extends HtmlViewer {

  
  final WelcomeFrame welcomeFrame;
  
  public HtmlPagePane(WelcomeFrame frame, PageModel model) {
    super(model);
    welcomeFrame = frame;
    setEditorKit(new PageEditorKit());
  }


  private SearchBar searchBar = null;

  /**
   * Passing true makes ScrollAndRefreshTask call restoreView rather than moving the viewport to
   * the origin.
   */
  void loadPage(String url) {
    loadPageWithScroll(url, true);
  }
  
  /**
   * The frame and ScrollAndRefreshTask are passed along with LoadPageTask. The flag given here
   * decides which finishing path ScrollAndRefreshTask takes.
   */
  void loadPageWithScroll(String url, boolean scroll) {
    SwingTasks.runInBackground(
        new LoadPageTask(this, url), welcomeFrame,
        new ScrollAndRefreshTask(this, scroll));
  }
   
  
  @Override
  protected final void reset() {
    super.reset();
  }

  SearchBar getSearchBar() {
    return searchBar;
  }

  void closeSearchBar() {
    if (searchBar != null) {
      searchBar.close();
    }
  }

  /**
   * A bar that exists but is not visible counts as absent, so ShowPanelTask builds a new one
   * instead of activating it.
   */
  final boolean hasSearchBar() {
    return ((searchBar != null) && searchBar.isVisible());
  }

  private boolean isSearchBarActive() {
    return hasSearchBar() && searchBar.isActive();
  }

  @Override
  public final void restoreView() {
    // After the superclass restores the view, an active search bar is refreshed against the
    // restored content.
    super.restoreView();
    refreshSearchBar();
  }

  final void refreshSearchBar() {
    boolean activeSearch = hasSearchBar() && searchBar.isActive();
    if (activeSearch) {
      searchBar.refresh();
    }
  }

  SearchBar createSearchBar() {
    // Each call replaces the stored bar with a new, already activated one. welcomeFrame.scrollPane
    // must be set, since its vertical scroll bar is read here.
    searchBar = new SearchBar(
        welcomeFrame, this,
        welcomeFrame.scrollPane.getVerticalScrollBar());

    searchBar.setHighlightColor(Color.GREEN);
    searchBar.activate();
    return searchBar;
  }

  @Override
  protected final void handleLink(String description, String target) {
    String id = target;

    // When Strings.isEmpty holds for the description or the target, the link is ignored. Only the
    // "removeform" description has any effect.
    if (Strings.isEmpty(description) || Strings.isEmpty(id)) {
      return;
    }

    // One leading slash is stripped, so "/3" and "3" both give id 3.
    if (id.startsWith("/")) {
      id = id.substring(1);
    }

    // The id is the document's, removed from the list of whichever tab is selected; a
    // non-numeric id does nothing.
    if ("removeform".equals(description)) {
      try {
        int documentId = Integer.parseInt(id);
        // Each branch resets its pane, removes the id from its own store and reloads that tab.
        // Only the view-history branch saves settings. If none of these tabs is selected, nothing
        // happens after parsing.
        if (welcomeFrame.isFrequentSelected()) {
          welcomeFrame.frequentPane.reset();
          AppStart.getContext().getSettings().getViewHistory().removeDocument(documentId);
          AppStart.getContext().getSettings().save();
          welcomeFrame.loadFrequentTab();
        } else if (welcomeFrame.isFavoritesSelected()) {
          welcomeFrame.favoritesPane.reset();
          AppStart.getContext().getFavorites().removeFavorite(documentId);
          WindowManager.refreshFavorites();
        } else if (welcomeFrame.isPrecedentsSelected()) {
          welcomeFrame.precedentsPane.reset();
          AppStart.getContext().getFavorites().removePrecedent(documentId);
          welcomeFrame.loadPrecedentsTab();
        } // if
      } catch (NumberFormatException e) {
        // hibásan lett megadva, nem csinál semmit
      }
    }
  }

  @Override
  public final void updateUI() {
    super.updateUI();
    // The themed background is applied after super.updateUI so that a theme change takes effect.
    setBackground(ThemeColors.getColor("welcomePagesBackground"));
  }
  
  @Override
  public final synchronized void setContent(String stringContent) {
    super.setContent(stringContent);
  }
}
