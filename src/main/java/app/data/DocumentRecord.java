package app.data;

import app.net.Answer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the server tells of one document (the DOCINFO answer, see app.net.Commands). */
public final class DocumentRecord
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
}
