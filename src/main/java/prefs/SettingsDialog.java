package prefs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The settings dialog ("Beállítások"): look and feel, document colours, start tab, font and the
 * search, list and document options that the windows read. OK writes the values into the user's
 * settings file and applies them; Cancel leaves everything as it was.
 */
public class SettingsDialog extends JDialog
{
    /** Look-and-feel class names and their labels, in the order of the combo. */
    static final String[] LOOK_AND_FEELS = { "hu.skawa.hvgorac.flat.KodexLookAndFeel",
        "hu.skawa.hvgorac.darkflat.KodexLookAndFeel", "hu.skawa.hvgorac.kodex.KodexLookAndFeel" };
    static final String[] LOOK_AND_FEEL_LABELS = { "Világos", "Sötét", "Klasszikus" };
    /** Labels of MainFrame.documentBackgrounds / documentForegrounds, by index. */
    static final String[] BACKGROUND_LABELS = { "Fehér", "Krém", "Világosszürke", "Sötétszürke" };
    static final String[] FOREGROUND_LABELS = { "Fekete", "Sötétkék", "Sötétszürke", "Világosszürke" };
    /** The welcome window's tabs by index (0-5). */
    static final String[] START_TAB_LABELS = { "Jogi hírek", "Törvények", "Előzmények", "Kedvencek", "Gyakran nézett", "Üres" };
    static final String[] OPEN_MODE_LABELS = { "Ugyanabban az ablakban", "Új ablakban" };
    /** The PopupAction names that the settings' openMode holds. */
    static final String[] OPEN_MODES = { "NORMAL", "NEW_WINDOW" };

    private final Preferences store;
    private final Runnable apply;
    private final List<Field> fields = new ArrayList<>();
    private boolean accepted;

    /** One edited setting: its key, its editor and how it is read back. */
    private static final class Field
    {
        final String key;
        final JComponent editor;
        final String[] values;

        Field(String key, JComponent editor, String[] values)
        {
            editor.setName(key);
            this.key = key;
            this.editor = editor;
            this.values = values;
        }

        String value()
        {
            if (this.editor instanceof JCheckBox) {
                return Boolean.toString(((JCheckBox)this.editor).isSelected());
            }
            JComboBox<?> combo = (JComboBox<?>)this.editor;
            if (this.values != null) {
                return this.values[Math.max(0, combo.getSelectedIndex())];
            }
            Object item = combo.getSelectedItem();
            return item == null ? "" : item.toString();
        }
    }

