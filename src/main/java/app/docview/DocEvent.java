package app.docview;

/** What a document window reacts to in handleEvent: a new time state, activation, or a refreshed view. */
public enum DocEvent
{
    TIMESTATE_CHANGED, ACTIVATE, VIEW_REFRESH
}
