// Stand-in for the host's base of a print page whose document is a flowed page-layout document.
package print;

import java.awt.print.PageFormat;
import com.klg.jclass.page.JCDocument;

public abstract class FlowPrintPanel extends PageablePrintPanel {
    protected JCDocument document = new JCDocument();

    /** The document as filled by the panel, laid out on the given page format. */
    protected Object buildDocument(Object doc, boolean header, String headerText, Object a, Object b, Object c, Object d,
                                   PageFormat format, int pageIndex) {
        document.setPageFormat(format);
        return document;
    }
}
