package app.forms;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import app.comm.SearchCriteria;
import app.settings.Strings;
import base.Document;

/**
 * Saves a result list to a file the user picks: an HTML page (.html, .htm) with a header, the
 * search and filters, the documents as a numbered table (under their group titles when grouped)
 * and a footer; or plain text (any other name) with a line per document.
 */
final class ExportDialog {
    /** Asks for the file to write; tests put their own choice here. */
    static Function<Component, File> fileChooser = ExportDialog::askFile;

    private ExportDialog() {
    }

    private static File askFile(Component parent) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Lista mentése");
        chooser.addChoosableFileFilter(new FileNameExtensionFilter("HTML oldal", "html", "htm"));
        chooser.addChoosableFileFilter(new FileNameExtensionFilter("Szöveg", "txt"));
        chooser.setSelectedFile(new File("talalati_lista.html"));
        return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * Asks for a file and writes the list into it; returns the file, or null when the user gave
     * none. A failed write is shown to the user and gives null.
     */
    static File show(SearchCriteria search, Document[] documents, HashMap groupTitles, String[] columns, int sortColumn,
            String exportTitle, String exportFormat, String exportScope, String queryText, String filterText,
            String sortText, int hitCount, int[] selectedRows, String headerText, String footerText, boolean landscape,
            Object selectedCase, String caseNumber, String listTitle, SearchFrame searchSource, Map groupMap,
            boolean grouped, boolean precedent) {
        File file = fileChooser.apply(searchSource);
        if (file == null) {
            return null;
        }
        boolean html = file.getName().toLowerCase().matches(".*\\.html?$")
                || !file.getName().contains(".") && "html".equalsIgnoreCase(exportFormat);
        StringBuilder out = new StringBuilder();
        if (html) {
            out.append("<html><head><meta charset=\"UTF-8\"><title>").append(escape(exportTitle)).append("</title></head><body>\n");
            out.append("<h2>").append(escape(listTitle)).append("</h2>\n");
            line(out, "<p>", headerText, "</p>");
            line(out, "<p>Keresett szavak: ", queryText, "</p>");
            line(out, "<p>Szűrések: ", filterText, "</p>");
            line(out, "<p>Sorrend: ", sortText, "</p>");
            line(out, "<p>Ügyszám: ", caseNumber, "</p>");
            out.append("<p>Találatok: ").append(hitCount).append(" (").append(escape(exportScope)).append(")</p>\n");
            out.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\"><tr>");
            for (String column : columns) {
                out.append("<th>").append(escape(column)).append("</th>");
            }
            out.append("</tr>\n");
        } else {
            out.append(listTitle == null ? "" : listTitle).append('\n');
            line(out, "", headerText, "");
            line(out, "Keresett szavak: ", queryText, "");
            line(out, "Szűrések: ", filterText, "");
            line(out, "Sorrend: ", sortText, "");
            out.append("Találatok: ").append(hitCount).append('\n').append('\n');
        }
        byte group = -1;
        int number = 0;
        for (Document doc : documents) {
            // group headings only while the rows stand in the list's order (not sorted by another column)
            if (grouped && sortColumn == 0 && doc.getGroup() != group) {
                group = doc.getGroup();
                Object title = groupTitles == null ? null : groupTitles.get(Integer.valueOf(group));
                if (title != null) {
                    out.append(html ? "<tr><td colspan=\"" + columns.length + "\"><b>" + escape(title.toString()) + "</b></td></tr>\n"
                            : "\n" + title + "\n");
                }
            }
            number++;
            String title = ResultTable.label(doc);
            String year = doc.getPubYear() > 0 ? String.valueOf(doc.getPubYear()) : "";
            if (html) {
                out.append("<tr><td>").append(number).append("</td><td>").append(escape(title)).append("</td><td>")
                        .append(year).append("</td><td>")
                        .append(escape(groupTitles == null || groupTitles.get(Integer.valueOf(doc.getGroup())) == null ? ""
                                : groupTitles.get(Integer.valueOf(doc.getGroup())).toString()))
                        .append("</td></tr>\n");
            } else {
                out.append(number).append(". ").append(title).append(year.isEmpty() ? "" : " (" + year + ")").append('\n');
            }
        }
        if (html) {
            out.append("</table>\n");
            line(out, "<p>", footerText, "</p>");
            out.append("</body></html>\n");
        } else {
            out.append('\n');
            line(out, "", footerText, "");
        }
        try {
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            Strings.logError(e);
            Strings.showError(searchSource, "A lista mentése nem sikerült: " + e.getMessage());
            return null;
        }
    }

    private static void line(StringBuilder out, String before, String text, String after) {
        if (!Strings.isEmpty(text)) {
            boolean html = before.startsWith("<");
            out.append(before).append(html ? escape(text) : text).append(after).append('\n');
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
