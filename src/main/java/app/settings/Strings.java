package app.settings;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Shared static helpers: string tests, dialogs and logging. */
public final class Strings
{
    private static final Logger LOG = Logger.getLogger("legalclient");

    private Strings()
    {
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    /** True when the day spans [start1,end1] and [start2,end2] share at least one day. */
    public static boolean overlapsDays(long start1, long end1, long start2, long end2)
    {
        return start1 <= end2 && start2 <= end1;
    }

    public static boolean hasText(String s)
    {
        return s != null && !s.trim().isEmpty();
    }

    public static boolean isBlank(String s)
    {
        return !hasText(s);
    }

    /** Logs an error that the user's action ran into. */
    public static void handleException(Exception e)
    {
        logError(e);
    }

    /** The array itself; callers cast the result to the array type they built. */
    public static Object[] toArray(Object[] items)
    {
        return items;
    }

    /**
     * Reads a text resource (UTF-8) from the class path, e.g. "/Templates_flat/SavedForms.html";
     * null when there is none.
     */
    public static String loadResource(Object owner, String path)
    {
        Class<?> c = owner instanceof Class ? (Class<?>)owner : owner == null ? Strings.class : owner.getClass();
        try (java.io.InputStream in = c.getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            logError(e);
            return null;
        }
    }

    /**
     * The document's time states (change dates) as a line, e.g. "(időállapotok: 2019.01.01.,
     * 2021.03.01.)"; from and to (Short day codes, null for open) limit the dates shown. "" when
     * none is left.
     */
    public static String formatEntry(base.Document document, Object from, Object to)
    {
        Short[] codes = document == null ? null : document.getExtraCodes();
        if (codes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Short code : codes) {
            if (code == null || (from instanceof Short && code < (Short)from) || (to instanceof Short && code > (Short)to)) {
                continue;
            }
            sb.append(sb.length() == 0 ? "(időállapotok: " : ", ").append(app.paragraph.RangeMath.format(code.shortValue()));
        }
        return sb.length() == 0 ? "" : sb.append(")").toString();
    }

    /** Markup put before a document's title in lists: documents not yet in force are in italics. */
    public static String prefixOf(base.Document document)
    {
        return document != null && document.isFuture() ? "<i>" : "";
    }

    public static String suffixOf(base.Document document)
    {
        return document != null && document.isFuture() ? "</i>" : "";
    }

    public static void logError(Throwable t)
    {
        LOG.log(Level.WARNING, String.valueOf(t), t);
    }

    /** Starts a batch of changes on the component: it shows the wait cursor and is not painted meanwhile. */
    public static void beginUpdate(java.awt.Component c)
    {
        c.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        c.setIgnoreRepaint(true);
    }

    /** Ends the batch begun by beginUpdate: normal cursor, one repaint. */
    public static void endUpdate(java.awt.Component c)
    {
        c.setIgnoreRepaint(false);
        c.setCursor(java.awt.Cursor.getDefaultCursor());
        c.repaint();
    }

    /** Takes the key away from the component's own key bindings (input map of the given condition), so key listeners get it alone. */
    public static void bindKey(javax.swing.JComponent c, javax.swing.KeyStroke key, int condition)
    {
        c.getInputMap(condition).put(key, "none");
    }

    /** The place of a tooltip: just below and right of the mouse pointer. */
    public static java.awt.Point toolTipLocation(javax.swing.JComponent c, java.awt.event.MouseEvent e)
    {
        return new java.awt.Point(e.getX() + 12, e.getY() + 20);
    }

    /** Whether the day ranges from1..to1 and from2..to2 share a day. */
    public static boolean overlaps(short from1, short to1, short from2, short to2)
    {
        return from1 <= to2 && from2 <= to1;
    }

    public static void logWarning(String message)
    {
        LOG.warning(message);
    }

    /** A short description of a content row for logs: id, kind and text. */
    public static String describe(base.ContentItem item)
    {
        return item == null ? "null" : "#" + item.getId() + "/" + item.getType() + " '" + item.getText() + "'";
    }

    /** A short description of a link for logs: kind, target document and unit. */
    public static String describeLink(base.Hyperlink link)
    {
        return link == null ? "null" : link.getType() + "->" + link.getDocumentId() + "#" + link.getAnchor();
    }

    /** Bounds of the given size centred on the owner's bounds. */
    public static java.awt.Rectangle centerBounds(java.awt.Rectangle owner, int width, int height)
    {
        return new java.awt.Rectangle(owner.x + (owner.width - width) / 2, owner.y + (owner.height - height) / 2, width, height);
    }

    public static void logInfo(String message)
    {
        LOG.info(message);
    }

    public static void logDebug(String message)
    {
        LOG.fine(message);
    }

    /** Logs the calling method's name with the message. */
    public static void logTrace(String message)
    {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        LOG.finer((stack.length > 1 ? stack[1].getClassName() + "." + stack[1].getMethodName() + ": " : "") + message);
    }

    public static void logException(Exception e)
    {
        LOG.log(Level.WARNING, String.valueOf(e), e);
    }

    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

    /** A string of the given length of random letters and digits. */
    public static String randomString(int length)
    {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /** A Yes/No(/Cancel) question (optionType of JOptionPane); the JOptionPane answer. */
    public static int showConfirm(java.awt.Component parent, String message, int optionType)
    {
        return javax.swing.JOptionPane.showConfirmDialog(parent, message, "Meger\u0151s\u00edt\u00e9s", optionType,
            javax.swing.JOptionPane.QUESTION_MESSAGE);
    }

    /** A question with its own window title; the JOptionPane answer. */
    public static int showTitledConfirm(java.awt.Component parent, String message, String title, int optionType)
    {
        return javax.swing.JOptionPane.showConfirmDialog(parent, message, title, optionType,
            javax.swing.JOptionPane.QUESTION_MESSAGE);
    }

    public static void showInfo(java.awt.Component parent, String message)
    {
        javax.swing.JOptionPane.showMessageDialog(parent, message, "Inform\u00e1ci\u00f3", javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showError(java.awt.Component parent, String message)
    {
        javax.swing.JOptionPane.showMessageDialog(parent, message, "Hiba", javax.swing.JOptionPane.ERROR_MESSAGE);
    }
    /**
     * A copy of a map whose list, set and map values are copied in turn, so changing the copy does
     * not change the original. Null gives null.
     */
    public static java.util.Map copyMap(java.util.Map map)
    {
        if (map == null) {
            return null;
        }
        java.util.Map copy = map instanceof java.util.LinkedHashMap ? new java.util.LinkedHashMap() : new java.util.HashMap();
        for (Object o : map.entrySet()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) o;
            Object value = entry.getValue();
            if (value instanceof java.util.Map) {
                value = copyMap((java.util.Map) value);
            } else if (value instanceof java.util.List) {
                value = new java.util.ArrayList((java.util.List) value);
            } else if (value instanceof java.util.Set) {
                value = new java.util.LinkedHashSet((java.util.Set) value);
            }
            copy.put(entry.getKey(), value);
        }
        return copy;
    }

    /** The items' texts joined by the separator; null items are left out. */
    public static String join(Object[] items, String separator)
    {
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            if (item != null) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }

    /** The two texts joined by the separator; an empty one is left out with its separator. */
    public static String join(String first, String second, String separator)
    {
        if (isEmpty(first)) {
            return second == null ? "" : second;
        }
        if (isEmpty(second)) {
            return first;
        }
        return first + separator + second;
    }

    /** A window title: the text, then the base title ("adó - Keresés"). */
    public static String joinTitle(String text, String baseTitle, String separator)
    {
        return join(text, baseTitle, separator);
    }

    /** An ordinal number as the lists show it: 5 gives "5." */
    public static String formatNumber(int number)
    {
        return number + ".";
    }

    /** True for a text of digits only (at least one). */
    public static boolean isNumeric(String text)
    {
        return text != null && text.matches("[0-9]+");
    }

    /** True for a typed key (upper-cased) that every field of the code search form takes: a letter, a digit or a space. */
    public static boolean isAllowedLetter(String key)
    {
        return key.length() == 1 && (Character.isLetterOrDigit(key.charAt(0)) || key.charAt(0) == ' ');
    }

    /** True for the signs a court decision's code and case number hold besides letters: . / - */
    public static boolean isAllowedChar(char c)
    {
        return c == '.' || c == '/' || c == '-';
    }

    /** Sorts numbers by value and anything else by its text in Hungarian order. */
    public static void sortList(java.util.List list)
    {
        java.text.Collator collator = java.text.Collator.getInstance(new java.util.Locale("hu", "HU"));
        list.sort((a, b) -> a instanceof Number && b instanceof Number
                ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
                : collator.compare(String.valueOf(a), String.valueOf(b)));
    }

    /** Adds the value to the list unless the list holds it already. */
    public static void addUnique(java.util.List list, String value)
    {
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    /**
     * Shows a grey hint in an empty text field while it has no focus. The hint stands in the field
     * as its text, so readers compare the text with the hint to tell it from input.
     */
    public static void setPlaceholder(javax.swing.text.JTextComponent field, String hint)
    {
        Object old = field.getClientProperty("placeholder");
        if (old != null && old.equals(field.getText())) {
            field.setText("");
        }
        field.putClientProperty("placeholder", hint);
        if (field.getClientProperty("placeholderListener") == null) {
            java.awt.event.FocusListener listener = new java.awt.event.FocusAdapter()
            {
                @Override
                public void focusGained(java.awt.event.FocusEvent e)
                {
                    Object text = field.getClientProperty("placeholder");
                    if (text != null && text.equals(field.getText())) {
                        field.setText("");
                        field.setForeground(javax.swing.UIManager.getColor("TextField.foreground"));
                    }
                }

                @Override
                public void focusLost(java.awt.event.FocusEvent e)
                {
                    showPlaceholder(field);
                }
            };
            field.putClientProperty("placeholderListener", listener);
            field.addFocusListener(listener);
        }
        if (!field.hasFocus()) {
            showPlaceholder(field);
        }
    }

    private static void showPlaceholder(javax.swing.text.JTextComponent field)
    {
        Object hint = field.getClientProperty("placeholder");
        if (hint != null && !hint.toString().isEmpty() && isEmpty(field.getText())) {
            field.setText(hint.toString());
            field.setForeground(java.awt.Color.GRAY);
        }
    }

    public static void showMessage(java.awt.Component parent, String message)
    {
        javax.swing.JOptionPane.showMessageDialog(parent, message, "Üzenet", javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showWarning(java.awt.Component parent, String message)
    {
        javax.swing.JOptionPane.showMessageDialog(parent, message, "Figyelmeztetés", javax.swing.JOptionPane.WARNING_MESSAGE);
    }

    /**
     * A tooltip in HTML that wraps at the given width when its text would be wider than that in the
     * component's font.
     */
    public static String formatTooltip(javax.swing.JComponent component, int width, String html)
    {
        if (html == null) {
            return null;
        }
        String plain = html.replaceAll("<[^>]*>", "");
        java.awt.FontMetrics metrics = component.getFontMetrics(component.getFont());
        if (metrics.stringWidth(plain) <= width) {
            return html;
        }
        return html.replaceFirst("(?i)<body>", "<body style='width:" + width + "px'>");
    }

    /** Opens the address in the system's web browser; false (and a log line) when it cannot. */
    public static boolean openInBrowser(String url)
    {
        try {
            if (java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
                java.awt.Desktop.getDesktop().browse(new java.net.URI(url));
                return true;
            }
            logInfo("no web browser to open " + url);
        } catch (Exception e) {
            logError(e);
        }
        return false;
    }

    // ---- helpers of the document window ----

    /** Sets the tooltip of a button with its keystroke shown after the text; the action, if any, is added. */
    public static void setToolTip(javax.swing.AbstractButton button, String text, java.awt.event.ActionListener action,
        javax.swing.KeyStroke key)
    {
        String keyText = key == null ? "" : keyText(key);
        button.setToolTipText(keyText.isEmpty() ? text : text + " (" + keyText + ")");
        if (action != null) {
            button.addActionListener(action);
        }
    }

    public static void configureButton(javax.swing.AbstractButton button, String text, java.awt.event.ActionListener action,
        javax.swing.KeyStroke key)
    {
        setToolTip(button, text, action, key);
    }

    private static String keyText(javax.swing.KeyStroke key)
    {
        String mods = java.awt.event.InputEvent.getModifiersExText(key.getModifiers());
        String k = java.awt.event.KeyEvent.getKeyText(key.getKeyCode());
        return mods.isEmpty() ? k : mods + "+" + k;
    }

    /** A deep copy of a serializable object (null stays null). */
    public static Object deepCopy(Object o)
    {
        if (o == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
                out.writeObject(o);
            }
            try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()))) {
                return in.readObject();
            }
        } catch (java.io.NotSerializableException e) {
            // Maps and lists of view objects (items, blocks) are copied one level deep.
            if (o instanceof java.util.Map) {
                return new java.util.LinkedHashMap((java.util.Map) o);
            }
            if (o instanceof java.util.List) {
                return new java.util.ArrayList((java.util.List) o);
            }
            return o;
        } catch (java.io.IOException | ClassNotFoundException e) {
            logError(e);
            return o;
        }
    }

    /** Trims the text and turns each run of white space into one space. */
    public static String normalize(String s)
    {
        return s == null ? "" : s.trim().replaceAll("\\s+", " ");
    }

    public static String escapeHtml(String s)
    {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static boolean isNotEmpty(String s)
    {
        return !isEmpty(s);
    }

    public static void log(Exception e)
    {
        logError(e);
    }

    public static void log(String message)
    {
        logInfo(message);
    }

    public static void debug(String message)
    {
        logDebug(message);
    }

    /** A yes/no question; true for yes. */
    public static boolean confirm(java.awt.Component parent, String message)
    {
        return javax.swing.JOptionPane.showConfirmDialog(parent, message, "Megerősítés",
            javax.swing.JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.YES_OPTION;
    }

    /** A question with the given options; the JOptionPane answer (0: yes/ok). */
    public static int confirm(java.awt.Component parent, String message, int optionType)
    {
        return javax.swing.JOptionPane.showConfirmDialog(parent, message, "Megerősítés", optionType);
    }

    public static int confirm(java.awt.Component parent, String message, String title, int optionType)
    {
        return javax.swing.JOptionPane.showConfirmDialog(parent, message, title, optionType);
    }

    public static int ask(java.awt.Component parent, String message, int optionType)
    {
        return javax.swing.JOptionPane.showConfirmDialog(parent, message, "Kérdés", optionType);
    }

    public static Object showOptionDialog(java.awt.Component parent, String message, String title, int messageType,
        javax.swing.Icon icon, Object[] options, Object initial)
    {
        int i = javax.swing.JOptionPane.showOptionDialog(parent, message, title, javax.swing.JOptionPane.DEFAULT_OPTION,
            messageType, icon, options, initial);
        return i < 0 || options == null ? null : options[i];
    }

    /** The text of a resource on the class path (UTF-8), or "" when there is none. */
    public static String readResource(Object owner, String path)
    {
        try (java.io.InputStream in = Strings.class.getResourceAsStream(path)) {
            return in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            logError(e);
            return "";
        }
    }

    /** Cuts the label's text so that it fits the width (HTML labels get the width as their limit). */
    public static void fitLabelWidth(javax.swing.JLabel label, int width)
    {
        java.awt.Dimension d = label.getPreferredSize();
        label.setPreferredSize(new java.awt.Dimension(Math.max(0, width), d.height));
    }

    /** Limited use: no licence has been granted. Copying and printing are then limited. */
    public static boolean isLimited()
    {
        return !lookandfeel.LicenseManager.isFullVersion();
    }

    public static boolean isPrintLimited(java.awt.Component c)
    {
        return isLimited();
    }

    public static boolean isPrintQuotaActive()
    {
        return isLimited();
    }

    /** Books are printed and copied under the book rules. */
    public static boolean isBook(Object source)
    {
        return source instanceof app.data.DocumentRecord
            && "könyv".equalsIgnoreCase(((app.data.DocumentRecord) source).getTypeName());
    }

    /** While the licence is limited, one save in every two minutes. */
    private static final core.timing.RateLimiter SAVE_QUOTA = new core.timing.RateLimiter(1, 2 * 60 * 1000L);

    /**
     * The save quota of a limited licence: past it the message is shown and true returned; a save
     * within it is counted.
     */
    public static boolean denySave(java.awt.Component c)
    {
        if (isLimited()) {
            long now = System.currentTimeMillis();
            if (SAVE_QUOTA.getRemaining(now) < 1) {
                showWarning(c, "Érvényes előfizetés nélkül 2 percenként 1 dokumentum menthető.");
                return true;
            }
            SAVE_QUOTA.record(now, 1);
        }
        return false;
    }

    /** Forms (kind 8) may not be saved: the message is shown and true returned. */
    public static boolean denyByDocType(java.awt.Component c, String message)
    {
        if (c instanceof app.docview.AbstractPageView) {
            int id = ((app.docview.AbstractPageView) c).getDocumentId();
            enter.AppStart.getInstance();
            if (id > 0 && enter.AppStart.getInstance().getDatabase().getDocumentKind(id) == 8) {
                showWarning(c, message);
                return true;
            }
        }
        return false;
    }

    /** Tells of the quota; true when the user wants to go on. */
    public static boolean showQuotaNotice(java.awt.Component c, String message)
    {
        return confirm(c, message);
    }

    // ---- the link bubble ----

    /** Null-safe equality (two lists are equal element by element). */
    public static boolean areEqual(Object a, Object b)
    {
        return java.util.Objects.equals(a, b);
    }

    /** The short type names of the document kinds, as the server named them (app.data.DocumentRecord). */
    private static final java.util.Map<Integer, String> TYPE_LABELS = new java.util.concurrent.ConcurrentHashMap<>();

    public static void putTypeLabel(int kind, String label)
    {
        if (label != null && !label.trim().isEmpty())
            TYPE_LABELS.put(kind, label.trim());
    }

    /** The short type name of a document kind ("törvény", ...), or null when none is known. */
    public static String typeLabel(int kind)
    {
        return TYPE_LABELS.get(kind);
    }

    /** The extra data of a result row: the document's year and id ("[2019, 100001]"). */
    public static String describe(base.Document doc, Object state, Object group)
    {
        return "[" + (doc.getPubYear() > 0 ? doc.getPubYear() + ", " : "") + doc.getSerial() + "]";
    }

    /** A document's title for the welcome lists: as the favourites or history keep it, else the server's. */
    public static String getDocumentTitle(int documentId)
    {
        String title = enter.AppStart.getInstance().getFavorites().getTitle(documentId);
        if (!isEmpty(title)) {
            return title;
        }
        String[] titles = enter.AppStart.getInstance().getDatabase().getTitles(documentId);
        return !isEmpty(titles[2]) ? titles[2] : !isEmpty(titles[0]) ? titles[0] : String.valueOf(documentId);
    }

    /** The opening tag of a document's link in a list page; offline documents are greyed. */
    public static String getLinkStart(base.Document document)
    {
        boolean available = app.settings.AppSettings.getFeatureEnabled()
            || enter.AppStart.getInstance().getDocumentStore().isAvailable(document.getSerial());
        return "<a class=\"" + (available ? "DOCUMENT_LINK" : "OFFLINE_LINK") + "\" href=\"http://documents/"
            + document.getSerial() + "\">";
    }

    public static String getLinkEnd(base.Document document)
    {
        return "</a>";
    }
}
