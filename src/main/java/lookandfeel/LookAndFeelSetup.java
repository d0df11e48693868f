package lookandfeel;

import enter.AppStart;

import app.settings.AppSettings;

import pages.Comparison;
import ui.Initializer;

import hu.skawa.hvgorac.flat.KodexLookAndFeel;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.InputMap;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

/**
 * Switches the application to the look and feel whose fully qualified class name is given. Theme
 * resources and UI defaults are chosen from that name before the look and feel is installed.
 */
final class LookAndFeelSetup implements Runnable
{
    private String lookAndFeelName;

    LookAndFeelSetup(String lookAndFeelName)
    {
        this.lookAndFeelName = lookAndFeelName;
    }

    @Override
    public final void run()
    {
        // Defaults are gathered into one map, and later puts replace earlier ones. Theme defaults
        // go in first, then the document and form colours, and overrideDefaults last so they take
        // precedence.
        Map<Object, Object> defaults = new HashMap<Object, Object>();

        if (KodexLookAndFeel.class.getName().equals(this.lookAndFeelName))
        {
            MainFrame.setTemplatesDir("Templates_flat");
            MainFrame.setImagesDir("images_flat");

            defaults.putAll(MainFrame.flatDefaults);
        }
        else if (hu.skawa.hvgorac.darkflat.KodexLookAndFeel.class.getName().equals(this.lookAndFeelName))
        {
            MainFrame.setTemplatesDir("Templates_darkflat");
            MainFrame.setImagesDir("images_darkflat");

            defaults.putAll(MainFrame.darkFlatDefaults);
        }
        else
        {
            MainFrame.setTemplatesDir("Templates");
            MainFrame.setImagesDir("images");

            defaults.putAll(MainFrame.standardDefaults);
        }

        // The settings indices select entries from these arrays. An index outside the array bounds
        // throws ArrayIndexOutOfBoundsException here, before any look and feel is installed.
        defaults.put("documentBackground", MainFrame.documentBackgrounds[AppStart.getInstance().getContext().getSettings().getDocumentBackgroundIndex()]);
        defaults.put("documentForeground", MainFrame.documentForegrounds[AppStart.getInstance().getContext().getSettings().getDocumentForegroundIndex()]);

        // Dark red and dark green are used on a dark theme, light red and light green otherwise.
        defaults.put("formIncorrectBackground", MainFrame.isDarkTheme() ? new Color(139, 0, 0) : new Color(255, 128, 128));
        defaults.put("formFilledComponentBackground", MainFrame.isDarkTheme() ? new Color(0, 100, 0) : new Color(209, 255, 209));

        defaults.putAll(MainFrame.overrideDefaults);

        MainFrame.installDefaults(defaults);

        Comparison.updateLookAndFeel();

        Initializer.initialize();

        try
        {
            // Swing reads the "ClassLoader" key when loading UI delegate classes. It is put in
            // both tables before installing so the new look and feel finds it.
            UIManager.put("ClassLoader", MainFrame.class.getClassLoader());
            UIManager.getLookAndFeelDefaults().put("ClassLoader", MainFrame.class.getClassLoader());

            if (MetalLookAndFeel.class.getName().equals(this.lookAndFeelName))
            {
                // The Metal theme has to be set before the look and feel is installed to take
                // effect for this install.
                MetalLookAndFeel.setCurrentTheme(new OceanTheme());
            }

            UIManager.setLookAndFeel((LookAndFeel)Class.forName(this.lookAndFeelName).newInstance());
        }
        catch (Exception e)
        {
            // Any failure here falls back to the kodex look and feel. This covers an unknown class
            // name, failed instantiation or an unsupported look and feel. The resources and
            // defaults chosen above are not reverted.
            e.printStackTrace();

            try
            {
                UIManager.setLookAndFeel(new hu.skawa.hvgorac.kodex.KodexLookAndFeel());
            }
            catch (Exception fallbackError)
            {
                fallbackError.printStackTrace();
            }
        }

        // The open windows are redrawn once the new look and feel is installed.
        MainFrame.reloadTheme();

        // This runs after setLookAndFeel because the input maps are read from the newly installed
        // defaults.
        if (AppSettings.isMac)
        {
            MainFrame.fixMacKeys((InputMap)UIManager.get("TextField.focusInputMap"));
            MainFrame.fixMacKeys((InputMap)UIManager.get("PasswordField.focusInputMap"));
            MainFrame.fixMacKeys((InputMap)UIManager.get("TextArea.focusInputMap"));
            MainFrame.fixMacKeys((InputMap)UIManager.get("TextPane.focusInputMap"));
            MainFrame.fixMacKeys((InputMap)UIManager.get("EditorPane.focusInputMap"));
            MainFrame.fixMacKeys((InputMap)UIManager.get("FormattedTextField.focusInputMap"));
            MainFrame.fixMacKeys((InputMap)UIManager.get("List.focusInputMap"));
            MainFrame.fixMacKeys((InputMap)UIManager.get("Tree.focusInputMap"));
        }
    }
}
