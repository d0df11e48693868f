package app.docview;

import base.ExtensionFilter;
import base.DocxTemplate;
import citations.export.ClipboardCopier;
import citations.export.DocumentExporter;
import citations.export.HtmlBuilder;
import citations.export.LoadStatus;
import citations.export.PdfExporter;
import lookandfeel.LicenseManager;
import lookandfeel.ThemeColors;
import enter.AppStart;

import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import model.Comparison;
import model.SelectionRange;
import model.StreamUtil;
import app.comm.QueryException;
import settings.PageSettings;
import settings.ScaleMode;
import settings.SettingsStore;
import shared.limit.RateLimiter;
import ui.ImageLoader;
import ui.SaveFileChooser;
import app.settings.IdOption;
import app.settings.Strings;

public class DocumentFrame extends AbstractPageView {
   private static long refreshDelay = 30000L;
   private static final int CHUNK_SIZE = 200;
   private static final int BORDER_GAP = 8;
   private static int FONT_SIZE = 13;
   /**
    * Each frame owns its own limiter, so the copy quota starts fresh for every new frame.
    */
   private RateLimiter copyLimiter = new RateLimiter(10, DocumentFrame.refreshDelay);
   private RateLimiter longTimeoutCache = new RateLimiter(5, DocumentFrame.longTimeout);
   base.ViewModel controller;
   citations.Owner docModel = null;
   private citations.DateRange pendingLocation = null;
   jComponents.HtmlPanel contentPane2 = new jComponents.HtmlPanel();
   jComponents.SplitPanel splitPane;
   private JPanel topPanel = new JPanel(new BorderLayout());
   private JPanel bottomBar = new JPanel(new BorderLayout());
   private boolean locked = false;
   RtfEditor activeSession;
   JScrollBar scrollBar = new DocumentScrollBar(this);
   model.Navigator docManager = null;
   private int pendingScroll = 0;
   JEditorPane contentPane;
   private JScrollPane documentScroll = new JScrollPane();
   private jComponents.ComparisonPanel comparisonView;
   JToolBar rightToolBar = new JToolBar();
   jComponents.ToolBarPanel barPanel = new jComponents.ToolBarPanel(rightToolBar, new BorderLayout());
   JToggleButton favoriteToggle = new ToolTipToggleButton(new ImageLoader("add_favorite.png"), new ImageLoader("remove_favorite.png"));
   private JButton saveButton = new ToolTipButton(new ImageLoader("bt105.png"));
   private jComponents.IconLabel upButton = new jComponents.IconLabel(new ImageLoader("chup_inactive.png"));
   private jComponents.IconLabel downButton = new jComponents.IconLabel(new ImageLoader("chDown_inactive.png"));
   JCheckBox compareCheckBox = new JCheckBox(compareBoxLabel());
   JCheckBox includeNotesBox = new JCheckBox("Kijel\u00f6lt r\u00e9szek megjegyz\u00e9se");
   private JMenuItem prevDocItem = new JMenuItem("El\u0151z\u0151 dokumentum");
   private JMenuItem nextDocItem = new JMenuItem("K\u00f6vetkez\u0151 dokumentum");
   private JMenuItem compareItem = new JMenuItem("\u00d6sszehasonl\u00edt\u00e1s");
   JPanel contentPanel = new JPanel(new BorderLayout());
   ViewKind frameType;
   boolean autoFit = true;
   private static final String FORWARD_LINK_TEXT = "<html><p align=\"right\">El\u0151re ugr\u00e1s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>";
   private static final String compareHintText = "<html><p align=\"right\">El\u0151re ugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s] (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>";
   private static final String timeBackText = "Visszaugr\u00e1s erre az id\u0151\u00e1llapotra: %s";
   private static final String FORWARD_STATE_FORMAT2 = "El\u0151re ugr\u00e1s erre az id\u0151\u00e1llapotra: %s";
   private static final String compareBackText = "Visszaugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s]";
   private static final String compareForwardText = "El\u0151re ugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s]";
   private static final String MODE_KEY = "k";

