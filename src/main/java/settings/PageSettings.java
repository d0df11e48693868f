package settings;

/** Page options of an export: header line, fitting to the page, scaling. */
public class PageSettings
{
    private boolean headerVisible = true;
    private boolean fitToPage;
    private ScaleMode scaleMode = ScaleMode.FIT_WIDTH;

    public boolean isHeaderVisible()
    {
        return headerVisible;
    }

    public void setHeaderVisible(boolean headerVisible)
    {
        this.headerVisible = headerVisible;
    }

    public boolean isFitToPage()
    {
        return fitToPage;
    }

    public void setFitToPage(boolean fitToPage)
    {
        this.fitToPage = fitToPage;
    }

    public ScaleMode getScaleMode()
    {
        return scaleMode;
    }

    public void setScaleMode(ScaleMode scaleMode)
    {
        this.scaleMode = scaleMode;
    }
}
