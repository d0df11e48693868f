package base;

/** How a history entry was reached: by comparing two time states, or by a link inside the document. */
public enum NavType
{
    COMPARE, INNER_LINK, NORMAL
}
