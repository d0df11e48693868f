package briteNor;

import app.docview.DocumentFrame;

import app.settings.Strings;

import citations.DateRange;

import enter.AppStart;

import jComponents.DocumentHistory;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Modal dialog for picking an earlier and a later time state to compare. The later list only
 * offers states that fillBox accepts for the chosen earlier one.
 */
public final class CompareVersionsDialog extends JDialog {

    /* DESIGN */
    private JPanel panel = new JPanel();
    private JTextArea descriptionArea = new JTextArea(
        "A szöveg változásainak megtekintéséhez kérjük, válassza ki az "
            + "összehasonlítani kívánt időállapotokat.");
    private JLabel earlierLabel = new JLabel("Korábbi:");
    private JLabel laterLabel = new JLabel("Későbbi:");
    JComboBox earlierBox = null;
    JComboBox laterBox = null;
    private JButton compareButton = new JButton("Összehasonlítás");
    private JButton cancelButton = new JButton("Mégsem");
    private GroupLayout layout = new GroupLayout(panel);

    private static final int DIALOG_WIDTH = 632;
    private static final int DIALOG_HEIGHT = 140;

    /* OSZTÁLYSZINTŰ VÁLTOZÓK */
    private DocumentHistory history = null;

    // a bezáráskor értesítendő dokumentumablak
    DocumentFrame callback;

    /**
     * Only the compare button clears this. ESC, cancel and closing the window leave it true, so
     * getSelectedVersions returns null.
     */
    boolean cancelled = true;

    // Az összes időállapot, a legújabbal kezdve
    Vector versions;

    public CompareVersionsDialog(DocumentHistory history,
        final DocumentFrame callback, final DateRange preselectLater)
    {
        this.history = history;
        this.callback = callback;

        // Az aktuális időállapot
        DateRange preselectEarlier = history.getCurrentVersion();
        // Preselect előkészítése
        DateRange preselectLaterVer = preselectLater;

        // Orders the preselection against the current state. The same start means no later
        // preselection, and an earlier start swaps the two. For example, current from 200 and
        // preselected from 100 give earlier 100 and later 200.
        if (preselectLater != null) {
            if (preselectLater.getFrom() == preselectEarlier.getFrom()) {
                preselectLaterVer = null;
            } else if (preselectLater.getFrom()
                <  preselectEarlier.getFrom())
            {
                DateRange swap = preselectEarlier;
                preselectEarlier = preselectLater;
                preselectLaterVer = swap;
            }
        }

        CompareVersionsDialog.this.initComponents(preselectEarlier,
            preselectLaterVer);
    }

