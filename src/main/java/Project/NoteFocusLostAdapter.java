package Project;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Hands every focus loss to owner.onActualWorkFocusLost, which holds all logic.
 */
class NoteFocusLostAdapter extends FocusAdapter {
   final TaskDetailPanel owner;

   NoteFocusLostAdapter(TaskDetailPanel owner) {
      this.owner = owner;
   }

   @Override
   public void focusLost(FocusEvent event) {
      this.owner.onActualWorkFocusLost(event);
   }
}
