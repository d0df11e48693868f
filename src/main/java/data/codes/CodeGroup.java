package data.codes;

/** The groups the server's code lists come in; GENERAL holds the lists of the search filters. */
public enum CodeGroup
{
    GENERAL
}
