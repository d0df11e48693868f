package base;

import java.util.List;

/**
 * The document record that a template editor is opened for: its title, its items (an item of type
 * 100 holds the uuencoded template) and its key for opening it on the web. base.Document stands
 * behind it once it implements these members.
 */
public interface DocumentModel
{
    /** The document's title as the window shows it. */
    String getQualifiedTitle();

    /** The document's extra items (ContentItem); the template data is the item of type 100. */
    List getAltLinks();

    /** The title block that an export writes above the template's text. */
    String getDescriptor();

    /** The document's id in the service. */
    int getKey();
}
