/*
 * Extends a chart-library link type with the TaskRelation it stands for and reacts to mouse hover.
 * On enter it passes MAGENTA to a(Color). On exit it passes the relation's entry from
 * MainPanel.linkColors. The chart is repainted each time.
 */
package Project;

import com.dlsc.djt.a.b;

import java.awt.Color;
import java.awt.event.MouseEvent;

public final class ColorCodedBar extends com.dlsc.djt.a.z {

    TaskRelation relation;

    public ColorCodedBar(TaskRelation relation, b source, b target, int linkType, int startOffset, int endOffset, Color color) {
        super(source, target, linkType, startOffset, endOffset, color);
        this.relation = relation;
    }

    @Override
    public void processMouseEvent(MouseEvent event) {
        super.processMouseEvent(event);
        if(event.getID() == MouseEvent.MOUSE_ENTERED) {
            a(Color.MAGENTA);
            a.getChart().repaint();
        }

        if(event.getID() == MouseEvent.MOUSE_EXITED) {
            // An index at or past the end of linkColors skips the a call, but the chart is still
            // repainted.
            if(relation.colorIndex < MainPanel.linkColors.length) {
                a(MainPanel.linkColors[relation.colorIndex]);
            }

            a.getChart().repaint();
        }

    }
}
