// Stand-in for the closed Gantt library (com.dlsc.djt): a column of the tree table with its header, width and cell editor.
package com.dlsc.djt.b;

public class a_2 {

    String header;
    int width = 75;
    Object editor;
    int hiddenWidth;

    public a_2(String header) { this.header = header; }
    public void b(String header) { this.header = header; }
    public void b(int width) { this.width = width; }
    public void a(int flags) { }
    /** The editor: a J, an l_2 or a DateCellEditor. */
    public void a(Object editor) { this.editor = editor; }
}
