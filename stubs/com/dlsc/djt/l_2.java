// Stand-in for the closed Gantt library (com.dlsc.djt): combo box cell editor of a tree column.
package com.dlsc.djt;

import javax.swing.JComboBox;

public class l_2 extends JComboBox {

    public l_2(Object[] items) { super(items); }
}
