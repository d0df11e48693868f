package app.xmlschema;

import enter.AppStart;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.ProcessingInstruction;

import app.form.FormData;

public class SchemaBinder {

    private FormData form;
    private LinkedList items;
    private Map prefixMap;
    private int depth;
    private SchemaConstants constants;

    
    // GETTER-SETTEREk
    public final FormData getForm() {
        return this.form;
    }
    private void setForm(FormData form) {
        this.form = form;
    }
    public final LinkedList getItems() {
        return this.items;
    }
    private void setItems(LinkedList data) {
        this.items = data;
    }
    public final Map getPrefixMap() {
        return prefixMap;
    }
    public final void setPrefixMap(Map prefixMap) {
        this.prefixMap = prefixMap;
    }
    public final int getDepth() {
        return this.depth;
    }
    private void setDepth(int i) {
        this.depth = i;
    }
    
    // KONSTRUKTOROK
    public SchemaBinder(SchemaConstants c, FormData f) {
        super();
        this.setForm(f);
       
    }
    public SchemaBinder(SchemaConstants c, FormData f, LinkedList data) {
        super();
        this.setForm(f);
        this.setItems(data);
        this.setDepth(f.getDepth());
    }
    public SchemaBinder() {}

    /**
     * A megadott névtér sémáját beállítja az XML dokumentumba.
     * 
     * @param xml   a feldolgozandó XML dokumentum
     * @param uri   A rendszerbe bejegyzett névtér neve
     * @return a névtér-szótár első sorában megadott névtér neve; ha a szótár
     * nem tölthető be, kivételt dob.
    */
    @SneakyThrows
    public static String bindSchema(Document xml, String uri) {
        List namespace;
        if ((namespace = AppStart.getInstance().getNamespaceRegistry().getDictionary(uri)) == null) {

        throw new Exception("Error while download form namespace dictionary.");
        }

        //  Fejfeldolgozás, üres objektumok példányosítása
        String nsName = (String) namespace.remove(0);
        Map namespaceMap = new HashMap();
        //  Névtér-szabályok feldolgozása
        for (Object entry : namespace) {
            String line = (String) entry;
            line = line.trim();
            String[] tokens = line.split("\\s+");
            if (tokens.length == 3) {                
                String[] path = tokens[0].split(">");
                if (path.length > 0) {
                    
                    // Cél elem neve
                    String name = path[path.length - 1];
                    // Leképezés létrehozása
                    NamespaceMapping nm = new NamespaceMapping(Arrays.copyOf(path, path.length - 1), tokens[1], tokens[2]);
                    // Leképezés mentése
                    Collection c;
                    if ((c = (Collection) namespaceMap.get(name)) == null) {
                        c = new LinkedList();
                        namespaceMap.put(name, c);
                    }
                    c.add(nm);                    
                }
            } 
        }
        
        // Gyökérelem megadása          
        Element root = xml.getRootElement();
        // Alkalmazandó névtér asszociálása, rekurzív hívás
        assignNamespace(root, namespaceMap);
        // Névtér-attribútumok beállítása
        root.setAttribute(new Attribute("schemaLocation", nsName + " " + nsName.replace("#", ".xsd"), SchemaConstants.XSI_NAMESPACE));        
        // Az XSLT-lap hivatkozásának személyre szabása
        if (xml.getContent(0) instanceof ProcessingInstruction) {
            ProcessingInstruction pi = (ProcessingInstruction) xml.getContent(0);
            pi.setPseudoAttribute("href", nsName.replace("#", ".xslt"));
        }
        
        return nsName;
    }
    
    private static void assignNamespace(Element xml, Map namespaceMap) {
        Collection matches;
        NamespaceMapping selected = null;
        // Leképezés keresése a névtér-leírások között
        if ((matches = (Collection) namespaceMap.get(xml.getName())) != null) {
            // A szabály-lista halmazból a nevet leszűkítjük
            // A teljesülő szabályok közül a leghosszabb útvonalút választjuk
            for (Iterator i = matches.iterator(); i.hasNext();) {
                NamespaceMapping nm = (NamespaceMapping) i.next();
                boolean ok = true;
                Element current = xml;
                // Ellenőrizzük, hogy a megadott szabály szintjét teljesíti-e
                String[] path = nm.getPath();
                for (int j = path.length - 1; ok && j >= 0; j--) {
                    // Elem-szülő vizsgálata
                    // Ha kell, kiesünk
                    ok = (current = current.getParentElement()) != null;
                    // Ha még itt vagyunk, ellenőrizzük az elem névterét
                    ok = ok && current.getNamespace() != null;
                    // Ha még itt vagyunk, ellenőrizzük az elem névtér-prefixumát
                    ok = ok && current.getNamespace().getPrefix().equals(path[j]);
                }
                // Ha a név és a szint is stimmel, kijelöljük
                if (ok && (selected == null || selected.getPath().length < nm.getPath().length))
                    selected = nm;                
            }
        }
        
        // Az alkalmazandó névtér kiválasztása
        Namespace ns = null;
        // Ha volt leképezés, azt használjuk
        if (selected != null) {
            ns = selected.getNamespace();
            // Névmódosítás
            if (selected.getLocalName() != null)
                xml.setName(selected.getLocalName());
        }
        // Ha volt szülőelem, ami alapján meg lehet mondani
        else if (xml.getParentElement() != null) {
            ns = xml.getParentElement().getNamespace();
        }
        // Ha volt elfogadható névtér, bekötjük
        if (ns != null) {
            xml.getDocument().getRootElement().addNamespaceDeclaration(ns);    
            xml.setNamespace(ns);
        }                 
        
            
        // Gyerekelemek kezelése, rekurzív hívás
        for (Object childObj : xml.getChildren()) {
            Element child = (Element) childObj;
            assignNamespace(child, namespaceMap);
        }                   
    }
    
    private static boolean matchesPath(Element xml, NamespaceMapping nmap) {
    	String[] path;
    	path = nmap.getPath();
        Element current = xml;
        int j = path.length - 1;
        while(j >= 0) {
            if ((current = current.getParentElement()) != null) {
        		if ((current.getNamespace() != null)) {
                    if (current.getNamespace().getPrefix().equals(path[j--])) {
                        continue;
                    }
        		}
            }
            return false;
        }
        return true;
    }

}
