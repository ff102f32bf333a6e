// Stand-in for the page-layout library's document: pages of text lines and components, printable as a Pageable.
package com.klg.jclass.page;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

public class JCDocument implements Pageable {
    private final List<List<Object>> pages = new ArrayList<>();
    private PageFormat format = new PageFormat();

    /** Starts the document afresh on the named page template. */
    public void stringToTemplate(String template) {
        pages.clear();
        pages.add(new ArrayList<>());
    }

    public void setPageFormat(PageFormat format) {
        if (format != null) this.format = format;
    }

    void newPage() {
        pages.add(new ArrayList<>());
    }

    void add(Object entry) {
        if (pages.isEmpty()) newPage();
        pages.get(pages.size() - 1).add(entry);
    }

    public int getNumberOfPages() {
        return pages.size();
    }

    public PageFormat getPageFormat(int page) {
        return format;
    }

    public Printable getPrintable(int page) {
        return (Graphics g, PageFormat pf, int index) -> {
            if (index >= pages.size()) return Printable.NO_SUCH_PAGE;
            Graphics2D g2 = (Graphics2D) g;
            int y = (int) pf.getImageableY();
            int x = (int) pf.getImageableX();
            for (Object entry : pages.get(index)) {
                if (entry instanceof Component) {
                    Component c = (Component) entry;
                    Dimension size = c.getSize().width > 0 ? c.getSize() : c.getPreferredSize();
                    c.setSize(size);
                    Graphics cg = g2.create(x, y, size.width, size.height);
                    c.printAll(cg);
                    cg.dispose();
                    y += size.height;
                } else {
                    Object[] text = (Object[]) entry;
                    g2.setFont((Font) text[1]);
                    y += g2.getFontMetrics().getHeight();
                    g2.drawString((String) text[0], x, y);
                    y += 4;
                }
            }
            return Printable.PAGE_EXISTS;
        };
    }
}
