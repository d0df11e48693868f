package app.xmlschema;

import app.form.FormData;

import enter.AppStart;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

/**
 * An XML form file bound to its namespace schema: the form is read, its elements put into the
 * namespaces that the server's dictionary names (SchemaBinder), and the result validated against the
 * namespace's schema; the validation's messages are ErrorCollector's.
 */
public final class FormBinding
{
    private final File file;
    private final FormData form;
    private final String namespaceName;
    private final Vector messages;

    private FormBinding(File file, FormData form, String namespaceName, Vector messages)
    {
        this.file = file;
        this.form = form;
        this.namespaceName = namespaceName;
        this.messages = messages;
    }

    /**
     * The dictionary of a form is registered under the namespace URI of its root element, or under
     * the root element's name when the form has no namespace.
     */
    static String registeredName(Document xml)
    {
        String uri = xml.getRootElement().getNamespaceURI();
        return uri == null || uri.isEmpty() ? xml.getRootElement().getName() : uri;
    }

    /**
     * Reads, binds and validates an XML form.
     *
     * @throws IOException when the file can't be read or isn't XML
     */
    public static FormBinding open(File file) throws IOException
    {
        Document xml;
        try {
            xml = new SAXBuilder().build(file);
        } catch (JDOMException e) {
            throw new IOException("Az űrlap nem olvasható: " + e.getMessage(), e);
        }
        FormData form = new FormData(xml);
        String namespaceName = SchemaBinder.bindSchema(xml, registeredName(xml));
        ErrorCollector errors = new ErrorCollector();
        String schemaText = AppStart.getInstance().getNamespaceRegistry().getSchema(namespaceName);
        if (schemaText == null) {
            errors.getMessages().add("figyelmeztetés: a(z) " + namespaceName + " névtér sémája nem érhető el");
        } else {
            validate(xml, schemaText, errors);
        }
        return new FormBinding(file, form, namespaceName, errors.getMessages());
    }

    /** Validates the bound form against the schema; the problems go to errors. */
    static void validate(Document xml, String schemaText, ErrorCollector errors) throws IOException
    {
        try {
            SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            factory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            factory.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            Schema schema = factory.newSchema(new StreamSource(new StringReader(schemaText)));
            Validator validator = schema.newValidator();
            validator.setErrorHandler(errors);
            String text = new XMLOutputter(Format.getPrettyFormat()).outputString(xml);
            validator.validate(new StreamSource(new StringReader(text)));
        } catch (SAXException e) {
            // a fatal problem has been reported to the collector already; a bad schema has not
            if (errors.getMessages().isEmpty()) {
                errors.getMessages().add("kritikus hiba: " + e.getMessage());
            }
        }
    }

    public File getFile()
    {
        return this.file;
    }

    public FormData getForm()
    {
        return this.form;
    }

    /** The namespace name from the first line of the dictionary. */
    public String getNamespaceName()
    {
        return this.namespaceName;
    }

    /** Validation messages; empty when the form is valid. */
    public Vector getMessages()
    {
        return this.messages;
    }

    public boolean isValid()
    {
        return this.messages.isEmpty();
    }

    /** The bound form as text. */
    public String toXml()
    {
        return new XMLOutputter(Format.getPrettyFormat()).outputString(this.form.getDocument());
    }
}
