package citations.export;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes HTML step by step: open(tag) starts an element whose attributes follow with attr(..);
 * the start tag is finished by unescaped()/endTag() or by the next content; close() ends the last
 * open element. text(..) is written as given (callers escape where needed).
 */
public class HtmlBuilder
{
    private final StringBuilder sb = new StringBuilder();
    private final Deque<String> open = new ArrayDeque<>();
    private boolean tagPending;

    private void finishTag()
    {
        if (tagPending) {
            sb.append('>');
            tagPending = false;
        }
    }

    public HtmlBuilder open(String tag)
    {
        finishTag();
        sb.append('<').append(tag);
        open.push(tag);
        tagPending = true;
        return this;
    }

    public HtmlBuilder attr(String name, Object value)
    {
        sb.append(' ').append(name).append("=\"").append(String.valueOf(value).replace("\"", "&quot;")).append('"');
        return this;
    }

    /** Finishes the start tag; the content that follows is not escaped. */
    public HtmlBuilder unescaped()
    {
        finishTag();
        return this;
    }

    public HtmlBuilder endTag()
    {
        return unescaped();
    }

    public HtmlBuilder newLine()
    {
        finishTag();
        sb.append('\n');
        return this;
    }

    public HtmlBuilder newline()
    {
        return newLine();
    }

    public HtmlBuilder text(String text)
    {
        finishTag();
        sb.append(text == null ? "" : text);
        return this;
    }

    public HtmlBuilder close()
    {
        finishTag();
        if (!open.isEmpty()) {
            sb.append("</").append(open.pop()).append('>');
        }
        return this;
    }

    public HtmlBuilder close(int n)
    {
        for (int i = 0; i < n; i++) {
            close();
        }
        return this;
    }

    public HtmlBuilder html()
    {
        return open("html").unescaped();
    }

    public HtmlBuilder head()
    {
        return open("head").unescaped();
    }

    public HtmlBuilder body()
    {
        return open("body").unescaped();
    }

    public HtmlBuilder title(String title)
    {
        return open("title").text(title).close();
    }

    public HtmlBuilder hr()
    {
        finishTag();
        sb.append("<hr>");
        return this;
    }

    @Override
    public String toString()
    {
        return sb.toString();
    }
}
