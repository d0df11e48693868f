package app.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.search.SearchHit;
import app.search.SearchService;
import enter.TestApp;
import standin.StandInServer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The word search goes out as SearchQuery's query string, and the stand-in answers it. */
class SearchQueryTest
{
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception
    {
        server = TestApp.startWithStandIn();
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    private static List<Integer> ids(String must) throws Exception
    {
        SearchQuery query = new SearchQuery();
        query.setMust(must);
        query.applyMatchMode();
        return new SearchService().find(query.toQueryString()).getHits().stream().map(SearchHit::getId)
            .collect(Collectors.toList());
    }

    @Test
    void lastWordMatchesAsPrefixOrWholeByTheTrailingSpace() throws Exception
    {
        assertEquals("ver=V2&must=fakiv%C3%A1g%C3%A1s&searchtype=LASTWORDPREFIX&title=false&precedent=false",
            SearchService.wordQuery("fakivágás"));
        List<Integer> prefix = ids("fakivágás");
        assertTrue(prefix.containsAll(List.of(100001, 100002, 712895)), prefix.toString());
        assertEquals(List.of(100001), ids("fakivágás "));
        assertEquals(List.of(), ids("zsiráf"));
    }
}
