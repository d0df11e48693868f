package app.forms;

import enter.AppStart;

import app.settings.AppSettings;
import app.settings.Strings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import lookandfeel.ServerUrls;

/**
 * The links window ("Hivatkozások"): the service's addresses (servers, login, update, help) and its
 * fixed documents, each with a button that opens it. Addresses open in the browser, document ids in
 * the program's document window. The toolbar's "Frissítés" reads the addresses again, e.g. after
 * the server setting changed. Only one links window is open at a time.
 */
public final class LinksFrame extends JInternalFrame
{
    static final String TITLE = "Hivatkozások";

    /** The open links window, or null. */
    private static LinksFrame shown;

    // the links that the buttons open; read again by refresh()
    String loginLink;
    String jk1HostLink;
    String jk2HostLink;
    String jk1PortLink;
    String loginParamsLink;
    String specialIdDLink;
    String specialIdELink;
    String specialIdFLink;
    String zeroIdLink;
    String updateLink;
    String docsLink;
    String helpLink;

    private final JPanel linkPanel = new JPanel(new GridBagLayout());
    private final List<JLabel> addressLabels = new ArrayList<>();
    private final JLabel statusLabel = new JLabel(" ");

    private LinksFrame()
    {
        super(TITLE, true, true, false, true);
        setName("LinksFrame");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        readLinks();

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        ToolbarActionListener refresh = new ToolbarActionListener(this);
        refresh.putValue(javax.swing.Action.NAME, "Frissítés");
        refresh.putValue(javax.swing.Action.SHORT_DESCRIPTION, "A címek újraolvasása a beállításokból");
        toolBar.add(refresh);

        this.linkPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        addRow("Szerver (bejelentkezés)", this.loginLink, new LoginLinkListener(this));
        addRow("Elsődleges kiszolgáló", this.jk1HostLink, new Jk1HostLinkListener(this));
        addRow("Elsődleges kiszolgáló portja", this.jk1PortLink, new Jk1PortLinkListener(this));
        addRow("Tartalék kiszolgáló", this.jk2HostLink, new Jk2HostLinkListener(this));
        addRow("Bejelentkezési kérés", this.loginParamsLink, new LoginParamsLinkListener(this));
        addRow("Üres kezdőlap", this.specialIdDLink, new SpecialIdDLinkListener(this));
        addRow("Dokumentum " + AppSettings.getSpecialIdE(), this.specialIdELink, new SpecialIdELinkListener(this));
        addRow("Dokumentum " + AppSettings.getSpecialIdF(), this.specialIdFLink, new SpecialIdFLinkListener(this));
        addRow("Alapdokumentum", this.zeroIdLink, new ZeroIdLinkListener(this));
        addRow("Frissítések", this.updateLink, new UpdateLinkListener(this));
        addRow("Dokumentáció", this.docsLink, new DocsLinkListener(this));
        addRow("Súgó", this.helpLink, new HelpLinkListener(this));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(this.linkPanel), BorderLayout.CENTER);
        this.statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
        getContentPane().add(this.statusLabel, BorderLayout.SOUTH);
        addInternalFrameListener(new InternalFrameCloseListener(this));
        pack();
        setSize(Math.max(getWidth(), 620), Math.min(getHeight(), 520));
    }

    /** Shows the links window, opening it on the desktop when it is not open yet. */
    public static LinksFrame open()
    {
        if (shown == null) {
            LinksFrame frame = new LinksFrame();
            setActiveFrame(frame, frame);
            frame.setLocation(40, 40);
            AppStart.getInstance().getDesktop().getWindowList().addFrame(TITLE, frame);
        } else {
            AppStart.getInstance().getDesktop().getWindowList().activate(shown, true);
        }
        return shown;
    }

    /** The open links window, or null. */
    public static LinksFrame getActiveFrame()
    {
        return shown;
    }

    /** Sets the open links window; the owner clears it (frame null) only while it is the one shown. */
    static void setActiveFrame(LinksFrame owner, Object frame)
    {
        if (frame == null) {
            if (shown == owner) {
                shown = null;
            }
        } else {
            shown = (LinksFrame)frame;
        }
    }

    /** The toolbar's action: reads the addresses again and shows them. */
    static void runToolbarAction(LinksFrame owner)
    {
        owner.refresh();
    }

    private void readLinks()
    {
        String server = new ServerUrls().getPrimaryUrl();
        this.loginLink = server + "/";
        this.jk1HostLink = "http://" + AppSettings.getJk1Host() + "/";
        this.jk1PortLink = "http://" + AppSettings.getJk1Host() + ":" + AppSettings.getJk1Port() + "/";
        this.jk2HostLink = "http://" + AppSettings.getJk2Host() + "/";
        this.loginParamsLink = server + "/kerem?" + AppSettings.getLoginParams();
        this.specialIdDLink = Integer.toString(AppSettings.getSpecialIdD());
        this.specialIdELink = Integer.toString(AppSettings.getSpecialIdE());
        this.specialIdFLink = Integer.toString(AppSettings.getSpecialIdF());
        this.zeroIdLink = Integer.toString(AppSettings.getZeroId());
        this.updateLink = AppSettings.getUpdateUrl().trim();
        this.docsLink = AppSettings.getDocsUrl();
        this.helpLink = AppSettings.getDocsUrl() + AppSettings.getHelpFileName();
    }

    /** Reads the addresses again and shows them. */
    void refresh()
    {
        readLinks();
        String[] links = { this.loginLink, this.jk1HostLink, this.jk1PortLink, this.jk2HostLink, this.loginParamsLink,
            this.specialIdDLink, this.specialIdELink, this.specialIdFLink, this.zeroIdLink, this.updateLink, this.docsLink,
            this.helpLink };
        for (int i = 0; i < links.length && i < this.addressLabels.size(); i++) {
            this.addressLabels.get(i).setText(links[i]);
            this.addressLabels.get(i).setToolTipText(links[i]);
        }
        this.statusLabel.setText("A címek frissítve.");
    }

    private void addRow(String label, String link, ActionListener listener)
    {
        int row = this.addressLabels.size();
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        this.linkPanel.add(new JLabel(label + ":"), c);
        JLabel address = new JLabel(link);
        // long addresses are cut with "..." and shown whole in the tooltip
        address.setPreferredSize(new java.awt.Dimension(380, address.getPreferredSize().height));
        address.setMinimumSize(new java.awt.Dimension(120, address.getPreferredSize().height));
        address.setToolTipText(link);
        this.addressLabels.add(address);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.linkPanel.add(address, c);
        JButton open = new JButton("Megnyitás");
        open.addActionListener(listener);
        c.gridx = 2;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        this.linkPanel.add(open, c);
    }

    /**
     * Opens a link: a document id in the program's document window, an address in the browser. Where
     * no browser can be started, the address goes to the clipboard.
     */
    void openLink(String link)
    {
        if (Strings.isEmpty(link)) {
            return;
        }
        String text = link.trim();
        if (text.matches("\\d+")) {
            AppStart.getInstance().openDocument(Integer.parseInt(text), false);
            this.statusLabel.setText("Dokumentum megnyitása: " + text);
            return;
        }
        if (Strings.openInBrowser(text)) {
            this.statusLabel.setText("Megnyitva a böngészőben: " + text);
            return;
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        this.statusLabel.setText("A cím a vágólapra került: " + text);
    }

    String getStatusText()
    {
        return this.statusLabel.getText();
    }
}
