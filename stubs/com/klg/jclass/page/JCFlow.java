// Stand-in for the page-layout library's flow: appends text and components to the document's pages.
package com.klg.jclass.page;

import java.awt.Component;

public class JCFlow {
    private final JCDocument document;
    private JCTextStyle style = new JCTextStyle(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 10));

    public JCFlow(JCDocument document) {
        this.document = document;
    }

    public void newPage() {
        document.newPage();
    }

    public void setCurrentTextStyle(JCTextStyle style) {
        this.style = style;
    }

    public void print(String text) {
        document.add(new Object[]{text, style.font});
    }

    public void embedComponent(Component component) {
        document.add(component);
    }
}
