package briteNor;

import app.settings.Strings;

import base.Document;

import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal dialog that adds a new favorites folder, or a document with or without a new folder, under
 * the folder chosen in the combo box.
 */
public final class AddFavoriteDialog extends JDialog {

    /* DESIGN */
    private JPanel panel = new JPanel();

    /**
     * Package-private so AddFavoriteOkListener can read the chosen parent folder and the typed
     * name.
     */
    JComboBox folderBox = null;
    private JLabel titleLabel = new JLabel(/* dokumentumcím */"", SwingConstants.CENTER);
    private JLabel folderLabel = new JLabel(/* mappanév */"", SwingConstants.RIGHT);
    private JLabel locationLabel = new JLabel("Hová?", SwingConstants.RIGHT);
    JTextField nameField = new JTextField();
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Mégsem");

    /* MÉRETEK */
    private static final int MIN_WIDTH = 380;
    private static final int MIN_HEIGHT = 180;
    private static final Dimension LABEL_SIZE = new Dimension(95, 25);
    private static final Dimension BUTTON_SIZE = new Dimension(100, 25);
    private static final Dimension FIELD_SIZE = new Dimension(250, 25);

    /* FELIRATOK */
    private static final String NEW_FOLDER_OPTIONAL_LABEL = "Új mappa (opc.)";
    private static final String NEW_FOLDER_LABEL = "Új mappa";

    /**
     * Set by each constructor before buildLayout, which branches on it. document stays null in
     * folder mode.
     */
    AddMode mode = null;
    Document document = null;

    public AddFavoriteDialog() {
        super(AppStart.getInstance().getMainWindow(), "Hozzáadás a Kedvencekhez", true);
        mode = AddMode.ADD_FOLDER;
        buildLayout();
    }

    /**
     * The index selects one of the application's open documents.
     */
    public AddFavoriteDialog(int index) {
        this(AppStart.getInstance().getDocuments().getDocument(index));
    }

    /**
     * The document must not be null, because its label becomes the title row.
     */
    private AddFavoriteDialog(Document document) {
        super(AppStart.getInstance().getMainWindow(), "Hozzáadás a Kedvencekhez", true);

        titleLabel.setText(document.getLabel(true));
        mode = AddMode.ADD_DOCUMENT;
        this.document = document;
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
        add(panel, BorderLayout.CENTER);
        // The grid is six columns wide. Labels span two columns, fields span four starting at
        // column 2, and the title and button rows span all six.
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 8, 10, 10));

        // A kedvencek mappái, amelyek közül a cél választható
        folderBox = new JComboBox<>(AppStart.getInstance().getFavorites().getFolders());

        // ABLAK ALIGNESZTÉSE (SWING)
        setBounds(Strings.centerBounds(AppStart.getInstance().getMainWindow().getBounds(), MIN_WIDTH, MIN_HEIGHT));

        // Felület menedzselése
        titleLabel.setPreferredSize(LABEL_SIZE);
        locationLabel.setPreferredSize(LABEL_SIZE);
        folderLabel.setPreferredSize(LABEL_SIZE);
        nameField.setPreferredSize(FIELD_SIZE);
        folderBox.setPreferredSize(FIELD_SIZE);
        okButton.setPreferredSize(BUTTON_SIZE);
        cancelButton.setPreferredSize(BUTTON_SIZE);

        // LAYOUT a beszúrni kívánt elemhez
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 0);
        gbc.weightx = 1;
        gbc.weighty = 0.01;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;

        // Only document mode gets the title row, which pushes the other rows down by one. In this
        // mode the new folder name is optional.
        if (mode == AddMode.ADD_DOCUMENT) {
            folderLabel.setText(NEW_FOLDER_OPTIONAL_LABEL);
            gbc.gridx = 0;
            gbc.gridwidth = 6;
            this.panel.add(titleLabel, gbc);
            gbc.gridwidth = 1;
            gbc.gridy++;
        } else {
            folderLabel.setText(NEW_FOLDER_LABEL);
        }
        gbc.gridx = 0;
        this.panel.add(folderLabel, gbc);
        gbc.gridx = 2;
        gbc.gridwidth = 4;
        this.panel.add(nameField, gbc);
        gbc.gridwidth = 2;
        gbc.gridy++;
        gbc.gridx = 0;
        this.panel.add(locationLabel, gbc);
        gbc.gridx = 2;
        gbc.gridwidth = 4;
        this.panel.add(folderBox, gbc);
        gbc.gridwidth = 2;
        gbc.gridy++;

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        gbc.gridx = 0;
        gbc.gridwidth = 6;
        this.panel.add(buttonPanel, gbc);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Both listeners keep this dialog so they can read its fields and dispose it.
        okButton.addActionListener(new AddFavoriteOkListener(this));
        cancelButton.addActionListener(new AddFavoriteCancelListener(this));
    }
}
