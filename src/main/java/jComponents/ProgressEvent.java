package jComponents;

/** What a progress report tells: the number of steps to come, or one step done. */
public enum ProgressEvent
{
    SET_PROGRESS_MAX, STEP_PROGRESS
}
