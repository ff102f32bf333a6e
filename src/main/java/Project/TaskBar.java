/*
 * Shows a ProjectTask as one row of timeline items and keeps those items in step with the task.
 * For type 5 tasks updateBars keeps one ValueSlider from start to due date with progress, colour
 * and tooltip; for other types it rebuilds an AntialiasedPanel from the ValueSlider and
 * AntialiasedPanel items of direct TaskBar children and adds a due marker. Both add a completed
 * marker, and a change reruns updateBars on a type 6 TaskBar returned by a(). compareByColumn
 * orders rows by the sort column with task.sortKey as tie-break.
 */
package Project;

import com.dlsc.djt.a.b;
import com.dlsc.djt.a.c.c;
import com.uvc.utils.LocaleUtils;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.event.ChangeListener;

final class TaskBar extends com.dlsc.djt.a.a_2 {
   ProjectTask task;
   /**
    * Eight entries, so indexing with a value masked by 7 always stays in range; for example
    * priority 10 gives 10 & 7 = 2, the (255, 128, 128) colour.
    */
   static Color[] BAR_COLORS = new Color[]{new Color(70, 200, 120), new Color(64, 112, 255), new Color(255, 128, 128), Color.white, Color.lightGray, Color.white, Color.white, Color.white};
   /**
    * Static, so a change applies to every TaskBar the next time its updateBars runs.
    */
   static int colorMode = 0;
   static Color completedColor;
   static Color dueColor;

   TaskBar(ProjectTask task, ChangeListener listener) {
      super(task.getTitle());
      this.task = task;
      this.f(true);
      this.updateBars(listener);
      this.a(true);
   }

   public TaskBar() {
   }

   /**
    * Returns the first ValueSlider in the array from b(), or null when there is none or the array
    * is null.
    */
   b findSlider() {
      b[] bars = this.b();
      if(bars != null) {
         for(int index = 0; index < bars.length; ++index) {
            if(bars[index] instanceof ValueSlider) {
               return bars[index];
            }
         }
      }

      return null;
   }

   public boolean isSchedulable(int index) {
      if(this.task.isLocked()) {
         return false;
      } else if(this.task.type == 5) {
         return true;
      } else {
         return false;
      }
   }

   public final void updateBars(ChangeListener listener) {
      if(this.task.type == 5) {
         // The calendar's initial date is replaced by setTime, so only its GregorianCalendar type
         // matters.
         Calendar start = new GregorianCalendar(1970, 1, 1);
         Calendar end = null;
         double duration = 0.0D;
         start.setTime(this.task.getStartDate());
         if(this.task.getDueDate() != null) {
            end = new GregorianCalendar(1970, 1, 1);
            end.setTime(this.task.getDueDate());
            duration = this.task.getDuration();
         }

         boolean needsRepaint = true;
         ValueSlider slider = null;
         b[] bars = this.b();
         if(bars != null) {
            // Every item other than a ValueSlider is passed to b(...), and the last ValueSlider
            // found is kept for reuse.
            for(int index = 0; index < bars.length; ++index) {
               if(bars[index] instanceof ValueSlider) {
                  slider = (ValueSlider)bars[index];
               } else {
                  this.b(bars[index]);
               }
            }
         }

         if(slider == null) {
            slider = new ValueSlider(this.task.getTitle(), start, end);
            this.a(slider);
            // A listener is attached only when this call creates the slider; calls that reuse an
            // existing slider ignore it.
            if(listener != null) {
               slider.a(listener);
            }

            // The row values are start, duration, priority text and progress; a priority at or
            // past the TaskPriorityText length gives an empty string.
            Object[] values = new Object[]{start, new Float(duration), null, new Float(this.task.progress)};
            if(this.task.priority < locale.LocaleResources.getStringArray("TaskPriorityText").length) {
               values[2] = locale.LocaleResources.getStringArray("TaskPriorityText")[this.task.priority];
            } else {
               values[2] = "";
            }

            this.a(values, false);
            needsRepaint = false;
         } else {
            // A reused slider only gets its start and end moved; the row values are not rewritten
            // here.
            slider.a(start);
            slider.b(end);
            if(this.a() != null && this.a() instanceof TaskBar && ((TaskBar)this.a()).task.type == 6) {
               ((TaskBar)this.a()).updateBars((ChangeListener)null);
            }
         }

         slider.setFraction(this.task.progress);
         slider.setToolTipText(slider.getName());
         // colorMode 0 colours by priority; any other value colours by status.
         if(colorMode == 0) {
            slider.setBackground(BAR_COLORS[this.task.priority & 7]);
         } else {
            slider.setBackground(BAR_COLORS[this.task.status & 7]);
         }

         this.updateTooltip(slider, duration);
         if(needsRepaint) {
            slider.repaint();
         }
      } else {
         Calendar start = null;
         Calendar end = null;
         // removeAllBars runs before the summary and markers are added again, on every call.
         this.removeAllBars();
         com.dlsc.djt.b.k_2[] children = this.getChildren();
         // A summary is built only when there are children; its start and end become the row's
         // start and end.
         if(children != null && children.length > 0) {
            ArrayList collected = new ArrayList(children.length);
            this.collectBars(children, collected);
            b[] summaryBars = (b[])collected.toArray(new b[collected.size()]);
            AntialiasedPanel summary = new AntialiasedPanel(this.task.getTitle(), summaryBars, false);
            summary.setToolTipText(this.task.getTitle());
            this.a(summary);
            start = summary.getStart();
            end = summary.b();
         }

         if(this.task.getDueDate() != null) {
            Calendar due = new GregorianCalendar(1970, 1, 1);
            due.setTime(this.task.getDueDate());
            c dueMarker = new c(this.task.getTitle(), due);
            dueMarker.setBackground(dueColor);
            dueMarker.setForeground(dueColor.darker());
            dueMarker.setToolTipText(LocaleUtils.getString("Resources/Project/LocaleInfo", "Due_Date"));
            this.a(dueMarker);
         }

         // Row values are set only when a summary gave a start; days between summary start and end
         // fill the duration column.
         if(start != null) {
            Object[] values = new Object[]{start, null, null, new Float(this.task.progress)};
            if(end != null) {
               values[1] = ProjectTask.getDaysBetween(start.getTime(), end.getTime());
            }

            if(this.task.priority < locale.LocaleResources.getStringArray("TaskPriorityText").length) {
               values[2] = locale.LocaleResources.getStringArray("TaskPriorityText")[this.task.priority];
            } else {
               values[2] = "";
            }

            this.a(values);
         }

         // When a() returns a type 6 TaskBar, its updateBars reruns so a change here reaches that
         // bar too.
         if(this.a() != null && this.a() instanceof TaskBar && ((TaskBar)this.a()).task.type == 6) {
            ((TaskBar)this.a()).updateBars((ChangeListener)null);
         }
      }

      // The completed-date marker is added for every task type with a completed date.
      if(this.task.getCompletedDate() != null) {
         Calendar completed = new GregorianCalendar(1970, 1, 1);
         completed.setTime(this.task.getCompletedDate());
         c completedMarker = new c(this.task.getTitle(), completed);
         completedMarker.b(2);
         completedMarker.setBackground(completedColor);
         completedMarker.setForeground(completedColor.darker());
         completedMarker.setToolTipText(LocaleUtils.getString("Resources/Project/LocaleInfo", "Completed_Date"));
         this.a(completedMarker);
      }

   }

