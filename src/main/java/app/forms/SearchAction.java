package app.forms;

/**
 * What a search run does: a new search, a refine of the stored terms (with or without changing the
 * paragraph boxes), loading hit lines, showing the line view, or the next page of results.
 */
public enum SearchAction
{
    Search, Refine, RefineWithoutAllInOneParagraphChange, LineResults, ViewLineResults, NextStep
}
