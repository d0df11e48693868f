package app.forms;

/** Whether the search window's list holds results. */
enum ResultState
{
    EMPTY_RESULTS, HAS_RESULTS
}