   public final void loadDocument() throws IOException {
      Reader reader = null;
      InputStream htmlStream = null;
      this.frameType = ViewKind.EDITABLEVIEWER_DOCFRAME;

      try {
         // The sum is 182 only for type code 54. Any other code, or missing document info, reads
         // the raw stream from the service instead.
         if (this.controller.getDocumentInfo() != null && this.controller.getDocumentInfo().getTypeCode() + '\u0080' == 182) {
            DocxTemplate digitalis = this.controller.getTemplate();
            // The parsed template is kept on the controller, so the service opens it only on the
            // first load. exportToWord later reads this same object.
            if(digitalis == null){
             digitalis = new DocxTemplate(AppStart.getInstance().getService().openDocument(this.controller.getDocumentId()));
             this.controller.setTemplate(digitalis);
            }
            String cim = digitalis.getTitle();
            String tartalom = digitalis.getContent();
            String cimAlapmezo = cim;
            cim = Strings.escapeHtml(cim);
            String comment = "\u00d6n most az iratminta el\u0151n\u00e9zet\u00e9t l\u00e1tja, nem a teljes iratmint\u00e1t. <u>A teljes iratminta a Let\u00f6lt\u00e9s gombokkal t\u00f6lthet\u0151 le szerkeszt\u00e9sre.</u>";
            String fontName = AppStart.getInstance().getSettings().getDisplaySettings().getFontName();
            int cimEsFejlecFontMeret = ThemeColors.getFonts()[0].getSize();
            int comtrol = ThemeColors.getFonts()[14].getSize();
            HtmlBuilder as3Css = new HtmlBuilder();
            HtmlBuilder assembly = as3Css.html().head().title(cim );
            // Body text takes its size from font slot 14 and the title from slot 0. Both use the
            // font name from the display settings.
            String[] settings = new String[]{String.format("body, p, div, table { font-family: \"%s\", serif; font-size: %dpt; margin: 0; }", fontName, comtrol), String.format("h1 { font-family: \"%s\", serif; font-size: %dpt; margin: 0 0 1em 0; }", fontName, cimEsFejlecFontMeret), "p { margin: 0; }", "hr { border-top: 1px solid #222222; margin: 1em 0; }", "sup { font-size: 75%; }"};
            HtmlBuilder styleBuilder = assembly;
            styleBuilder.open("style").attr("type", "text/css").unescaped().newLine();
            String[] rules = settings;
            int ruleCount = settings.length;

            int mdIndex;
            for (mdIndex = 0; mdIndex < ruleCount; ++mdIndex) {
               String set = rules[mdIndex];
               styleBuilder.text(set).newLine();
            }

            HtmlBuilder bodyBuilder = styleBuilder.close().close().body();
            mdIndex = 1;
            HtmlBuilder collector = bodyBuilder;
            // close(3) ends the td, tr and table opened above
            HtmlBuilder page = bodyBuilder.open("h" + 1).text(cim).close().open("table").attr("border", "0").attr("color", "black").attr("bgcolor", "#ffcccc").attr("cellpadding", Integer.valueOf(15)).attr("cellspacing", Integer.valueOf(0)).attr("width", "100%").open("tr").open("td").attr("valign", "justify").attr("border", Integer.valueOf(0)).text(comment).close(3).hr().text(tartalom).close().close();
            // Plain text replacement over the finished page. Every tag written as "<table " with a
            // space, including those inside the template content, gets border 1 and cellpadding 5.
            // Every horizontal rule gets noshade. A bare "<table>" is left unchanged.
            String html = page.toString().replace("<table ", "<table border=1 cellpadding=5 ").replace("<hr", "<hr noshade");
            reader = new StringReader(html);
            this.frameType = ViewKind.DOCXTEMPLATE_DOCFRAME;
         } else {
            // The frame type set at the top stays editable unless the first byte is '<'. In that
            // case the stream goes to RtfEditor.readDocuments.
            htmlStream = AppStart.getInstance().getService().openDocument(this.controller.getDocumentId());
            // a leading '<' marks an HTML document
            if (htmlStream.read() == 60) {
               this.frameType = ViewKind.HTMLVIEWER_DOCFRAME;
            }

            // Puts the peeked byte back so the reader sees the whole document. If the stream
            // cannot reset, the exception lands in the catch below and the error page is shown
            // instead.
            htmlStream.reset();
         }
      } catch (Exception loadError) {
         loadError.printStackTrace();
         String hibaSzoveg = "<html><body><font color=red><p>Ismeretlen hiba miatt a k\u00e9rt joganyag nem el\u00e9rhet\u0151.</p></font></body></html>";
         if (loadError instanceof QueryException) {
            hibaSzoveg = "<html><body><font color=red><p>A szolg\u00e1ltat\u00e1s \u00e1tmenetileg nem el\u00e9rhet\u0151!</p></font></body></html>";
         }

         htmlStream = new ByteArrayInputStream(hibaSzoveg.getBytes("UTF-8"));
         reader = new InputStreamReader(htmlStream, "UTF-8");
         this.frameType = ViewKind.HTMLVIEWER_DOCFRAME;
      }

      if (this.frameType == ViewKind.EDITABLEVIEWER_DOCFRAME) {
         this.showEditableDocument(null, htmlStream);
      } else {
         // Only raw service streams are decoded as ISO-8859-2. The template preview and the error
         // page already arrive as readers.
         Reader source = reader == null ? new InputStreamReader(htmlStream, "iso-8859-2") : reader;
         // The Swing pane is filled on the event thread. Loading itself stays on the calling
         // thread.
         SwingUtilities.invokeLater(new HtmlContentTask(this, source));
      }

   }

