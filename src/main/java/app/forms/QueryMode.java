package app.forms;

import app.comm.MatchMode;

/** The match modes of the refine field's mode list, each with its text. */
public enum QueryMode
{
    AUTOMATA("Automatikus"),
    PHRASE("Pontos kifejezés"),
    ALL_WORDS("Minden szó"),
    ALL_WORDS_IN_PARAGRAPH("Minden szó egy bekezdésben"),
    ANY_WORDS("Bármelyik szó");

    private final String label;

    QueryMode(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        return this.label;
    }

    /** The mode of an expression: all words in one paragraph is ALL_WORDS with the paragraph flag. */
    public static QueryMode of(MatchMode mode, boolean inParagraph)
    {
        if (mode == null) {
            return AUTOMATA;
        }
        switch (mode) {
            case PHRASE:
                return PHRASE;
            case ALL_WORDS:
                return inParagraph ? ALL_WORDS_IN_PARAGRAPH : ALL_WORDS;
            case ANY_WORDS:
                return ANY_WORDS;
            default:
                return AUTOMATA;
        }
    }

    /** The match mode sent for a mode of the list. */
    public static MatchMode toMatchMode(QueryMode mode)
    {
        if (mode == null) {
            return MatchMode.AUTOMATA;
        }
        switch (mode) {
            case PHRASE:
                return MatchMode.PHRASE;
            case ALL_WORDS:
            case ALL_WORDS_IN_PARAGRAPH:
                return MatchMode.ALL_WORDS;
            case ANY_WORDS:
                return MatchMode.ANY_WORDS;
            default:
                return MatchMode.AUTOMATA;
        }
    }
}
