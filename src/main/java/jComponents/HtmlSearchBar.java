package jComponents;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.JScrollBar;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * The search bar of an HTML document window: finds the attached field's text in the pane, marks
 * every hit and moves the caret (and the view) from hit to hit.
 */
public class HtmlSearchBar extends AnnotationPanel
{
    private final Object frame;
    private final JEditorPane pane;
    private final JScrollBar scrollBar;
    private final Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 200, 0));
    private String lastText;
    private int current = -1;
    private int total;

    public HtmlSearchBar(Object frame, JEditorPane pane, JScrollBar scrollBar)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        this.frame = frame;
        this.pane = pane;
        this.scrollBar = scrollBar;
        javax.swing.JTextField field = new javax.swing.JTextField(20);
        javax.swing.JLabel count = new javax.swing.JLabel();
        add(new javax.swing.JLabel("Keresés:"));
        add(field);
        add(count);
        attach(field);
        attach(count);
        field.addActionListener(e -> search(field.getText()));
        setVisible(false);
    }

    @Override
    public void search(String text)
    {
        if (text == null || text.trim().isEmpty()) {
            pane.getHighlighter().removeAllHighlights();
            setRange(-1, 0, 0);
            return;
        }
        String content;
        try {
            content = pane.getDocument().getText(0, pane.getDocument().getLength()).toLowerCase(Locale.ROOT);
        } catch (BadLocationException e) {
            return;
        }
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        if (!wanted.equals(lastText)) {
            lastText = wanted;
            current = -1;
            pane.getHighlighter().removeAllHighlights();
            total = 0;
            for (int i = content.indexOf(wanted); i >= 0; i = content.indexOf(wanted, i + wanted.length())) {
                try {
                    pane.getHighlighter().addHighlight(i, i + wanted.length(), painter);
                } catch (BadLocationException e) {
                    break;
                }
                total++;
            }
        }
        if (total == 0) {
            setRange(-1, 0, 0);
            return;
        }
        current = (current + 1) % total;
        int pos = -1;
        for (int i = 0, n = 0; n <= current; n++) {
            pos = content.indexOf(wanted, i);
            i = pos + wanted.length();
        }
        pane.setCaretPosition(pos);
        try {
            java.awt.geom.Rectangle2D r = pane.modelToView2D(pos);
            if (r != null) {
                pane.scrollRectToVisible(r.getBounds());
            }
        } catch (BadLocationException e) {
            return;
        }
        setRange(current, 0, total);
    }
}
