package app.forms;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import app.comm.MatchMode;
import app.comm.SearchCriteria;
import app.comm.SearchExpression;
import app.core.AppHandle;
import app.settings.AppSettings;
import app.settings.Strings;
import data.codes.CaseCode;
import data.codes.CodeGroup;
import data.codes.IssuerList;
import enter.AppStart;
import jComponents.IconLabel;
import jComponents.ToolTipToggleButton;

/**
 * The code search form of the "Keresés" menu: finds a document by its title and number
 * (SearchPanelType.FrmFind), a court decision by its code and case number (FrmCaseFind) or a document by
 * other text (Other). Enter runs the search window's search with the form's criteria, so the hits
 * show in a search window. F2-F4 choose the kind.
 */
public final class SearchPanel extends JInternalFrame
{
    static final String TITLE = "Keresés címre, számra, ügyszámra";

    final AppHandle appHandle = AppStart.getApp();
    SearchPanelType searchType = SearchPanelType.FrmFind;
    /** The criteria of the last search the form ran; null before one and after a reset. */
    Object lastQuery;
    SearchState searchOptions = new SearchState();
    /** false: the next refresh puts the form back to its first kind with the option off. */
    private boolean advanced;
    /** true: the next refresh empties the fields. */
    private boolean resettable;

    final JTextField titleField = new JTextField(24);
    final JTextField numberField = new JTextField(8);
    final JLabel titleClearLabel = new IconLabel(new icons.ImageLoader("remove2.png"));
    final JLabel numberClearLabel = new IconLabel(new icons.ImageLoader("remove2.png"));
    final JComboBox codeComboBox = new JComboBox();
    /** The code combo's editor, where a court decision's code and case number are typed. */
    final JTextField modeInputField;
    final Component caseNumberEditor;
    final JTextField otherInputField = new JTextField(32);
    final JCheckBox optionCheckBox = new JCheckBox("Csak hatályos dokumentumok");
    final ToolTipToggleButton modeToggleButton;
    private final ToolTipToggleButton[] toggles = new ToolTipToggleButton[3];
    private final ButtonGroup toggleGroup = new ButtonGroup();
    private final JPanel[] rows = {new JPanel(new FlowLayout(FlowLayout.LEFT)), new JPanel(new FlowLayout(FlowLayout.LEFT)),
        new JPanel(new FlowLayout(FlowLayout.LEFT))};
    private final JLabel helpLabel = new JLabel("Súgó");

    public SearchPanel()
    {
        super(TITLE, true, true, false, true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        codeComboBox.setEditable(true);
        codeComboBox.setPrototypeDisplayValue("FŐVÁROSI TÖRVÉNYSZÉK PFV.V.21.123/2022/5.");
        modeInputField = (JTextField) codeComboBox.getEditor().getEditorComponent();
        caseNumberEditor = modeInputField;

        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        String[] kinds = {"Cím és szám", "Ügyszám", "Egyéb szöveg"};
        for (int i = 0; i < toggles.length; i++) {
            toggles[i] = new ToolTipToggleButton(null);
            toggles[i].setText(kinds[i]);
            toggles[i].setToolTipText(kinds[i] + " szerint (F" + (i + 2) + ")");
            toggles[i].registerKeyboardAction(new ToolTipToggleListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_F2 + i, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
            toggleGroup.add(toggles[i]);
            bar.add(toggles[i]);
        }
        modeToggleButton = toggles[1];
        toggles[0].addActionListener(e -> { searchType = SearchPanelType.FrmFind; refresh(); });
        toggles[1].addActionListener(e -> { searchType = SearchPanelType.FrmCaseFind; refresh(); });
        toggles[2].addActionListener(new OtherModeActionListener(this));

        SearchKeyListener keys = new SearchKeyListener(this);
        titleField.addKeyListener(keys);
        numberField.addKeyListener(keys);
        modeInputField.addKeyListener(keys);
        otherInputField.addActionListener(e -> submit(e.getSource()));
        ClearFieldMouseListener clear = new ClearFieldMouseListener(this);
        titleClearLabel.addMouseListener(clear);
        numberClearLabel.addMouseListener(clear);
        titleClearLabel.setToolTipText("A mező törlése");
        numberClearLabel.setToolTipText("A mező törlése");
        rows[0].add(new JLabel("Cím:"));
        rows[0].add(titleField);
        rows[0].add(titleClearLabel);
        rows[0].add(new JLabel("Szám:"));
        rows[0].add(numberField);
        rows[0].add(numberClearLabel);
        rows[1].add(new JLabel("Kód és ügyszám:"));
        rows[1].add(codeComboBox);
        rows[2].add(new JLabel("Szöveg:"));
        rows[2].add(otherInputField);

        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionCheckBox.addActionListener(new ToggleActionListener(this));
        JButton reset = new JButton("Alaphelyzet");
        reset.addActionListener(new ResetActionListener(this));
        helpLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        helpLabel.addMouseListener(new HelpMouseListener(this));
        helpLabel.setVisible(false);
        bottom.add(optionCheckBox);
        bottom.add(reset);
        bottom.add(helpLabel);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(bar);
        for (JPanel row : rows) {
            getContentPane().add(row);
        }
        getContentPane().add(bottom);
        refresh();
        pack();
        setLocation(60, 60);
        addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameClosed(InternalFrameEvent e)
            {
                AppStart.getInstance().getDesktop().getWindowList().removeFrame(SearchPanel.this);
            }
        });
        AppStart.getInstance().getDesktop().getWindowList().addFrame(TITLE, this);
        new ComputeThread(this).start();
    }

