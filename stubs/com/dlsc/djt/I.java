// Stand-in for the closed Gantt library (com.dlsc.djt): the selection colour of bars.
package com.dlsc.djt;

import java.awt.Color;
import javax.swing.UIManager;

public class I {

    public static Color a() {
        Color color = UIManager.getColor("Table.selectionBackground");
        return color != null ? color : new Color(184, 207, 229);
    }
}
