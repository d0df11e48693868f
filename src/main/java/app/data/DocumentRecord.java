package app.data;

import app.net.Answer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the server tells of one document (the DOCINFO answer, see app.net.Commands). */
public final class DocumentRecord implements base.ContentRecord
{
    /** Kind of a form or editable template; such a document may not be copied. */
    public static final int KIND_FORM = 8;

    /** Type code of a .docx form template. */
    public static final int TYPE_DOCX_TEMPLATE = 54;

    private final int id;
    private final int kind;
    private final int typeCode;
    private final String typeName;
    private final String title;
    private final String subtitle;
    private final String fullTitle;
    private final List<String> states;
    private final boolean offline;
    private final String repealed;
    private final short[] pages;
    /** The units of the document's time state last loaded in this session (set by DocumentDatabase.getUnits). */
    volatile Answer units;

    DocumentRecord(int id, Answer answer)
    {
        this.id = id;
        this.kind = answer.getInt("Kind", 0);
        this.typeCode = answer.getInt("TypeCode", 0);
        this.typeName = answer.get("Type", "");
        this.title = answer.get("Title", "");
        this.subtitle = answer.get("Subtitle", "");
        this.fullTitle = answer.get("FullTitle", this.title);
        List<String> list = new ArrayList<>();
        for (String s : answer.get("States", "").split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        this.states = Collections.unmodifiableList(list);
        this.offline = Boolean.parseBoolean(answer.get("Offline", "false"));
        this.repealed = answer.get("Repealed", "");
        String[] codes = answer.get("Pages", "").split(",");
        short[] p = new short[codes.length];
        int n = 0;
        for (String c : codes) {
            if (!c.trim().isEmpty()) {
                p[n++] = Short.parseShort(c.trim());
            }
        }
        this.pages = java.util.Arrays.copyOf(p, n);
        app.settings.Strings.putTypeLabel(this.kind, this.typeName);
    }

    public int getId()
    {
        return this.id;
    }

    public int getKind()
    {
        return this.kind;
    }

    public int getTypeCode()
    {
        return this.typeCode;
    }

    public String getTypeName()
    {
        return this.typeName;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getSubtitle()
    {
        return this.subtitle;
    }

    public String getFullTitle()
    {
        return this.fullTitle;
    }

    /** The dates (yyyyMMdd) from which each time state of the document is in force, oldest first. */
    public List<String> getStates()
    {
        return this.states;
    }

    /** Whether the document may be opened while the server is out of reach. */
    public boolean isOffline()
    {
        return this.offline;
    }

    /** [0] title, [1] subtitle, [2] full title. */
    public String[] getTitles()
    {
        return new String[] { this.title, this.subtitle, this.fullTitle };
    }

    /** Whether the document's units are not held here yet, so its paragraphs must be asked of the server. */
    public boolean isRemote()
    {
        return this.units == null;
    }

    /** The units held here (the last UNITS answer of the document), or null. */
    public Answer getSource()
    {
        return this.units;
    }

    /** Whether the document is no longer in force ("Repealed=yyyyMMdd" in the DOCINFO answer). */
    public boolean isRepealed()
    {
        return this.repealed.length() == 8;
    }

    /** The day code (app.paragraph.RangeMath) from which the document is no longer in force; 0 if it is. */
    public short getRepealDate()
    {
        if (!isRepealed())
            return 0;
        return app.paragraph.RangeMath.of(java.time.LocalDate.of(Integer.parseInt(this.repealed.substring(0, 4)),
            Integer.parseInt(this.repealed.substring(4, 6)), Integer.parseInt(this.repealed.substring(6, 8))));
    }

    /** The publication codes of the document ("Pages" of the DOCINFO answer; a court decision's collections). */
    public short[] getPages()
    {
        return this.pages.clone();
    }

    /**
     * The key that lists of documents sort by: field 0 the day its first time state came into
     * force (yyyyMMdd), field 1 its type code, any other field its id.
     */
    public long sortKeyFor(int field)
    {
        if (field == 0) {
            return this.states.isEmpty() ? 0L : Long.parseLong(this.states.get(0));
        }
        return field == 1 ? this.typeCode : this.id;
    }
}
