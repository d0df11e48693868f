/*
 * Shows hover tooltips and bubble popups for hyperlinks drawn in one Swing component. Each pointer
 * move reaches onLinkHover, which highlights the link, sets the cursor and starts a one-shot timer
 * with a short or long delay. showLinkTip then shows either a fixed tip chosen by link type, or a
 * preview of the target paragraphs. Those paragraphs are looked up in a shared LRU cache by a
 * CellKey built from the link, an optional dash-joined partner link and a date range, and on a
 * miss they are loaded from a remote source or the local database. The fields link, pending,
 * document and mousePoint carry state from the hover call to the delayed call, and pending is
 * cleared once it has been used or the tip is hidden.
 */
package app.paragraph;

import app.settings.AppSettings;
import app.settings.Strings;

import pages.ActionTip;
import pages.Comparison;
import pages.Navigator;

import base.ContentItem;
import base.Context;
import app.data.DocumentRecord;
import base.Hyperlink;
import base.LinkType;

import citations.DateRange;

import enter.AppStart;

import lookandfeel.LicenseManager;
import lookandfeel.ThemeColors;

import app.comm.ResultBuilder;

import app.cache.Cache;

import ui.bubble.BubbleMode;
import ui.bubble.BubblePopup;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Keeps one lazily created BubblePopup per component and reuses it for every link shown there.
 */
public final class LinkTooltipController {

    /** Rövidítésnél megtartott hossz */
    private static final int MAX_ELLIPSIS_LENGTH = 10;

    /** A rövidítés jelölése */
    private static final String ELLIPSIS = "......";

    /** Ha egy bekezdés 'kilóg' a megjelenített hatályból, a szövege elé ezt fűzzük */
    private static final String EARLIER_REVISION_PREFIX = "Korábbi módosítás: ";
    private static final String LATER_REVISION_PREFIX = "Későbbi módosítás: ";

    /**
     * Caps the shared cache; the cache is static, so all controllers share these entries.
     */
    private static final int CACHE_SIZE = 100;
    /** A hivatkozott bekezdések LRU gyorsítótára */
    static final Map cache = Collections.synchronizedMap(new LruCache(CACHE_SIZE, 1f, true));

    /**
     * SHORT_DELAY is used for unit links whose paragraphs are not cached yet; LONG_DELAY is used
     * for every other link type.
     */
    private static final int SHORT_DELAY = 500;
    private static int LONG_DELAY = 750;
    /**
     * The component whose cursor is changed and which is repainted, or refreshed as a Navigator,
     * when the highlight changes.
     */
    JComponent component;
    Context pageState;
    /**
     * The link under the pointer, compared by reference with each new hover; null when the pointer
     * is over no link.
     */
    Hyperlink link;
    /**
     * Cache key of paragraphs still to be shown; null means showLinkTip takes the short-tip path.
     */
    CellKey pending;
    Comparison document;
    /**
     * Last pointer position; the timer path has no event of its own, so synthetic MOUSE_MOVED
     * events are built from it.
     */
    Point mousePoint;
    /**
     * Created on first use in showPopup, so it is null until something has been shown.
     */
    BubblePopup popup;
    private Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private Timer hoverTimer;

    /**
     * The timer does not repeat, so each hover fires at most once; its initial delay is set again
     * before every start.
     */
    public LinkTooltipController(JComponent comp) {
        component = comp;
        hoverTimer = new Timer(LONG_DELAY, new ActionHandler(this));
        hoverTimer.setRepeats(false);
    }

    /**
     * Also passes the new state to an existing popup so its content uses the same date ranges.
     */
    public final void setPageState(Context pageState) {
        this.pageState = pageState;
        if (popup != null) popup.setContext(pageState);
    }

    public final void setDefaultCursor(Cursor c) {
        defaultCursor = c;
    }

    public final boolean isPopupShowing() {
        return popup != null && popup.isActive();
    }

    public final void resetPopup() {
        if (popup != null) popup.activate();
    }

