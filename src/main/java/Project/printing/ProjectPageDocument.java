/*
 * Prints the project task view as a grid of pages, each headed by today's date. A print job asks
 * for the page count and format, gets this object back as the Printable, and calls print for each
 * page index. Grid size, view mode, range, scale and expansion are read from the owning setup
 * panel's fields at print time, not copied here.
 */
package Project.printing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.LineMetrics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * Pageable that prints the project view part by part, with the current date on top of each page.
 */
class ProjectPageDocument implements Pageable, Printable {
    private final int pageCount;
    private final PageFormat pageFormat;
    /**
     * Source of every layout setting used in print, read live on each call.
     */
    final ProjectPrintSetupPanel owner;

    ProjectPageDocument(ProjectPrintSetupPanel op, int pages, PageFormat format) {
        owner = op;
        pageCount = pages;
        pageFormat = format;
    }

    /**
     * Pages run row by row: the column is pageIndex % horizontalPages and the row is pageIndex /
     * horizontalPages, so with 3 columns index 4 is column 1, row 1. The view gets the full
     * imageable width and the imageable height less the date band.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        Calendar cal = Calendar.getInstance();
        int dateHeight = drawDate(g, cal);
        g.translate((int) pf.getImageableX(), (int) pf.getImageableY() + dateHeight);
        Component c = owner.mainPanel
                .createTaskView(owner.mode, pageIndex % owner.horizontalPages,
                                pageIndex / owner.horizontalPages,
                                owner.horizontalPages, owner.verticalPages, owner.rangeMode,
                                owner.expandCheck.isSelected(),
                                new Dimension((int) pf.getImageableWidth(),
                                              (int) pf.getImageableHeight() -
                                              dateHeight), owner.scaleFactor);
        c.paint(g);
        // Undoes the earlier translation so the Graphics origin is back where it was on entry.
        g.translate(-(int) pf.getImageableX(), -(int) (pf.getImageableY() + dateHeight));
        // Returned for every index; the number of pages comes from getNumberOfPages.
        return Printable.PAGE_EXISTS;
    }

    /**
     * Draws the date right-aligned at the top of the page.
     *
     * @param graphics where to draw
     * @param calendar date to draw
     * @return height
     */
    private int drawDate(Graphics graphics, Calendar calendar) {
        // Position is computed from the page format stored in the constructor, not the one passed
        // to print.
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.FULL);
        String text = dateFormatter.format(calendar.getTime());
        Font f = new Font("Arial", Font.BOLD, 14);
        FontMetrics fontMetrics = graphics.getFontMetrics(f);
        int width = fontMetrics.stringWidth(text);
        LineMetrics metrics = fontMetrics.getLineMetrics(text, graphics);
        int below = (int) metrics.getAscent();
        graphics.setColor(Color.black);
        graphics.setFont(f);
        // x puts the text's right end on the imageable right edge; y is the baseline, one ascent
        // below the imageable top, so the text starts at that top edge.
        graphics.drawString(text,
                            (int) (pageFormat.getImageableX() + (pageFormat.getImageableWidth() - width)),
                            (int) pageFormat.getImageableY() + below);
        // Band height is the font's line height plus a 5-point gap; print shifts the view down by
        // it and subtracts it from the view height.
        return fontMetrics.getHeight() + 5;
    }

    public int getNumberOfPages() {
        return pageCount;
    }

    public PageFormat getPageFormat(int param) {
        return pageFormat;
    }

    public Printable getPrintable(int param) {
        return this;
    }
}
