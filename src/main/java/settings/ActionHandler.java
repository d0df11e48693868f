package settings;

/** Called after a queued task has run (jComponents.TaskQueue.schedule), with the mode it was scheduled with. */
public interface ActionHandler
{
    void handleAction(Object mode);
}