    private void initComponents(final DateRange preselectEarlier,
        final DateRange preselectLater)
    {
        /* INICIALIZÁLÁS */
        setBounds(Strings.centerBounds(AppStart.getInstance().getMainFrame().getBounds(),
            DIALOG_WIDTH, DIALOG_HEIGHT));
        setTitle("Időállapotok összehasonlítása");
        setResizable(false);
        setModal(true);
        getContentPane().add(panel, null);
        addWindowListener(new CompareWindowListener(CompareVersionsDialog.this));

        /* LAYOUT */
        panel.setLayout(layout);
        panel.setBorder(BorderFactory.createEmptyBorder());

        descriptionArea.setEditable(false);
        descriptionArea.setMaximumSize(new Dimension(DIALOG_WIDTH, 25));
        compareButton.setMinimumSize(new Dimension(110, 20));
        cancelButton.setMinimumSize(new Dimension(110, 20));

        versions = loadVersions();
        earlierBox = new JComboBox(loadVersions());
        laterBox = new JComboBox(loadVersions());
        // CompareComboListener tells the boxes apart by these names, so renaming them stops the
        // later box from being refilled.
        earlierBox.setName("Amit box");
        laterBox.setName("Amivel box");

        // "Korábbi" combobox feltöltése - hogy ne legyen benne az aktuális
        // állapot, kiszedi
        earlierBox.setSelectedItem(preselectEarlier);
        // This is the index in the full list, before the newest state is removed, or -1 if the
        // preselected state is absent.
        int earlierIndex = earlierBox.getSelectedIndex();

        // The newest state is never offered as the earlier one, so the box must hold at least one
        // item here. The index then follows the shift: with 5 states and index 3 selected, 4
        // remain and index 2 holds the same state. A selected newest state falls back to index 0,
        // also when only one state remains.
        earlierBox.removeItemAt(0);
        if (earlierIndex > 0 && earlierIndex == earlierBox.getItemCount() - 1) {
            earlierIndex--;
        } else {
            earlierIndex = (earlierIndex - 1) >= 0 ? earlierIndex - 1 : 0;
        }
        earlierBox.setSelectedIndex(earlierIndex);

        // "Későbbi" combobox feltöltése a kiválasztotthoz képest
        DateRange earlier = (DateRange) earlierBox.getSelectedItem();
        laterBox.removeAllItems();
        fillBox(laterBox, earlier, versions);
        // Esetleg előre kiválasztott
        if (preselectLater != null) {
            // This has no effect if fillBox left the state out, since the box is not editable.
            laterBox.setSelectedItem(preselectLater);
        }

        // Combo méretei és megjelenítése
        earlierBox.setMinimumSize(new Dimension(140, 20));
        laterBox.setMinimumSize(new Dimension(140, 20));
        earlierBox.setMaximumSize(new Dimension(200, 20));
        laterBox.setMaximumSize(new Dimension(200, 20));
        earlierBox.setRenderer(DocumentHistory.createRenderer(earlierBox));
        laterBox.setRenderer(DocumentHistory.createRenderer(laterBox));

        // A kiválasztás változásának figyelése
        CompareComboListener listener = new CompareComboListener(this);
        earlierBox.addActionListener(listener);
        laterBox.addActionListener(listener);

        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(descriptionArea)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(earlierLabel)
                        .addComponent(earlierBox)
                        .addComponent(laterLabel)
                        .addComponent(laterBox))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(compareButton)
                        .addGap(30)
                        .addComponent(this.cancelButton))));
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addComponent(descriptionArea)
                .addGap(5)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(earlierLabel)
                    .addComponent(earlierBox)
                    .addComponent(laterLabel)
                    .addComponent(laterBox))
                .addGap(15)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(compareButton)
                    .addComponent(cancelButton)));

        // A dialogus lezárása az ESC billentyű lenyomásának hatására
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
            0, false);
        // WHEN_IN_FOCUSED_WINDOW makes ESC work whichever component in the dialog has focus.
        this.getRootPane()
            .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(escape, "ESCAPE");
        this.getRootPane()
            .getActionMap()
            .put("ESCAPE", new EscapeAction(this));

        /* ESEMÉNYFIGYELŐK */
        compareButton.addActionListener(new CompareConfirmListener(this));
        cancelButton.addActionListener(new CompareCancelListener(this));
    }

    /**
     * Returns a copy of history.getVersions reversed, so the newest state comes first; each box
     * gets its own copy, since a combo box changes the vector it is given. A null history gives an
     * empty vector.
     */
    private Vector loadVersions() {
        Vector versions = new Vector();
        if (history != null) {
            versions = new Vector(history.getVersions());
            Collections.reverse(versions);
        }
        return versions;
    }

    /**
     * Returns null unless the compare button closed the dialog. Otherwise it returns the earlier
     * and later states, in that order.
     */
    public final DateRange[] getSelectedVersions() {
        if (cancelled) {
            return null;
        } else {
            DateRange earlierVer = (DateRange) this.earlierBox.getSelectedItem();
            DateRange laterVer = (DateRange) this.laterBox.getSelectedItem();
            return new DateRange[] { earlierVer, laterVer };
        }
    }

    /**
     * Keeps the order of versions and adds each state that starts after first ends. With first
     * ending on 150, a state from 151 is added and one from 150 is not. If first is uncertain,
     * every state except first is added.
     */
    static void fillBox(JComboBox aBox, final DateRange first,
        final Vector versions)
    {
        for (Iterator verIt = versions.iterator(); verIt.hasNext();) {
            DateRange ver = (DateRange) verIt.next();
            if (ver.getFrom() > first.getTo()
                || (first.isUncertain() && !ver.equals(first)))
            {
                aBox.addItem(ver);
            }
        }
    }
}
