package app.data;

import app.comm.QueryException;
import app.comm.ServerRequest;
import app.core.Permissions;
import app.net.Answer;
import app.net.Commands;
import app.settings.Strings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import storage.DocumentStore;

/**
 * The documents of the server: what each one is (DOCINFO: titles, kind, time states) and its
 * content (DOCUMENT). Records are kept for the session; contents are also kept in the document
 * store, from where they are served while the server is out of reach.
 */
public class DocumentDatabase
{
    /** The encoding of the HTML documents that the server sends. */
    public static final Charset DOCUMENT_CHARSET = Charset.forName("ISO-8859-2");

    /** Code of a QueryException for a document that the server does not know. */
    public static final byte NOT_FOUND = 4;

    private final Map<Integer, DocumentRecord> records = new ConcurrentHashMap<>();

    private final DocumentStore store;

    public DocumentDatabase(DocumentStore store)
    {
        this.store = store;
    }

    /** What the server tells of the document; asked once per session. */
    public DocumentRecord getRecord(int id) throws QueryException, IOException
    {
        DocumentRecord record = this.records.get(id);
        if (record == null) {
            Answer answer = Answer.read(ServerRequest.getQuery(Commands.query(Commands.DOCINFO, Commands.ID, id)).getStream());
            if (answer.has(Commands.ERROR)) {
                throw new QueryException(NOT_FOUND, answer.get(Commands.ERROR));
            }
            record = new DocumentRecord(id, answer);
            this.records.put(id, record);
        }
        return record;
    }

    /** Fetches the document's record ahead of use; a failure is only logged. */
    public void prepareDocument(int id)
    {
        try {
            getRecord(id);
        } catch (QueryException | IOException e) {
            Strings.logError(e);
        }
    }

    /** [0] title, [1] subtitle, [2] full title; empty texts when the server can't tell. */
    public String[] getTitles(int id)
    {
        try {
            return getRecord(id).getTitles();
        } catch (QueryException | IOException e) {
            Strings.logError(e);
            return new String[] { "", "", "" };
        }
    }

    /** The document's kind (8: a form or editable template), or -1 when the server can't tell. */
    public int getDocumentKind(int id)
    {
        try {
            return getRecord(id).getKind();
        } catch (QueryException | IOException e) {
            Strings.logError(e);
            return -1;
        }
    }

    public int getDocType(int id)
    {
        return getDocumentKind(id);
    }

    public int getDocumentType(int id)
    {
        return getDocumentKind(id);
    }

    /** The document's current content: HTML (ISO-8859-2), a .docx, or an editable template. */
    public InputStream openDocument(int id) throws QueryException, IOException
    {
        return openDocument(id, null);
    }

    /**
     * The content of the document's time state in force from the given date (yyyyMMdd; null for
     * the current one). The stream supports mark and reset. When the server is out of reach, the
     * stored copy is served if there is one.
     */
    public InputStream openDocument(int id, String state) throws QueryException, IOException
    {
        byte[] content;
        try {
            content = Answer.readAll(ServerRequest.getQuery(
                Commands.query(Commands.DOCUMENT, Commands.ID, id, Commands.STATE, state)).getStream());
        } catch (QueryException e) {
            content = this.store.get(id, state);
            if (content == null) {
                throw e;
            }
            return new ByteArrayInputStream(content);
        }
        if (content.length == 0) {
            throw new QueryException(NOT_FOUND, "No document " + id);
        }
        this.store.put(id, state, content);
        return new ByteArrayInputStream(content);
    }

    /** The document's text: an HTML document without its markup, another kind as its bytes read. */
    public String getText(int id) throws QueryException, IOException
    {
        byte[] content = Answer.readAll(openDocument(id));
        String text = new String(content, DOCUMENT_CHARSET);
        return text.startsWith("<") ? HtmlText.toPlainText(text) : text;
    }

    /**
     * The children of a node of the contents tree (TREE, see app.net.Commands; 0 is the top
     * level), or null when the server can't be reached.
     */
    public Answer getTreeNode(int nodeId)
    {
        try {
            return Answer.read(ServerRequest.getQuery(Commands.query(Commands.TREE, Commands.NODE, nodeId)).getStream());
        } catch (QueryException | IOException e) {
            Strings.logError(e);
            return null;
        }
    }

