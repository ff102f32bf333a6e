// Stand-in for the closed Gantt library (com.dlsc.djt): numeric cell editor of a tree column.
package com.dlsc.djt;

import javax.swing.JTextField;

public class J extends JTextField {

    public J(int columns) { super(columns); }
}
