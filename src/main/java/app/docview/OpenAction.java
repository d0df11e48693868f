package app.docview;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import app.settings.Strings;
import enter.AppStart;
import prefs.Preferences;
import ui.DirFileChooser;

/**
 * "Kitöltött iratminták listája": a menu of the templates saved last and a "Tallózás..." entry
 * that browses for a .fsd file; the chosen file is opened in this editor.
 */
final class OpenAction implements ActionListener
{
    private final RtfEditor editor;

    OpenAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        JPopupMenu menu = new JPopupMenu();
        List<String> files = AppStart.getApplication().getSettings().getRecentFiles().getFiles();
        for (final String path : files) {
            if (new File(path).isFile()) {
                JMenuItem item = new JMenuItem(new File(path).getName());
                item.setToolTipText(path);
                item.addActionListener(ev -> open(this.editor, new File(path)));
                menu.add(item);
            }
        }
        if (menu.getComponentCount() > 0) {
            menu.addSeparator();
        }
        JMenuItem browse = new JMenuItem("Tall\u00f3z\u00e1s...");
        browse.addActionListener(ev -> browse());
        menu.add(browse);
        Component source = e.getSource() instanceof Component ? (Component)e.getSource() : this.editor.toolBar;
        menu.show(source, 0, source.getHeight());
    }

    private void browse()
    {
        Preferences settings = AppStart.getApplication().getSettings();
        JFileChooser chooser = new DirFileChooser(settings.getLastDirectory());
        base.ExtensionFilter filter = new base.ExtensionFilter("fsd", "Iratmint\u00e1k");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        chooser.setDialogTitle("Kit\u00f6lt\u00f6tt iratminta megnyit\u00e1sa");
        if (chooser.showOpenDialog(this.editor.frame) == JFileChooser.APPROVE_OPTION) {
            open(this.editor, chooser.getSelectedFile());
        }
    }

    /**
     * Replaces the editor's text with the saved template (after asking, when the text has unsaved
     * changes); the file becomes the one that Save writes to. False when nothing was opened.
     */
    static boolean open(RtfEditor editor, File file)
    {
        if (editor.document.isModified() && Strings.showConfirm(editor.frame,
            "A sz\u00f6veg m\u00f3dosult, de nem lett elmentve.\nBiztos megnyitja a m\u00e1sik iratmint\u00e1t?",
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            editor.loadDocuments(RtfEditor.readDocuments(in, false));
        } catch (Exception ex) {
            Strings.logError(ex);
            Strings.showError(editor.frame, "Az iratminta nem nyithat\u00f3 meg:\n" + file + "\n" + ex.getMessage());
            return false;
        }
        editor.setFilePath(file.getPath());
        editor.frame.setTitle(file.getPath());
        editor.undoManager.discardAllEdits();
        editor.updateUndoRedo();
        return true;
    }
}