    /**
     * The units of an act's time state for the page view (UNITS, see app.net.Commands): the
     * answer's "State" and its "Unit" lines (level, title, text separated by tabs). The state is
     * the one in force on the given date (yyyyMMdd; null: today).
     */
    public Answer getUnits(int id, String state) throws QueryException, IOException
    {
        Answer answer = Answer.read(ServerRequest.getQuery(
            Commands.query(Commands.UNITS, Commands.ID, id, Commands.STATE, state)).getStream());
        if (answer.has(Commands.ERROR)) {
            throw new QueryException(NOT_FOUND, answer.get(Commands.ERROR));
        }
        DocumentRecord record = this.records.get(id);
        if (record != null) {
            record.units = answer;
        }
        return answer;
    }

    /** What the server tells of the document, or null when it can't tell (the failure is logged). */
    public DocumentRecord getDocumentInfo(int id)
    {
        try {
            return getRecord(id);
        } catch (QueryException | IOException e) {
            Strings.logError(e);
            return null;
        }
    }

    /**
     * The paragraphs a link points at, cut from the document's units held here (see
     * DocumentRecord.isRemote): the target unit through the paragraph of the partner's unit (a
     * "3-8. §" range), as far as they are in force between the two days. Empty when the units are
     * not held here; asked of the server when the units held are of another time state than the
     * one in force on "from".
     */
    public List loadParagraphs(base.Hyperlink link, base.Hyperlink partner, short from, short to, boolean extended)
    {
        DocumentRecord record = this.records.get(link.getDocumentId());
        Answer units = record == null ? null : record.getSource();
        if (units == null) {
            return java.util.Collections.emptyList();
        }
        if (!units.get("State", "").equals(stateInForce(record, from))) {
            return app.paragraph.LinkTargets.fetch(link.getDocumentId(), (short) link.getUnitIndex(),
                partner == null ? null : Short.valueOf((short) partner.getUnitIndex()), from);
        }
        java.util.Vector rows = new java.util.Vector();
        for (Object o : app.paragraph.LinkTargets.read(units, link.getDocumentId(), 1)) {
            base.ContentItem row = (base.ContentItem) o;
            row.setId(row.getUnitIndex());
            rows.add(row);
        }
        return app.comm.ResultBuilder.buildResults(rows, link.getDocumentId(), (short) link.getUnitIndex(),
            partner == null ? null : Short.valueOf((short) partner.getUnitIndex()), from, to, Boolean.valueOf(extended));
    }

    /** The date (yyyyMMdd) of the document's time state in force on the day (a day code; open: today). */
    private static String stateInForce(DocumentRecord record, short day)
    {
        java.time.LocalDate date = day == -32768 || day >= 32765 ? java.time.LocalDate.now()
            : java.time.LocalDate.of(app.paragraph.RangeMath.year(day), app.paragraph.RangeMath.month(day), Math.max(1, app.paragraph.RangeMath.day(day)));
        String wanted = date.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        String found = "";
        for (String state : record.getStates()) {
            if (state.compareTo(wanted) <= 0) {
                found = state;
            }
        }
        return found;
    }

    /**
     * The court decisions citing units of the act's time state in force on the date (yyyyMMdd; null:
     * today) (REVERSE, see app.net.Commands), or null when the server can't tell.
     */
    public Answer getReverseLinks(int id, String state)
    {
        try {
            return Answer.read(ServerRequest.getQuery(Commands.query(Commands.REVERSE, Commands.ID, id, Commands.STATE, state)).getStream());
        } catch (QueryException | IOException e) {
            Strings.logError(e);
            return null;
        }
    }

    /** Whether the document's record is held for this session (the server has told of it). */
    public boolean contains(int id)
    {
        return this.records.containsKey(id);
    }

    /** The record of a document already asked for in this session, without asking the server. */
    public DocumentRecord getKnownRecord(int id)
    {
        return this.records.get(id);
    }

    /** Fills the permissions from the server's answer: the documents that may be opened offline. */
    public void loadPermissions(Permissions permissions, String clientId) throws QueryException, IOException
    {
        Answer answer = Answer.read(ServerRequest.getQuery(
            Commands.query(Commands.PERMISSIONS, Commands.CLIENT_ID, clientId)).getStream());
        List<Integer> ids = new ArrayList<>();
        for (String s : answer.get("Allowed", "").split(",")) {
            try {
                if (!s.trim().isEmpty()) {
                    ids.add(Integer.valueOf(s.trim()));
                }
            } catch (NumberFormatException e) {
                Strings.logInfo("bad id in permissions: " + s);
            }
        }
        permissions.setAllowed(ids);
    }
}