    /**
     * Without force, a popup that is visible and active stays open and nothing else is reset
     * either: cursors, highlight, pending and timer are all left as they are.
     */
    public final void hideTooltip(boolean force) {
        if (popup != null) {
            if (!force && popup.isVisible() && popup.isActive()) return;  // a popup látszik és aktív, így ne zárjuk be
            popup.close();
            popup.setCursor(defaultCursor);
        }
        component.setCursor(defaultCursor);
        // The highlight is cleared only if a document was recorded by an earlier hover; otherwise
        // there is nothing to repaint.
        if (document != null) {
            document.setHighlightedLinks((Collection) null);  // eltüntetjük az ideiglenes kiemelést
            if (component instanceof Navigator) ((Navigator) component).refreshView();
            else component.repaint();
        }
        // Dropping pending and stopping the timer stops a pending delayed show from running after
        // the tip was hidden.
        pending = null;
        hoverTimer.stop();
    }

    /**
     * Keeps the popup open while the pointer is moving toward it, so the user can reach it.
     */
    public final void onMouseLeave(MouseEvent evt) {
        if (popup != null && !popup.isPointerApproaching(evt))
            hideTooltip(false);
    }
    
    /** Meghívódik, ha az egérmutató egy link fölé kerül (vagy lekerül róla)
     */
    public final void onLinkHover(MouseEvent evt, Hyperlink lnk, Comparison doc) {
        List highlighted;

        // Runs only when the pointer has moved onto a different link, or off a link; hovering the
        // same link skips to moving the popup.
        if (link != lnk) {
            // When the pointer heads for the open popup, link is set to null and the popup is
            // kept, so the next hover over any link is again treated as a change.
            if (popup != null && popup.isPointerApproaching(evt)) {
                link = null;
                component.setCursor(defaultCursor);
                popup.setCursor(defaultCursor);
                return;
            }

            // Not forced, so a visible and active popup survives this call.
            hideTooltip(false);

            // a rámutatott linket ideiglenesen kiemeljük
            if (lnk != null && (lnk.getType() == LinkType.UNIT_LINK || lnk.getType() == LinkType.NORMAL_LINK || 
                    lnk.getType() == LinkType.EGYSEGES_SZERK_DOC_LINK || lnk.isMarkable())) {              
                    // Only unit, normal and consolidated-document links, or markable ones, get the
                    // temporary highlight.
                    highlighted = Arrays.asList(new Hyperlink[] { lnk });
                    if (!highlighted.equals(doc.getHighlightedLinks())) { // csak akkor állítjuk be, ha valóban más lett a kiemelt hiperlink
                        doc.setHighlightedLinks(highlighted);
                        if (component instanceof Navigator) ((Navigator) component).refreshView();
                        else component.repaint();
                    }
            }
        }

        // Recorded before the same-link check so that the delayed tip appears where the pointer
        // last was.
        mousePoint = evt.getPoint();

        // ha még ugyanazt a linket mutatja, csak mozgatjuk a dialógusablakot
        if (link == lnk) {
            // With the same non-null link the popup follows the pointer; with both null the popup
            // closes unless the pointer approaches it.
            if (popup != null) {
                if (lnk != null) {
                    popup.positionAt(evt);
                } else if (!popup.isPointerApproaching(evt))
                    hideTooltip(false);
            }
            return;
        }

        document = doc;
        link = lnk;
        Cursor c = cursorFor(link);
        component.setCursor(c);

        if (link != null) {

            // Asks the database to prepare the target document before any tip that may read it.
            AppStart.getInstance().getDatabase().prepareDocument(link.getDocumentId());

            // Unit links show their info bubble at once, with cached paragraphs if any, and load
            // the rest later; other types wait LONG_DELAY before any tip.
            if (link.getType() == LinkType.UNIT_LINK) {
                preparePending();
                List cachedParagraphs = null;
                boolean denied = false;
                // Unit index 1 is given an empty list, so nothing is loaded and no timer starts;
                // for example, a link to unit 1 gets its info bubble alone.
                if (link.getUnitIndex() > 1) {
                    cachedParagraphs = (List) cache.get(pending);
                    // Permission is checked only for a non-empty cached list; on a miss, denied
                    // stays false until showLinkTip checks it again.
                    if (cachedParagraphs != null && !cachedParagraphs.isEmpty())
                        denied = !Cache.hasPermission(link.getDocumentId(), true, false);
                } else
                    cachedParagraphs = Collections.emptyList();

                // Called with a null list on a cache miss, so the bubble first shows only the
                // document info.
                showLinkInfo(evt, link, c, cachedParagraphs, denied);

                // The timer is started only on a miss and only if it is not already running, so
                // repeated hovers do not restart the count.
                if (!hoverTimer.isRunning() && cachedParagraphs == null) {
                    hoverTimer.setInitialDelay(SHORT_DELAY); // még nincs a gyorsítótárban: rövid késleltetéssel betöltjük a bekezdéseket
                    hoverTimer.start();
                }
            } else {
                if (!hoverTimer.isRunning()) {
                    hoverTimer.setInitialDelay(LONG_DELAY);
                    hoverTimer.start();
                }
            }
        }
    }
    
