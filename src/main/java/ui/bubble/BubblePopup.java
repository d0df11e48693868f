/*
 * Shows a rounded bubble in the main window's popup layer with a title, a subtitle and a list of
 * content items laid out as lines, with action buttons placed after the text. show copies and
 * checks the incoming items, measures the text with layoutText and measureLines, lays out lines
 * through LineLayout, sums contentWidth and contentHeight, places buttons with layoutButton, and
 * then positionAt fits the box next to the pointer. paint draws the frame from originX, originY
 * and those sizes. Listener helpers built with this instance call selectAt, onMouseButton, onDrag,
 * activateLink, copyToClipboard and close. activate attaches the popup mouse listener and may
 * start the hide timer, and close detaches it and notifies the context's popup listener. The
 * fields that show sets are read later by refresh, painting, copying and link handling, so show
 * must run first.
 */
package ui.bubble;

import base.ContentItem;
import base.Hyperlink;
import base.LinkType;
import base.Context;

import enter.AppStart;

import app.settings.AppSettings;

import citations.DateRange;

import app.forms.WindowManager;

import jComponents.ContextMenu;
import jComponents.MenuEntry;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import pages.Comparison;
import pages.LineLayout;

import app.paragraph.LinkTooltipController;
import app.paragraph.RowTypes;

import app.settings.PopupAction;

import app.settings.Strings;

import lookandfeel.LicenseManager;

import lookandfeel.ThemeColors;

/**
 * A lightweight component that covers the whole layered pane; it paints the bubble frame itself
 * and puts the scroll pane holding the content inside that frame.
 */
