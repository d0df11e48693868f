package jComponents;

/**
 * The page window behind an app.forms.HtmlPane: the pane hands it the document links
 * ({@code documents/<id>}) that the user clicks on the page.
 */
public interface PaneHost
{
    /** Called for a clicked document link with its id. */
    void selectAddon(int addon);
}
