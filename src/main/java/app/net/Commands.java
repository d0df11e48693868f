package app.net;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The requests that the client sends to <base>/kerem?COMMAND&key=value&..., and the keys of their
 * answers. The server stand-in (stubs/java/standin/StandInServer.java) lists the same requests at
 * its top. Text answers are UTF-8 lines "Key=value"; DOCUMENT answers the document's own bytes.
 *
 * PING&ClientId=c                 "Online", optionally "Message=text", "CMD=EXIT|KILL"
 * LICENSE&ClientId=c&ver=V1&clientversion=v&test=false (app.comm.ClientInfo)
 *                                 "License=GRANTED|REFUSED", "Message=text"
 *                                 and, with a granted licence, "Products=code,code,..."
 * PERMISSIONS&ClientId=c          "Allowed=id,id,..." (documents that may be opened offline)
 * DOCINFO&id=n                    "Id", "Kind", "TypeCode", "Type", "Title", "Subtitle", "FullTitle",
 *                                 "States=yyyyMMdd,...", "Offline=true|false", "Pages=code,..."; or "Error=text"
 * DOCUMENT&id=n[&state=yyyyMMdd]  the document (HTML in ISO-8859-2, a .docx, or an editable
 *                                 template's paragraph stream); empty when there is none
 * TREE&node=n                     the children of a node of the contents tree (0: the top level):
 *                                 "Node=id\tname" per folder, "Doc=id\ttitle" per document
 * UNITS&id=n[&state=yyyyMMdd]     the units of an act's time state for the page view, in order:
 *                                 "State=yyyyMMdd", then per unit "Unit=level<TAB>title<TAB>text"
 *                                 (level 1 chapter, 2 section "n. §", 0 text; links as their words),
 *                                 and after a text unit one "Link=u<TAB>offset<TAB>length<TAB>id<TAB>unit"
 *                                 per link in it (u: the unit's number from 1; unit: the target's unit,
 *                                 1 for the whole document), and after a picture unit "Image=u<TAB>code"
 *                                 (code "<document>k<section>": a picture of another document; else empty)
 * IMAGE&id=n&section=s            the picture at unit s of the document (its bytes); empty when there is none
 * CODELIST                        "Group=typecode<TAB>code code ..." per document type
 * REVERSE&id=n[&state=yyyyMMdd]   "Reverse=u<TAB>id<TAB>flags" per court decision citing unit u of the act
 * PARAGRAPHS&id=n&unit=u[&to=v][&state=yyyyMMdd]   the paragraphs a link points at: "Title=<title>", "State=yyyyMMdd",
 *                                 then "Unit=level<TAB>title<TAB>text" from unit u through the
 *                                 paragraph of unit v; or "Error=text"
 * SEARCH&text=w[&title=w][&from=i][&count=n]   "Total=n", then one "Hit=id\tkind\ttitle\tsnippet"
 *                                 line per document (title and snippet mark the matched words
 *                                 with U+263A ... U+263B); the client sends it as app.comm.SearchQuery's
 *                                 query string: SEARCH&ver=V2&must=w&searchtype=LASTWORD|LASTWORDPREFIX
 *                                 &title=false&precedent=false (the last word whole or as a prefix)
 * MONITOR&ids=a,b,...             "changeAlertIds=id,...", "diffIds=id,...", "gazetteDates=id:yyyyMMdd,..."
 * RELATED&<RelatedQuery>          without rowids "Doc=title<TAB>id id ..." per linked document; with
 *                                 rowids "Row=id" per document that links to one of them
 * NSDICT&uri=u, XSD&ns=n          an XML form's namespace dictionary ("Line=..."), its schema as is
 */
public final class Commands
{
    public static final String PING = "PING";
    public static final String LICENSE = "LICENSE";
    public static final String PERMISSIONS = "PERMISSIONS";
    public static final String DOCINFO = "DOCINFO";
    public static final String DOCUMENT = "DOCUMENT";
    public static final String SEARCH = "SEARCH";
    public static final String TREE = "TREE";
    public static final String UNITS = "UNITS";
    public static final String PARAGRAPHS = "PARAGRAPHS";
    /** The publication codes that make a court decision of a type primary (storage.codes.CodeList). */
    public static final String CODELIST = "CODELIST";
    /** The court decisions citing units of an act (app.paragraph.LinkTargets.attachReverseLinks). */
    public static final String REVERSE = "REVERSE";
    /** The picture of a document's unit (storage.ContentSource.loadImage). */
    public static final String IMAGE = "IMAGE";
    public static final String SECTION = "section";
    public static final String UNIT = "unit";
    public static final String TO = "to";
    public static final String NODE = "node";
    /** The change-monitoring, related-documents and forms requests (stubs/java/standin/FormsRequests). */
    public static final String MONITOR = "MONITOR";
    public static final String RELATED = "RELATED";
    public static final String IDS = "ids";

    public static final String CLIENT_ID = "ClientId";
    public static final String ID = "id";
    public static final String STATE = "state";
    public static final String TEXT = "text";
    public static final String TITLE = "title";
    public static final String FROM = "from";
    public static final String COUNT = "count";

    /** Answer key of a refused or failed request. */
    public static final String ERROR = "Error";

    private Commands()
    {
    }

    /**
     * The query for a command: the command word, then each pair of arguments as key=value, the
     * value URL-encoded. Pairs whose value is null are left out.
     */
    public static String query(String command, Object... keysAndValues)
    {
        StringBuilder sb = new StringBuilder(command);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value != null) {
                sb.append('&').append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }
}