   public final void showEditableDocument(String name, InputStream in) throws IOException {
      this.frameType = ViewKind.EDITABLEVIEWER_DOCFRAME;
      // A null name, as loadDocument passes, sets the reader's flag to true. Documents are parsed
      // on the calling thread and shown on the event thread.
      boolean needsLicenseDialog = name == null;
      List docs = RtfEditor.readDocuments(in, needsLicenseDialog);
      SwingUtilities.invokeLater(new EditableContentTask(this, name, docs));
   }

   private void showHtmlDocument(Reader reader) {
      SwingUtilities.invokeLater(new HtmlContentTask(this, reader));
   }

   @Override
   public final void copySelectionOrSave() {
      // Each view kind selects all in its own way. The HTML pane does it directly and the editable
      // session goes through RtfEditor. The navigator view does it only once loading is complete
      // and no export restriction applies.
      if (this.frameType != ViewKind.HTMLVIEWER_DOCFRAME && this.frameType != ViewKind.DOCXTEMPLATE_DOCFRAME) {
         if (this.frameType == ViewKind.EDITABLEVIEWER_DOCFRAME) {
            this.activeSession.selectAllText();
            return;
         }

         if (!this.docModel.getState().isComplete()) {
            return;
         }

         byte exportRestrictionCode;
         // Any nonzero code blocks select-all and shows the message for that code.
         if ((exportRestrictionCode = this.checkExportRestriction()) != 0) {
            String hibauzenet = "";
            if (exportRestrictionCode == 1) {
               hibauzenet = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak k\u00e9pek!\nA \"Mindent kijel\u00f6l\"-\u00e9s \u00edgy m\u00e9g nem lehets\u00e9ges!";
            }

            if (exportRestrictionCode == 2) {
               hibauzenet = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak t\u00e1bl\u00e1zatok!\nA \"Mindent kijel\u00f6l\"-\u00e9s \u00edgy m\u00e9g nem lehets\u00e9ges!";
            }

            if (exportRestrictionCode == 3) {
               hibauzenet = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak kapcsol\u00f3d\u00f3 jogszab\u00e1ly c\u00edmek!\nA \"Mindent kijel\u00f6l\"-\u00e9s \u00edgy m\u00e9g nem lehets\u00e9ges!";
            }

            if (exportRestrictionCode == 4) {
               String hibaUzenet2 = "A dokumentum eg\u00e9sze m\u00e9g let\u00f6lt\u00e9s alatt van.\nA \"Mindent kijel\u00f6l\"-\u00e9s \u00edgy m\u00e9g nem lehets\u00e9ges!";
               hibauzenet = hibaUzenet2;
            }

            Strings.showInfo(this, hibauzenet);
            return;
         }

         this.docManager.selectAll();
      } else {
         this.contentPane.selectAll();
         this.contentPane.requestFocus();
      }

   }

