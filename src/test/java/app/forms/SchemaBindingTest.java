package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.xmlschema.FormBinding;
import enter.AppStart;
import enter.TestApp;
import standin.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

class SchemaBindingTest
{
    private static final String NS = "http://nyomtatvanyok.example/cegbejegyzes#";

    private static File form(Path dir, String name, String capital) throws Exception
    {
        Path file = dir.resolve(name);
        Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cegbejegyzes><ceg><nev>Fa Kft.</nev>"
            + "<szekhely>Budapest</szekhely><jegyzett_toke>" + capital + "</jegyzett_toke></ceg>"
            + "<kerelmezo><nev>Kovács Anna</nev></kerelmezo></cegbejegyzes>").getBytes(StandardCharsets.UTF_8));
        return file.toFile();
    }

    @Test
    void xmlFormIsBoundToItsNamespaceSchemaAndValidated() throws Exception
    {
        StandInServer server = StandInServer.start(0);
        try {
            Path home = TestApp.home("server.primary=" + server.getUrl());
            TestApp.start(home, "nomulticheck");

            FormBinding good = FormBinding.open(form(home, "jo.xml", "3000000"));
            assertEquals(NS, good.getNamespaceName());
            Element root = good.getForm().getDocument().getRootElement();
            assertEquals(NS, root.getNamespaceURI());
            assertEquals("cb", root.getNamespacePrefix());
            // the dictionary renames szekhely to szekhely_cim, in the same namespace
            Element ceg = root.getChild("ceg", root.getNamespace());
            assertEquals("szekhely_cim", ((Element)ceg.getChildren().get(1)).getName());
            assertTrue(root.getAttributeValue("schemaLocation", app.xmlschema.SchemaConstants.XSI_NAMESPACE).startsWith(NS + " "));
            assertTrue(good.isValid(), good.getMessages().toString());
            assertEquals(3, good.getForm().getDepth());

            FormBinding bad = FormBinding.open(form(home, "rossz.xml", "-5"));
            assertFalse(bad.isValid());
            assertTrue(String.valueOf(bad.getMessages().get(0)).startsWith("hiba (sor: "), bad.getMessages().toString());

            // the dictionary is kept in the data folder and serves while the server is gone
            server.stop();
            assertEquals(NS, new app.xmlschema.NamespaceRegistry().getDictionary("cegbejegyzes").get(0));
        } finally {
            server.stop();
        }
    }
}
