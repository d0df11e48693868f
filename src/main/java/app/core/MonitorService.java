package app.core;

import prefs.Preferences;

/**
 * Change monitoring: remembers which time state of a monitored document the user has seen last,
 * so that a newer state can be reported as a change.
 */
public final class MonitorService
{
    private final Preferences preferences;

    MonitorService(Preferences preferences)
    {
        this.preferences = preferences;
    }

    /** The user is looking at the current time state of this document now. */
    public void timeStateChanged(base.LoadedDocument document, citations.Owner owner)
    {
        if (document == null || owner == null || owner.getContext().getDateRange() == null) {
            return;
        }
        if (preferences.getMonitoredDocs().contains(document.getId())) {
            preferences.setSeenState(document.getId(), owner.getContext().getDateRange().getFrom());
        }
    }
}