   public final void setNavigationVisible(boolean show) {
      if (this.docManager != null) {
         // The bar is shown or hidden only on an actual change, and only that change sets locked.
         if (show && !this.bottomBar.isVisible() || !show && this.bottomBar.isVisible()) {
            this.locked = true;
            this.bottomBar.setVisible(show);
            this.bottomBar.revalidate();
         }

         // With the notes box ticked, the controller receives the merged, sorted selection each
         // time visibility is set.
         if (this.includeNotesBox.isSelected()) {
            this.controller.setSelectedParts(new LinkedList(this.getSelectedItems()));
         }

         this.upButton.setIconName(show ? "chup.png" : "chup_inactive.png");
         this.downButton.setIconName(show ? "chDown.png" : "chDown_inactive.png");
      }

   }

   @Override
   public final void selectPrevious() {
      // Clears the selection in whichever view is active. The navigator also gets the cleared flag
      // and a refresh.
      if (this.frameType != ViewKind.HTMLVIEWER_DOCFRAME && this.frameType != ViewKind.DOCXTEMPLATE_DOCFRAME) {
         if (this.frameType == ViewKind.EDITABLEVIEWER_DOCFRAME) {
            this.activeSession.clearSelection();
            return;
         }

         this.docManager.setAllSelected(false);
         this.docManager.setSelectionCleared(true);
         this.docManager.refresh();
      } else {
         this.contentPane.select(0, 0);
      }

   }

   private int currentCopyQuota() {
      long now = System.currentTimeMillis();
      int remaining = this.copyLimiter.available(now);
      return remaining;
   }

   private void showCopyStatus(String prefix, int charsCopied) {
      long now = System.currentTimeMillis();
      int allowed = this.copyLimiter.available(now);
      long windowStart = now - this.copyLimiter.getWindow();
      IdOption rate = this.copyLimiter.nextRelease();
      String message = Strings.isEmpty(prefix) ? "" : prefix + "\n";
      String mesasgeClone = message + this.copyLimiter.getWindow() / 1000L + " m\u00e1sodpercen bel\u00fcl " + this.copyLimiter.getLimit() + " darab bekezd\u00e9s m\u00e1sol\u00e1sa enged\u00e9lyezett.\n";
      mesasgeClone = mesasgeClone + (charsCopied > 0 ? charsCopied + " bekezd\u00e9s ker\u00fclt a v\u00e1g\u00f3lapra." : "Jelenleg nem ker\u00fclt bekezd\u00e9s a v\u00e1g\u00f3lapra.");
      String adatsor;
      if (allowed == 0) {
         int masolhat = (Integer) rate.second();
         // Time left until the oldest record leaves the window. If getWindow returns 30000, then
         // now = 100000 gives windowStart = 70000. A release stamped 85000 then shows 85000 −
         // 70000 = 15000 ms, that is 15 seconds.
         long waitMillis = (Long) rate.first() - windowStart;
         adatsor = mesasgeClone + "\nLegk\u00f6zelebb " + waitMillis / 1000L + " m\u00e1sodperc m\u00falva helyezhet\u0151 " + masolhat + " darab bekezd\u00e9s a v\u00e1g\u00f3lapra.";
      } else {
         int copiedCount = 0;
         long remainingMillis = (Long) rate.first() - windowStart;
         adatsor = mesasgeClone + "\nA k\u00f6vetkez\u0151 " + remainingMillis / 1000L + " m\u00e1sodpercben m\u00e9g " + allowed + " darab bekezd\u00e9s helyezhet\u0151 a v\u00e1g\u00f3lapra.";
      }

      Strings.showInfo(this, adatsor);
   }

