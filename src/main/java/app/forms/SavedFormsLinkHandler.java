/*
 * Turns clicks on the saved-forms page into history changes. The link path is split into a
 * directory and a file name. The openform action opens the form and records it as opened;
 * removeform drops it from the history. Both actions save the settings and redraw the page, and a
 * blank action or link is ignored.
 */
package app.forms;

import enter.AppStart;

import app.settings.Strings;

import jComponents.LinkTarget;

import java.io.File;
import java.util.regex.Pattern;

final class SavedFormsLinkHandler
extends LinkHtmlPane {
    private SavedFormsPanel owner;

    public SavedFormsLinkHandler(SavedFormsPanel savedFormsPanel, LinkTarget linkTarget) {
        super(savedFormsPanel, linkTarget);
        this.owner = savedFormsPanel;
    }

    @Override
    public final void onLinkClicked(String action, String link) {
        if (Strings.isBlank(action) || Strings.isBlank(link)) {
            return;
        }
        // split the link into the directory and the file name
        String path = link.startsWith("/") ? link.substring(1) : link;
        // Pattern.quote stops a backslash separator from being read as a regex escape. For link
        // "/C:\forms\a.xml" with separator "\", this gives file "a.xml" and directory "C:\forms\".
        String[] parts = path.split(Pattern.quote(File.separator));
        String fileName = parts[parts.length - 1];
        String directory = path.substring(0, path.length() - fileName.length());
        if ("openform".equals(action)) {
            AppStart.getInstance().getDesktop().openForm(path);
            this.owner.formStore.markOpened(directory, fileName);
            AppStart.getInstance().getSettings().save();
            this.owner.refreshTree(true);
            return;
        }
        if ("removeform".equals(action)) {
            this.reset();
            this.owner.formStore.removeEntry(directory, fileName);
            AppStart.getInstance().getSettings().save();
            this.owner.showHtml(this.owner.buildHtml());
        }
    }
}
