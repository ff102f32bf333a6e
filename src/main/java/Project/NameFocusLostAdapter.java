package Project;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Hands every focus loss to owner.onTotalWorkFocusLost, which holds all logic.
 */
class NameFocusLostAdapter extends FocusAdapter {
   final TaskDetailPanel owner;

   NameFocusLostAdapter(TaskDetailPanel owner) {
      this.owner = owner;
   }

   @Override
   public void focusLost(FocusEvent event) {
      this.owner.onTotalWorkFocusLost(event);
   }
}
