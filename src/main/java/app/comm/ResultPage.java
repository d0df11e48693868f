package app.comm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.net.Answer;
import base.Document;

/**
 * A page of the search window's results as the server answers a criteria SEARCH (see
 * SearchCriteria.toQueryString and the stand-in's SearchRequests): the total and the first row of
 * the page, the rows as documents, the facets, the hit lines, the highlights, the ids and the
 * states of the result-driven boxes. An "Error" line becomes the error message.
 */
public final class ResultPage extends SearchResult
{
    /** Day value of a hit line without a time state. */
    private static final short NO_TIME_STATE = 32767;

    private ResultPage()
    {
    }

    public static ResultPage read(Answer answer)
    {
        ResultPage page = new ResultPage();
        page.errorMessage = answer.get("Error");
        page.count = answer.getInt("Total", 0);
        page.rowStart = answer.getInt("Start", 0);
        for (String line : answer.getAll("Row")) {
            String[] f = line.split("\t", -1);
            if (f.length < 5) {
                continue;
            }
            try {
                Document doc = new Document();
                doc.setSerial(Integer.parseInt(f[0].trim()));
                doc.setGroup(Byte.parseByte(f[1].trim()));
                doc.setTypeCode((byte) Integer.parseInt(f[2].trim()));
                doc.setPubYear(Short.parseShort(f[3].trim()));
                String subtitle = f.length > 5 ? f[5].trim() : "";
                doc.setTitle(f[4].trim());
                doc.setSubtitle(subtitle);
                page.addItem(doc);
            } catch (NumberFormatException e) {
                app.settings.Strings.logInfo("search: bad row " + line);
            }
        }
        page.years = codes(answer.get("Years"));
        page.numbers = codes(answer.get("Numbers"));
        page.types = codes(answer.get("Types"));
        page.issuers = codes(answer.get("Issuers"));
        page.lawAreas = codes(answer.get("LawAreas"));
        page.keywordIds = codes(answer.get("Keywords"));
        page.resetCategories().addAll(codes(answer.get("Categories")));
        page.resultIds = codes(answer.get("Ids"));
        page.addedIds = new LinkedHashSet(page.resultIds);
        page.removedIds = new LinkedHashSet();
        page.summary = answer.get("Matched");
        page.skippedWords = answer.get("Skipped");
        page.resetLinks().addAll(answer.getAll("Expanded"));
        Map terms = new HashMap();
        for (String line : answer.getAll("TermHighlight")) {
            String[] f = line.split("\t", 3);
            if (f.length == 3) {
                Map keys = (Map) terms.computeIfAbsent(Byte.valueOf(Byte.parseByte(f[0].trim())), g -> new LinkedHashMap());
                ((List) keys.computeIfAbsent(f[1], k -> new ArrayList())).add(f[2]);
            }
        }
        page.termHighlights = terms;
        page.phraseHighlights = app.settings.Strings.copyMap(terms);
        page.lineResults = lines(answer.getAll("Line"));
        page.initialLines = page.lineResults;
        Map counts = new HashMap();
        for (Object e : page.lineResults.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            List sections = new ArrayList();
            for (Object item : ((IdBundle) entry.getValue()).getItems()) {
                sections.add(Integer.valueOf(((LineInfo) item).getSectionId()));
            }
            counts.put(entry.getKey(), sections);
        }
        page.lineCounts = counts;
        if (Boolean.parseBoolean(answer.get("Deleted"))) {
            page.markDeleted(true);
        }
        page.noText = Boolean.parseBoolean(answer.get("NoText"));
        page.abActsOnly = Boolean.parseBoolean(answer.get("AbActsOnly"));
        page.abActs = Boolean.parseBoolean(answer.get("HasAbActs"));
        page.decisionsOnly = flag(answer, "DecisionsOnly");
        page.hasDecisions = flag(answer, "HasDecisions");
        page.favoritesOnly = flag(answer, "FavoritesOnly");
        page.hasFavorites = flag(answer, "HasFavorites");
        page.precedentOnly = flag(answer, "PrecedentOnly");
        page.hasPrecedent = flag(answer, "HasPrecedent");
        return page;
    }

    /** Boolean.TRUE, Boolean.FALSE, or null when the line is missing (the search window compares them by identity). */
    private static Boolean flag(Answer answer, String key)
    {
        String value = answer.get(key);
        return value == null ? null : Boolean.valueOf(Boolean.parseBoolean(value.trim()));
    }

    private static Collection codes(String value)
    {
        Collection result = new LinkedHashSet();
        if (value != null) {
            for (String part : value.trim().split("\\s+")) {
                if (!part.isEmpty()) {
                    try {
                        result.add(Integer.valueOf(part));
                    } catch (NumberFormatException e) {
                        app.settings.Strings.logInfo("search: bad code " + part);
                    }
                }
            }
        }
        return result;
    }

    /** "Line=id<TAB>section<TAB>text" lines as the hit lines of each document. */
    private static Map lines(List<String> lines)
    {
        Map<Integer, List<LineInfo>> byDoc = new LinkedHashMap<>();
        for (String line : lines) {
            String[] f = line.split("\t", 3);
            if (f.length < 3) {
                continue;
            }
            LineInfo info = new LineInfo();
            info.setSectionId(Integer.parseInt(f[1].trim()));
            info.setStartDay(NO_TIME_STATE);
            info.setEndDay(NO_TIME_STATE);
            info.setMessage(f[2]);
            byDoc.computeIfAbsent(Integer.valueOf(f[0].trim()), k -> new ArrayList<>()).add(info);
        }
        Map result = new LinkedHashMap();
        for (Map.Entry<Integer, List<LineInfo>> entry : byDoc.entrySet()) {
            IdBundle bundle = new IdBundle();
            short[] ids = new short[entry.getValue().size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = (short) entry.getValue().get(i).getSectionId();
            }
            bundle.setIds(ids);
            bundle.setItems(new ArrayList(entry.getValue()));
            result.put(entry.getKey(), bundle);
        }
        return result;
    }

    /** Keeps only the rows whose document type is in the set (type 0: by type code). */
    @Override
    public void applyMask(byte type, byte[] set)
    {
        if (type != 0 || set == null) {
            return;
        }
        retainRows(doc -> {
            for (byte code : set) {
                if (doc.getTypeCode() == code) {
                    return true;
                }
            }
            return false;
        });
    }
}
