package app.search;

import app.comm.QueryException;
import app.comm.ServerRequest;
import app.net.Answer;
import app.net.Commands;

import java.io.IOException;

/**
 * Searches the server's documents (SEARCH, see app.net.Commands). The query part after the command
 * is a list of URL-encoded key=value pairs: text and title words, and the page (from, count);
 * further keys (filters, order) go the same way.
 */
public class SearchService
{
    /** Code of a QueryException for a search that the server refused. */
    public static final byte REFUSED = 3;

    /** Sends SEARCH with the given query part ("text=...&title=..."). */
    public SearchAnswer find(String queryString) throws QueryException, IOException
    {
        String query = queryString == null || queryString.isEmpty() ? Commands.SEARCH : Commands.SEARCH + "&" + queryString;
        Answer answer = Answer.read(ServerRequest.getQuery(query).getStream());
        if (answer.has(Commands.ERROR)) {
            throw new QueryException(REFUSED, answer.get(Commands.ERROR));
        }
        return new SearchAnswer(answer);
    }

    /**
     * The related-documents query (RELATED with app.comm.RelatedQuery's query string): without row
     * ids the map holds the documents that the case links to (title to ids); with row ids the set
     * holds the documents that link to one of them.
     */
    public app.comm.ResultCollections search(String relatedQuery) throws QueryException, IOException
    {
        Answer answer = Answer.read(ServerRequest.getQuery(Commands.RELATED + "&" + relatedQuery).getStream());
        if (answer.has(Commands.ERROR)) {
            throw new QueryException(REFUSED, answer.get(Commands.ERROR));
        }
        app.comm.ResultCollections result = new app.comm.ResultCollections();
        for (String line : answer.getAll("Doc")) {
            int tab = line.lastIndexOf('\t');
            if (tab < 0) {
                continue;
            }
            java.util.Collection<Integer> ids = (java.util.Collection<Integer>)result.getMap()
                .computeIfAbsent(line.substring(0, tab), k -> new java.util.ArrayList<Integer>());
            for (String id : line.substring(tab + 1).trim().split("\\s+")) {
                if (!id.isEmpty()) {
                    ids.add(Integer.valueOf(id));
                }
            }
        }
        for (String id : answer.getAll("Row")) {
            result.getSet().add(Integer.valueOf(id.trim()));
        }
        return result;
    }

    /**
     * The documents with these ids (DOCINFO each), as records with their titles and their time states
     * as day codes (base.Document's extra codes, in order); ids the server doesn't know are left out.
     */
    public java.util.Vector<base.Document> resolve(java.util.Vector ids) throws QueryException, IOException
    {
        java.util.Vector<base.Document> records = new java.util.Vector<>();
        for (Object o : ids) {
            int id = ((Number)o).intValue();
            app.data.DocumentRecord info;
            try {
                info = enter.AppStart.getApp().getDatabase().getRecord(id);
            } catch (QueryException e) {
                app.settings.Strings.logInfo("resolve: " + e.getMessage());
                continue;
            }
            base.Document d = new base.Document();
            d.setSerial(id);
            d.setTitle(info.getTitle());
            d.setSubtitle(info.getSubtitle());
            d.setTypeCode((byte)info.getTypeCode());
            java.util.List<Short> codes = new java.util.ArrayList<>();
            for (String s : info.getStates()) {
                if (s.length() == 8) {
                    codes.add(app.paragraph.RangeMath.encodeDate(Integer.parseInt(s.substring(0, 4)),
                        Byte.parseByte(s.substring(4, 6)), Byte.parseByte(s.substring(6, 8))));
                }
            }
            java.util.Collections.sort(codes);
            d.setExtraCodes(codes.toArray(new Short[0]));
            records.add(d);
        }
        return records;
    }

    /** The record of the document with this id as a window opens it (id and title); null when the server doesn't know it. */
    public base.Record getRecord(int id)
    {
        try {
            return new base.Record(id, enter.AppStart.getApp().getDatabase().getRecord(id).getTitle(), true);
        } catch (QueryException | IOException e) {
            app.settings.Strings.logInfo("getRecord: " + e.getMessage());
            return null;
        }
    }

    /** The documents whose title or text hold each of the words. */
    public SearchAnswer findWords(String words) throws QueryException, IOException
    {
        return find(wordQuery(words));
    }

    /** The query part for words sought in title or text: app.comm.SearchQuery's query string. */
    public static String wordQuery(String words)
    {
        app.comm.SearchQuery query = new app.comm.SearchQuery();
        query.setMust(words);
        query.applyMatchMode();
        return query.toQueryString();
    }
    /** The keywords of the search filters (sorted in Hungarian order when asked). */
    public java.util.List<app.settings.IdOption> getKeywords(boolean sorted)
    {
        return data.codes.CodeValues.keywords(sorted);
    }

    /** The law areas of the search filters (sorted in Hungarian order when asked). */
    public java.util.List<app.settings.IdOption> getLawAreas(boolean sorted)
    {
        return data.codes.CodeValues.lawAreas(sorted);
    }

    /** The name of a folder of the contents tree (a search scoped to it shows it). */
    public String getTopicName(int id)
    {
        return data.codes.Topics.getName(id);
    }

    /**
     * Sends a search of the search window (the query of SearchCriteria.toQueryString) and reads
     * the page of results; a refusal comes back as the result's error message.
     */
    public app.comm.SearchResult fetchResult(String queryString) throws QueryException
    {
        try (java.io.InputStream in = ServerRequest.getQuery(Commands.SEARCH + "&" + queryString).getStream()) {
            return app.comm.ResultPage.read(Answer.read(in));
        } catch (IOException e) {
            throw new QueryException(REFUSED, e);
        }
    }
}
