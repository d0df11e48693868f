package app.comm;

/**
 * Mutable title and tooltip pair. Either may be null, and toString then prints "null".
 */
public final class NextTermResult {

    /**
     * Term title.
     */
    private String title;
    /**
     * Term tooltip.
     */
    private String tooltip;

    public NextTermResult() {
    }

    private NextTermResult(final String title, final String tooltip) {
        this.title = title;
        this.tooltip = tooltip;
    }

    /**
     * @param title the title to set
     */
    public final void setTitle(final String title) {
        this.title = title;
    }

    /**
     * @return the title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * @param tooltip the tooltip to set
     */
    public final void setTooltip(final String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * @return the tooltip
     */
    public final String getTooltip() {
        return tooltip;
    }

    @Override
    public final String toString() {
        return "NextTermResultObject [Title=" + title + ", Tooltip=" + tooltip + "]";
    }

}