    /** Előkészíti a betöltendő bekezdések gyorsítótár-kulcsát */
    final void preparePending() {
        // In comparison mode the second of the page's ranges is used; otherwise the single current
        // range.
        DateRange dr = null;
        if (pageState != null) dr = pageState.isComparing() ? pageState.getRanges()[1] : pageState.getRange();
        // With no page state or no range, the linked item's own validity period and extended flag
        // stand in as the range.
        if (dr == null) {
            dr = new DateRange(link.getItem().getValidFrom(), link.getItem().getValidTo());
            dr.setExtended(link.getItem().isExtended());
        }
        // Needs link to be non-null; the partner lookup depends on link too, so link must be set
        // before this is called.
        pending = new CellKey(link, findPartnerLink(), dr);
    }


    /** Megkeresi, hogy kötőjellel / hosszú kötőjellel egy másik, ugyanarra a dokumentumra mutató linkhez kapcsolódik-e
     *  (pl. 3-8. §)
     *  @return a kötőjel túloldalán álló link, vagy null, ha nincs ilyen, vagy az az első egységre mutat
     */
    private Hyperlink findPartnerLink() {
        // Returns null when no link or no containing item is set.
        if (link == null) return null;
        ContentItem item = link.getItem();
        if (item == null) return null;
        try {
            // kötőjel keresése jobbra tőle
            int i = link.getOffset() + link.getLength() - 1;
            if (i < item.length()) {
                char ch = item.getText().charAt(i);
                if (ch == '-' || ch == 0x2013) {
                    Hyperlink partner = item.linkAt(i + 2);
                    // A partner counts only if it points to the same document; a partner on unit 1
                    // gives null, so no range starting at the first unit is built.
                    if (partner != null && partner.getDocumentId() == link.getDocumentId())
                        return partner.getUnitIndex() == 1 ? null : partner;
                }
            }
            // kötőjel keresése balra tőle
            i = link.getOffset() - 2;
            if (i >= 0) {
                char ch = item.getText().charAt(i);
                if (ch == '-' || ch == 0x2013) {
                    Hyperlink partner = item.linkAt(i);
                    // Once a dash is found on the left, this returns at once, null included,
                    // without looking further.
                    return partner != null && partner.getDocumentId() == link.getDocumentId() ? (partner.getUnitIndex() == 1 ? null : partner) : null;
                }
            }
        } catch (Exception ex) {
            // Any exception from reading the text or finding a link is printed and null is
            // returned.
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * The delayed step of a hover: shows a short tip chosen by link type, or loads and shows the
     * target paragraphs when pending is set.
     */
    void showLinkTip() {
        // normál linknél (a webes és videós linkek kivételével) előkészítjük a betöltendő bekezdések kulcsát
        if (link != null && link.getType() == LinkType.NORMAL_LINK && link.getDocumentId() != 50000 && link.getDocumentId() != 50001) {
            preparePending();
        }

        // ha nincs betöltendő bekezdés, a link típusának megfelelő rövid tippet mutatjuk
        if (pending == null) {
            // With no link there is nothing to show, and the method returns.
            if (link != null) {
                // The synthetic event carries the last recorded pointer position, because the timer
                // has no event of its own.
                MouseEvent evt = new MouseEvent(component, MouseEvent.MOUSE_MOVED, 1L, 0, mousePoint.x, mousePoint.y, 0, false);
                Cursor c = cursorFor(link);
                LinkType k = link.getType();

                // The branches below repeat the dispatch in showCurrentTooltip, so a change to one
                // branch must also be made in the other.
                if (k == LinkType.EGYSEGES_SZERK_LINK) {
                    String tipText;
                    // The text tells the user which view the click switches to, based on whether
                    // the page is currently in the consolidated view.
                    if (!pageState.isConsolidated())
                        tipText = "Megtekintés egységes szerkezetben";
                    else
                        tipText = "Megtekintés hagyományos módon";
                    showTip(evt, null, tipText, c);
                    return;
                } else if (k == LinkType.EGYSEGESKOMM_SZERK_LINK) {
                    String tipText = "";
                    // A tip appears only when not consolidated with a nonzero document id, or
                    // consolidated with id 0; in any other case nothing is shown.
                    if (!pageState.isConsolidated() && link.getDocumentId() != 0) {
                        tipText = "Megtekintés a kommentárral egységes szerkezetben";
                    }
                    if (pageState.isConsolidated() && link.getDocumentId() == 0) {
                        tipText = "Megtekintés hagyományos módon";
                    }
                    if (!tipText.equals("")) {
                        showTip(evt, null, tipText, c);
                    }
                    return;
                } else if (k == LinkType.EGYSEGES_SZERK_DOC_LINK) {
                    // getTitles is called twice; its first entry becomes the popup title and its
                    // second the long text.
                    showPopup(evt, null, null, AppStart.getInstance().getDatabase().getTitles(link.getDocumentId())[0], AppStart.getInstance().getDatabase().getTitles(link.getDocumentId())[1], null, document, c, false, true, false, false, null);
                    return;
                } else if (k == LinkType.EXTERNAL_HTML) {
                    showTip(evt, null, "Webes link", c);
                    return;
                } else if (k == LinkType.NORMAL_LINK) {
                    if (link.getDocumentId() == 50000) {
                        showTip(evt, null, "Weblap betöltése", c);
                        return;
                    } else if (link.getDocumentId() == 50001) {
                        showTip(evt, null, "Video indítása", c);
                        return;
                    }
                } else if (k == LinkType.INDOKOLAS_LINK) {
                    // Offers the view that is not currently open, based on the document's
                    // norm-text flag.
                    showTip(evt, null, document != null && document.isNormTextView() ? "Indokolás megnyitása" : "Normaszöveg megnyitása", c);
                    return;
                } else if (k == LinkType.LANGUAGE_HU_LINK) {
                    showLanguageLink(document, link, evt, c, "Magyar nyelvű jogszabály-szöveg megnyitása", "Magyar nyelvű jogszabály-szöveg megnyitása");
                    return;
                } else if (k == LinkType.LANGUAGE_EN_LINK) {
                    showLanguageLink(document, link, evt, c, "Angol nyelvű jogszabály-szöveg megnyitása", "Magyar nyelvű jogszabály-szöveg megnyitása");
                    return;
                } else if (k == LinkType.LANGUAGE_DE_LINK) {
                    showLanguageLink(document, link, evt, c, "Német nyelvű jogszabály-szöveg megnyitása", "Magyar nyelvű jogszabály-szöveg megnyitása");
                    return;
                } else if (k == LinkType.NEXT_CHANGED_ROW) {
                    showTip(evt, null, "Következő változott sorra ugrás", c);
                    return;
                } else if (k == LinkType.PREV_CHANGED_ROW) {
                    showTip(evt, null, "Előző változott sorra ugrás", c);
                    return;
                } else if (k == LinkType.FOOTNOTE) {
                    ContentItem item = link.getItem();
                    boolean outOfRange = false;  // archív módosítás (hatálytalan szabályozás vagy hatálybalépés előtti)?
                    // Out of range means the item ended before the range start, began after the
                    // range end, or is revoked; for example, range 100..200 with validTo 90 is out
                    // of range.
                    if (pageState.isComparing()) outOfRange = item.getValidTo() < pageState.getRanges()[1].getFrom() || item.getValidFrom() > pageState.getRanges()[1].getTo() || item.isRevoked();
                    else outOfRange = item.getValidTo() < pageState.getRange().getFrom() || item.getValidFrom() > pageState.getRange().getTo() || item.isRevoked();
                    if (outOfRange)
                        item = markRevised(item);
                    else
                        item = (ContentItem) item.clone();
                    // Shows a marked copy or a clone rather than the item itself, so the prefix
                    // added by markRevised never reaches the page's own item.
                    showPopup(evt, null, null, null, null, Collections.singletonList(item), document, Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR), true, true, false, outOfRange, null);
                    return;
                } else if (k == LinkType.NORMAL_TABLE_LINK && !AppStart.getInstance().getSettings().getViewOptions().isTablesEmbedded()) {
                    showTip(evt, null, "Táblázat betöltése", c);
                    return;
                } else if (k == LinkType.NORMAL_IMAGE_LINK && !AppStart.getInstance().getSettings().getViewOptions().isImagesEmbedded(false)) {
                    showTip(evt, null, "Kép betöltése", c);
                    return;
                } else if (k == LinkType.NOTE) {
                    showTip(evt, null, "Megjegyzés olvasása/szerkesztése", c);
                    return;
                } else if (Comparison.ACTION_TIPS.containsKey(k)) {
                    // texts[0] becomes the body and texts[1] the title; fewer than two texts, or
                    // action tips disabled on the document, show nothing.
                    String[] texts = ((ActionTip) Comparison.ACTION_TIPS.get(k)).getTexts();
                    if (texts != null && texts.length >= 2 && !document.isActionTipDisabled())
                        showTip(evt, texts[1], texts[0], c);
                    return;
                } else if (Comparison.DYNAMIC_TIPS.containsKey(k)) {
                    String[] texts = document.getTipTexts(k);
                    if (texts != null && texts.length >= 2)
                        showTip(evt, texts[1], texts[0], c);
                    return;
                }
            }
            return;
        }

        // denied is computed even on a cache hit. The popup is told on every show whether
        // access to the document is denied.
        List paragraphs = (List) cache.get(pending);
        
        // Checked on every show, whether the list came from the cache or not.
        boolean denied = !Cache.hasPermission(pending.getLink().getDocumentId(), true, false);

        // ha a bekezdések nincsenek meg a memória cache-ben, töltsük be az adatbázisból
        if (paragraphs == null && pending.getLink().getUnitIndex() > 1) {
            DocumentRecord info = AppStart.getInstance().getDatabase().getDocumentInfo(pending.getLink().getDocumentId());
            // Remote documents are fetched from their source with short unit numbers and a Boolean
            // extended flag; all other documents go through the local database.
            if (info != null && info.isRemote()) {
                paragraphs = ResultBuilder.fetchParagraphs(
                        info.getSource(),
                        pending.getLink().getDocumentId(),
                        (short) pending.getLink().getUnitIndex(),
                        pending.getPartner() == null ? null : Short.valueOf((short) pending.getPartner().getUnitIndex()),
                        pending.getRange().getFrom(),
                        pending.getRange().getTo(),
                        pending.getRange().isExtended() ? Boolean.TRUE : Boolean.FALSE);
            } else {
                paragraphs = AppStart.getInstance().getDatabase().loadParagraphs(
                        pending.getLink(),
                        pending.getPartner(),
                        pending.getRange().getFrom(),
                        pending.getRange().getTo(),
                        pending.getRange().isExtended());
            }
            if (paragraphs != null) {
                // When access is denied, each freshly loaded row of kind 39 is shortened with
                // MAX_ELLIPSIS_LENGTH and ELLIPSIS; rows served from the cache keep whatever was
                // done at load time.
                if (!paragraphs.isEmpty() && denied) {
                    for (Iterator i = paragraphs.iterator(); i.hasNext();) {
                        ContentItem item = (ContentItem) i.next();
                        if (item.getKind() == 39)
                            item.shorten(MAX_ELLIPSIS_LENGTH, ELLIPSIS);     // a 39-es típusú sorokat lerövidítjük
                    }
                }
            } else {
                paragraphs = Collections.emptyList();
            }
            // Both a real result and the empty list are cached, so the next hover on the same key
            // skips the load.
            cache.put(pending, paragraphs);
        }

        // ha a partner link egysége a betöltött bekezdések között van, mindkét linket kiemeljük
        if (document != null && pending.getPartner() != null && paragraphs != null && !paragraphs.isEmpty()) {
            boolean found = false;
            for (Iterator it = paragraphs.iterator(); it.hasNext();) {
                ContentItem row = (ContentItem) it.next();
                if (row.getUnitIndex() == pending.getPartner().getUnitIndex()) {
                    found = true;
                    break;
                }
            }
            if (found) {
                List highlighted = Arrays.asList(new Hyperlink[]{pending.getLink(), pending.getPartner()});
                if (!highlighted.equals(document.getHighlightedLinks())) { // csak akkor állítjuk be, ha valóban más lett a kiemelt hiperlink
                    document.setHighlightedLinks(highlighted);
                    if (component instanceof Navigator) ((Navigator) component).refreshView();
                    else component.repaint();
                }
            }
        }

        // A fresh info bubble is built when no popup is visible, or when the list is a single
        // locked row, because showLinkInfo turns that row into the title; otherwise the open popup
        // is refreshed in place.
        if (popup == null || !popup.isVisible() || paragraphs != null && paragraphs.size() == 1 && LicenseManager.isLocked((ContentItem) paragraphs.get(0), true)) {
            showLinkInfo(new MouseEvent(component, MouseEvent.MOUSE_MOVED, 1L, 0, mousePoint.x, mousePoint.y, 0, false),
                    pending.getLink(), cursorFor(pending.getLink()), paragraphs, denied);
        } else {
            popup.refresh(paragraphs, pageState, denied);
        }

        // When the hovered link follows its partner, as in the second half of a range like 3-8,
        // the popup scrolls to the hovered link's own unit; popup is set by this point because one
        // of the two calls above has shown it.
        if (pending.getPartner() != null && pending.getLink().getOffset() > pending.getPartner().getOffset()) // a kötőjel utáni linkre mutatunk: a hozzá tartozó egységre görgetünk
            popup.scrollToSourceLine(pending.getLink().getUnitIndex());

        // pending is used up, so a later timer firing without a new hover takes the short-tip
        // path.
        pending = null;
    }

    /**
     * Builds the info bubble for a document link: type label, title, a repeal note and optional
     * paragraph rows.
     */
    final void showLinkInfo(MouseEvent evt, Hyperlink link, Cursor c, List list, boolean denied) {
        DocumentRecord info = AppStart.getInstance().getDatabase().getDocumentInfo(link.getDocumentId());
        // Index 2 of the titles serves as the title here, while the consolidated-document tip uses
        // indexes 0 and 1.
        String title = AppStart.getInstance().getDatabase().getTitles(link.getDocumentId())[2];
        String shortType;
        String typeLabel = Strings.typeLabel(AppStart.getInstance().getDatabase().getDocumentType(link.getDocumentId()));
        // The type shown is the label from Strings when there is one, then the record's type name,
        // and last the title itself.
        if (typeLabel != null)
            shortType = typeLabel;
        else if (info != null)
            shortType = info.getTypeName();
        else
            shortType = title;

        String repealNote = null;
        // hatályon kívüli jogszabály első egységére mutató linknél jelezzük a hatályvesztés dátumát
        if (info != null && info.isRepealed() && !link.isLocal() && link.getUnitIndex() == 1) {
            repealNote = "hatályon kívül: " + RangeMath.formatDate(info.getRepealDate());
        }

        String altType = null;
        // A label whose first letter is in the listed vowels gets "z " put before it, so "ügy"
        // becomes "z ügy"; any other case reuses shortType.
        if (typeLabel != null && "aáeéiíoóöőuúüűAÁEÉIÍOÓÖŐUÚÜŰ".contains(typeLabel.substring(0, 1))) // magánhangzóra kezdődő típusok esetén
            altType = "z " + typeLabel;
        else
            altType = shortType;

        // A link into the document already on the page shows no title.
        if (pageState != null && pageState.getDocument() != null && link.getDocumentId() == pageState.getDocument().getId())    // ha ugyanarra a dokumentumra mutat a link
            title = null;

        // A single locked row is not shown as a row; its text becomes the title and the type and
        // list are dropped.
        if (list != null && list.size() == 1 && LicenseManager.isLocked((ContentItem) list.get(0), true)) {
            title = ((ContentItem) list.get(0)).getText();
            shortType = null;
            list = null;
        }
        // The repeal note goes into the long-text slot of showPopup.
        showPopup(evt, shortType, altType, title, repealNote, list, document, c, false, true, denied, false, null);
    }

    /**
     * Shows the short type-based tip for the current link without preparing a paragraph key; its
     * branches match those in showLinkTip.
     */
    private void showCurrentTooltip() {
        if (link == null) return;
        // The tip is placed at the last recorded pointer position.
        MouseEvent evt = new MouseEvent(component, MouseEvent.MOUSE_MOVED, 1L, 0, mousePoint.x, mousePoint.y, 0, false);
        Cursor c = cursorFor(link);
        LinkType k = link.getType();

        if (k == LinkType.EGYSEGES_SZERK_LINK) {
            String tipText;
            if (!pageState.isConsolidated())
                tipText = "Megtekintés egységes szerkezetben";
            else
                tipText = "Megtekintés hagyományos módon";
            showTip(evt, null, tipText, c);
            return;
        } else if (k == LinkType.EGYSEGESKOMM_SZERK_LINK) {
            String tipText = "";
            if (!pageState.isConsolidated() && link.getDocumentId() != 0) {
                tipText = "Megtekintés a kommentárral egységes szerkezetben";
            }
            if (pageState.isConsolidated() && link.getDocumentId() == 0) {
                tipText = "Megtekintés hagyományos módon";
            }
            if (!tipText.equals("")) {
                showTip(evt, null, tipText, c);
            }
            return;
        } else if (k == LinkType.EGYSEGES_SZERK_DOC_LINK) {
            showPopup(evt, null, null, AppStart.getInstance().getDatabase().getTitles(link.getDocumentId())[0], AppStart.getInstance().getDatabase().getTitles(link.getDocumentId())[1], null, document, c, false, true, false, false, null);
            return;
        } else if (k == LinkType.EXTERNAL_HTML) {
            showTip(evt, null, "Webes link", c);
            return;
        } else if (k == LinkType.NORMAL_LINK) {
            if (link.getDocumentId() == 50000) {
                showTip(evt, null, "Weblap betöltése", c);
                return;
            } else if (link.getDocumentId() == 50001) {
                showTip(evt, null, "Video indítása", c);
                return;
            }
        } else if (k == LinkType.INDOKOLAS_LINK) {
            showTip(evt, null, document != null && document.isNormTextView() ? "Indokolás megnyitása" : "Normaszöveg megnyitása", c);
            return;
        } else if (k == LinkType.LANGUAGE_HU_LINK) {
            showLanguageLink(document, link, evt, c, "Magyar nyelvű jogszabály-szöveg megnyitása", "Magyar nyelvű jogszabály-szöveg megnyitása");
            return;
        } else if (k == LinkType.LANGUAGE_EN_LINK) {
            showLanguageLink(document, link, evt, c, "Angol nyelvű jogszabály-szöveg megnyitása", "Magyar nyelvű jogszabály-szöveg megnyitása");
            return;
        } else if (k == LinkType.LANGUAGE_DE_LINK) {
            showLanguageLink(document, link, evt, c, "Német nyelvű jogszabály-szöveg megnyitása", "Magyar nyelvű jogszabály-szöveg megnyitása");
            return;
        } else if (k == LinkType.NEXT_CHANGED_ROW) {
            showTip(evt, null, "Következő változott sorra ugrás", c);
            return;
        } else if (k == LinkType.PREV_CHANGED_ROW) {
            showTip(evt, null, "Előző változott sorra ugrás", c);
            return;
        } else if (k == LinkType.FOOTNOTE) {
            // Footnotes are previewed as a single-row popup with the arrow cursor and the passive
            // constraint set.
            ContentItem item = link.getItem();
            boolean outOfRange = false;  // archív módosítás (hatálytalan szabályozás vagy hatálybalépés előtti)?
            // In comparison mode the item is tested against the second range, in line with
            // preparePending.
            if (pageState.isComparing()) {
                outOfRange = item.getValidTo() < pageState.getRanges()[1].getFrom() || item.getValidFrom() > pageState.getRanges()[1].getTo() || item.isRevoked();
            } else {
                outOfRange = item.getValidTo() < pageState.getRange().getFrom() || item.getValidFrom() > pageState.getRange().getTo() || item.isRevoked();
            }
            if (outOfRange) {
                item = markRevised(item);
            } else {
                item = (ContentItem) item.clone();
            }
            showPopup(evt, null, null, null, null, Collections.singletonList(item), document, Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR), true, true, false, outOfRange, null);
            return;
        } else if (k == LinkType.NORMAL_TABLE_LINK && !AppStart.getInstance().getSettings().getViewOptions().isTablesEmbedded()) {
            showTip(evt, null, "Táblázat betöltése", c);
            return;
        } else if (k == LinkType.NORMAL_IMAGE_LINK && !AppStart.getInstance().getSettings().getViewOptions().isImagesEmbedded(false)) {
            showTip(evt, null, "Kép betöltése", c);
            return;
        } else if (k == LinkType.NOTE) {
            showTip(evt, null, "Megjegyzés olvasása/szerkesztése", c);
            return;
        } else if (Comparison.ACTION_TIPS.containsKey(k)) {
            String[] texts = ((ActionTip) Comparison.ACTION_TIPS.get(k)).getTexts();
            if (texts != null && texts.length >= 2 && !document.isActionTipDisabled()) {
                showTip(evt, texts[1], texts[0], c);
            }
            return;
        } else if (Comparison.DYNAMIC_TIPS.containsKey(k)) {
            String[] texts = document.getTipTexts(k);
            if (texts != null && texts.length >= 2) {
                showTip(evt, texts[1], texts[0], c);
            }
            return;
        }
    }

