/*
 * Builds a closable, resizable internal frame in three strips: a yellow info panel on top, a blue
 * center panel holding a navigator, and an etched status panel at the bottom. initComponents runs
 * once from the constructor. It attaches contentPanel first, then fills it north, center and
 * south. Finally it creates the navigator and gives it a context built from record 1 of the search
 * service.
 */
package app.forms;

import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public final class DocumentFrame extends BaseInternalFrame {


  private JPanel contentPanel = new JPanel(new BorderLayout());
  private JPanel infoPanel = new JPanel(new BorderLayout());
  private JPanel centerPanel = new JPanel(new BorderLayout());
  private JPanel statusPanel = new JPanel(new BorderLayout());
  private pages.Navigator view = null;
  /**
   * Minimum size given to both the info strip and the status strip, so neither collapses below 23
   * pixels high.
   */
  private Dimension minSize = new Dimension(10, 23);
  private DocFrameType type;

  /**
   * The constructor is private, so instances can only be made from inside this class.
   */
  private DocumentFrame(DocFrameType type) {
    super();
    setName("JDocFrame");
    initComponents();
  }

  private void initComponents() {
    this.setClosable(true);
    this.setMaximizable(true);
    this.setResizable(true);
    this.setIconifiable(true);
    // A null frame icon leaves the title bar without an icon.
    this.setFrameIcon(null);
    getContentPane().add(contentPanel, BorderLayout.CENTER);

    centerPanel.setBackground(Color.BLUE);
    addInfoPanel();
    contentPanel.add(centerPanel, BorderLayout.CENTER);
    addStatusPanel();


    // The navigator is always created with the LAW_DOCFRAME view kind. Its context comes from
    // search-service record 1, fetched at construction time.
    view = new pages.Navigator(app.docview.ViewKind.LAW_DOCFRAME);
    centerPanel.add(view);
    base.Context testContext = new base.Context(AppStart.getApp().getSearchService()
      .getRecord(1));
    view.setContext(testContext);
  }

  private void addInfoPanel() {
    infoPanel.setBackground(Color.YELLOW);
    infoPanel.add(new JLabel("Info"), null);
    infoPanel.setMinimumSize(minSize);
    contentPanel.add(infoPanel, BorderLayout.NORTH);
  }

  private void addStatusPanel() {
    statusPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white,
      new Color(165, 163, 151)));
    statusPanel.setMinimumSize(minSize);
    statusPanel.add(new JLabel("Status"), null);
    contentPanel.add(statusPanel, BorderLayout.SOUTH);
  }

}
