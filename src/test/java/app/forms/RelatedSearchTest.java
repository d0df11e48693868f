package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.comm.RelatedQuery;
import app.comm.ResultCollections;
import enter.AppStart;
import enter.TestApp;
import standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The related-documents window's two queries (RelatedDocsFrame.loadDocs, RelatedSearchTask) against the stand-in. */
class RelatedSearchTest
{
    @Test
    void relatedDocumentsOfACaseAndTheDocumentsCitingThem() throws Exception
    {
        StandInServer server = StandInServer.start(0);
        try {
            TestApp.start(TestApp.home("server.primary=" + server.getUrl()), "nomulticheck");

            RelatedQuery query = new RelatedQuery(200001);
            query.setRootText("45/2020. (III. 12.) Korm. rendelet");
            query.setTags(Arrays.asList(new Byte[] { 20, 21, 1, 2 }));
            query.setRelTypes(Arrays.asList(new Byte[] { 2, 1, 3, 4, 5, 6, 7 }));
            ResultCollections candidates = AppStart.getApp().getSearchService().search(query.toQueryString());
            // the case links to the act and the decree; the root document comes first
            assertEquals(List.of("45/2020. (III. 12.) Korm. rendelet", "2019. évi LXX. törvény"), new ArrayList<>(candidates.getMap().keySet()));
            assertEquals(List.of(100001), candidates.getMap().get("2019. évi LXX. törvény"));

            RelatedQuery follow = new RelatedQuery(200001);
            follow.setRelTypes(Arrays.asList(new Byte[] { 2, 1, 3, 4, 5, 6, 7 }));
            Collection ids = follow.createRowIds();
            ids.addAll((Collection)candidates.getMap().get("2019. évi LXX. törvény"));
            ResultCollections citing = AppStart.getApp().getSearchService().search(follow.toQueryString());
            // the other decision and the decree cite the act; the case itself is left out
            assertTrue(citing.getSet().contains(200002), citing.getSet().toString());
            assertTrue(citing.getSet().contains(100002), citing.getSet().toString());
            assertTrue(!citing.getSet().contains(200001));
        } finally {
            server.stop();
        }
    }
}
