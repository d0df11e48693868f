package app.forms;

import java.util.Map;

import app.comm.SearchExpression;

/**
 * What a stored term looked like when it was taken out of the rows: its row and expression (or
 * the negated ones), the highlight maps and skipped terms of the time, and, for title-only mode,
 * the stored terms to bring back.
 */
final class ResultSnapshot {
    private final SearchFrame owner;
    private Map skippedTerms;
    private TermRow row;
    private SearchExpression expression;
    private TermRow negatedRow;
    private SearchExpression negatedExpression;
    private Map bodyMap;
    private Map titleMap;
    private Map phraseMap;
    private Map termMap;

    ResultSnapshot(SearchFrame owner) {
        this.owner = owner;
    }

    void setSkippedTerms(Map skippedTerms) { this.skippedTerms = skippedTerms; }
    Map getSkippedTerms() { return skippedTerms; }
    void setRow(TermRow row) { this.row = row; }
    TermRow getRow() { return row; }
    void setExpression(SearchExpression expression) { this.expression = expression; }
    SearchExpression getExpression() { return expression; }
    void setNegatedRow(TermRow negatedRow) { this.negatedRow = negatedRow; }
    TermRow getNegatedRow() { return negatedRow; }
    void setNegatedExpression(SearchExpression negatedExpression) { this.negatedExpression = negatedExpression; }
    SearchExpression getNegatedExpression() { return negatedExpression; }
    void setBodyMap(Map bodyMap) { this.bodyMap = bodyMap; }
    Map getBodyMap() { return bodyMap; }
    void setTitleMap(Map titleMap) { this.titleMap = titleMap; }
    Map getTitleMap() { return titleMap; }
    void setPhraseMap(Map phraseMap) { this.phraseMap = phraseMap; }
    Map getPhraseMap() { return phraseMap; }
    void setTermMap(Map termMap) { this.termMap = termMap; }
    Map getTermMap() { return termMap; }

    /** Fills what this snapshot lacks from another (the exclusions taken with the same text). */
    void merge(ResultSnapshot other) {
        if (other == null) {
            return;
        }
        if (row == null) { row = other.row; expression = other.expression; }
        if (negatedRow == null) { negatedRow = other.negatedRow; negatedExpression = other.negatedExpression; }
        if (skippedTerms == null) { skippedTerms = other.skippedTerms; }
        if (bodyMap == null) { bodyMap = other.bodyMap; }
        if (titleMap == null) { titleMap = other.titleMap; }
        if (phraseMap == null) { phraseMap = other.phraseMap; }
        if (termMap == null) { termMap = other.termMap; }
    }
}
