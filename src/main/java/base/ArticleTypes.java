package base;

/**
 * Tells from a document's type code how its units are named: international treaties and EU acts are
 * divided into articles ("cikk"), Hungarian laws and decrees into paragraphs ("§").
 */
public final class ArticleTypes
{
    /** Type codes of treaties, EU regulations and directives. */
    private static final int[] ARTICLE_TYPES = { 6, 20, 21, 22 };

    private ArticleTypes()
    {
    }

    public static boolean usesArticles(int type)
    {
        for (int t : ARTICLE_TYPES) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