   public final void copyAll() {
      this.doCopy(false, true);
   }

   public final void copyWithSelection(boolean includeSelection) {
      this.doCopy(includeSelection, false);
   }

   private void doCopy(boolean includeSelection, boolean waitForResult) {
      // Kind 8 is refused before any other check, even with a full license.
      if (AppStart.getInstance().getService().getDocumentKind(this.controller.getDocumentId()) == 8) {
         Strings.showInfo(this, "Formanyomtatv\u00e1ny nem m\u00e1solhat\u00f3 v\u00e1g\u00f3lapra.\nCsak menteni lehets\u00e9ges.");
      } else if (!LoadStatus.isComplete(this.docModel)) {
         Strings.showInfo(this, "A dokumentum bet\u00f6lt\u00e9se nem fejez\u0151d\u00f6tt be. K\u00e9rem, v\u00e1rjon...");
      } else {
         try {
            CopyLimit limitNeeded = CopyLimit.ALL;
            DocumentFrame self = this;
            List selected = this.docManager.getSelection().getRanges();
            // An empty selection ends the method silently, also for copyAll, and nothing reaches
            // the clipboard.
            if (selected == null || selected.isEmpty()) {
               limitNeeded = CopyLimit.NONE;
            }

            String limitActsheet = "";
            // Only non-full licenses are limited. The checks run in order and the first match
            // picks the message prefix. Strings.isLimited gives no prefix.
            if (!LicenseManager.isFullVersion()) {
               if (Strings.isLimited()) {
                  limitNeeded = CopyLimit.LIMIT;
               } else if (this.hasFlaggedPage()) {
                  limitNeeded = CopyLimit.LIMIT;
                  limitActsheet = "K\u00f6nyvek sz\u00f6vegsor\u00e1nak be\u00e1gyaz\u00e1sa eset\u00e9n a jogszab\u00e1lyb\u00f3l";
               } else if (this.hasOlderState()) {
                  limitNeeded = CopyLimit.LIMIT;
                  limitActsheet = "1990. \u00e9v el\u0151tti id\u0151\u00e1llapotban a jogszab\u00e1lyb\u00f3l";
               }
            }

            if (limitNeeded == CopyLimit.NONE) {
               return;
            }

            if (limitNeeded == CopyLimit.LIMIT) {
               DocumentFrame limitedFrame = this;
               int remainingLimit;
               if ((remainingLimit = this.copyLimiter.available(System.currentTimeMillis())) == 0) {
                  this.showCopyStatus(limitActsheet, 0);
                  return;
               }

               // The selection itself is cut to the remaining quota, and the view is refreshed to
               // show the shortened selection.
               int oldQuota = this.docManager.getSelection().limitTo(remainingLimit);
               this.docManager.refresh();
               // Quota is recorded before the copy runs, so a copy that later fails still uses it
               // up.
               this.copyLimiter.record(System.currentTimeMillis(), oldQuota);
               this.showCopyStatus(limitActsheet, oldQuota);
            }

            ClipboardCopier documentCopier = new ClipboardCopier(this.docModel, this.getSelectedItems(), includeSelection);
            // Limited copies pass 10 to the copier, all others pass -1.
            documentCopier.setLimit(limitNeeded == CopyLimit.LIMIT ? 10 : -1);
            documentCopier.execute();
            // copyAll waits on get before returning. copyWithSelection returns while the copier
            // runs.
            if (waitForResult) {
               documentCopier.get();
            }
         } catch (Exception copyError) {
            // An exception whose message is exactly EXPORT_DISABLED gets a notice instead of an
            // error dialog and stack trace.
            if ("EXPORT_DISABLED".equals(copyError.getMessage())) {
               Strings.showInfo((Component)null, "A dokumentum m\u00e1sol\u00e1sa nem enged\u00e9lyezett!");
            } else {
               copyError.printStackTrace();
               Strings.showError((Component)null, "A dokumentum m\u00e1sol\u00e1sa k\u00f6zben hiba t\u00f6rt\u00e9nt, a kiv\u00e1lasztott dokumentum nem m\u00e1solhat\u00f3!");
            }
         }

      }
   }

