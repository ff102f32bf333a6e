// Stand-in for the page-layout library's text style.
package com.klg.jclass.page;

import java.awt.Font;

public class JCTextStyle {
    public static final JCTextStyle HEADING5 = new JCTextStyle(new Font(Font.SANS_SERIF, Font.BOLD, 11));

    final Font font;

    JCTextStyle(Font font) {
        this.font = font;
    }
}
