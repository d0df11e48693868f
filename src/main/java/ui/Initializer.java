package ui;

import javax.swing.UIManager;

/** Sets the Hungarian labels of the standard dialogs after a look and feel change. */
public final class Initializer
{
    private Initializer()
    {
    }

    public static void initialize()
    {
        UIManager.put("OptionPane.okButtonText", "OK");
        UIManager.put("OptionPane.cancelButtonText", "Mégse");
        UIManager.put("OptionPane.yesButtonText", "Igen");
        UIManager.put("OptionPane.noButtonText", "Nem");
        UIManager.put("FileChooser.cancelButtonText", "Mégse");
        UIManager.put("FileChooser.saveButtonText", "Mentés");
        UIManager.put("FileChooser.openButtonText", "Megnyitás");
    }
}