    /**
     * The translated text is chosen whenever the document returns any translations array, even an
     * empty one; with no document or a null array the fallback text is used.
     */
    final void showLanguageLink(Comparison doc, Hyperlink link, MouseEvent evt, Cursor c, String translatedText, String untranslatedText) {
        String s = untranslatedText;
        if (doc != null) {
            int[] translations = doc.getTranslations();
            if (translations != null)
                s = translatedText;
        }
        showTip(evt, null, s, c);
        // Set after showing, so this link stays the current one for the hover comparison.
        this.link = link;
    }

    /** A bekezdés másolatának szövege elé fűzi, hogy korábbi vagy későbbi módosításról van-e szó,
     *  és a linkek pozícióit ennyivel eltolja
     */
    private ContentItem markRevised(ContentItem item) {
        // earlier is 1 when the current range starts after the item became valid, so the copy gets
        // the earlier-revision prefix; this uses getRange even in comparison mode.
        int nowRev = pageState.getRange().getFrom(), earlier = (nowRev) > item.getValidFrom() ? 1 : 0;
        ContentItem copy = (ContentItem) item.clone();
        // Extended and fixed-text items are copied unchanged, without a prefix.
        if (!item.isExtended() && !item.isFixedText()) {
            if (copy.getLinks() != null) {
                Hyperlink l = copy.getLinks().first();
                // Makes the clone's first link its link-chain head before the chain is walked.
                copy.setFirstLink(l);
                // Both prefixes are 19 characters long, so a link at offset 5 moves to 24 and
                // keeps pointing at the same words after the prefix is added.
                for (int offset = earlier != 0 ? EARLIER_REVISION_PREFIX.length() : LATER_REVISION_PREFIX.length(); l != null; l = l.getNext())
                    l.setOffset(l.getOffset() + offset);
            }
            copy.setText((earlier != 0 ? EARLIER_REVISION_PREFIX : LATER_REVISION_PREFIX) + copy.getText());
        }
        return copy;
    }

