package app.comm;

/** How the words of a search expression must match: as typed with wildcards, as a phrase, all words, or any word. */
public enum MatchMode
{
    AUTOMATA, PHRASE, ALL_WORDS, ANY_WORDS
}
