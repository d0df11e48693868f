package app.settings;

/** The run state of the settings holder. */
public enum OperatingState
{
    UNKNOWN, RUNNING, CLOSED
}
