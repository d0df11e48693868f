/*
 * A Swing component made of a text field and an arrow button that opens a popup holding a check
 * list, an optional "Szűkítés:" filter field and the "Egyik sem" and "OK" buttons. The values live
 * in items, and each change of items or selection builds a fresh ComboListModel through
 * checkList.createModel and installs it on the list. updateSelection orders that model as
 * requested values, a separator, other ticked values, then the rest, and writes the ticked values
 * into the text field. Two selections coexist: an automatic one remembered in lastSelected, and
 * the user's own one, marked by checkMode and kept in selectedEntries, which getUserValues and
 * pushState read. A single ActionListener hears "itemChanged" and "popupClose" commands.
 */
package jComponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import lookandfeel.ThemeColors;
import app.settings.Strings;

/**
 * Editable combo box with check mode support.
 */
public final class EditableComboBox extends JComponent {

    /**
     * Key looked up in the UIManager defaults by updateUI; when nothing is registered under it the
     * box runs without a UI delegate and gets a plain JButton as arrow.
     */
    private static final String UI_CLASS_ID = "EditableComboboxUI";
    /**
     * Popup width, and the cap resizePopup puts on the computed popup height.
     */
    private static final Dimension POPUP_SIZE = new Dimension(300, 300);
    /**
     * Extra pixels computePopupHeight adds after summing the parts, so the list does not touch the
     * popup edge.
     */
    private static final int GAP = 5;
    private static final int TOOLTIP_WIDTH = 420;
    /**
     * Action commands sent to actionListener: fireItemChanged uses the first, firePopupClose and
     * notifyPopupClose use the second.
     */
    private static String ITEM_CHANGED_COMMAND = "itemChanged";
    private static String POPUP_CLOSE_COMMAND = "popupClose";
    private static final String HTML_TEMPLATE = "<html><body>%s</body></html>";

    JFormattedTextField textField = new JFormattedTextField();
    private JPopupMenu popup = new JPopupMenu();
    private JPanel popupPanel = new JPanel();
    JScrollPane listScrollPane = new JScrollPane();
    JFormattedTextField filterField = new JFormattedTextField();
    JButton arrowButton;
    ComboListModel model;
    CheckList checkList = new CheckList();
    private JLabel separator = new JLabel();

    // pl-PL: Elementy rozwijanej listy…
    // hu-HU: A legördülő lista elemei...
    List items = new ArrayList<>();

    // pl-PL: Migawka wybranych elementów…
    // hu-HU: Pillanatfelvétel a kiválasztott elemekről...
    List snapshot = new ArrayList<>(0);

    // pl-PL: Wybrane elementy listy…
    // hu-HU: A lista kijelölt elemei...
    List selectedEntries = new ArrayList<>(0);

    // pl-PL: Ostatnio wybrane elementy…
    // hu-HU: Az utolsó kiválasztott elemek...
    List lastSelected = new ArrayList<>();

    // pl-PL: Tekst zastępczy…
    // hu-HU: Helyőrző szöveg...
    private String placeholder = "";

    // pl-PL: Nadpisuj tekst…
    // hu-HU: Szöveg felülírása...
    private String overrideText;

    // pl-PL: Prefiks wygenerowanej nazwy…
    // hu-HU: Generált név előtag...
    private String prefix;

    private boolean editable = true;
    private boolean filterVisible = true;
    /**
     * True while the selection is the user's own; set by setSelectedItems, cleared by reset,
     * clearAll and forceSelection. It decides whether updateSelection drops the previous automatic
     * values and which values getValues(true) returns.
     */
    boolean checkMode = false;
    /**
     * Set by applyTicked, cleared by clearAll and carried over by copyFrom.
     */
    boolean changed = false;
    private boolean useOverride = false;
    private boolean autoResize = true;
    /**
     * Set when togglePopup opens the popup; while it is true the next togglePopup hides instead.
     * hidePopup and the reset timer clear it.
     */
    boolean popupOpen = false;

    // pl-PL: Wysokość okna rozwijanego…
    // hu-HU: A legördülő ablak magassága...
    private int popupHeight = 0;

    // pl-PL: Listener informacji o wprowadzeniu zmian…
    // hu-HU: Hallgató információk a módosítások bevezetéséről...
    ActionListener actionListener;

    private boolean showAbove = false;
    /**
     * Only written and read through setChangeFlag and isChangeFlag.
     */
    boolean changeFlag = false;
    boolean colorFeedback = false;

    // pl-PL: Ogranicz liczbę wyświetlanych elementów w podpowiedzi…
    // hu-HU: A súgóban megjelenő elemek számának korlátozása...
    private int maxTooltipItems = 20;
    /**
     * Joins the selected values in the text field and in joinItems, e.g. [A, B] becomes "A; B".
     */
    private static final String SEPARATOR = "; ";

    // Clears the popupOpen flag when it fires
    Timer resetTimer = new Timer(100, new TimerStopListener(this));

    // Border colored when selected and focused
    ColorBorder selectionBorder = new ColorBorder(new Insets(1, 5, 1, 0), 1);
    /**
     * Pair of selectionBorder for the arrow button; its insets leave the left side open, so the
     * two borders frame text field and arrow as one box.
     */
    ColorBorder arrowBorder = new ColorBorder(new Insets(1, 0, 1, 1), 1);

    // The argument is not used; the box is created read-only with the filter shown.
    public EditableComboBox(boolean editable) {
        this(false, true, null);
    }

    // The arguments are not used; the box is created read-only without the filter.
    public EditableComboBox(boolean editable, boolean filterVisible) {
        this(false, false, null);
    }

    private EditableComboBox(boolean editable, List items) {
        this(editable, true, items);
    }

    /**
     * The items are copied before the model is built, and the model must exist before
     * initComponents, which installs it on the check list.
     */
    private EditableComboBox(boolean editable, boolean filterVisible, List items) {
        this.filterVisible = filterVisible;
        this.editable = editable;
        if (items != null) {
            this.items.addAll(items);
        }

        this.model = this.checkList.createModel(this.items);
        this.initComponents();
    }

