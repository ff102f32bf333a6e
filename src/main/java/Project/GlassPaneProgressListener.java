/*
 * Turns progress status changes into TaskDetailPanel actions: a type 2 change either validates and
 * saves or closes the parent interface, while type 0 or 1 at status 0 or 100 shows a busy glass
 * pane and queues a SaveTask.
 */
package Project;

import com.uvc.ui.ProgressListener;

import javax.swing.JComponent;

class GlassPaneProgressListener implements ProgressListener {
   static final int TYPE_START = 0;
   static final int TYPE_FINISH = 1;
   static final int TYPE_CANCEL = 2;
   static final int PERCENT_COMPLETE = 100;
   final TaskDetailPanel owner;

   GlassPaneProgressListener(TaskDetailPanel owner) {
      this.owner = owner;
   }

   public void statusChanged(int type, int status) {
      if(type == 2) {
         if(status == 0) {
            this.owner.validateAndSave(1, true);
         } else if(status == 1) {
            this.owner.parentInterface.doClose(false);
         }
      }

      // Type 2 fails this test, so one call takes at most one branch.
      if((type == 0 || type == 1) && (status == 0 || status == 100)) {
         JComponent busyPane = com.uvc.ui.GlassPaneFactory.createBusyPane(this.owner.parentFrame, false);
         this.owner.parentInterface.setGlassPane(busyPane);
         busyPane.setVisible(true);
         this.owner.application.getThreadPool().invokeInBackground(new SaveTask(this, busyPane, type));
      }

   }
}
