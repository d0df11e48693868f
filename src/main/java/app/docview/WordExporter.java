package app.docview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.settings.Strings;
import base.Paragraph;
import base.TextRun;

/**
 * Writes a filled template as a Word document: Rich Text, which Word opens as a .doc, with the
 * paragraphs' alignment and their runs' font, size, bold, italic, underline, strike-through,
 * sub- and superscript and colour. The descriptor becomes the document's title.
 */
final class WordExporter
{
    /** The colours of the template's colour indexes 0-4, as RtfEditor's palette. */
    private static final String COLOR_TABLE = "{\\colortbl;\\red0\\green0\\blue0;\\red255\\green0\\blue0;"
        + "\\red0\\green128\\blue0;\\red0\\green0\\blue255;\\red0\\green0\\blue128;}";

    private static final String[] ALIGN = { "\\ql", "\\qc", "\\qr", "\\qj" };

    private WordExporter()
    {
    }

    /** Writes the file; false (and a log line) when it could not be written. */
    static boolean export(String descriptor, Vector paragraphs, File target)
    {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(target), StandardCharsets.US_ASCII)) {
            out.write(toRtf(descriptor, paragraphs));
            return true;
        } catch (IOException e) {
            Strings.logError(e);
            return false;
        }
    }

    /** The Rich Text of the paragraphs. */
    static String toRtf(String descriptor, List paragraphs)
    {
        List<String> fonts = new ArrayList<>();
        fonts.add(TextRun.DEFAULT_FAMILY);
        StringBuilder body = new StringBuilder();
        for (Object o : paragraphs) {
            Paragraph p = (Paragraph)o;
            String text = p.getText() == null ? "" : p.getText();
            int align = p.getAlignment() >= 0 && p.getAlignment() < ALIGN.length ? p.getAlignment() : 0;
            body.append("\\pard").append(ALIGN[align]).append(' ');
            int pos = 0;
            TextRun[] runs = p.getRuns() == null ? new TextRun[0] : p.getRuns();
            for (TextRun r : runs) {
                if (r == null) {
                    continue;
                }
                int start = Math.max(pos, Math.min(r.getStart(), text.length()));
                int end = Math.max(start, Math.min(r.getEnd(), text.length()));
                if (start > pos) {
                    body.append('{').append(escape(text.substring(pos, start))).append('}');
                }
                if (end > start) {
                    body.append('{').append(format(r, fonts)).append(' ').append(escape(text.substring(start, end))).append('}');
                }
                pos = Math.max(pos, end);
            }
            if (pos < text.length()) {
                body.append('{').append(escape(text.substring(pos))).append('}');
            }
            body.append("\\par\n");
        }
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\ansicpg1250\\deff0\n{\\fonttbl");
        for (int i = 0; i < fonts.size(); i++) {
            rtf.append("{\\f").append(i).append("\\fnil ").append(escape(fonts.get(i))).append(";}");
        }
        rtf.append("}\n").append(COLOR_TABLE).append('\n');
        if (descriptor != null) {
            rtf.append("{\\info{\\title ").append(escape(descriptor)).append("}}\n");
        }
        return rtf.append(body).append("}\n").toString();
    }

    private static String format(TextRun r, List<String> fonts)
    {
        String family = r.getFontFamily() == null ? TextRun.DEFAULT_FAMILY : r.getFontFamily();
        int f = fonts.indexOf(family);
        if (f < 0) {
            fonts.add(family);
            f = fonts.size() - 1;
        }
        StringBuilder sb = new StringBuilder("\\f").append(f);
        if (r.getFontSize() > 0) {
            sb.append("\\fs").append(r.getFontSize() * 2);
        }
        if (r.isBold()) {
            sb.append("\\b");
        }
        if (r.isItalic()) {
            sb.append("\\i");
        }
        if (r.isUnderline()) {
            sb.append("\\ul");
        }
        if (r.isStrikeThrough()) {
            sb.append("\\strike");
        }
        if (r.isSuperscript()) {
            sb.append("\\super");
        } else if (r.isSubscript()) {
            sb.append("\\sub");
        }
        if (r.getColor() > 0 && r.getColor() <= 4) {
            sb.append("\\cf").append(r.getColor() + 1);
        }
        return sb.toString();
    }

    /** Text as Rich Text: the control characters escaped, tabs as \tab, and non-ASCII as \\uN. */
    static String escape(String s)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '{' || c == '}') {
                sb.append('\\').append(c);
            } else if (c == '\t') {
                sb.append("\\tab ");
            } else if (c < 0x20) {
                sb.append(' ');
            } else if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append("\\u").append((int)(short)c).append('?');
            }
        }
        return sb.toString();
    }
}