public final class BubblePopup extends JComponent {
   private static final String TABLE_LABEL = "TÁBLÁZAT";
   private static final String IMAGE_LABEL = "KÉP";
   /**
    * The keys are title strings. When the primary line is a key, its text is not laid out or
    * drawn, and paint uses the mapped Color for the frame.
    */
   private static final Map colorOverrides = new ColorMap();
   private static final int MAX_BUBBLE_WIDTH = 350;
   /**
    * Corner arc of the outer frame; the inner area uses a fixed arc of 10.
    */
   private static final int ARC_SIZE = 20;
   private static final int PADDING = 5;
   private static final int MARGIN = 5;
   private static final int NO_FLAGS = 0;
   /**
    * Used only when copying a reference sentence. At most one entry is cut from each group, with
    * the first group checked first, so a text ending in " és" loses it and then a trailing comma
    * left in front of it. A text ending in " és," loses only the comma.
    */
   static final String[][] CONJUNCTION_SUFFIXES = {{" továbbá", " és", " valamint", " vagy", " illetve"}, {",", ";"}};
   /**
    * The scroll pane's view. The buttons live in it and are placed with absolute bounds computed
    * during show.
    */
   JComponent content = new ContentPane(this);
   private JButton copyButton = new BubbleButton("Szöveg másolása");
   private JButton searchButton = new BubbleButton("Keresés ezekben");
   private JButton compareButton = new BubbleButton("Összehasonlítás");
   private JButton switchButton = new BubbleButton("\u2196 Váltás ide");
   /**
    * The vertical scroll bar shows as needed and a horizontal one never; the width is sized to fit.
    */
   JScrollPane scrollPane = new JScrollPane(this.content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
   /**
    * Used as the copy head when copyToClipboard is asked for the title; in title mode, a title
    * equal to entryKey disables mouse buttons.
    */
   String entryTitle;
   String entryKey;
   /**
    * show turns null or the literal text "null" into an empty string before storing these two.
    */
   String primaryLine;
   String secondaryLine;
   AttributedString primaryText;
   AttributedString secondaryText;
   /**
    * A private copy of the caller's items, with image and table items replaced by plain text
    * labels.
    */
   List tokens;
   /**
    * Built from tokens by Context.buildLines. It stays null when there are no tokens, and copy,
    * scroll and hit testing then skip the body.
    */
   List lines;
   /**
    * Maps a line to the bracketed validity label drawn under it. When every label is the same, a
    * single entry is kept, for the last line only.
    */
   Map lineExtras = new HashMap();
   Context context;
   Comparison sourceLine;
   DateRange selectedRange;
   /**
    * Size of the inner rounded area. After show it includes 10 px of horizontal padding and may be
    * capped at half this component's height.
    */
   int contentWidth;
   int contentHeight;
   private MouseEvent lastEvent;
   /**
    * Top-left corner of the inner area in this component's coordinates. The outer frame starts 5
    * px further up and to the left.
    */
   int originX;
   int originY;
   /**
    * Set when the content changes. Before any show, subtracting this from the current time
    * overflows to a negative value, so the elapsed-time checks treat the bubble as not yet shown.
    */
   long showTime = Long.MIN_VALUE;
   private boolean grayed = false;
   private boolean denied = false;
   /**
    * A sticky bubble can be reached by the pointer: isPointerApproaching answers only for sticky
    * bubbles, and selectAt does not close one that has been shown.
    */
   boolean sticky = false;
   /**
    * True between activate and close. Focus is handed back to the desktop frame on close only if
    * the bubble had been activated.
    */
   boolean shown = false;
   private boolean autoHide = false;
   private Timer hideTimer;
   private MouseAdapter popupMouseListener;
   private MouseAdapter contentMouseListener;
   /**
    * Read and advanced by onDrag, so it must be set before the first drag event.
    */
   Point dragOffset;
   /**
    * The link under the pointer as found by selectAt. onMouseButton opens it or hands it to the
    * context menu.
    */
   Hyperlink hoveredItem = null;
   /**
    * When set, the search button shows and activate does nothing.
    */
   DefaultMutableTreeNode node = null;
   /**
    * Four entries. The first three act on a link and are hidden when no link is hovered.
    */
   ContextMenu menu;
   BubbleMode mode;
   LinkTooltipController menuController;

   /**
    * Builds the fixed parts once: the buttons inside the content pane, the scroll pane, key
    * bindings and listeners. Content and size come later from show.
    */
   public BubblePopup(BubbleMode mode) {
      this.menu = new ContextMenu(new MenuEntry[]{new MenuEntry("  " + PopupAction.NEW_WINDOW.getLabel()), new MenuEntry("  " + PopupAction.NEW_WINDOW_BACKGROUND.getLabel()), new MenuEntry("  " + PopupAction.WEB.getLabel()), new MenuEntry("  Képernyőn látható szöveg másolása")});
      this.mode = BubbleMode.NORMAL;
      this.menuController = new LinkTooltipController(this.content);
      this.mode = mode;
      // Title mode relabels the copy button, and onMouseButton may ignore clicks in this mode.
      if (this.mode == BubbleMode.TITLE) {
         this.copyButton.setText("Cím másolása");
      }

      this.content.add(this.copyButton);
      this.content.add(this.searchButton);
      this.content.add(this.compareButton);
      this.content.add(this.switchButton);
      this.add(this.scrollPane);
      // Both the scroll pane and its viewport are transparent, so the rounded background painted
      // by paint shows through.
      this.scrollPane.setOpaque(false);
      this.scrollPane.getViewport().setOpaque(false);
      this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
      this.scrollPane.getVerticalScrollBar().setUnitIncrement(32);
      this.setFocusable(true);
      // These bindings use the focused-component input map, so they only fire after activate has
      // requested focus.
      this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
      this.getActionMap().put("escape", new EscapeAction(this));
      // Cmd+C on Mac, Ctrl+C elsewhere.
      this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), "copyToClipboard");
      this.getActionMap().put("copyToClipboard", new CopyAction(this));
      // Scroll bar clicks need their own listener, because they do not reach the content pane's
      // listener.
      this.scrollPane.getVerticalScrollBar().addMouseListener(new ScrollbarMouseListener(this));
      this.contentMouseListener = new ContentMouseListener(this);
      this.popupMouseListener = new PopupMouseListener(this);
      // Closes the bubble after 9 seconds. It is started only by activate when autoHide is set,
      // and it is restarted by close while the context menu is open.
      this.hideTimer = new Timer(9000, new HideTimerAction(this));
      this.menu.addMenuListener(new MenuListener(this));
      this.content.addMouseMotionListener(this.contentMouseListener);
      this.content.addMouseListener(this.contentMouseListener);
      this.copyButton.addActionListener(new CopyButtonAction(this));
      this.searchButton.addActionListener(new SearchAction(this));
      this.compareButton.addActionListener(new CompareAction(this));
      this.switchButton.addActionListener(new SwitchAction(this));
   }

   /**
    * Same as the full form with no tree node, so the search button stays hidden.
    */
   public final void show(MouseEvent event, String entryTitle, String entryKey, String primaryLine, String secondaryLine, List tokens, Context context, Comparison sourceLine, Cursor cursor, boolean autoHide, boolean sticky, boolean denied, boolean grayed) {
      this.show(event, entryTitle, entryKey, primaryLine, secondaryLine, tokens, context, sourceLine, cursor, autoHide, sticky, denied, grayed, null);
   }

   /**
    * Fills the bubble and shows it near the event. Content is laid out again only when it has
    * changed or the bubble is hidden; otherwise the bubble is just moved.
    */
   public final void show(MouseEvent event, String entryTitle, String entryKey, String primaryLine, String secondaryLine, List tokens, Context context, Comparison sourceLine, Cursor cursor, boolean autoHide, boolean sticky, boolean denied, boolean grayed, DefaultMutableTreeNode node) {
      // Without an event there is no position, so the call does nothing at all.
      if (event != null) {
         // Tokens count as content only when a context comes with them. With no title, subtitle,
         // usable tokens or node, a visible bubble is closed instead.
         if (Strings.isEmpty(primaryLine) && Strings.isEmpty(secondaryLine) && (tokens == null || tokens.isEmpty() || context == null) && node == null) {
            if (this.isVisible()) {
               this.close();
            }

         } else {
            // The first show adds this component to the top of the popup layer and sizes it to the
            // whole layered pane; positionAt and the half-height cap both depend on that size.
            if (this.getParent() == null) {
               this.setSize(AppStart.getInstance().getMainWindow().getLayeredPane().getSize());
               AppStart.getInstance().getMainWindow().getLayeredPane().add(this, JLayeredPane.POPUP_LAYER, 0);
            }

            this.setCursor(cursor);
            this.autoHide = autoHide;
            this.sticky = sticky;
            this.denied = denied;
            this.grayed = grayed;
            this.sourceLine = sourceLine;
            this.entryTitle = entryTitle;
            this.entryKey = entryKey;
            this.node = node;
            // Must come before findMatchingRange, which reads the document versions from this
            // context.
            this.setContext(context);
            if (secondaryLine == null || secondaryLine.equals("null")) {
               secondaryLine = "";
            }

            if (primaryLine == null || primaryLine.equals("null")) {
               primaryLine = "";
            }

            // images and tables are shown as a plain text label
            if (tokens != null) {
               // The replacement keeps from, to and reference, so range labels and links still
               // work. It goes into a copy, since the caller's list may be cached or fixed-size.
               tokens = new LinkedList(tokens);
               for(int i = 0; i < tokens.size(); ++i) {
                  ContentItem item = (ContentItem)tokens.get(i);
                  ContentItem replacement = null;
                  if (item.getType() == RowTypes.IMAGE) {
                     replacement = new ContentItem(IMAGE_LABEL, RowTypes.PLAIN_TEXT);
                  } else if (item.getType() == RowTypes.TABLE) {
                     replacement = new ContentItem(TABLE_LABEL, RowTypes.PLAIN_TEXT);
                  }

                  if (replacement != null) {
                     replacement.setFrom(item.getFrom());
                     replacement.setTo(item.getTo());
                     replacement.setReference(item.getReference());
                     tokens.set(i, replacement);
                  }
               }
            }

            // When the text and tokens match what is already showing, the layout, scroll position
            // and showTime are kept.
            if (!this.isVisible() || !Strings.areEqual(this.primaryLine, primaryLine) || !Strings.areEqual(this.secondaryLine, secondaryLine) || !Strings.areEqual(this.tokens, tokens)) {
               this.showTime = System.currentTimeMillis();
               // New content always starts at the top.
               this.scrollPane.getVerticalScrollBar().setValue(0);
               this.tokens = tokens;
               this.lines = null;
               this.lineExtras.clear();
               this.primaryLine = primaryLine;
               this.secondaryLine = secondaryLine;
               // Must run after tokens is assigned, since it looks at the new list.
               this.findMatchingRange();
               this.contentHeight = 0;
               this.contentWidth = 0;
               // A title that is a color-override key gets no text; its meaning is carried by the
               // frame color alone.
               if (!Strings.isEmpty(this.primaryLine) && !colorOverrides.containsKey(this.primaryLine)) {
                  this.primaryText = new AttributedString(this.primaryLine);
                  this.primaryText.addAttribute(TextAttribute.FONT, ThemeColors.getTitleFont());
               } else {
                  this.primaryText = null;
               }

               if (!Strings.isEmpty(this.secondaryLine)) {
                  this.secondaryText = new AttributedString(this.secondaryLine);
                  this.secondaryText.addAttribute(TextAttribute.FONT, ThemeColors.getSubtitleFont());
               } else {
                  this.secondaryText = null;
               }

               // These track the width and height of the last row drawn so far, so a button can
               // sit on that row when it fits.
               int previousWidth = 0;
               int previousHeight = 0;
               if (this.primaryText != null || this.secondaryText != null) {
                  List primaryTextLines = layoutText(this.primaryText, null, 0.0F, 0.0F);
                  Dimension primaryTextSize = measureLines(primaryTextLines);
                  List secondaryTextLines = layoutText(this.secondaryText, null, 0.0F, 0.0F);
                  Dimension secondaryTextSize = measureLines(secondaryTextLines);
                  Dimension lastSize = null;
                  // The last row comes from the subtitle when there is one, because the subtitle
                  // is drawn under the title.
                  if (!secondaryTextLines.isEmpty()) {
                     lastSize = (Dimension)secondaryTextLines.get(secondaryTextLines.size() - 1);
                  } else if (!primaryTextLines.isEmpty()) {
                     lastSize = (Dimension)primaryTextLines.get(primaryTextLines.size() - 1);
                  }

                  if (lastSize != null) {
                     previousWidth = lastSize.width;
                     previousHeight = lastSize.height;
                  }

                  // The 5 px gap separates the heading block from the body lines.
                  this.contentHeight += 5 + secondaryTextSize.height + primaryTextSize.height;
                  this.contentWidth = Math.max(primaryTextSize.width, secondaryTextSize.width);
               }

               if (this.tokens != null) {
                  this.lines = Context.buildLines(this.tokens);
                  if (this.lines != null && !this.lines.isEmpty()) {
                     Iterator iterator = this.lines.iterator();

                     Comparison line;
                     String extra;
                     while(iterator.hasNext()) {
                        line = (Comparison)iterator.next();
                        // Only lines holding real text get a label; see rangeLabel.
                        if ((extra = rangeLabel(line)) != null) {
                           this.lineExtras.put(line, extra);
                        }
                     }

                     // one common label is shown only once, after the last line
                     Set extras;
                     // For example, three lines that all carry "[A]" leave one entry, on the last
                     // line; lines with two different labels keep one entry each.
                     if ((extras = new HashSet(this.lineExtras.values())).size() == 1) {
                        this.lineExtras.clear();
                        this.lineExtras.put(this.lines.get(this.lines.size() - 1), extras.iterator().next());
                     }

                     iterator = this.lines.iterator();

                     while(iterator.hasNext()) {
                        line = (Comparison)iterator.next();
                        // First pass at the 340 px limit and without a context, only to measure
                        // the natural widths.
                        LineLayout.layout(line, 0, 340, false, null, true);
                        line.setPaintY(-1);
                        // The running height gives each line its vertical position, which
                        // scrollToSourceLine and same-document navigation read back.
                        line.setLayoutY(this.contentHeight);
                        this.contentHeight += line.getHeight();
                        // Takes the height of the line's last wrapped row: with offsets {0, 18,
                        // 36} it is 36 - 18 = 18. A line with fewer than two offsets uses its
                        // whole height.
                        if (line.getLineOffsets().length < 2) {
                           previousHeight = line.getHeight();
                        } else {
                           previousHeight = line.getLineOffsets()[line.getLineOffsets().length - 1] - line.getLineOffsets()[line.getLineOffsets().length - 2];
                        }

                        int[] widths;
                        int count = (widths = line.getLineWidths()).length;

                        // After this loop previousWidth is the width of the last wrapped row,
                        // while contentWidth is the widest row seen so far.
                        for(int j = 0; j < count; ++j) {
                           int width = widths[j];
                           previousWidth = width;
                           if (width > this.contentWidth) {
                              this.contentWidth = width;
                           }
                        }

                        // The label is drawn in the small font under its line, with a 5 px gap,
                        // and becomes the new last row for button placement.
                        if ((extra = (String)this.lineExtras.get(line)) != null) {
                           AttributedString extraAttributed = new AttributedString(extra);
                           extraAttributed.addAttribute(TextAttribute.FONT, ThemeColors.getSmallFont());
                           Dimension extraSize = measureLines(layoutText(extraAttributed, null, 0.0F, 0.0F));
                           this.contentHeight += 5 + extraSize.height;
                           previousWidth = extraSize.width;
                           previousHeight = extraSize.height + 5;
                           if (extraSize.width > this.contentWidth) {
                              this.contentWidth = extraSize.width;
                           }
                        }
                     }

                     // When every row is narrower than the limit, the lines are laid out again at
                     // the actual width, this time with the context, so drawing matches the
                     // measured box. For example, a widest row of 200 px means a second pass at
                     // 200.
                     if (this.contentWidth < 340) {
                        Iterator narrowIterator = this.lines.iterator();

                        while(narrowIterator.hasNext()) {
                           line = (Comparison)narrowIterator.next();
                           LineLayout.layout(line, 0, this.contentWidth, false, this.context, true);
                        }
                     }
                  }
               }

               // Copying is offered when some line has a range label or in title mode.
               this.copyButton.setVisible(!this.lineExtras.isEmpty() || this.mode == BubbleMode.TITLE);
               this.searchButton.setVisible(this.node != null);
               // Both calls get the same last-row size, so each decides on its own whether it fits
               // after that row or needs a new one.
               this.layoutButton(this.copyButton, previousWidth, previousHeight);
               this.layoutButton(this.searchButton, previousWidth, previousHeight);
               this.compareButton.setVisible(this.selectedRange != null);
               this.switchButton.setVisible(this.selectedRange != null);
               // A matching version range adds a full row: compare on the left, switch on the
               // right.
               if (this.selectedRange != null) {
                  Dimension compareSize = this.compareButton.getPreferredSize();
                  Dimension switchSize = this.switchButton.getPreferredSize();
                  this.contentHeight += compareSize.height;
                  if (compareSize.width + 5 + switchSize.width > this.contentWidth) {
                     this.contentWidth = compareSize.width + 5 + switchSize.width;
                  }

                  this.compareButton.setBounds(0, Math.max(0, this.contentHeight - compareSize.height), compareSize.width, compareSize.height);
                  // The switch button is right-aligned to the last row's width, but never starts
                  // less than 5 px to the right of the compare button.
                  this.switchButton.setBounds(Math.max(compareSize.width + 5, previousWidth - switchSize.width), Math.max(0, this.contentHeight - switchSize.height), switchSize.width, switchSize.height);
               }

               // Bottom padding of 5 px.
               this.contentHeight += 5;
               // The preferred size is set before the padding below is added, so the view keeps
               // the bare content size.
               this.content.setPreferredSize(new Dimension(this.contentWidth, this.contentHeight));
               this.content.revalidate();
               // 10 px of horizontal padding; positionAt takes it back out when sizing the scroll
               // pane.
               this.contentWidth += 10;
               // Height is capped at half this component's height, and the width then grows by 5
               // px plus the scroll bar width. For example, with an 800 px component, 500 px of
               // content shows as 400 px with a scroll bar.
               if (this.contentHeight > this.getHeight() / 2) {
                  this.contentHeight = this.getHeight() / 2;
                  this.contentWidth += 5;
                  this.contentWidth = (int)(this.contentWidth + this.scrollPane.getVerticalScrollBar().getPreferredSize().getWidth());
               }
            }

            // Runs on every show, even when the content was kept, so the bubble follows the
            // pointer.
            this.positionAt(event);
            this.setVisible(true);
         }
      }
   }

   private void layoutContent() {
      this.contentHeight = 0;
      this.contentWidth = 0;
      if (!Strings.isEmpty(this.primaryLine) && !colorOverrides.containsKey(this.primaryLine)) {
         this.primaryText = new AttributedString(this.primaryLine);
         this.primaryText.addAttribute(TextAttribute.FONT, ThemeColors.getTitleFont());
      } else {
         this.primaryText = null;
      }

      if (!Strings.isEmpty(this.secondaryLine)) {
         this.secondaryText = new AttributedString(this.secondaryLine);
         this.secondaryText.addAttribute(TextAttribute.FONT, ThemeColors.getSubtitleFont());
      } else {
         this.secondaryText = null;
      }

      int previousWidth = 0;
      int previousHeight = 0;
      if (this.primaryText != null || this.secondaryText != null) {
         List primaryTextLines = layoutText(this.primaryText, null, 0.0F, 0.0F);
         Dimension primaryTextSize = measureLines(primaryTextLines);
         List secondaryTextLines = layoutText(this.secondaryText, null, 0.0F, 0.0F);
         Dimension secondaryTextSize = measureLines(secondaryTextLines);
         Dimension lastSize = null;
         if (!secondaryTextLines.isEmpty()) {
            lastSize = (Dimension)secondaryTextLines.get(secondaryTextLines.size() - 1);
         } else if (!primaryTextLines.isEmpty()) {
            lastSize = (Dimension)primaryTextLines.get(primaryTextLines.size() - 1);
         }

         if (lastSize != null) {
            previousWidth = lastSize.width;
            previousHeight = lastSize.height;
         }

         this.contentHeight += 5 + secondaryTextSize.height + primaryTextSize.height;
         this.contentWidth = Math.max(primaryTextSize.width, secondaryTextSize.width);
      }

      if (this.tokens != null) {
         this.lines = Context.buildLines(this.tokens);
         if (this.lines != null && !this.lines.isEmpty()) {
            Iterator iterator = this.lines.iterator();

            Comparison line;
            String extra;
            while(iterator.hasNext()) {
               line = (Comparison)iterator.next();
               if ((extra = rangeLabel(line)) != null) {
                  this.lineExtras.put(line, extra);
               }
            }

            Set extras;
            if ((extras = new HashSet(this.lineExtras.values())).size() == 1) {
               this.lineExtras.clear();
               this.lineExtras.put(this.lines.get(this.lines.size() - 1), extras.iterator().next());
            }

            iterator = this.lines.iterator();

            while(iterator.hasNext()) {
               line = (Comparison)iterator.next();
               LineLayout.layout(line, 0, 340, false, null, true);
               line.setPaintY(-1);
               line.setLayoutY(this.contentHeight);
               this.contentHeight += line.getHeight();
               if (line.getLineOffsets().length < 2) {
                  previousHeight = line.getHeight();
               } else {
                  previousHeight = line.getLineOffsets()[line.getLineOffsets().length - 1] - line.getLineOffsets()[line.getLineOffsets().length - 2];
               }

               int[] widths;
               int count = (widths = line.getLineWidths()).length;

               for(int j = 0; j < count; ++j) {
                  int width = widths[j];
                  previousWidth = width;
                  if (width > this.contentWidth) {
                     this.contentWidth = width;
                  }
               }

               if ((extra = (String)this.lineExtras.get(line)) != null) {
                  AttributedString extraAttributed = new AttributedString(extra);
                  extraAttributed.addAttribute(TextAttribute.FONT, ThemeColors.getSmallFont());
                  Dimension extraSize = measureLines(layoutText(extraAttributed, null, 0.0F, 0.0F));
                  this.contentHeight += 5 + extraSize.height;
                  previousWidth = extraSize.width;
                  previousHeight = extraSize.height + 5;
                  if (extraSize.width > this.contentWidth) {
                     this.contentWidth = extraSize.width;
                  }
               }
            }

            if (this.contentWidth < 340) {
               Iterator narrowIterator = this.lines.iterator();

               while(narrowIterator.hasNext()) {
                  line = (Comparison)narrowIterator.next();
                  LineLayout.layout(line, 0, this.contentWidth, false, this.context, true);
               }
            }
         }
      }

      this.copyButton.setVisible(!this.lineExtras.isEmpty() || this.mode == BubbleMode.TITLE);
      this.searchButton.setVisible(this.node != null);
      this.layoutButton(this.copyButton, previousWidth, previousHeight);
      this.layoutButton(this.searchButton, previousWidth, previousHeight);
      this.compareButton.setVisible(this.selectedRange != null);
      this.switchButton.setVisible(this.selectedRange != null);
      if (this.selectedRange != null) {
         Dimension compareSize = this.compareButton.getPreferredSize();
         Dimension switchSize = this.switchButton.getPreferredSize();
         this.contentHeight += compareSize.height;
         if (compareSize.width + 5 + switchSize.width > this.contentWidth) {
            this.contentWidth = compareSize.width + 5 + switchSize.width;
         }

         this.compareButton.setBounds(0, Math.max(0, this.contentHeight - compareSize.height), compareSize.width, compareSize.height);
         this.switchButton.setBounds(Math.max(compareSize.width + 5, previousWidth - switchSize.width), Math.max(0, this.contentHeight - switchSize.height), switchSize.width, switchSize.height);
      }

      this.contentHeight += 5;
      this.content.setPreferredSize(new Dimension(this.contentWidth, this.contentHeight));
      this.content.revalidate();
      this.contentWidth += 10;
      if (this.contentHeight > this.getHeight() / 2) {
         this.contentHeight = this.getHeight() / 2;
         this.contentWidth += 5;
         this.contentWidth = (int)(this.contentWidth + this.scrollPane.getVerticalScrollBar().getPreferredSize().getWidth());
      }

   }

   // places the button after the last text line, or on a new row if it does not fit
   private void layoutButton(JButton button, int previousWidth, int previousHeight) {
      // Hidden buttons, and a null button, take no space.
      if (button != null && button.isVisible()) {
         Dimension size = button.getPreferredSize();
         // Nothing laid out yet, so the button forms the first row, with 5 px below it.
         if (this.contentHeight == 0 && previousWidth == 0 && previousHeight == 0) {
            this.contentHeight = size.height + 5;
         } else if (previousWidth + size.width + 5 > this.contentWidth) {
            this.contentHeight += size.height;
         } else if (previousHeight < size.height) {
            this.contentHeight += size.height - previousHeight;
         }

         // With no text width at all, the button width alone sets the width.
         if (this.contentWidth == 0) {
            this.contentWidth = size.width;
         }

         // Right-aligned, with its bottom on the current bottom of the content.
         button.setBounds(Math.max(0, this.contentWidth - size.width), Math.max(0, this.contentHeight - size.height), size.width, size.height);
      }

   }

   /**
    * Reflects the last show: true only when a tree node was given.
    */
   public final boolean isSearchVisible() {
      return this.searchButton.isVisible();
   }

   /**
    * Shows new tokens under the current heading, event and flags. The earlier showTime is put
    * back, so replacing the content does not reset the timing checks. After close, lastEvent is
    * null and the call does nothing.
    */
   public final void refresh(List tokens, Context context, boolean denied) {
      long showTime = this.showTime;
      this.show(this.lastEvent, this.entryTitle, this.entryKey, this.primaryLine, this.secondaryLine, tokens, context, this.sourceLine, this.getCursor(), this.autoHide, this.sticky, denied, this.grayed);
      this.showTime = showTime;
   }

   /**
    * Scrolls to the first line containing the given unit; without lines or a match, nothing
    * happens.
    */
   public final void scrollToSourceLine(int lineWordId) {
      if (this.lines != null) {
         Iterator iterator = this.lines.iterator();

         Comparison line;
         do {
            if (!iterator.hasNext()) {
               return;
            }

            line = (Comparison)iterator.next();
         } while(!line.containsUnit(lineWordId));

         int scrollY = line.getLayoutY();
         int startY = this.scrollPane.getVerticalScrollBar().getValue();
         // Distances under 30 px are applied in one step on the event thread.
         if (Math.abs(scrollY - startY) < 30) {
            SwingUtilities.invokeLater(new ScrollRunnable(this, scrollY));
         } else {
            // Ten frames: nine even steps, then the exact target, which absorbs the
            // integer-division remainder. For example, from 0 to 205 the steps of 20 reach 180,
            // then 205.
            int delta = (scrollY - startY) / 10;
            int[] frames = new int[10];

            for(int i = 0; i < 9; ++i) {
               frames[i] = startY + (i + 1) * delta;
            }

            frames[9] = scrollY;
            (new ScrollAnimator(this, frames)).start();
         }

      }
   }

   private void animateScrollTo(int scrollY) {
      int startY = this.scrollPane.getVerticalScrollBar().getValue();
      if (Math.abs(scrollY - startY) < 30) {
         SwingUtilities.invokeLater(new ScrollRunnable(this, scrollY));
      } else {
         int delta = (scrollY - startY) / 10;
         int[] frames = new int[10];

         for(int i = 0; i < 9; ++i) {
            frames[i] = startY + (i + 1) * delta;
         }

         frames[9] = scrollY;
         (new ScrollAnimator(this, frames)).start();
      }

   }

   /**
    * Places the bubble 20 px below the pointer and tries other sides when it would leave this
    * component. It does nothing until show has added the component to the layered pane.
    */
   public final void positionAt(MouseEvent event) {
      if (this.getParent() != null) {
         // Raises this bubble above any other popup in the same layer.
         this.getParent().setComponentZOrder(this, 0);
         this.lastEvent = event;
         Point point = event.getLocationOnScreen();
         Point parentLocation = this.getParent().getLocationOnScreen();
         int pointerX = point.x - parentLocation.x;
         int pointerY = point.y - parentLocation.y;
         Rectangle box;
         // The box is the outer frame: the inner size plus a 5 px border, starting 5 px left of
         // the pointer and 16 + 4 px below it.
         if ((box = new Rectangle(-5 + pointerX, -5 + (16 + 4 + pointerY), 10 + this.contentWidth, 10 + this.contentHeight)).getMaxX() > this.getWidth()) {
            // Overflowing the right edge: slide left so the right edges line up.
            box.setLocation((int)(this.getWidth() - box.getWidth()), box.y);
         }

         // Overflowing the bottom: sit on the bottom edge, 20 px to the right so the frame does
         // not cover the pointer.
         if (box.getMaxY() > this.getHeight()) {
            box.setLocation(box.x + 20, (int)(this.getHeight() - box.getHeight()));
         }

         // That shift can overflow the right again; then align right and put the box above the
         // pointer, 20 px clear.
         if (box.getMaxX() > this.getWidth()) {
            box.setLocation((int)(this.getWidth() - box.getWidth()), (int)((pointerY - 20) - box.getHeight()));
         }

         // A box too tall to fit above goes to the left of the pointer, aligned to the bottom.
         if (box.getY() < 0.0D) {
            box.setLocation((int)((pointerX - 5) - box.getWidth() - 20.0D), (int)(this.getHeight() - box.getHeight()));
         }

         // The inner area starts inside the 5 px border.
         this.originX = 5 + box.x;
         this.originY = 5 + box.y;
         // The scroll pane is inset 5 px on each side and so is 10 px narrower than the inner
         // area, matching the padding added in show.
         this.scrollPane.setBounds(this.originX + 5, this.originY, this.contentWidth - 10, this.contentHeight);
         this.scrollPane.revalidate();
         this.scrollPane.repaint();
         this.repaint();
      }
   }

   // common validity range of the line's items, if the line holds real text
   private static String rangeLabel(Comparison line) {
      // Set when the line has at least one item that counts as real text.
      int pub = 0;
      DateRange range = null;
      ContentItem[] items;
      int count = (items = line.getItems()).length;

      for(int i = 0; i < count; ++i) {
         ContentItem item;
         // Header items take no part in the range or the text check.
         if (!LicenseManager.isHeaderType((item = items[i]).getType())) {
            // Intersects the items' ranges: the latest start and the earliest end win. For
            // example, [10, 50] and [20, 40] give [20, 40].
            if (range == null) {
               range = new DateRange(item.getFrom(), item.getTo());
            } else {
               if (item.getFrom() > range.getFrom()) {
                  range = new DateRange(item.getFrom(), range.getTo());
               }

               if (item.getTo() < range.getTo()) {
                  range = new DateRange(range.getFrom(), item.getTo());
               }
            }

            // Units, titles, placeholders and items of type 74 do not count as text on their own.
            if (!LicenseManager.isUnit(item) && !LicenseManager.isTitleType(item.getType(), true) && !item.isPlaceholder() && item.getType() != 74) {
               pub = 1;
            }
         }
      }

      // Lines made only of headers, or only of items that are not text, get no label.
      if (pub != 0 && range != null) {
         return "[" + range.toString() + "]";
      } else {
         return null;
      }
   }

   /**
    * Height is the sum of the rows and width is the widest row; an empty list gives 0 x 0.
    */
   private static Dimension measureLines(List lines) {
      Dimension size = new Dimension(0, 0);
      Iterator iterator = lines.iterator();

      while(iterator.hasNext()) {
         Dimension line = (Dimension)iterator.next();
         size.height = (int)(size.height + line.getHeight());
         int w = (int)line.getWidth();
         if (size.width < w) {
            size.width = w;
         }
      }

      return size;
   }

   /**
    * Wraps the text at 340 px and returns one size per row, with the pixel-bounds width and the
    * ceiled ascent plus descent. When a Graphics2D is given, each row is also drawn with its
    * baseline at the running y, starting from the given x and y; a null string gives an empty
    * list.
    */
   static List layoutText(AttributedString attributedString, Graphics2D g2d, float x, float y) {
      List result = new LinkedList();
      if (attributedString == null) {
         return result;
      } else {
         LineBreakMeasurer measurer = new LineBreakMeasurer(attributedString.getIterator(), LicenseManager.getFontRenderContext());

         TextLayout layout;
         // Each layout holds as much text as fits in 340 px, so long words can make a row narrower
         // than that.
         while((layout = measurer.nextLayout(340.0F)) != null) {
            int ascent = (int)Math.ceil(layout.getAscent());
            int descent = (int)Math.ceil(layout.getDescent());
            y += ascent;
            if (g2d != null) {
               layout.draw(g2d, x, y);
            }

            y += descent;
            result.add(new Dimension(layout.getPixelBounds(LicenseManager.getFontRenderContext(), 0.0F, 0.0F).width, ascent + descent));
         }

         return result;
      }
   }

   /**
    * The tooltip controller gets the same context, so link tooltips refer to the same page.
    */
   public final void setContext(Context context) {
      this.context = context;
      this.menuController.setPageState(context);
   }

   public final boolean isActive() {
      return this.shown;
   }

   /**
    * Makes the bubble react to the mouse and keyboard once the pointer reaches it. A bubble
    * showing a tree node is never activated.
    */
   public final void activate() {
      if (this.node == null) {
         this.shown = true;
         if (this.autoHide) {
            this.hideTimer.start();
         }

         // The default cursor replaces the one passed to show.
         this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         this.addMouseWheelListener(this.popupMouseListener);
         this.addMouseMotionListener(this.popupMouseListener);
         this.addMouseListener(this.popupMouseListener);
         // Focus is needed for the Escape and copy bindings.
         this.requestFocus();
         this.repaint();
      }
   }

   /**
    * Tells whether the pointer is moving towards a sticky, visible bubble, using the previous
    * event and this one. Before the first show the elapsed-time check fails, so the answer is
    * false.
    */
   public final boolean isPointerApproaching(MouseEvent event) {
      if (this.sticky && System.currentTimeMillis() - this.showTime >= 0L && this.isVisible() && this.lastEvent != null && event != null) {
         // The outer frame, including the 5 px border.
         Rectangle box = new Rectangle(this.originX - 5, this.originY - 5, this.contentWidth + 10, this.contentHeight + 10);
         Point lastP = SwingUtilities.convertPoint(this.lastEvent.getComponent(), this.lastEvent.getPoint(), this);
         Point p = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), this);
         // No movement counts as approaching.
         if (lastP.equals(p)) {
            return true;
         } else if (!box.contains(p) && box.intersectsLine(new Line2D.Double(lastP, p))) {
            return false;
         } else {
            // extend the movement direction and check whether it points at the bubble
            int deltaX = p.x - lastP.x;
            int deltaY = p.y - lastP.y;
            // The move is projected 100 times further. For example, a step of (3, -2) from the
            // last point is tested up to 300 px right and 200 px up.
            return box.intersectsLine(new Line2D.Double(lastP, new Point(lastP.x + 100 * deltaX, lastP.y + 100 * deltaY)));
         }
      } else {
         return false;
      }
   }

   /**
    * While the context menu is open the bubble stays, and a running hide timer is restarted so it
    * does not close under the menu.
    */
   public final void close() {
      if (this.menu.isShowing()) {
         if (this.hideTimer.isRunning()) {
            this.hideTimer.restart();
         }

      } else {
         this.menuController.hideTooltip(false);
         this.hoveredItem = null;
         this.hideTimer.stop();
         this.removeMouseWheelListener(this.popupMouseListener);
         this.removeMouseMotionListener(this.popupMouseListener);
         this.removeMouseListener(this.popupMouseListener);
         this.setVisible(false);
         // The component leaves the layered pane, so the next show adds it again.
         AppStart.getInstance().getMainWindow().getLayeredPane().remove(this);
         // Focus goes back to the selected desktop frame only when this bubble had been activated
         // and no other popup remains in the layer.
         if (this.shown && AppStart.getInstance().getMainWindow().getLayeredPane().getComponentsInLayer(JLayeredPane.POPUP_LAYER).length == 0) {
            AppStart.getInstance().getMainWindow();
            WindowManager.getDesktop().getSelectedFrame().requestFocus();
         }

         this.shown = false;
         this.lastEvent = null;
         // The popup listener is told which line the bubble belonged to.
         if (this.context != null && this.context.getPopupListener() != null) {
            this.context.getPopupListener().popupClosed(this.sourceLine);
         }

      }
   }

   /**
    * Hit-tests the pointer against the laid-out lines and passes the link found, or null, to the
    * tooltip controller.
    */
   void selectAt(MouseEvent e) {
      // Moving over a bubble that has not been activated closes it, unless it is sticky and its
      // timing is valid.
      if (!this.shown && (!this.sticky || System.currentTimeMillis() - this.showTime < 0L)) {
         this.close();
      }

      if (this.lines != null) {
         Comparison sourceLine = null;
         int x = e.getX();
         int y = e.getY();
         Iterator iterator = this.lines.iterator();

         while(iterator.hasNext()) {
            Comparison line = (Comparison)iterator.next();
            // Only the first line with a link at this point is used.
            this.hoveredItem = Comparison.findLinkAt(line, x, y, false);
            if (this.hoveredItem != null) {
               // Unit links are ignored and end the search, so the hovered item becomes null.
               if (this.hoveredItem.getLinkType() == LinkType.UNIT_LINK) {
                  this.hoveredItem = null;
                  break;
               }

               sourceLine = line;
               break;
            }
         }

         this.menuController.onLinkHover(e, this.hoveredItem, sourceLine);
      }

   }

   void onMouseButton(MouseEvent event) {
      // In title mode, when the title equals the key, clicks are ignored.
      if (this.mode != BubbleMode.TITLE || this.entryTitle == null || !this.entryTitle.equals(this.entryKey)) {
         switch(event.getButton()) {
         case MouseEvent.BUTTON1:
            // A left click opens the hovered link with the normal action, when settings allow it.
            if (this.hoveredItem != null && AppSettings.canOpenLink(this.hoveredItem)) {
               this.activateLink(this.hoveredItem, PopupAction.NORMAL);
            }
            break;
         case MouseEvent.BUTTON3:
            this.menu.setSelectedLink(this.hoveredItem);
            // Only the copy entry stays visible without a link.
            this.menu.getComponent(0).setVisible(this.hoveredItem != null);
            this.menu.getComponent(1).setVisible(this.hoveredItem != null);
            this.menu.getComponent(2).setVisible(this.hoveredItem != null);
            this.menu.show(event.getComponent(), event.getX(), event.getY());
         }

      }
   }

   /**
    * Moves the bubble with the pointer while keeping the whole frame inside this component.
    */
   void onDrag(MouseEvent event) {
      Rectangle box;
      // The new frame position is the old origin moved by the pointer's travel since dragOffset,
      // less the 5 px border.
      if ((box = new Rectangle(this.originX + event.getXOnScreen() - this.dragOffset.x - 5, this.originY + event.getYOnScreen() - this.dragOffset.y - 5, this.contentWidth + 10, this.contentHeight + 10)).getX() < 0.0D) {
         box.setLocation(0, box.y);
      } else if (box.getMaxX() > this.getWidth()) {
         box.setLocation((int)(this.getWidth() - box.getWidth()), box.y);
      }

      if (box.getY() < 0.0D) {
         box.setLocation(box.x, 0);
      } else if (box.getMaxY() > this.getHeight()) {
         box.setLocation(box.x, (int)(this.getHeight() - box.getHeight()));
      }

      // dragOffset is advanced by the move actually made. With no clamping it becomes the
      // pointer's screen position; for example, origin 50, offset 100 and pointer 110 give origin
      // 60 and offset 110. When clamped, the unused travel stays pending.
      this.dragOffset.x += box.x + 5 - this.originX;
      this.dragOffset.y += box.y + 5 - this.originY;
      this.originX = box.x + 5;
      this.originY = box.y + 5;
      // Only the scroll pane moves; its size is unchanged.
      this.scrollPane.setLocation(this.originX + 5, this.originY);
      this.repaint();
   }

   /**
    * Opens a link in the way the action asks.
    */
   final void activateLink(Hyperlink link, PopupAction action) {
      // External links go to the browser only when the feature is enabled, but the bubble closes
      // either way.
      if (link.getLinkType() == LinkType.EXTERNAL_HTML) {
         if (AppSettings.getFeatureEnabled()) {
            Strings.openInBrowser(Strings.isNotEmpty(link.getUrl()) ? link.getUrl() : link.getAlternateUrl());
         }

         this.close();
      } else {
         // A link into the document already shown, without a new window, navigates in place. This
         // needs a context and a source line.
         if (!action.opensNewWindow() && this.context != null && link.getDocumentId() == this.context.getDocument().getId()) {
            // a link into the same document jumps to the last non-header item of the source line
            ContentItem source = null;
            ContentItem[] items;
            // The last header-free item of the source line becomes the source of the navigation
            // link.
            int count = (items = this.sourceLine.getItems()).length;

            for(int i = 0; i < count; ++i) {
               ContentItem item;
               if (!LicenseManager.isHeaderType((item = items[i]).getType())) {
                  source = item;
               }
            }

            if (source != null) {
               Hyperlink sourceLink = new Hyperlink(source, LinkType.NORMAL_LINK, 0, link.getDocumentId(), link.getAnchor());
               // The source line's vertical position goes along with the link.
               this.context.getNavigator().navigate(sourceLink, this.sourceLine.getLayoutY());
               this.close();
               return;
            }
         }

         if (AppSettings.canOpenLink(link)) {
            DateRange dateRange = null;
            // A header link opens at its own start; other links use the context's current range.
            if (LicenseManager.isHeaderType(link.getItem().getType())) {
               short header = link.getItem().getFrom();
               dateRange = new DateRange(header, header);
            } else if (this.context != null) {
               dateRange = this.context.getDateRange();
            }

            // Background opening, or the preference to keep the popup open, leaves the bubble
            // showing.
            boolean keepOpen = action.isBackground() || AppStart.getInstance().getPreferences().getLinkSettings().isKeepPopupOpen();
            if (!keepOpen) {
               this.close();
            }

            AppStart.getInstance().openDocument(link.getDocumentId(), link.getAnchor(), dateRange != null ? new DateRange[]{dateRange} : null, false, link, action, null, null);
         }

      }
   }

   /**
    * Copies the bubble's text to the system clipboard. With entry set, a single cited unit becomes
    * one running sentence; otherwise each line is copied as text.
    */
   void copyToClipboard(boolean entry) {
      StringBuilder buf = new StringBuilder();
      String newLine = System.getProperty("line.separator");
      String head;
      // The key or the title, when set, is the head; otherwise the title and subtitle lines are
      // used.
      if (Strings.isNotEmpty(head = entry ? this.entryKey : this.entryTitle)) {
         buf.append(head).append(" ");
      } else {
         if (Strings.isNotEmpty(this.primaryLine)) {
            buf.append(this.primaryLine).append(newLine);
         }

         if (Strings.isNotEmpty(this.secondaryLine)) {
            buf.append(this.secondaryLine).append(newLine);
         }
      }

      if (this.lines != null) {
         int numSourceLines = 0;
         int appendixNo = 0;
         Iterator bodyOut = this.lines.iterator();

         while(bodyOut.hasNext()) {
            Comparison l = (Comparison)bodyOut.next();
            // Counts lines that start with a unit and do not end with an item of type 74, and
            // among them those whose first item is of the UNIT row type.
            if (LicenseManager.isUnit(l.getItems()[0]) && l.getItems()[l.getItems().length - 1].getType() != 74) {
               ++numSourceLines;
               if (l.getItems()[0].getType() == RowTypes.UNIT) {
                  ++appendixNo;
               }
            }
         }

         // a single cited unit is copied as one running reference sentence
         if (entry && (numSourceLines == 1 || numSourceLines == 2 && appendixNo == 1)) {
            StringBuilder body = new StringBuilder();
            // These flags choose the word after unlabeled units: the first one gets "pont " and
            // every later one "alpont ", since subPoint stays true once set.
            boolean afterFirstPoint = false;
            boolean subPoint = false;
            boolean textStarted = false;

            for(int i = 0; i < this.tokens.size(); ++i) {
               ContentItem elem;
               // References and units go straight into the head; text goes into body, which is
               // appended after all of them.
               if (LicenseManager.isActReference(elem = (ContentItem)this.tokens.get(i), true)) {
                  buf.append(elem.getText()).append(" ");
               } else if (LicenseManager.isUnit(elem)) {
                  buf.append(elem.getText()).append(" ");
                  if (!elem.hasOwnLabel()) {
                     if (elem.getText().startsWith("(") && elem.getText().endsWith(")")) {
                        buf.append("bekezdés ");
                     } else {
                        subPoint = afterFirstPoint || subPoint;
                        afterFirstPoint = !subPoint;
                        buf.append(subPoint ? "alpont " : "pont ");
                     }
                  }
               } else {
                  String itemStr = elem.getText();
                  // A comma goes before these words when the text before does not already end in
                  // one. The body ends in a space, so the comma goes in before it: "a b " becomes
                  // "a b, ".
                  if (textStarted && (itemStr.equals("ha") || itemStr.startsWith("ha ") || itemStr.startsWith("amel") || itemStr.startsWith("ami") || itemStr.startsWith("aki")) && body.charAt(body.length() - 2) != ',') {
                     body.insert(body.length() - 1, ',');
                  }

                  // The first text item that is not bracketed opens the body with "szerint ", and
                  // its first letter is lowercased unless it starts with "Alaptörvény" or its
                  // second letter is uppercase.
                  if (!textStarted && (!itemStr.startsWith("[") || !itemStr.endsWith("]"))) {
                     body.append("szerint ");
                     textStarted = true;
                     if (Strings.isNotEmpty(itemStr) && !itemStr.startsWith("Alaptörvény") && (itemStr.length() < 2 || !Character.isUpperCase(itemStr.charAt(1)))) {
                        itemStr = Character.toLowerCase(itemStr.charAt(0)) + itemStr.substring(1);
                     }
                  }

                  // The last item, the item before trailing text, or an item in a sub-point run
                  // followed by a unit ends a part, so its closing conjunction and separator are
                  // cut below.
                  boolean trailingText = i == this.tokens.size() - 2 && this.hasTrailingText();
                  if (i != this.tokens.size() - 1 && !trailingText && (!subPoint || !LicenseManager.isUnit((ContentItem)this.tokens.get(i + 1)))) {
                     // Between points, a semicolon before the next unit is dropped.
                     if (afterFirstPoint && LicenseManager.isUnit((ContentItem)this.tokens.get(i + 1)) && itemStr.charAt(itemStr.length() - 1) == ';') {
                        itemStr = itemStr.substring(0, itemStr.length() - 1);
                     }
                  } else {
                     // drop a trailing conjunction and separator
                     String[][] groups;
                     int groupCount = (groups = CONJUNCTION_SUFFIXES).length;

                     for(int g = 0; g < groupCount; ++g) {
                        String[] suffixes = groups[g];
                        int suffixCount = suffixes.length;

                        for(int k = 0; k < suffixCount; ++k) {
                           String s = suffixes[k];
                           if (itemStr.endsWith(s)) {
                              itemStr = itemStr.substring(0, itemStr.length() - s.length());
                              itemStr = itemStr.trim();
                              break;
                           }
                        }
                     }
                  }

                  body.append(itemStr).append(" ");
               }
            }

            buf.append(body);
         } else {
            bodyOut = this.lines.iterator();

            while(bodyOut.hasNext()) {
               Comparison l = (Comparison)bodyOut.next();
               // A line made of a single item of the LINE row type is copied as that item's raw
               // text.
               if (l.getItems().length == 1 && l.getItems()[0].getType() == RowTypes.LINE) {
                  buf.append(l.getItems()[0].getText()).append(newLine);
               } else {
                  buf.append(l.getText(true)).append(newLine);
               }
            }
         }
      }

      // Leading and trailing whitespace is trimmed before the text goes to the clipboard.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(buf.toString().trim()), null);
   }

   // true if the tokens end with a point unit followed by two plain text items, the last one not quoted
   private boolean hasTrailingText() {
      // With fewer than three tokens there is nothing to check.
      if (this.tokens.size() < 3) {
         return false;
      } else {
         ContentItem antepenult;
         if (LicenseManager.isUnit(antepenult = (ContentItem)this.tokens.get(this.tokens.size() - 3)) && !antepenult.hasOwnLabel() && (!antepenult.getText().startsWith("(") || !antepenult.getText().endsWith(")"))) {
            ContentItem penult;
            if ((penult = (ContentItem)this.tokens.get(this.tokens.size() - 2)).getType() != RowTypes.PLAIN_TEXT) {
               return false;
            } else {
               ContentItem last;
               if ((last = (ContentItem)this.tokens.get(this.tokens.size() - 1)).getType() == RowTypes.PLAIN_TEXT && (!last.getText().startsWith("\"") || !last.getText().endsWith("\""))) {
                  return true;
               } else {
                  return false;
               }
            }
         } else {
            return false;
         }
      }
   }

   /**
    * Picks the document version starting where the single versioned header token starts; this
    * enables the compare and switch buttons.
    */
   private void findMatchingRange() {
      this.selectedRange = null;
      ContentItem first;
      // Only a list of exactly one header item that is versioned qualifies.
      if (this.tokens != null && this.tokens.size() == 1 && LicenseManager.isHeaderType((first = (ContentItem)this.tokens.get(0)).getType()) && first.isVersioned()) {
         Iterator iterator = this.context.getDocument().getVersions().iterator();

         while(iterator.hasNext()) {
            DateRange range = (DateRange)iterator.next();
            // The first version with a matching start wins.
            if (range.getFrom() == first.getFrom()) {
               this.selectedRange = range;
               break;
            }
         }
      }

   }

   @Override
   public final void paint(Graphics g) {
      Graphics2D g2d = (Graphics2D)g;
      // The outer frame color, or its gray variant.
      g2d.setColor(ThemeColors.getColor(this.grayed ? "bubbleBorderGray" : "bubbleBorder"));
      Color override;
      // A title that is an override key replaces the frame color.
      if (this.primaryLine != null && (override = (Color)colorOverrides.get(this.primaryLine)) != null) {
         g2d.setColor(override);
      }

      g2d.fillRoundRect(this.originX - 5, this.originY - 5, this.contentWidth + 10, this.contentHeight + 10, ARC_SIZE, ARC_SIZE);
      // The inner area: the denied color takes precedence over gray.
      g2d.setColor(ThemeColors.getColor(this.denied ? "accessDeniedBackground" : (this.grayed ? "bubbleBaseGray" : "bubbleBase")));
      g2d.fillRoundRect(this.originX, this.originY, this.contentWidth, this.contentHeight, 10, 10);
      super.paint(g);
   }
}
