package app.forms;

import app.xmlschema.FormBinding;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Shows an XML form opened from the saved forms: its namespace, the validation's messages against
 * the namespace schema, and the form bound to the schema.
 */
public final class FormViewFrame extends JInternalFrame
{
    private final FormBinding binding;

    public FormViewFrame(FormBinding binding)
    {
        super(binding.getFile().getName(), true, true, true, true);
        this.binding = binding;
        setName("FormViewFrame");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JLabel header = new JLabel("<html>" + escape(binding.getFile().getPath()) + "<br/>Névtér: "
            + escape(binding.getNamespaceName()) + "<br/>"
            + (binding.isValid() ? "Az űrlap megfelel a sémának." : "Az űrlap hibás (" + binding.getMessages().size() + " hiba):")
            + "</html>");
        header.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
        JList<Object> messages = new JList<>(binding.getMessages());
        JTextArea xml = new JTextArea(binding.toXml());
        xml.setEditable(false);
        xml.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(messages), new JScrollPane(xml));
        split.setDividerLocation(binding.isValid() ? 0 : 120);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(header, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        setSize(700, 500);
    }

    private static String escape(String text)
    {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public FormBinding getBinding()
    {
        return this.binding;
    }
}
