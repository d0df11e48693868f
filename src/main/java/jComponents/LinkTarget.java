package jComponents;

/**
 * The page window behind an app.forms.LinkHtmlPane: it opens the tree level of an index link
 * ({@code node/<index>}, -1 for the level above) and says which document links may be followed.
 */
public interface LinkTarget
{
    /** Opens the tree level with this link index; -1 is the level above. */
    void openNode(int index);

    /** Whether the document link with this id may be followed. */
    boolean isSelectable(int id);
}
