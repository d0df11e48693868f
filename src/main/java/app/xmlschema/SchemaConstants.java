package app.xmlschema;

import org.jdom.Namespace;

/** Names shared by the schema binding of XML forms. */
public final class SchemaConstants
{
    /** The XML Schema instance namespace, for the xsi:schemaLocation attribute. */
    public static final Namespace XSI_NAMESPACE = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
}