    public final void setArrowButton(JButton btn) {
        // A replacement button takes over the old one's bounds, sizes and enabled state, so the
        // layout and the disabled state stay as they were.
        if (this.arrowButton != null) {
            btn.setBounds(this.arrowButton.getBounds());
            btn.setPreferredSize(this.arrowButton.getPreferredSize());
            btn.setMinimumSize(this.arrowButton.getMinimumSize());
            btn.setMaximumSize(this.arrowButton.getMaximumSize());
            btn.setEnabled(this.arrowButton.isEnabled());
            this.remove(this.arrowButton);
            // The old button's handler leaves the text field too, so a press toggles the list once.
            for (java.awt.event.MouseListener listener : this.textField.getMouseListeners()) {
                if (listener instanceof MouseArrowHandler) {
                    this.textField.removeMouseListener(listener);
                }
            }
        }

        // One MouseArrowHandler serves both the button and the text field, so a click on either
        // goes the same way; key and focus handlers go on the button only.
        this.arrowButton = btn;
        this.add(this.arrowButton);
        MouseArrowHandler mouseArrowHandler = new MouseArrowHandler(this);
        this.arrowButton.addMouseListener(mouseArrowHandler);
        this.textField.addMouseListener(mouseArrowHandler);
        this.arrowButton.addKeyListener(new ButtonKeyHandler(this));
        this.arrowButton.addFocusListener(new ButtonFocusHandler(this));
    }

    public final JFormattedTextField getTextField() {
        return this.textField;
    }