   @Override
   public void a(com.dlsc.djt.b.k_2[] children) {
      // After the super call, a type 6 bar reruns updateBars so its summary reflects the passed
      // items.
      super.a(children);
      if(this.task.type == 6) {
         this.updateBars(null);
      }
   }

   @Override
   public void a(com.dlsc.djt.b.k_2 child) {
      super.a(child);
      if(this.task.type == 6) {
         this.updateBars((ChangeListener)null);
      }
   }

   /**
    * Looks one level down: only direct TaskBar children contribute, but a child that is itself a
    * summary adds its AntialiasedPanel, so deeper levels arrive through it.
    */
   private void collectBars(com.dlsc.djt.b.k_2[] children, ArrayList collected) {
       for(int index = 0; index < children.length; ++index) {
           if(children[index] instanceof TaskBar) {
               b[] bars = ((TaskBar)children[index]).b();
               if(bars != null) {
                   for(int barIndex = 0; barIndex < bars.length; ++barIndex) {
                       if(bars[barIndex] instanceof ValueSlider || bars[barIndex] instanceof AntialiasedPanel) {
                           collected.add(bars[barIndex]);
                       }
                   }
               }
           }
       }

   }

   public Font getLabelFont() {
      return null;
   }

   public Font getBoldFont() {
      return this.d() == 0?this.getTree().getFont().deriveFont(Font.BOLD):null;
   }

   public String describe() {
      // Joins only the String values with " / " after the name and a colon; for values {start,
      // 3.0, "High", 50.0} and name T the result is "T:High". With no values it returns null.
      StringBuilder builder = new StringBuilder();
      Object[] values = this.getValues();
      if(values != null) {
         for(int index = 0; index < values.length; ++index) {
            if(values[index] instanceof String) {
               if(builder.length() > 0) {
                  builder.append(" / ");
               }

               builder.append(values[index]);
            }
         }

         return this.getName() + ":" + builder.toString();
      } else {
         return null;
      }
   }

   private MainPanel getMainPanel() {
      return ((ProjectTree)this.getTree()).getView().getMainPanel();
   }

