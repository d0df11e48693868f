package match;

import java.util.Collections;
import java.util.List;

import base.Document;

/**
 * What a document opened from the result list must mark: the search's term groups, the document
 * as last seen, the documents of its flow, and the hit lines (with their section ids) when known.
 */
public final class HitQuery
{
    private final Document document;
    private final List<TermGroup> groups;
    private final List flow;
    private final List lines;
    private final List sections;

    /** With the hit lines of the document and their section ids. */
    public HitQuery(Document document, List groups, List flow, List lines, List sections)
    {
        this.document = document;
        this.groups = groups;
        this.flow = flow;
        this.lines = lines;
        this.sections = sections;
    }

    /** Without hit lines (the document opens at its start or at its created order). */
    public HitQuery(List groups, Document document, List flow)
    {
        this(document, groups, flow, null, null);
    }

    public Document getDocument() { return this.document; }
    public List<TermGroup> getGroups() { return this.groups == null ? Collections.emptyList() : this.groups; }
    public List getFlow() { return this.flow; }
    public List getLines() { return this.lines; }
    public List getSections() { return this.sections; }

    /** The terms looked for, separated by spaces (the text whose hits the document marks). */
    public String getText()
    {
        StringBuilder sb = new StringBuilder();
        for (TermGroup g : getGroups()) {
            sb.append(sb.length() > 0 ? " " : "").append(g.getTerm());
        }
        return sb.toString();
    }
}