    /**
     * Same range test and marking as the footnote branch, for any given item.
     */
    private void showParagraphPreview(MouseEvent evt, ContentItem item) {
        boolean outOfRange = false;  // archív módosítás (hatálytalan szabályozás vagy hatálybalépés előtti)?
        if (pageState.isComparing())
            outOfRange = item.getValidTo() < pageState.getRanges()[1].getFrom() || item.getValidFrom() > pageState.getRanges()[1].getTo() || item.isRevoked();
        else
            outOfRange = item.getValidTo() < pageState.getRange().getFrom() || item.getValidFrom() > pageState.getRange().getTo() || item.isRevoked();
        if (outOfRange)
            item = markRevised(item);
        else
            item = (ContentItem) item.clone();

        showPopup(evt, null, null, null, null, Collections.singletonList(item), document, Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR), true, true, false, outOfRange, null);
    }

    /** @return the cursor to use for the hyperlink. */
    private Cursor cursorFor(Hyperlink link) {
        if (link == null)
            return defaultCursor;
        if (link.getType() == LinkType.FOOTNOTE || link.getType() == LinkType.UNIT_LINK)
            return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        else if (AppSettings.canOpenLink(link))
            return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        else
            return ThemeColors.linkCursor();
    }

    /**
     * The title and text go into the article-title and long-text slots, with no items, no document
     * and no denial.
     */
    final void showTip(MouseEvent evt, String title, String text, Cursor c) {
        showPopup(evt, null, null, title, text, null, null, c, false, true, false, false, null);
    }

    /**
     * Creates the popup on first call in NORMAL mode and always passes the controller's current
     * page state.
     */
    final void showPopup(MouseEvent evt, String shortType, String altTypes, String articleTitle, String longType, List items, Comparison document, Cursor pointerCursor, boolean usePassiveConstraint, boolean verticalLayout, boolean denied, boolean exceedsRevisionRange, DefaultMutableTreeNode tree) {
        if (popup == null) popup = new BubblePopup(BubbleMode.NORMAL);
        popup.show(evt, shortType, altTypes, articleTitle, longType, items, pageState, document, pointerCursor, usePassiveConstraint, true, denied, exceedsRevisionRange, null);
    }

}
