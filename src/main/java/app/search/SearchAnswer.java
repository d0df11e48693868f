package app.search;

import app.net.Answer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server's answer to a SEARCH: how many documents match in all, and the hits of the asked
 * page in the server's order.
 */
public final class SearchAnswer
{
    private final int total;

    private final List<SearchHit> hits;

    private final Answer answer;

    SearchAnswer(Answer answer)
    {
        this.answer = answer;
        List<SearchHit> list = new ArrayList<>();
        for (String line : answer.getAll("Hit")) {
            SearchHit hit = SearchHit.parse(line);
            if (hit != null) {
                list.add(hit);
            }
        }
        this.hits = Collections.unmodifiableList(list);
        this.total = answer.getInt("Total", list.size());
    }

    public int getTotal()
    {
        return this.total;
    }

    public List<SearchHit> getHits()
    {
        return this.hits;
    }

    /** Any other line of the answer, for requests that add their own keys. */
    public String get(String key)
    {
        return this.answer.get(key);
    }
}
