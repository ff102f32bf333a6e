// Stand-in for the host's collapsible panel: shows or hides its card panel.
package shared;

import javax.swing.JPanel;

public class CollapsiblePanel extends JPanel {
    private JPanel card;

    public void setup(JPanel card, JPanel[] panels, Object header, Object footer) {
        this.card = card;
        card.setVisible(false);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        if (card != null) card.setVisible(expanded);
        revalidate();
        repaint();
    }
}
