package app.forms;

import base.Document;

/**
 * One row of the change-monitoring page: the document, its favourites label (null when it is not
 * a favourite), the change-alert and diff flags, the last past and first future change (day codes
 * and their shown dates) and the gazette date.
 */
final class ChangeMonitoringRow
{
    private final ChangeMonitoringPage page;
    private final Document entry;
    private final String label;
    private final boolean alert;
    private final boolean diff;
    private Integer firstValue;
    private Integer secondValue;
    private String firstLabel;
    private String secondLabel;
    private Integer gazetteDate;

    ChangeMonitoringRow(ChangeMonitoringPage page, Document entry, String label, boolean alert, boolean diff)
    {
        this.page = page;
        this.entry = entry;
        this.label = label;
        this.alert = alert;
        this.diff = diff;
    }

    /** The last past change's day code. */
    static void setFirstValue(ChangeMonitoringRow row, Integer value)
    {
        row.firstValue = value;
    }

    /** The first future change's day code. */
    static void setSecondValue(ChangeMonitoringRow row, Integer value)
    {
        row.secondValue = value;
    }

    static void setFirstLabel(ChangeMonitoringRow row, String text)
    {
        row.firstLabel = text;
    }

    static void setSecondLabel(ChangeMonitoringRow row, String text)
    {
        row.secondLabel = text;
    }

    static String getFirstLabel(ChangeMonitoringRow row)
    {
        return row.firstLabel;
    }

    static String getSecondLabel(ChangeMonitoringRow row)
    {
        return row.secondLabel;
    }

    /** Whether the document is among the favourites (it has a favourites label). */
    static boolean isFavorite(ChangeMonitoringRow row)
    {
        return row.label != null;
    }

    String getLabel()
    {
        return this.label;
    }

    ChangeMonitoringPage getPage()
    {
        return this.page;
    }

    /** The day code of the gazette (promulgation) date, or null. */
    void setGazetteDate(Integer date)
    {
        this.gazetteDate = date;
    }

    Document getEntry()
    {
        return this.entry;
    }

    boolean hasAlert()
    {
        return this.alert;
    }

    boolean hasDiffLink()
    {
        return this.diff;
    }

    /** The gazette date, the value the gazette sort order goes by. */
    Integer getRankValue()
    {
        return this.gazetteDate;
    }

    Integer getFirstValue()
    {
        return this.firstValue;
    }

    Integer getSecondValue()
    {
        return this.secondValue;
    }
}