    /** The code combo's entries and whether the server answers; asks the server, so it runs off the event thread. */
    SearchState computeState()
    {
        SearchState state = new SearchState();
        state.codes.addAll(IssuerList.forGroup(CodeGroup.GENERAL));
        state.online = AppSettings.getFeatureEnabled();
        return state;
    }

    /** Fills the form from the computed state, keeping the option of the check box and the typed code. */
    static void applyState(SearchPanel panel, SearchState state)
    {
        state.setOptionSelected(panel.optionCheckBox.isSelected());
        panel.searchOptions = state;
        String typed = panel.modeInputField.getText();
        panel.codeComboBox.setModel(new DefaultComboBoxModel(state.codes.toArray()));
        panel.codeComboBox.setSelectedItem(typed);
        panel.helpLabel.setVisible(state.online);
    }

    static void setAdvanced(SearchPanel panel, boolean advanced)
    {
        panel.advanced = advanced;
    }

    static void setResettable(SearchPanel panel, boolean resettable)
    {
        panel.resettable = resettable;
    }

    static void setLabelCursor(SearchPanel panel, JLabel label, Integer cursor)
    {
        SwingUtilities.invokeLater(new CursorUpdateTask(panel, cursor, label));
    }

    /** Shows the row of the chosen kind, after a reset the first kind, emptied, with the option off. */
    void refresh()
    {
        if (!advanced) {
            searchType = SearchPanelType.FrmFind;
            optionCheckBox.setSelected(false);
            searchOptions.setOptionSelected(false);
            advanced = true;
        }
        if (resettable) {
            clearInput();
            lastQuery = null;
            resettable = false;
        }
        toggles[searchType.ordinal()].setSelected(true);
        for (int i = 0; i < rows.length; i++) {
            rows[i].setVisible(i == searchType.ordinal());
        }
        revalidate();
        repaint();
    }

    void clearInput()
    {
        titleField.setText("");
        numberField.setText("");
        modeInputField.setText("");
        otherInputField.setText("");
    }

    void resetToggles()
    {
        toggleGroup.clearSelection();
    }

    /** Keeps of the field's text (a pasted one too) only what the key filter lets in, upper-cased. */
    void updateField(SearchField field)
    {
        JTextField editor = field == SearchField.TITLE ? titleField : modeInputField;
        StringBuilder kept = new StringBuilder();
        for (char c : editor.getText().toCharArray()) {
            String letter = String.valueOf(c).toUpperCase();
            if (Strings.isAllowedLetter(letter) || field == SearchField.CASE_NUMBER && Strings.isAllowedChar(c)) {
                kept.append(letter);
            }
        }
        if (!kept.toString().equals(editor.getText())) {
            editor.setText(kept.toString());
        }
    }

    /**
     * Runs the search of the chosen kind with the search window's criteria: the title and number,
     * or the code and case number among the court decisions, as title words; other text in title and
     * text. An empty field searches nothing.
     */
    void submit(Object source)
    {
        String text = (searchType == SearchPanelType.FrmFind ? titleField.getText() + " " + numberField.getText()
            : searchType == SearchPanelType.FrmCaseFind ? modeInputField.getText() : otherInputField.getText()).trim();
        if (text.isEmpty()) {
            return;
        }
        SearchCriteria criteria = SearchFrame.newCriteria();
        SearchExpression term = new SearchExpression(text, MatchMode.AUTOMATA, false, false, searchType == SearchPanelType.Other, true);
        if (searchType == SearchPanelType.Other) {
            criteria.setTextTerm(term);
        } else {
            criteria.setTitleTerm(term);
        }
        if (searchType == SearchPanelType.FrmCaseFind) {
            criteria.getCategorySet().add((byte) CaseCode.CASE.getCode());
        }
        criteria.setEffectiveOnly(searchOptions.optionSelected);
        lastQuery = criteria;
        WindowManager.search(criteria);
    }
}
