// Stand-in for the host's print dialog and printer: the chosen page's document is rendered to PNG files in the given folder.
package print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

public class PrintDialog extends JDialog {
    private static final String BUNDLE = "Resources/MainPackage/LocaleInfo";
    private final List<PluggablePanelInterface> panels = new ArrayList<>();
    private final JTabbedPane tabs = new JTabbedPane();

    public PrintDialog(Frame owner, PluggablePanelInterface[] pages, boolean preview, File folder) {
        super(owner, LocaleUtils.getString(BUNDLE, preview ? "Print_Preview" : "Print"), true);
        for (PluggablePanelInterface page : pages == null ? new PluggablePanelInterface[0] : pages) {
            if (page == null) continue;
            page.initialize(this, null);
            panels.add(page);
            tabs.addTab(page.getTitle().substring(page.getTitle().lastIndexOf('\\') + 1), page.getPanel());
            if (page instanceof PageablePrintPanel && ((PageablePrintPanel) page).isDefaultPanel()) tabs.setSelectedIndex(tabs.getTabCount() - 1);
        }
        JButton print = new JButton(LocaleUtils.getString(BUNDLE, preview ? "Preview" : "Print"));
        print.addActionListener(e -> {
            if (tabs.getSelectedIndex() >= 0 && print(panels.get(tabs.getSelectedIndex()), folder) != null) dispose();
        });
        JButton cancel = new JButton(LocaleUtils.getString(BUNDLE, "Cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(print);
        buttons.add(cancel);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(640, 440); // the panels lay out in flowing rows, so the host dialog has a fixed size
        setLocationRelativeTo(owner);
    }

    /** Takes over the page's settings, renders its document and returns the files written, or null. */
    public static List<File> print(PluggablePanelInterface page, File folder) {
        if (!page.doOk(false) || !page.doOk(true)) return null;
        if (!(page instanceof PageablePrintPanel)) return new ArrayList<>();
        PageFormat format = ((PageablePrintPanel) page).getPageFormat();
        Object document = ((PageablePrintPanel) page).prepareDocument(null, format, 0);
        List<File> files = new ArrayList<>();
        String name = page.getTitle().replaceAll("[^A-Za-z0-9_-]+", "_") + "-" + System.currentTimeMillis();
        try {
            for (int i = 0; i < 1000; i++) {
                Printable printable;
                PageFormat pageFormat = format;
                if (document instanceof Pageable) {
                    if (i >= ((Pageable) document).getNumberOfPages()) break;
                    printable = ((Pageable) document).getPrintable(i);
                    pageFormat = ((Pageable) document).getPageFormat(i);
                } else if (document instanceof Printable) {
                    printable = (Printable) document;
                } else {
                    break;
                }
                BufferedImage image = new BufferedImage((int) pageFormat.getWidth() * 2, (int) pageFormat.getHeight() * 2, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.scale(2, 2);
                g.setColor(Color.black);
                int result = printable.print(g, pageFormat, i);
                g.dispose();
                if (result != Printable.PAGE_EXISTS) break;
                folder.mkdirs();
                File file = new File(folder, name + "-" + (i + 1) + ".png");
                ImageIO.write(image, "png", file);
                files.add(file);
            }
        } catch (Exception e) {
            UVCLogger.log(e, "print", false);
            return null;
        }
        return files;
    }
}
