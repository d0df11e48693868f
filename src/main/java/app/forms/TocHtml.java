package app.forms;

import app.cache.Cache;

import base.Document;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * HTML of one level of the document tree: folder entries as index links ({@code node/<index>})
 * that open the folder, documents as document links ({@code documents/<id>}).
 */
final class TocHtml
{
    private TocHtml()
    {
    }

    /** A folder of the level, linked by its index among the level's folders. */
    static String entryHtml(DefaultMutableTreeNode folder, int index, String divStart, String divEnd)
    {
        return divStart + "<a class=\"Folder\" href=\"http://" + LinkHtmlPane.NODE + "/" + index + "\">"
            + escape(String.valueOf(folder.getUserObject())) + "</a>" + divEnd;
    }

    /**
     * A document of the level. The div gets itemClass when the user may read the document, else
     * unsubscribedClass.
     */
    static String groupHtml(Document document, String divTemplate, String itemClass, String unsubscribedClass,
        String divEnd, TocStyle style)
    {
        int id = document.getSerial();
        String title = document.getTitle();
        if (style == TocStyle.WITH_SUBTITLE && document.getDisplaySubtitle() != null && !document.getDisplaySubtitle().isEmpty()) {
            title = title + " - " + document.getDisplaySubtitle();
        }
        String cssClass = Cache.isSubscribed(id, false, false) ? itemClass : unsubscribedClass;
        return String.format(divTemplate, cssClass) + "<a class=\"DOCUMENT_LINK\" href=\"http://documents/" + id + "\">"
            + escape(title) + "</a>" + divEnd;
    }

    static String escape(String text)
    {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