   public final void exportToWord(boolean fullTemplate) {
      String basictitle = fullTemplate ? "Iratminta ment\u00e9se Word dokumentumba" : "Iratminta ment\u00e9se Word dokumentumba (l\u00e1bjegyzetek N\u00c9LK\u00dcL)";
      JFileChooser ablak = new SaveFileChooser(AppStart.getInstance().getSettings().getLastDirectory());
      ablak.setAcceptAllFileFilterUsed(false);
      ablak.resetChoosableFileFilters();
      ablak.addChoosableFileFilter(new ExtensionFilter("docx", "Word dokumentum (.docx)"));
      ablak.setDialogTitle(basictitle);
      String tempName = this.controller.getTemplate().getFileName();
      if (!fullTemplate) {
         // Flag 2 is Pattern.CASE_INSENSITIVE, so ".DOCX" also becomes "_clean.docx". A name
         // without that ending is kept as is.
         Pattern pattern = Pattern.compile("\\.docx$", 2);
         tempName = pattern.matcher(tempName).replaceFirst("_clean.docx");
      }

      ablak.setSelectedFile(new File(tempName));
      int result = ablak.showSaveDialog(this);
      // Any result other than JFileChooser.APPROVE_OPTION (0) cancels the export.
      if (result != 0) {
         return;
      }

      File file = ablak.getSelectedFile();
      // The check ignores case, so "a.DOCX" is kept without a second extension.
      if (!file.getAbsolutePath().toLowerCase().endsWith(".docx")) {
         file = new File(file.getAbsolutePath() + ".docx");
      }

      if (file.exists() && Strings.confirm(this, "A f\u00e1jl m\u00e1r l\u00e9tezik: " + file.getAbsolutePath() + "\nK\u00edv\u00e1nja fel\u00fcl\u00edrni?", basictitle, 0) != 0) {
         return;
      }

      FileOutputStream output = null;

      try {
         output = new FileOutputStream(file);
         byte[] outputData = this.controller.getTemplate().getData();
         byte[] cleanData = this.controller.getTemplate().getCleanData();
         // When the template has no clean data, the full document is written even for the
         // footnote-free export.
         if (!fullTemplate && cleanData.length > 0) {
            outputData = cleanData;
         }

         output.write(outputData);
         output.flush();
         Strings.showInfo(ThemeColors.getMainFrame(), "Az iratminta export\u00e1l\u00e1sa sikeresen befejez\u0151d\u00f6tt!\nMent\u00e9s helye: " + file);
         // The last directory is remembered only after a successful write. The stream is closed in
         // finally on both paths.
         AppStart.getInstance().getSettings().setLastDirectory(file.getParent());
      } catch (Exception exportError) {
         Strings.log(exportError);
         Strings.showError(ThemeColors.getMainFrame(), "Hiba t\u00f6rt\u00e9nt az iratminta export\u00e1l\u00e1sa k\u00f6zben!");
         return;
      } finally {
         StreamUtil.closeQuietly(output);
      }

   }

