package ui.bubble;

/** What a bubble shows: a link preview, or a title to copy ("Cím másolása"). */
public enum BubbleMode
{
    NORMAL,
    TITLE
}
