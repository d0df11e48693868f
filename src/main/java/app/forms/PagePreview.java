package app.forms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import app.settings.Strings;
import forms.PrintDialog;

/**
 * The print preview: the pages that the print dialog lays out, shown one at a time (numbered from
 * 1) with previous/next beside the page. OK prints the page shown, Cancel closes the preview, Close
 * closes the print dialog too; Search shows the next page holding a word.
 */
public final class PagePreview extends JDialog {
    private static final long serialVersionUID = 1L;

    final PrintDialog pages;
    int currentPage = 1;
    final PageView pageView = new PageView();
    final JLabel pageLabel = new JLabel("", SwingConstants.CENTER);
    final JButton previousButton = new JButton("<");
    final JButton nextButton = new JButton(">");
    final JPanel topPanel = new JPanel(new BorderLayout());
    final JPanel bottomPanel = new JPanel(new BorderLayout());
    final JPanel leftPanel = new JPanel(new BorderLayout());
    final JPanel rightPanel = new JPanel(new BorderLayout());
    final JButton searchButton = new JButton("Keresés...");
    final JButton closeButton = new JButton("Bezárás");
    final JButton okButton = new JButton("OK");
    final JButton cancelButton = new JButton("Mégse");
    final JButton helpButton = new JButton("Súgó");

    public PagePreview(PrintDialog pages) {
        super(pages, "Nyomtatási kép", ModalityType.APPLICATION_MODAL);
        this.pages = pages;
        topPanel.add(pageLabel);
        leftPanel.add(previousButton);
        rightPanel.add(nextButton);
        bottomPanel.add(new JSeparator());
        previousButton.addActionListener(new PreviousPageListener(this));
        nextButton.addActionListener(new NextPageListener(this));
        searchButton.addActionListener(e -> searchPages());
        closeButton.addActionListener(e -> {
            dispose();
            pages.dispose();
        });
        okButton.addActionListener(e -> {
            dispose();
            pages.printPage(currentPage);
        });
        cancelButton.addActionListener(e -> dispose());
        helpButton.addActionListener(e -> enter.AppStart.getContext().getWindowManager().showHelp());

        GroupLayout layout = new GroupLayout(getContentPane());
        GapLayoutStyle style = new GapLayoutStyle(LayoutStyle.getInstance());
        style.setTarget(this);
        layout.setLayoutStyle(style);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup()
            .addGroup(layout.createSequentialGroup()
                .addComponent(searchButton).addComponent(topPanel).addComponent(closeButton))
            .addGroup(layout.createSequentialGroup()
                .addComponent(leftPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(pageView)
                .addComponent(rightPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(bottomPanel)
            .addGroup(layout.createSequentialGroup()
                .addComponent(helpButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton).addComponent(cancelButton)));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(searchButton).addComponent(topPanel).addComponent(closeButton))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(leftPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(pageView)
                .addComponent(rightPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(bottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup()
                .addComponent(helpButton).addComponent(okButton).addComponent(cancelButton)));
        layout.linkSize(okButton, cancelButton);

        pageView.showPage(pages.getPage(currentPage));
        updatePageControls();
        pack();
        setLocationRelativeTo(pages);
    }

    /** The page number shown, and previous/next only where there is a page to go to. */
    void updatePageControls() {
        int count = pages.getPageCount();
        pageLabel.setText(currentPage + ". oldal / " + count);
        previousButton.setEnabled(currentPage > 1);
        nextButton.setEnabled(currentPage < count);
    }

    /** Asks for a word and shows the next page (after the one shown, then from the first) that holds it. */
    void searchPages() {
        String word = JOptionPane.showInputDialog(this, "Keresett szó:", "Keresés", JOptionPane.QUESTION_MESSAGE);
        if (word == null || word.trim().isEmpty()) {
            return;
        }
        int count = pages.getPageCount();
        for (int i = 1; i <= count; i++) {
            int page = (currentPage - 1 + i) % count + 1;
            if (pages.getPageText(page).toLowerCase().contains(word.trim().toLowerCase())) {
                currentPage = page;
                pageView.showPage(pages.getPage(page));
                updatePageControls();
                return;
            }
        }
        Strings.showMessage(this, "Nincs találat: " + word.trim());
    }

    /** A page drawn as on paper, scaled to fit, on a grey ground. */
    static final class PageView extends JComponent {
        private static final long serialVersionUID = 1L;
        private Image page;

        PageView() {
            setPreferredSize(new Dimension(480, 680));
        }

        void showPage(Image page) {
            this.page = page;
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (page == null) {
                return;
            }
            double scale = Math.min((getWidth() - 10) / (double) page.getWidth(null), (getHeight() - 10) / (double) page.getHeight(null));
            int w = (int) (page.getWidth(null) * scale);
            int h = (int) (page.getHeight(null) * scale);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(page, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
        }
    }
}