   public final void saveDocument() {
      // A disabled save button makes this a no-op, whatever the caller.
      if (!this.saveButton.isEnabled()) {
         return;
      }

      // These checks run in this order and stop at the first refusal. A full license skips them
      // all, but the load check below still applies.
      if(!LicenseManager.isFullVersion()){
         if (this.hasFlaggedPage()) {
            Strings.showInfo(this, "K\u00f6nyvek sz\u00f6vegsor\u00e1nak be\u00e1gyaz\u00e1sa eset\u00e9n a jogszab\u00e1ly ment\u00e9se nem enged\u00e9lyezett.");
            return;
         }

         if (this.hasOlderState()) {
            Strings.showInfo(this, "1990. \u00e9v el\u0151tti id\u0151\u00e1llapotban a ment\u00e9s nem enged\u00e9lyezett");
            return;
         }

         if (Strings.denySave(this)) {
            return;
         }

         if(Strings.denyByDocType(this, "Enn\u00e9l a dokumentumt\u00edpusn\u00e1l a ment\u00e9s nem enged\u00e9lyezett.")){
            return;
         }

      }


      if (!LoadStatus.isComplete(this.docModel)) {
         Strings.showInfo(this, "A dokumentum bet\u00f6lt\u00e9se nem fejez\u0151d\u00f6tt be. K\u00e9rem, v\u00e1rjon...");
      } else {
         DocumentFrame self = this;
         List selected = collectItems(this.docManager);
         if (selected != null && selected.size() > 0) {
            // Only answer 1 saves the whole document. Any other answer keeps just the selection.
            int validasz = Strings.ask(null, "Csak a kijel\u00f6lt r\u00e9szt szeretn\u00e9 menteni?", 0);
            if (validasz == 1) {
               selected = null;
            }
         } else {
            selected = null;
         }

         File targetFile = this.chooseSaveFile(SaveScope.ALL);
         if (targetFile != null) {
            try {
               // Extension matching is exact and case-sensitive. .htm and .html go to the HTML
               // exporter, and .doc goes to the Word exporter with no header and fit to page.
               // Everything else, ".docx" included, goes to the PDF exporter.
               if (!targetFile.getName().endsWith(".htm") && !targetFile.getName().endsWith(".html")) {
                  if (targetFile.getName().endsWith(".doc")) {
                     PageSettings wordPageSettings;
                     (wordPageSettings = new PageSettings()).setHeaderVisible(false);
                     wordPageSettings.setFitToPage(true);
                     wordPageSettings.setScaleMode(ScaleMode.NO_SCALE);
                     DocumentExporter wordExporter;
                     (wordExporter = new DocumentExporter(this.docModel, wordPageSettings, selected, "Dokumentum ment\u00e9s...")).setShowProgress(false);
                     wordExporter.setTarget(targetFile);
                     wordExporter.execute();
                  } else {
                     PdfExporter PDFsave;
                     (PDFsave = new PdfExporter(this.docModel, selected, "pdf ment\u00e9s...")).setTarget(targetFile);
                     PDFsave.execute();
                  }
               } else {
                  DocumentExporter htmlExporter;
                  (htmlExporter = new DocumentExporter(this.docModel, null, selected, "Html ment\u00e9s...")).setTarget(targetFile);
                  htmlExporter.execute();
               }

               String direktumeteFile;
               if (!Strings.isEmpty(direktumeteFile = targetFile.getParent())) {
                  AppStart.getInstance().getSettings().setLastDirectory(direktumeteFile);
               }
            } catch (Exception saveError) {
               if ("EXPORT_DISABLED".equals(saveError.getMessage())) {
                  Strings.showInfo((Component)null, "A dokumentum ment\u00e9se nem enged\u00e9lyezett!");
               } else {
                  saveError.printStackTrace();
                  Strings.showError((Component)null, "A dokumentum ment\u00e9se k\u00f6zben hiba t\u00f6rt\u00e9nt, a kiv\u00e1lasztott dokumentum nem menthet\u0151!");
               }

            }
         }
      }
   }

   public final void selectAll() {
      this.activeSession.saveFile(true);
   }

   private Vector selectedItems() {
      Vector result = this.docManager.getSelection().getRanges();
      return result;
   }

   public final Vector getSelectedItems() {
      Vector resultItems = collectItems(this.docManager);
      return resultItems;
   }