    /**
     * Builds the popup content, then measures it, then runs updateUI. Both of the later steps read
     * the assembled popup, so the popup panel has to be in place first.
     */
    private void initComponents() {
        this.setAlignmentY(0.5F);
        this.setAlignmentX(0.5F);
        // A read-only box keeps its text field out of the focus cycle and gives it a
        // ReadOnlyCaret; focus then goes to the arrow button.
        this.textField.setFocusable(this.editable);
        if (!this.editable) {
            ReadOnlyCaret caret = new ReadOnlyCaret(this);
            this.textField.setCaret(caret);
        }

        JButton noneButton = new JButton("Egyik sem");

        // pl-PL: Przycisk Gotowe…
        // hu-HU: Kész gomb...
        JButton okButton = new JButton("OK");
        JLabel filterLabel = new JLabel("Szűkítés:");
        filterLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        this.filterField.setPreferredSize(new Dimension(150, 21));
        JPanel filterPanel = new JPanel(new BorderLayout(2, 1));
        filterPanel.add(filterLabel, "West");
        filterPanel.add(this.filterField, "Center");
        JPanel buttonPanel;
        // pl-PL: Przyciski poniżej…
        // hu-HU: Gombok lent...
        if (this.filterVisible) {
            // Three grid rows with the filter row on top, two when the filter is hidden.
            buttonPanel = new JPanel(new GridLayout(3, 1, 2, 2));
            buttonPanel.add(filterPanel);
        } else {
            buttonPanel = new JPanel(new GridLayout(2, 1, 2, 2));
        }

        buttonPanel.add(noneButton);
        buttonPanel.add(okButton);
        this.listScrollPane.getViewport().add(this.checkList, null);
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(buttonPanel, "South");
        contentPanel.add(this.listScrollPane, "Center");
        this.checkList.setModel(this.model);
        this.checkList.addKeyListener(new ListKeyHandler(this, okButton));
        this.filterField.addKeyListener(new FilterKeyHandler(this));
        this.popup.addPopupMenuListener(new PopupMenuHandler(this));

        okButton.addActionListener(new OkActionListener(this));
        noneButton.addActionListener(new NoneActionListener(this));
        this.popupPanel = contentPanel;
        this.popup.add(this.popupPanel);
        this.popup.setPopupSize(POPUP_SIZE);

        // pl-PL: Ustal wysokość okna rozwijanego…
        // hu-HU: Állítsa be a legördülő ablak magasságát...
        this.popupHeight = this.computePopupHeight();
        this.add(this.textField);
        this.separator.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(150, 150, 150)));

        this.separator.setFocusable(false);
        // pl-PL: Przechwyć przycisk ESC…
        // hu-HU: Fogja el az ESC gombot...
        this.popup.addKeyListener(new PopupKeyListener(this));
        // updateUI reaches into the popup built above and may create the arrow button;
        // updateEditableState runs after it because it enables or disables that button.
        this.updateUI();
        updateEditableState();
        this.addComponentListener(new ResizeListener(this));
    }

    /**
     * Opens only when the arrow is enabled and the popup is not marked open; in every other case
     * it hides, so a second press closes the popup and a disabled arrow only ever hides it.
     */
    final void togglePopup() {
        if (this.arrowButton.isEnabled() && !this.popupOpen) {
            this.popupOpen = true;
            // Copy of the selected entries at opening time; syncSelection later highlights the
            // entries found in it.
            snapshot = new ArrayList<>(model.getSelectedEntries());
            if (this.showAbove) {
                // Above the field the popup is shifted up by popupHeight, so that value has to
                // match the real popup height, which resizePopup keeps in step.
                this.popup.show(this, this.textField.getX(), this.textField.getY() - this.popupHeight);
            } else {
                // Uses the larger of preferred and actual height, e.g. a field at y 0 laid out 18
                // high but preferring 21 puts the popup at y 21.
                int textHeight = Math.max(this.textField.getPreferredSize().height, this.textField.getHeight());
                this.popup.show(this, this.textField.getX(), this.textField.getY() + textHeight);
            }

            // Focus goes to the filter so typing narrows the list at once; without the filter it
            // stays on the arrow button so its key handler gets the keys.
            if (this.filterVisible) {
                this.filterField.requestFocus();
            } else {
                this.arrowButton.requestFocus();
            }

        } else {
            this.hidePopup();
        }

    }

    private void setShowAbove(boolean showAbove) {
        this.showAbove = showAbove;
    }

    public final void showPopup() {
        this.togglePopup();
    }

    @Override
	public final String getUIClassID() {
        return UI_CLASS_ID;
    }

    @Override
	public final void updateUI() {
        // Without a registered delegate a new plain JButton is installed on each call;
        // setArrowButton hands it the old button's sizes, bounds and enabled state.
        if (UIManager.getDefaults().get(this.getUIClassID()) == null) {
            this.setUI(null);
            this.setArrowButton(new JButton());
        } else {
            this.setUI(UIManager.getUI(this));
        }

        SwingUtilities.updateComponentTreeUI(this.popup);
        // The popup's first child is the content panel, and its child 1 is listScrollPane because
        // the button panel is added first; both initComponents and buildPopupPanel keep that
        // order.
        JViewport vp = ((JScrollPane) ((JComponent) this.popup.getComponent(0)).getComponent(1)).getViewport();
        vp.setBackground(ThemeColors.getColor("checkListBackground"));
        // The borders are dropped before the children's updateUI, so the borders captured
        // afterwards as base borders come from the look and feel and not from the ColorBorder
        // wrappers.
        this.textField.setBorder(null);
        this.arrowButton.setBorder(null);
        this.selectionBorder.setSelectedColor(ThemeColors.getColor("editableComboboxSelected"));
        this.selectionBorder.setFocusedColor(ThemeColors.getColor("editableComboboxFocused"));
        this.arrowBorder.setSelectedColor(ThemeColors.getColor("editableComboboxSelected"));
        this.arrowBorder.setFocusedColor(ThemeColors.getColor("editableComboboxFocused"));
        this.textField.updateUI();
        this.arrowButton.updateUI();
        this.arrowBorder.setBaseBorder(this.arrowButton.getBorder());
        this.selectionBorder.setBaseBorder(this.textField.getBorder());
        this.textField.setBorder(this.selectionBorder);
        this.arrowButton.setBorder(this.arrowBorder);
    }

    /**
     * Builds the same popup content as initComponents, and each call adds new key, popup and
     * action handlers, so a caller must first remove the handlers of the panel it replaces, as
     * setSearchable does.
     */
    private JPanel buildPopupPanel() {
        JButton noneButton = new JButton("Egyik sem");

        // pl-PL: Przycisk Gotowe…
        // hu-HU: Kész gomb...
        JButton okButton = new JButton("OK");
        JLabel filterLabel = new JLabel("Szűkítés:");
        filterLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        this.filterField.setPreferredSize(new Dimension(150, 21));
        JPanel filterPanel = new JPanel(new BorderLayout(2, 1));

        filterPanel.add(filterLabel, "West");
        filterPanel.add(this.filterField, "Center");
        JPanel buttonPanel;

        // pl-PL: Przyciski poniżej…
        // hu-HU: Gombok lent...
        if (this.filterVisible) {
            buttonPanel = new JPanel(new GridLayout(3, 1, 2, 2));
            buttonPanel.add(filterPanel);
        } else {
            buttonPanel = new JPanel(new GridLayout(2, 1, 2, 2));
        }

        buttonPanel.add(noneButton);
        buttonPanel.add(okButton);

        // The check list is moved into the scroll pane again, so the one listScrollPane and
        // checkList are reused by every rebuilt panel.
        this.listScrollPane.getViewport().add(this.checkList, null);
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        contentPanel.add(buttonPanel, "South");
        contentPanel.add(this.listScrollPane, "Center");
        this.checkList.setModel(this.model);
        this.checkList.addKeyListener(new ListKeyHandler(this, okButton));
        this.filterField.addKeyListener(new FilterKeyHandler(this));
        this.popup.addPopupMenuListener(new PopupMenuHandler(this));

        okButton.addActionListener(new OkActionListener(this));
        noneButton.addActionListener(new NoneActionListener(this));
        return contentPanel;
    }

    /**
     * Both borders show the selected color together; with colorFeedback the field background turns
     * green or white, but only while the popup panel is not on screen.
     */
    private void setSelectedState(boolean selected) {
        this.selectionBorder.setSelected(selected);
        this.arrowBorder.setSelected(selected);
        if (this.colorFeedback && !this.popupPanel.isShowing()) {
            this.textField.setBackground(selected ? Color.GREEN : Color.WHITE);
        }

        this.arrowButton.repaint();
        this.textField.repaint();
    }

    private void setFocusedState(boolean focused) {
        if (this.isEnabled()) {
            this.selectionBorder.setFocused(focused);
            // The arrow border shows focus only while the text border is not selected, so the
            // selected color is not covered by the focus color.
            this.arrowBorder.setFocused(focused && !this.selectionBorder.isSelected());
            this.textField.repaint();
            this.arrowButton.repaint();
        }

    }

    /**
     * Leaves at once when the model ticks nothing. Otherwise each user entry is matched by equals
     * against the snapshot taken when the popup opened, and the matching snapshot entry gets the
     * selected theme color as highlight.
     */
    final void syncSelection() {
        if (this.isEnabled() && this.selectedEntries != null) {
            if (this.model.isNothingSelected()) {
                return;
            }

            Iterator it = this.selectedEntries.iterator();

            while (it.hasNext()) {
                ListEntry selected = (ListEntry) it.next();
                int idx = this.snapshot.indexOf(selected);
                if (idx >= 0) {
                    ListEntry entry = (ListEntry) this.snapshot.get(idx);
                    entry.setHighlight(ThemeColors.getColor("editableComboboxSelected"));
                }
            }

        }
    }

    private void handleEscape(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.hidePopup();
        }

    }

    public final void setColorFeedback(boolean colorFeedback) {
        this.colorFeedback = colorFeedback;
    }

    /**
     * Clears popupOpen first, so a togglePopup after hiding opens the popup again.
     */
    public final void hidePopup() {
        this.popupOpen = false;
        this.popup.setVisible(false);
    }

    /**
     * Builds the field text from the ticked values, e.g. [A, B] with prefix "Év: " gives "Év: A;
     * B". With useOverride set and an override text, that text is shown instead and the prefix is
     * skipped.
     */
    final void updateText() {
        List values = this.model.getSelectedValues();
        String text = "";
        if (values.size() > 0) {
            text = Strings.join(values.toArray(), SEPARATOR);
        }

        if (text != null) {
            if (this.useOverride && !Strings.isEmpty(this.overrideText)) {
                text = this.overrideText;
            } else if (!Strings.isEmpty(this.prefix) && !Strings.isEmpty(text)) {
                text = this.prefix.concat(text);
            }

            this.textField.setText(text);
            // An empty result lets updateLabel show the label or empty-list text as placeholder.
            if (Strings.isEmpty(text)) {
                this.updateLabel();
            }
            // The caret goes to the start so the beginning of a long joined text stays visible.
            this.textField.setCaretPosition(0);
        }

        String tooltip = "";
        // Only in check mode, and only for non-empty text other than "---", the tooltip lists the
        // values one per line in HTML, wrapped to 420 pixels; otherwise the tooltip is set to "".
        if (this.checkMode && !Strings.isEmpty(text) && !"---".equals(text)) {
            tooltip = Strings.formatTooltip(this.textField, TOOLTIP_WIDTH, String.format(HTML_TEMPLATE, buildTooltip(values)));
        }

        this.textField.setToolTipText(tooltip);
    }

    private void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
        if (this.autoResize && !this.items.isEmpty()) {
            this.resizePopup();
        }

    }

    /**
     * Sums the preferred heights and insets of the popup panel's children, reading a scroll pane
     * through its viewport, then corrects by the gap between the scroll pane and the list. E.g.
     * buttons 70, viewport 100, no insets, scroll pane 102, list 150: 170, plus 48 is 218, plus 5
     * is 223.
     */
    private int computePopupHeight() {
        int result = 0;
        Component[] components = this.popupPanel.getComponents();
        int count = components.length;

        for (int index = 0; index < count; ++index) {
            Component c = components[index];
            if (c != null) {
                if (c instanceof JScrollPane) {
                    result += ((JScrollPane) c).getViewport().getPreferredSize().height;
                } else {
                    result += c.getPreferredSize().height;
                }

                if (c instanceof JComponent) {
                    Insets insets = ((JComponent) c).getInsets();
                    result += insets.bottom + insets.top;
                }
            }
        }

        int scrollHeight = this.listScrollPane.getPreferredSize().height;
        int listHeight = this.checkList.getPreferredSize().height;
        if (scrollHeight > listHeight) {
            result -= scrollHeight - listHeight;
        } else {
            result += listHeight - scrollHeight;
        }

        result += GAP;
        return result;
    }

    /**
     * The computed height is capped at 300, e.g. 223 stays and 412 becomes 300; the width is
     * always 300.
     */
    private void resizePopup() {
        int height = this.computePopupHeight();
        if (POPUP_SIZE.height < height) {
            height = POPUP_SIZE.height;
        }

        this.popupHeight = height;
        this.popup.setPopupSize(POPUP_SIZE.width, height);
    }

    /**
     * Does nothing while no listener is set; the event's source is this box.
     */
    public final void fireItemChanged() {
        if (this.actionListener != null) {
            this.actionListener
                    .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ITEM_CHANGED_COMMAND));
        }

    }

    public final void setChangeFlag(boolean changeFlag) {
        this.changeFlag = changeFlag;
    }

    private boolean isChangeFlag() {
        return this.changeFlag;
    }

    private void firePopupClose() {
        if (this.actionListener != null) {
            this.actionListener
                    .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, POPUP_CLOSE_COMMAND));
        }

    }

    /**
     * Checks editability, which updateEditableState switches by the item count, while
     * getFocusComponent checks focusability, which initComponents sets from the editable flag
     * once.
     */
    @Override
	public final void requestFocus() {
        if (this.textField.isEditable()) {
            this.textField.requestFocus();
        } else {
            this.arrowButton.requestFocus();
        }

    }

    public final JComponent getFocusComponent() {
        if (this.textField.isFocusable()) {
            return this.textField;
        }
        return this.arrowButton;
    }

    /**
     * The given height goes to both parts and the arrow is square, e.g. 200x24 gives a 176x24 text
     * field and a 24x24 arrow. setMinimumSize and setMaximumSize split the same way; null is
     * ignored.
     */
    @Override
	public final void setPreferredSize(Dimension size) {
        if (size != null) {
            super.setPreferredSize(new Dimension(size.width, size.height));
            this.textField.setPreferredSize(new Dimension(size.width - size.height, size.height));
            this.arrowButton.setPreferredSize(new Dimension(size.height, size.height));
        }

    }

    @Override
	public final void setMinimumSize(Dimension size) {
        if (size != null) {
            super.setMinimumSize(new Dimension(size.width, size.height));
            this.textField.setMinimumSize(new Dimension(size.width - size.height, size.height));
            this.arrowButton.setMinimumSize(new Dimension(size.height, size.height));
        }

    }

    @Override
	public final void setMaximumSize(Dimension size) {
        if (size != null) {
            super.setMaximumSize(new Dimension(size.width, size.height));
            this.textField.setMaximumSize(new Dimension(size.width - size.height, size.height));
            this.arrowButton.setMaximumSize(new Dimension(size.height, size.height));
        }

    }

    @Override
	public final void setEnabled(boolean enable) {
        super.setEnabled(enable);
        this.textField.setEnabled(enable);
        // Enables both parts; updateEditableState later changes the arrow only while the text
        // field is enabled.
        this.arrowButton.setEnabled(enable);
    }

    @Override
	public final void setFont(Font font) {
        if (font != null) {
            super.setFont(font);
            this.textField.setFont(font);
        }

    }

    private boolean isTextEmpty() {
        return this.editable ? this.getEditorText().isEmpty() : this.items.isEmpty();
    }

    /**
     * Only one listener is held: each non-null call replaces the previous one, and null keeps it.
     */
    public final void setActionListener(ActionListener listener) {
        if (listener != null) {
            this.actionListener = listener;
        }

    }

    public final void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        Strings.setPlaceholder(this.textField, this.placeholder);
    }

    public final void setOverrideText(String overrideText) {
        this.overrideText = overrideText;
    }

    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    private void setTextAndTooltip(String text) {
        this.textField.setText(text);
        this.textField.setToolTipText(text);
    }

    public final void clearSelection() {
        this.useOverride = false;
        this.model.clearSelection();
        this.clearText();
    }

    /**
     * Keeps the items but drops every choice. checkMode is cleared first, so updateSelection(null)
     * with nothing ticked also empties selectedEntries; clearSnapshots then drops the snapshot and
     * the automatic values.
     */
    public final void reset() {
        this.checkMode = false;
        this.clearSelection();
        this.model.clear();
        this.updateSelection(null);
        this.clearText();
        this.setSelectedState(false);
        this.clearSnapshots();
    }

    /**
     * Joins with "; ", or gives "" for an empty list.
     */
    private static String joinItems(List select) {
        if (select.size() > 0) {
            return Strings.join(select.toArray(), SEPARATOR);
        } else {
            return "";
        }
    }

    /**
     * Lists at most maxTooltipItems values and adds a line for the rest, e.g. 25 values with the
     * limit 20 give 20 lines plus "...és további 5 elem...". A limit of 0 or below lists all.
     */
    private String buildTooltip(List select) {
        if (select.size() > 0) {
            List items = new ArrayList();
            int size = select.size();
            int limit = maxTooltipItems > 0 ? Math.min(maxTooltipItems, size) : size;
            int i;

            for (i = 0; i < limit; ++i) {
                items.add(select.get(i));
            }

            if (limit < size) {
                items.add("...és további " + (size - limit) + " elem...");
            }

            return Strings.join(items.toArray(), "<br/>");
        } else {
            return "";
        }
    }

    /**
     * Null is ignored. The new items replace the old ones, are sorted when sorting is on, and get
     * a fresh model with no ticks; the text is emptied, the popup resized and the label
     * placeholder updated.
     */
    public final void setItems(List newItems) {
        if (newItems != null) {
            // The list is emptied before addAll, so passing this.items itself would leave nothing;
            // setSorted passes a copy for this reason.
            this.items.clear();
            this.items.addAll(newItems);
            if (this.sorted) {
                Strings.sortList(this.items);
            }
            this.textField.setText("");
            this.model = this.checkList.createModel(this.items);
            this.checkList.setModel(this.model);
            this.updateEditableState();
            if (this.autoResize) {
                this.resizePopup();
            }
            this.updateLabel();
        }

    }

    /**
     * Replaces the items and then ticks all of them as the user's choice, e.g. [A, B] leaves both
     * ticked and the text "A; B".
     */
    public final void setItemsAndSelect(List newItems) {
        this.replaceItems(newItems);
        this.setSelectedItems(newItems);
    }

    public final void replaceItems(List newItems) {
        // clearAll drops check mode, the texts, the snapshots and the automatic values, so no
        // choice made for the old items carries over.
        this.clearAll();
        this.setItems(newItems);
    }

    private void addItems(List newItems) {
        if (newItems != null && !newItems.isEmpty()) {
            this.items.addAll(newItems);
            this.model = this.checkList.createModel(this.items);
            this.checkList.setModel(this.model);
            this.updateEditableState();
        }

    }

    /**
     * Removed values are also taken out of the user entries, the snapshot and the automatic
     * values. The choice is then rebuilt on a model of the remaining items.
     */
    public final void removeItems(List removeItems) {
        if (removeItems != null && !removeItems.isEmpty()) {
            this.items.removeAll(removeItems);
            this.removeMatching(this.selectedEntries, removeItems);
            this.removeMatching(this.snapshot, removeItems);
            this.lastSelected.removeAll(removeItems);
            List selection = new ArrayList();

            ListEntry listEntry;
            // With no user entry left the box leaves check mode and falls back to the remaining
            // automatic values; otherwise each remaining entry's value is kept once.
            if (this.selectedEntries.isEmpty()) {
                this.checkMode = false;
                this.setSelectedState(false);
                selection.addAll(this.lastSelected);
            } else {
                Iterator it = this.selectedEntries.iterator();

                while (it.hasNext()) {
                    listEntry = (ListEntry) it.next();
                    if (listEntry != null) {
                        Object value = listEntry.getValue();
                        if (!selection.contains(value)) {
                            selection.add(value);
                        }
                    }
                }
            }

            this.model = this.checkList.createModel(this.items);
            this.checkList.setModel(this.model);
            if (selection.isEmpty()) {
                this.clearSelection();
            } else {
                this.updateSelection(selection);
            }

            this.updateEditableState();
        }

    }

    /**
     * Drops each entry whose value is in matching, through the iterator so the list can change
     * while it is walked.
     */
    private static void removeMatching(List entries, List matching) {
        Iterator it = entries.iterator();

        while (it.hasNext()) {
            ListEntry entry = (ListEntry) it.next();
            if (matching.contains(entry.getValue())) {
                it.remove();
            }
        }

    }

    /**
     * Check mode is switched on before updateSelection, so earlier ticks, automatic ones included,
     * stay next to the new values. A null or empty list leaves check mode as it was and only
     * rebuilds.
     */
    public final void setSelectedItems(List selection) {
        boolean hasSelection = selection != null && !selection.isEmpty();
        if (hasSelection) {
            this.checkMode = true;
        }

        this.updateSelection(selection);
        if (hasSelection) {
            // The ticked entries after the update become the user's entries that getUserValues and
            // removeItems read.
            this.selectedEntries = new ArrayList(this.model.getSelectedEntries());
            this.setSelectedState(true);
        }

    }

    /**
     * Rebuilds the model around the requested values. E.g. items [A, B, C, D], nothing ticked,
     * request [C, X]: X is dropped, the rows are C, separator, A, B, D, C is ticked, lastSelected
     * becomes [C] and the text "C".
     */
    public final void updateSelection(List selectedItems) {
        List toSelect = selectedItems != null && !selectedItems.isEmpty() ? new ArrayList(selectedItems)
                : new ArrayList(0);
        // Requested values missing from items are removed, e.g. items [A, B] and request [B, X]
        // give [B].
        if (!toSelect.isEmpty()) {
            Iterator requested = selectedItems.iterator();

            while (requested.hasNext()) {
                Object item = requested.next();
                if (!this.items.contains(item)) {
                    toSelect.remove(item);
                }
            }
        }

        // remaining starts as all items and selected as the currently ticked values; each
        // requested value is taken out of both and out of the remembered automatic values.
        List remaining = new ArrayList(this.items);
        List selected = new ArrayList(this.model.getSelectedValues());
        List items = new ArrayList();
        boolean oldSaved = !this.lastSelected.isEmpty();
        Iterator it = toSelect.iterator();

        Object value;
        while (it.hasNext()) {
            value = it.next();
            if (selected.contains(value)) {
                selected.remove(value);
            }

            if (remaining.contains(value)) {
                remaining.remove(value);
            }

            if (oldSaved && this.lastSelected.contains(value)) {
                this.lastSelected.remove(value);
            }
        }

        // Outside check mode the old automatic values leave the carried-over ticks, so a new
        // automatic choice replaces the last one. E.g. C ticked and remembered, request [B]: C
        // drops out and only B stays ticked.
        if (!this.checkMode) {
            it = this.lastSelected.iterator();

            while (it.hasNext()) {
                value = it.next();
                if (selected.contains(value)) {
                    selected.remove(value);
                }
            }
        }

        it = selected.iterator();

        while (it.hasNext()) {
            value = it.next();
            if (remaining.contains(value)) {
                remaining.remove(value);
            }
        }

        // Requested and carried-over values are each ordered with ItemComparator; the rest keeps
        // the order of items.
        this.sortItems(toSelect);
        if (!toSelect.isEmpty()) {
            items.addAll(toSelect);
            // With no valid requested value useOverride is set, and updateText then shows
            // overrideText when one is set.
            this.useOverride = false;
        } else {
            this.useOverride = true;
        }

        // The separator row appears only when some ticked or requested row comes before it.
        if (!toSelect.isEmpty() || !selected.isEmpty()) {
            items.add(this.separator);
        }

        this.sortItems(selected);
        items.addAll(selected);
        items.addAll(remaining);
        this.model = this.checkList.createModel(items);
        this.setItemsSelected(toSelect, true);
        this.setItemsSelected(selected, true);
        // Outside check mode the remembered automatic values not requested again end up unticked.
        if (oldSaved && !this.checkMode && !toSelect.isEmpty()) {
            this.setItemsSelected(this.lastSelected, false);
        }

        // When every item is among the ticked or requested ones, the first row of the new model is
        // ticked too.
        if (remaining.isEmpty()) {
            this.model.setSelectedAt(0, true);
        }

        // An empty request keeps the previous automatic values instead of clearing them.
        if (!toSelect.isEmpty()) {
            this.lastSelected = new ArrayList(toSelect);
        }

        this.updateText();
        this.checkList.setModel(this.model);
        // With nothing ticked outside check mode the border loses its selected color and the user
        // entries are emptied.
        if (this.model.isNothingSelected() && !this.checkMode) {
            this.setSelectedState(false);
            this.checkMode = false;
            this.selectedEntries = new ArrayList();
        }

    }

    private void sortItems(List select) {
        Collections.sort(select, new ItemComparator(this));
    }

    private void setItemsSelected(List select, boolean selected) {
        Iterator i = select.iterator();

        while (i.hasNext()) {
            Object value = i.next();
            this.model.setSelected(value, selected);
        }

    }

    public final List getItems() {
        return new ArrayList(this.items);
    }

    private boolean containsItem(Object obj) {
        return this.items.contains(obj);
    }

    private boolean isItemSelected(Object obj) {
        int index = this.model.indexOf(obj);
        return index > 0 ? this.model.isSelected(index) : false;
    }

    public final List getSelectedValues() {
        return this.getValues(false);
    }

    private String getEditorText() {
        String text = this.textField.getText();
        // Text equal to the placeholder counts as empty, e.g. a field showing placeholder "Év"
        // gives "".
        return this.placeholder != null && this.placeholder.equals(text) ? "" : text;
    }

    /**
     * An editable box returns null for empty text, or else a FilteredListView on the text. A
     * read-only box returns a copy of the selected values. Without excluding, an empty selection
     * falls back to lastSelected. With excluding and outside check mode, lastSelected is removed;
     * in check mode only the values of the user's selected entries are kept.
     */
    private List getValues(boolean excludeLastSelected) {
        if (this.textField.isEditable()) {
            String filter = this.getEditorText();
            if (Strings.isEmpty(filter)) {
                return null;
            } else {
                return new FilteredListView(this, filter);
            }
        } else {
            List selected = new ArrayList(this.model.getSelectedValues());
            // E.g. nothing ticked and lastSelected [B] gives [B] when not excluding.
            if (!excludeLastSelected && selected.isEmpty() && !this.lastSelected.isEmpty()) {
                selected.addAll(this.lastSelected);
            } else if (excludeLastSelected && !this.checkMode) {
                selected.removeAll(this.lastSelected);
            } else if (excludeLastSelected) {
                // in check mode the user's own choice only, not the values a result marked since
                List chosen = new ArrayList();
                for (Object entry : this.selectedEntries) {
                    chosen.add(((ListEntry) entry).getValue());
                }
                selected.retainAll(chosen);
            }

            return selected;
        }
    }

    public final List getUserValues() {
        return this.getValues(true);
    }

    private int getMaxTooltipItems() {
        return this.maxTooltipItems;
    }

    private void setMaxTooltipItems(int maxTooltipItems) {
        this.maxTooltipItems = maxTooltipItems;
    }

    public final boolean isCheckMode() {
        return this.checkMode;
    }

    /**
     * Unlike reset, also empties the items, so the model ends up empty and updateLabel can show
     * the empty-list text.
     */
    public final void clearAll() {
        this.changed = false;
        this.setSelectedState(false);
        this.useOverride = false;
        this.checkMode = false;
        this.clearText();
        this.items.clear();
        this.model.clear();
        this.checkList.setModel(this.model);
        this.checkList.updateUI();
        this.updateEditableState();
        this.clearSnapshots();
        this.updateLabel();
    }

    private void clearSnapshots() {
        if (this.selectedEntries != null) {
            this.selectedEntries.clear();
        }

        if (this.snapshot != null) {
            this.snapshot.clear();
        }

        if (this.lastSelected != null) {
            this.lastSelected.clear();
        }

    }

    private void clearText() {
        this.textField.setText("");
        this.textField.setToolTipText("");
    }

    private void addEditorKeyListener(KeyListener listener) {
        if (listener != null) {
            this.textField.addKeyListener(listener);
        }

    }

    private void updateEditableState() {
        // An editable box with no items turns into a free-text field with the arrow disabled; once
        // it has items the field is read-only and the arrow is enabled.
        boolean textEditable = this.editable ? this.model.getItems().isEmpty() : false;
        this.textField.setEditable(textEditable);
        if (this.textField.isEnabled()) {
            this.arrowButton.setEnabled(!textEditable);
        }

    }

    private void copyStateFrom(EditableComboBox source) {
        this.copyFrom(source, false, false);
    }

    public final void copyFrom(EditableComboBox source, boolean copyAll) {
        this.copyFrom(source, copyAll, false);
    }

    public final void copyFrom(EditableComboBox source, boolean copyAll, boolean copyItems) {
        // Shallow copies: adding to or removing from one box's lists leaves the other's alone,
        // while the entry objects in them are shared.
        this.items = new ArrayList(source.items);
        this.lastSelected = new ArrayList(source.lastSelected);
        this.snapshot = new ArrayList(source.snapshot);
        this.selectedEntries = new ArrayList(source.selectedEntries);
        this.checkMode = source.checkMode;
        this.changed = source.changed;
        this.filterVisible = source.filterVisible;
        // With copyItems, setItems rebuilds the model and empties the text; without it the model
        // is only rebuilt when updateSelection runs below.
        if (copyItems) {
            this.setItems(source.getItems());
        }

        this.setEnabled(source.isEnabled());
        // copyAll takes the source's selection with the automatic fallback; otherwise only the
        // user's values. An editable source can give null, which is skipped.
        List selection = copyAll ? source.getValues(false) : source.getValues(true);
        if (selection != null && !selection.isEmpty()) {
            this.updateSelection(selection);
        }

        // The border follows the copied check mode, and syncSelection highlights the copied
        // snapshot entries.
        this.setSelectedState(this.checkMode);
        this.syncSelection();
    }

    /**
     * Static package-private counterparts of setFocusedState, handleEscape, setSelectedState and
     * firePopupClose that take the box as an argument.
     */
    static void showFocus(EditableComboBox box, boolean focused) {
        if (box.isEnabled()) {
            box.selectionBorder.setFocused(focused);
            box.arrowBorder.setFocused(focused && !box.selectionBorder.isSelected());
            box.textField.repaint();
            box.arrowButton.repaint();
        }

    }

    static void closeOnEscape(EditableComboBox box, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            box.hidePopup();
        }

    }

    static void showSelected(EditableComboBox box, boolean selected) {
        box.setSelectedState(selected);
    }

    static void notifyPopupClose(EditableComboBox box) {
        if (box.actionListener != null) {
            box.actionListener
                    .actionPerformed(new ActionEvent(box, ActionEvent.ACTION_PERFORMED, POPUP_CLOSE_COMMAND));
        }

    }
    // The search window's additions: the filter field on demand, sorted items, the texts shown
    // without a choice, the automatic and the forced selection, and a stack of saved states.

    private boolean sorted = false;
    /**
     * label is the placeholder while nothing is chosen, emptyLabel while the list has no items;
     * updateLabel picks between them.
     */
    private String label;
    private String emptyLabel;
    /**
     * The unfiltered model while a filter is active, and null otherwise; filterList swaps it in
     * and out.
     */
    private ComboListModel fullModel;
    /**
     * Saved states as [items, values, check mode]; push and poll both work at the head, so the
     * last pushed state comes back first.
     */
    private final java.util.Deque<Object[]> states = new java.util.ArrayDeque<>();

    /** Shows or hides the "Szűkítés:" filter field of the list. */
    public final void setSearchable(boolean searchable) {
        if (searchable == this.filterVisible) {
            return;
        }
        this.filterVisible = searchable;
        // buildPopupPanel adds new list, filter and popup handlers, so the old ones are removed
        // first; otherwise each key and popup event would be handled twice.
        for (KeyListener listener : this.checkList.getKeyListeners()) {
            if (listener instanceof ListKeyHandler) {
                this.checkList.removeKeyListener(listener);
            }
        }
        for (KeyListener listener : this.filterField.getKeyListeners()) {
            if (listener instanceof FilterKeyHandler) {
                this.filterField.removeKeyListener(listener);
            }
        }
        for (javax.swing.event.PopupMenuListener listener : this.popup.getPopupMenuListeners()) {
            if (listener instanceof PopupMenuHandler) {
                this.popup.removePopupMenuListener(listener);
            }
        }
        // The rebuilt panel replaces the old one in the popup and becomes the panel that
        // computePopupHeight measures and setSelectedState checks.
        this.popup.remove(this.popupPanel);
        this.popupPanel = buildPopupPanel();
        this.popup.add(this.popupPanel);
        SwingUtilities.updateComponentTreeUI(this.popup);
        this.popupHeight = this.computePopupHeight();
    }

    /** Keeps the items in Hungarian alphabetical order. */
    public final void setSorted(boolean sorted) {
        this.sorted = sorted;
        if (sorted && !this.items.isEmpty()) {
            // A copy is passed because setItems empties this.items before adding; the rebuilt
            // model loses its ticks and the text is emptied.
            this.setItems(new ArrayList(this.items));
        }
    }

    /** The text shown while nothing is chosen ("Év"). */
    public final void setLabel(String label) {
        this.label = label;
        this.updateLabel();
    }

    /** The text shown while the list is empty ("Év: nincs találat"). */
    public final void setEmptyLabel(String emptyLabel) {
        this.emptyLabel = emptyLabel;
        this.updateLabel();
    }

    private void updateLabel() {
        // E.g. with no items and emptyLabel "Év: nincs találat" that text is shown; otherwise
        // label, such as "Év".
        String text = this.items.isEmpty() && this.emptyLabel != null ? this.emptyLabel : this.label;
        // Only an empty field or one showing the old placeholder gets the new text, so a shown
        // selection is not overwritten.
        if (text != null && (Strings.isEmpty(this.textField.getText()) || this.textField.getText().equals(this.placeholder))) {
            this.setPlaceholder(text);
        }
    }

    @Override
    public final Dimension getPreferredSize() {
        // A size set explicitly wins; otherwise the text field's preferred size plus a square
        // arrow, e.g. 120x21 gives 141x21.
        if (this.isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        Dimension text = this.textField.getPreferredSize();
        return new Dimension(text.width + text.height, text.height);
    }

    /**
     * The automatic selection (as a result gives it): the values are marked, but the box does not
     * go into check mode, so a user's own choice stays. Null or empty drops the automatic
     * selection.
     */
    public final void setSelection(List selection) {
        if (selection == null || selection.isEmpty()) {
            this.lastSelected.clear();
            // In check mode the user's choice stays; only the remembered automatic values are
            // dropped.
            if (!this.checkMode) {
                this.clearSelection();
                this.updateLabel();
            }
            return;
        }
        this.updateSelection(selection);
    }

    /**
     * Exactly these values, as the user's own choice (check mode); earlier choices are dropped.
     * Null or empty clears every choice.
     */
    public final void forceSelection(List selection) {
        // Check mode, user entries, automatic values and ticks are all cleared first, so
        // setSelectedItems starts with nothing ticked and ends with exactly the given values.
        this.checkMode = false;
        this.selectedEntries = new ArrayList();
        this.lastSelected.clear();
        this.clearSelection();
        if (selection == null || selection.isEmpty()) {
            this.setSelectedState(false);
            this.updateLabel();
            return;
        }
        this.setSelectedItems(selection);
    }

    /** Saves the items and the choice, for popState to bring back. */
    public final void pushState() {
        // In check mode the user's values are saved, with null stored as an empty list; otherwise
        // the automatic values. Both are copies.
        List chosen = this.checkMode ? this.getUserValues() : new ArrayList(this.lastSelected);
        this.states.push(new Object[]{new ArrayList(this.items), chosen == null ? new ArrayList() : new ArrayList(chosen),
            Boolean.valueOf(this.checkMode)});
    }

    /** Brings back the items and the choice of the last pushState; nothing when none is saved. */
    public final void popState() {
        Object[] state = this.states.poll();
        if (state == null) {
            return;
        }
        // replaceItems clears every choice first; the saved values then come back as the user's
        // choice or as the automatic one, following the saved check mode.
        this.replaceItems((List) state[0]);
        if (((Boolean) state[2]).booleanValue()) {
            this.forceSelection((List) state[1]);
        } else {
            this.setSelection((List) state[1]);
        }
    }

    /**
     * Shows only the values that hold the text (ignoring case); an empty text shows all again.
     * Ticks made on the shown values are kept.
     */
    final void filterList(String text) {
        // The first non-empty text saves the full model; an empty text with no filter active
        // changes nothing.
        if (this.fullModel == null) {
            if (Strings.isEmpty(text)) {
                return;
            }
            this.fullModel = this.model;
        }
        // Ticks on the shown rows are copied into the full model, e.g. shown [Alma] ticked puts
        // the tick on Alma there; rows not shown keep their ticks.
        List ticked = this.model.getSelectedValues();
        for (Object value : this.model.getItems()) {
            this.fullModel.setSelected(value, ticked.contains(value));
        }
        if (Strings.isEmpty(text)) {
            this.model = this.fullModel;
            this.fullModel = null;
        } else {
            // The text is trimmed and lowercased with QueryParser.LOCALE, then matched against
            // each value's lowercased text, e.g. "  AL " keeps "Alma".
            String wanted = text.trim().toLowerCase(app.comm.QueryParser.LOCALE);
            List shown = new ArrayList();
            for (Object value : this.fullModel.getItems()) {
                if (String.valueOf(value).toLowerCase(app.comm.QueryParser.LOCALE).contains(wanted)) {
                    shown.add(value);
                }
            }
            this.model = this.checkList.createModel(shown);
            // Ticks from the full model are carried into the filtered model.
            for (Object value : this.fullModel.getSelectedValues()) {
                this.model.setSelected(value, true);
            }
        }
        this.checkList.setModel(this.model);
    }

    /** "OK": the ticked values become the user's choice (none leaves check mode), and the listener hears of it. */
    final void applyTicked() {
        // Clearing the filter first brings back the full model, so values ticked but hidden by the
        // filter are counted too.
        this.filterList("");
        List ticked = this.model.getSelectedValues();
        this.hidePopup();
        this.forceSelection(ticked);
        this.changed = true;
        this.fireItemChanged();
    }
}