   public String[] getResourceLabels() {
      // Makes one label per assignment, formatted as "resource: units%", for example "X: 50%". The
      // label stays empty when no group resource code matches the resourceCode.
      ArrayList resources = this.getMainPanel().getGroupResources(this.task.getFolderId(), this.task.getUserCode());
      ResourceAssignment[] assignments = this.getMainPanel().getAssignments(this.task.getId(), this.task.getFolderId(), this.task.getUserCode());
      String[] labels = new String[assignments.length];

      // labels matches assignments one to one, and each assignment scans the resource list until a
      // code matches.
      for(int index = 0; index < assignments.length; ++index) {
         labels[index] = "";

          for (Resource resource : (ArrayList<Resource>) resources) {
              if (assignments[index].resourceCode == resource.code) {
                  labels[index] = resource.toString() + ": " + assignments[index].units + "%";
                  break;
              }
          }

      }

      return labels;
   }

   private void updateTooltip(ValueSlider slider, double duration) {
      String text = "";
      // Lines are joined with newlines; without a start date the text begins with a newline, and a
      // priority outside TaskPriorityText drops its line. A duration of 2.5 ends the text with the
      // Duration label, ": 2.5 " and the days label.
      if(this.task.getStartDate() != null) {
         text = text + LocaleUtils.getString("Resources/Project/LocaleInfo", "Start_Date:") + " " + LocaleUtils.getDateFormat(2).format(this.task.getStartDate());
      }

      text = text + '\n' + LocaleUtils.getString("Resources/Project/LocaleInfo", "Complete") + ": " + this.task.progress + "%";
      if(this.task.priority < locale.LocaleResources.getStringArray("TaskPriorityText").length) {
         text = text + '\n' + LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Priority") + ": " + locale.LocaleResources.getStringArray("TaskPriorityText")[this.task.priority];
      }

      text = text + '\n' + LocaleUtils.getString("Resources/Project/LocaleInfo", "Duration") + ": " + duration + ' ' + LocaleUtils.getString("Resources/Project/LocaleInfo", "days");
      slider.b(text);
   }

   void addDetailRows() {
      // Only type 5 gets the date, days and percent rows; progress is truncated to an int, so 42.9
      // shows as 42.
      if(this.task.type == 5) {
         double duration = this.task.getDuration();
         Calendar start = new GregorianCalendar(1970, 1, 1);
         start.setTime(this.task.getStartDate());
         this.a(LocaleUtils.getString("Resources/Project/LocaleInfo", "Date"), start);
         this.a(LocaleUtils.getString("Resources/Project/LocaleInfo", "Days"), new Float(duration));
         this.a(LocaleUtils.getString("Resources/Project/LocaleInfo", "%"), Integer.valueOf((int)this.task.progress));
         b[] bars = this.b();

         for(int index = 0; index < bars.length; ++index) {
            if(bars[index] instanceof ValueSlider) {
               this.updateTooltip((ValueSlider)bars[index], duration);
            }
         }
      }

   }

   public int compareByColumn(com.dlsc.djt.util.k_2 other) {
      Object[] otherValues = ((com.dlsc.djt.b.k_2)other).getValues();
      Object[] values = this.getValues();
      int column = this.getSortColumn();
      int result = 0;
      // A missing sort column (-1) or missing values fall back to comparing names; a column past
      // either array's end returns 0 without the sortKey tie-break.
      if(column != -1 && otherValues != null && values != null) {
         if(otherValues.length <= column || values.length <= column) {
            return 0;
         }

         // Equal numbers or dates leave result 0 and fall through to the sortKey tie-break; for
         // example 3.0 against 3.0 with sortKeys 2 and 5 returns -1.
         try {
            if(values[column] instanceof Number) {
               double otherNumber = ((Number)otherValues[column]).doubleValue();
               double number = ((Number)values[column]).doubleValue();
               if(number > otherNumber) {
                  return 1;
               }

               if(otherNumber > number) {
                  return -1;
               }
            } else if(values[column] instanceof String) {
               result = ((String)values[column]).compareTo((String)otherValues[column]);
            } else if(!(values[column] instanceof Calendar)) {
               result = values[column].toString().compareTo(otherValues[column].toString());
            } else {
               Calendar otherDate = (Calendar)otherValues[column];
               Calendar date = (Calendar)values[column];
               if(date.after(otherDate)) {
                  return 1;
               }

               if(otherDate.after(date)) {
                  return -1;
               }
            }
         } catch (Throwable error) {
            return -1;
         }
      } else {
         result = this.getName().compareTo(((com.dlsc.djt.b.k_2)other).getName());
      }

      if(result == 0) {
         int otherLevel = ((TaskBar)other).task.sortKey;
         int level = this.task.sortKey;
         if(level > otherLevel) {
            return 1;
         }

         if(otherLevel > level) {
            return -1;
         }

         return 0;
      }

      return result;
   }

   static {
      // Completed markers use green and due markers (255, 64, 64), each with a darker foreground.
      completedColor = Color.green;
      dueColor = new Color(255, 64, 64);
   }
}
