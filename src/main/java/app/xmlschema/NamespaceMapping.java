/*
 * Holds one namespace rule: the parent prefixes expected above the target element, the namespace
 * to apply, and an optional new local name.
 */
package app.xmlschema;

import org.jdom.Namespace;

/**
 * Névtér-leképezés.
 * 
 * A szülőelemek elvárt névtér-prefixumai, az opcionális új elemnév és az
 * alkalmazandó névtér.
 */
final class NamespaceMapping {

    private String[] path;
    private String localName;
    private Namespace namespace;
    
    public NamespaceMapping(String[] path, String sourceName, String nsName) {
        super();
        this.path           = path;
        // A source name such as "p:item" yields prefix p and the new local name item; without a
        // colon the local name stays null, which means no rename.
        String[] nameParts  = sourceName.split(":");
        this.namespace      = Namespace.getNamespace(nameParts[0], nsName);
        if (nameParts.length > 1) 
            this.localName  = nameParts[1];
    }
    public final String[] getPath() {
        return this.path;
    }
    public final String getLocalName() {
        return this.localName;
    }
    public final Namespace getNamespace() {
        return this.namespace;
    }
    

}
