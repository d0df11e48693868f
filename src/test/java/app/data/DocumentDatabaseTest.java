package app.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.comm.QueryException;
import app.core.AppHandle;
import app.search.SearchAnswer;
import app.search.SearchHit;
import app.settings.AppSettings;
import enter.AppStart;
import enter.TestApp;
import standin.StandInServer;

import java.io.InputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DocumentDatabaseTest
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

    private static String text(InputStream in) throws Exception
    {
        return new String(in.readAllBytes(), DocumentDatabase.DOCUMENT_CHARSET);
    }

    @Test
    @Order(1)
    void fetchesTitlesKindAndTextOfTheStateInForce() throws Exception
    {
        AppHandle app = AppStart.getApp();
        assertArrayEquals(new String[] { "2019. évi LXX. törvény", "a települési fásításról és a zöldfelületek védelméről",
            "2019. évi LXX. törvény a települési fásításról és a zöldfelületek védelméről" }, app.getCatalog().getTitles(100001));
        assertEquals(8, app.getService().getDocumentKind(604392));

        String current = text(app.getService().openDocument(100001));
        assertTrue(current.startsWith("<html>"));
        assertTrue(current.contains("legalább két új fát"));
        String older = text(app.getDatabase().openDocument(100001, "20210101"));
        assertTrue(older.contains("legalább egy új fát"));
        assertFalse(older.contains("4/A. §"));
        assertTrue(app.getDocumentIndex().getText(622004).startsWith("Itt találja a kitölthető"));

        app.getDatabase().loadPermissions(app.getPermissions(), "test");
        assertTrue(app.getPermissions().isDocumentAllowed(700000));
        assertFalse(app.getPermissions().isDocumentAllowed(100001));
    }

    @Test
    @Order(2)
    void searchFindsTheDocumentsHoldingTheWord() throws Exception
    {
        SearchAnswer answer = AppStart.getApp().getSearchService().findWords("fakivágás");
        List<Integer> ids = answer.getHits().stream().map(SearchHit::getId).collect(Collectors.toList());
        assertEquals(answer.getTotal(), ids.size());
        assertTrue(ids.containsAll(List.of(100001, 100002, 712895)), ids.toString());
        assertFalse(ids.contains(100003));
        boolean titleHits = true;
        for (SearchHit hit : answer.getHits()) {
            boolean inTitle = hit.getTitle().contains("\u263afakivágás");
            assertTrue(inTitle || hit.getSnippet().contains("\u263afakivágás"), hit.getTitle());
            assertTrue(titleHits || !inTitle, "title hits first: " + ids);
            titleHits = inTitle;
        }
        assertTrue(ids.indexOf(100001) < ids.indexOf(712895), "more matches first: " + ids);

        assertEquals(0, AppStart.getApp().getDataService().findWords("zsiráf").getTotal());
        QueryException empty = assertThrows(QueryException.class, () -> AppStart.getApp().getSearchService().find(""));
        assertEquals(3, empty.getCode());
    }

    @Test
    @Order(3)
    void unknownDocumentFailsAndAStoredOneIsServedWhenTheServerIsGone() throws Exception
    {
        AppHandle app = AppStart.getApp();
        QueryException unknown = assertThrows(QueryException.class, () -> app.getDatabase().getRecord(5));
        assertEquals(DocumentDatabase.NOT_FOUND, unknown.getCode());
        assertTrue(AppSettings.getFeatureEnabled());

        String before = text(app.getService().openDocument(100003));
        assertTrue(app.getDocumentStore().isAvailable(100003));
        assertFalse(app.getDocumentStore().isAvailable(100002));
        server.stop();
        assertEquals(before, text(app.getService().openDocument(100003)));
        assertFalse(AppSettings.getFeatureEnabled());
        assertThrows(QueryException.class, () -> app.getService().openDocument(100002));
    }
}
