package lookandfeel;

import app.settings.AppSettings;

import jComponents.Desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The program's main window: a desktop that holds every internal window, the Window menu that lists
 * them, and a status bar. Its statics also hold the theme tables that the look-and-feel setup reads.
 */
public class MainFrame extends JFrame
{
    /** UI defaults of the light flat, dark flat and standard themes, and the ones that always win. */
    public static final Map<Object, Object> flatDefaults = new HashMap<>();
    public static final Map<Object, Object> darkFlatDefaults = new HashMap<>();
    public static final Map<Object, Object> standardDefaults = new HashMap<>();
    public static final Map<Object, Object> overrideDefaults = new HashMap<>();

    /** The document colours that the settings choose by index. */
    public static final Color[] documentBackgrounds = { Color.WHITE, new Color(255, 253, 240), new Color(240, 240, 240), new Color(43, 43, 43) };
    public static final Color[] documentForegrounds = { Color.BLACK, new Color(0, 0, 96), new Color(64, 64, 64), new Color(220, 220, 220) };

    private static MainFrame instance;

    static {
        String[] keys = { "searchFrameButtonBackground", "welcomeFramePanelBackground", "welcomeFrameInactiveTab",
            "welcomeFrameActiveTab", "welcomeFrameMouseOverTab", "welcomePagesBackground", "welcomeFrameInfoForeground",
            "welcomeFrameLogoBackground", "welcomeFrameButtonDivider", "searchFrameCommentForeground",
            "searchFrameNotificationBackground", "searchPanelBottomLine", "editableComboboxSelected", "editableComboboxFocused",
            "contentSearchTextFieldHighlightBackground", "automaticAllInOneParagraphCheckBoxBackground",
            "enabledAllInOneParagraphCheckBoxBackground", "checkListBackground", "printTextAreaBackground",
            "documentToolBarNarrowForeground", "bubbleBorder", "bubbleBorderGray", "bubbleBase", "bubbleBaseGray",
            "accessDeniedBackground" };
        int[] light = { 0xE8EEF6, 0xF4F6F9, 0xD9DEE6, 0xFFFFFF, 0xEEF3FA, 0xFFFFFF, 0x3C4A5C, 0x1F4E8C, 0xC8D0DA, 0x6B7785,
            0xFFF4CC, 0xB8C2CE, 0xD6E4F5, 0x8FB3E0, 0xFFF0A0, 0xE3F1E0, 0xD2EBCB, 0xFFFFFF, 0xFFFFFF, 0x1F4E8C, 0x7A8CA3,
            0xA0A0A0, 0xFFFFF0, 0xF2F2F2, 0xF8D7D7 };
        int[] dark = { 0x3A3F45, 0x2B2E33, 0x33373D, 0x45494F, 0x3D4249, 0x2B2B2B, 0xC8CDD3, 0x1B3A66, 0x50555C, 0x9AA3AD,
            0x5A4A1A, 0x50555C, 0x34506E, 0x4F7AB0, 0x6B5A10, 0x2E4A2A, 0x36582F, 0x2B2B2B, 0x2B2B2B, 0xA8C8F0, 0x8899AA,
            0x777777, 0x3A3A30, 0x3A3A3A, 0x5A2A2A };
        for (int i = 0; i < keys.length; i++) {
            flatDefaults.put(keys[i], new Color(light[i]));
            standardDefaults.put(keys[i], new Color(light[i]));
            darkFlatDefaults.put(keys[i], new Color(dark[i]));
        }
    }

    private final Desktop desktop = new Desktop();
    private final WindowList windowList = new WindowList(this.desktop);
    private final JLabel statusBar = new JLabel(" ");

    public MainFrame()
    {
        super("Jogi dokumentumok " + AppSettings.getVersionString());
        instance = this;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                shutdown(true, false);
            }
        });
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("Fájl");
        JMenuItem exit = new JMenuItem("Kilépés");
        exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, AppSettings.modifierMask));
        exit.addActionListener(e -> shutdown(true, false));
        file.add(exit);
        bar.add(file);
        bar.add(this.windowList);
        setJMenuBar(bar);
        this.statusBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(this.desktop, BorderLayout.CENTER);
        getContentPane().add(this.statusBar, BorderLayout.SOUTH);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds(0, 0, Math.min(1280, screen.width), Math.min(960, screen.height));
    }

    public WindowList getWindowList()
    {
        return this.windowList;
    }

    public void setStatus(String text)
    {
        this.statusBar.setText(text);
    }

    public String getStatus()
    {
        return this.statusBar.getText();
    }

    public static JDesktopPane getDesktop()
    {
        return instance.desktop;
    }

    public static JFrame getMainFrame()
    {
        return instance;
    }

    /** Ends the program; with ask the user confirms first. */
    public static void shutdown(boolean ask, boolean force)
    {
        if (ask && instance != null && !force) {
            int answer = javax.swing.JOptionPane.showConfirmDialog(instance, "Biztosan kilép a programból?", "Kilépés",
                javax.swing.JOptionPane.YES_NO_OPTION);
            if (answer != javax.swing.JOptionPane.YES_OPTION) {
                return;
            }
        }
        if (instance != null) {
            instance.dispose();
        }
        System.exit(0);
    }

    static void setTemplatesDir(String dir)
    {
        ThemeColors.setTemplatesDir(dir);
    }

    static void setImagesDir(String dir)
    {
        ThemeColors.setImagesDir(dir);
    }

    static boolean isDarkTheme()
    {
        return "Templates_darkflat".equals(ThemeColors.getResourceRoot());
    }

    /** Puts the gathered defaults into the UI defaults. */
    static void installDefaults(Map<Object, Object> defaults)
    {
        for (Map.Entry<Object, Object> e : defaults.entrySet()) {
            UIManager.put(e.getKey(), e.getValue());
        }
    }

    /** Redraws the open windows in the new theme. */
    static void reloadTheme()
    {
        if (instance != null) {
            SwingUtilities.updateComponentTreeUI(instance);
        }
    }

    /** On macOS the copy, paste, cut and select-all keys use the Command key. */
    static void fixMacKeys(InputMap map)
    {
        if (map == null) {
            return;
        }
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_DOWN_MASK), "copy-to-clipboard");
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.META_DOWN_MASK), "paste-from-clipboard");
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.META_DOWN_MASK), "cut-to-clipboard");
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.META_DOWN_MASK), "select-all");
    }

    /** Installs the named look and feel and the theme that goes with it. */
    public static void applyLookAndFeel(String lookAndFeelName)
    {
        new LookAndFeelSetup(lookAndFeelName).run();
    }
}