    /**
     * @param owner the main window
     * @param store the user settings
     * @param modal whether the dialog blocks its owner while open
     * @param apply run after the values are saved, to bring the open windows in line with them
     */
    public SettingsDialog(Frame owner, Preferences store, boolean modal, Runnable apply)
    {
        super(owner, "Beállítások", modal);
        this.store = store;
        this.apply = apply;
        setName("SettingsDialog");

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Megjelenés", appearancePanel());
        tabs.addTab("Keresés", searchPanel());
        tabs.addTab("Dokumentumok", documentPanel());

        JButton ok = new JButton("OK");
        ok.setName("ok");
        JButton cancel = new JButton("Mégse");
        ok.addActionListener(e -> accept());
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(ok);
        buttons.add(cancel);
        getRootPane().setDefaultButton(ok);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    private JPanel appearancePanel()
    {
        Rows rows = new Rows();
        rows.add("Megjelenés stílusa:", choice("lookAndFeel", LOOK_AND_FEEL_LABELS, LOOK_AND_FEELS,
            this.store.getSearchSettings().lookAndFeelName()));
        rows.add("Dokumentum háttérszíne:", indexChoice("documentBackgroundIndex", BACKGROUND_LABELS,
            this.store.getDocumentBackgroundIndex()));
        rows.add("Dokumentum betűszíne:", indexChoice("documentForegroundIndex", FOREGROUND_LABELS,
            this.store.getDocumentForegroundIndex()));
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        JComboBox<String> font = new JComboBox<>(families);
        font.setEditable(true);
        font.setSelectedItem(this.store.getFontFamily());
        this.fields.add(new Field("view.fontFamily", font, null));
        rows.add("Betűtípus:", font);
        rows.add("Kezdőlap induló füle:", indexChoice("startTabIndex", START_TAB_LABELS, this.store.getStartTabIndex()));
        return rows.panel;
    }

    private JPanel searchPanel()
    {
        Rows rows = new Rows();
        rows.add(check("searchHighlight", "Keresőmező kiemelése", true));
        rows.add(check("searchMyAccessOnly", "Csak az előfizetett dokumentumok között", false));
        rows.add(check("searchShowFilters", "Szűrők megjelenítése", false));
        rows.add(check("searchAllInOneParagraph", "Minden szó egy bekezdésben", false));
        rows.add(check("searchFramePinnedRight", "Keresőablak a jobb szélen", false));
        return rows.panel;
    }

    private JPanel documentPanel()
    {
        Rows rows = new Rows();
        rows.add("Dokumentum megnyitása:", choice("openMode", OPEN_MODE_LABELS, OPEN_MODES, this.store.get("openMode", "NORMAL")));
        rows.add(check("alwaysLatest", "Mindig a hatályos időállapot megnyitása", false));
        rows.add(check("view.narrowLayout", "Keskeny elrendezés (összehasonlítás) alapértelmezésként", false));
        rows.add(check("leftClickSelection", "Kijelölés egy kattintással", false));
        rows.add(check("keepPopupOpen", "Hivatkozás-buborék nyitva tartása", false));
        rows.add(check("view.homeOnReload", "Újratöltéskor az elejére ugrik", false));
        rows.add(check("view.tablesEmbedded", "Táblázatok a szövegben", true));
        rows.add(check("view.imagesEmbedded", "Képek a szövegben", true));
        rows.add(check("view.sidePanelHidden", "Tartalomjegyzék elrejtése", false));
        rows.add(check("templatesEditable", "Iratminták szerkeszthetők", false));
        rows.add(check("slowNetwork", "Lassú hálózati kapcsolat", false));
        return rows.panel;
    }

    private JComboBox<String> choice(String key, String[] labels, String[] values, String current)
    {
        JComboBox<String> combo = new JComboBox<>(labels);
        int selected = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) {
                selected = i;
            }
        }
        combo.setSelectedIndex(selected);
        this.fields.add(new Field(key, combo, values));
        return combo;
    }

    private JComboBox<String> indexChoice(String key, String[] labels, int current)
    {
        String[] values = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            values[i] = Integer.toString(i);
        }
        JComboBox<String> combo = new JComboBox<>(labels);
        combo.setSelectedIndex(current >= 0 && current < labels.length ? current : 0);
        this.fields.add(new Field(key, combo, values));
        return combo;
    }

    private JCheckBox check(String key, String label, boolean defaultValue)
    {
        JCheckBox box = new JCheckBox(label, this.store.getBoolean(key, defaultValue));
        this.fields.add(new Field(key, box, null));
        return box;
    }

    /** Writes every edited value, saves the file, closes and applies. */
    void accept()
    {
        for (Field field : this.fields) {
            this.store.put(field.key, field.value());
        }
        this.store.save();
        this.accepted = true;
        dispose();
        if (this.apply != null) {
            this.apply.run();
        }
    }

    /** Whether the dialog was closed with OK. */
    public boolean isAccepted()
    {
        return this.accepted;
    }

    /** Label and editor rows, one under the other. */
    private static final class Rows
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        private int row;

        Rows()
        {
            this.panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }

        void add(String label, Component editor)
        {
            GridBagConstraints c = new GridBagConstraints();
            c.gridy = this.row++;
            c.insets = new Insets(3, 3, 3, 3);
            c.anchor = GridBagConstraints.WEST;
            this.panel.add(new JLabel(label), c);
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            this.panel.add(editor, c);
        }

        void add(Component editor)
        {
            GridBagConstraints c = new GridBagConstraints();
            c.gridy = this.row++;
            c.gridwidth = 2;
            c.insets = new Insets(3, 3, 3, 3);
            c.anchor = GridBagConstraints.WEST;
            this.panel.add(editor, c);
        }
    }
}