   // Sorts the selected ranges and merges those that overlap.
   public static Vector collectItems(model.Navigator docManager) {
      // Works on a shallow clone, so sorting never reorders the navigator's own range list. After
      // sorting, a range absorbs the ones that start before it ends. For example, line 3 offsets
      // 0–10 and line 3 offsets 5–20 merge into line 3 offsets 0–20. On the same line, 0–10 and
      // 10–20 stay separate, because touching ranges are not merged. An empty selection gives an
      // empty vector.
      Vector items = (Vector)docManager.getSelection().getRanges().clone();
      Collections.sort(items, new ItemComparator());
      Vector newItems = new Vector(items.size());

      for (int i = 0; i < items.size(); ++i) {
         SelectionRange item1 = (SelectionRange)items.get(i);

         for (int j = i + 1; j < items.size(); ++j) {
            SelectionRange item2 = (SelectionRange)items.get(j);
            int y1 = item1.getEnd().getLine();
            int y2 = item2.getStart().getLine();
            int y2b = item2.getEnd().getLine();
            int x1 = item1.getEndOffset();
            int x2 = item2.getStartOffset();
            int x2b = item2.getEndOffset();
            // Stops at the first later range that starts on a later line, or on the same line at
            // or after item1's end offset.
            if (y1 <= y2 && (y1 != y2 || x1 <= x2)) {
               break;
            }

            if (y1 == y2b && x1 < x2b) {
               item1 = new SelectionRange(item1.getStart(), item2.getEnd(), item1.getStartOffset(), x2b);
            }

            // Moves the outer loop past the range just absorbed, so it is not emitted a second
            // time.
            i = j;
         }

         newItems.add(item1);
      }

      return newItems;
   }

   private byte checkExportRestriction() {
      base.Context cachedContext;
      if ((cachedContext = this.docManager.getContext()) != null) {
         cachedContext.update();
      }

      SettingsStore v = AppStart.getInstance().getSettings().getDisplaySettings();

      // Only the first item of each comparison is checked. Code 3 is returned when that item is
      // not loaded yet and the display settings show its title or link; otherwise the result is 0.
      for (Comparison comparison : (List<Comparison>) cachedContext.getComparisons()) {
         base.ContentItem link = comparison.getItems()[0];
         base.LinkType t = link.getLinkType();
         if (!link.isLoaded() && (v.showsTitle(t) || v.showsLink(t))) {
            return 3;
         }
      }

      return 0;
   }

   private void resetScroll() {
      this.setScrollOffset(0);
   }

   @Override
   protected final void onActivate(boolean isNewActivation) {
      // The model is reset only on a fresh activation. In both cases the layout width is updated
      // before the model.
      if (isNewActivation) {
         this.docModel.reset();
      }

      this.updateLayoutWidth(true);
      this.docModel.update();
   }

   private void refreshView3() {
      base.Context cachedContext = this.docManager.getContext();
      // An empty comparison list marks the view empty, but the method still continues.
      if (cachedContext.getComparisons().size() == 0) {
         this.setEmptyState(true);
      }

      // Without a current position the view returns to the top. Otherwise it jumps there and drops
      // any pending location.
      if (cachedContext.getCurrent() == null) {
         DocumentFrame view = this;
         this.setScrollOffset(0);
         this.docManager.refresh();
      } else {
         this.jumpTo(cachedContext.getCurrent());
         if (this.pendingLocation != null) {
            this.pendingLocation = null;
         }
      }

      this.scrollBar.requestFocus();
   }

   public final void applyBounds() {
      Rectangle bba = this.getBounds();
      this.fitToBounds(bba);
   }

   private void fitToBounds(Rectangle rect) {
      // Acts only when monitoring should be shown. It forces the compare box on, and turns off
      // autoFit before resizing only when the width actually differs.
      if (this.shouldShowMonitoring()) {
         this.compareCheckBox.setSelected(true);
         int newWidth = this.computePreferredWidth();
         if (this.getWidth() != newWidth) {
            this.autoFit = false;
            this.beginResize();
            this.setBounds(rect.x, rect.y, this.computePreferredWidth(), rect.height);
         }

      }
   }

}
