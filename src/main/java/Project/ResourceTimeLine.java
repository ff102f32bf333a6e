/*
 * Shows one folder's resources as rows of a time-line chart. Each row's slots are built from
 * resource assignments matched against project tasks. loadData clears entries and assignments and
 * hands the rest of the load to a LoadTask on the application's thread pool. The initialized and
 * stale flags make addItem, addEntry, removeEntry and updateAssignment do nothing while the view
 * is not ready. createBar feeds each task slot through insertSegment, so periods where tasks
 * overlap become combined slots. Selection is shared through selectedBar and selectedEntry with
 * ResourceMouseListener and MainPanel, and view settings are kept under per-user, per-folder local
 * preference keys.
 */
package Project;

import shared.UserPreferences;

import Project.data.ProjectQuery;

import com.dlsc.djt.a.b;
import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.PreferenceProperties;

import com.dlsc.djt.a.CalendarTimeScale;
import com.dlsc.djt.a.GanttChartView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as ChangeListener for every TaskTreeNode that createBar builds, so capacity edits in a row
 * reach stateChanged; it is also handed to the ResourceTable in createTreeModel.
 */
public final class ResourceTimeLine extends com.dlsc.djt.a.E implements com.dlsc.djt.b.m_2, ChangeListener
{
  private final AbstractApplication application;

  private final UserPreferences preferences;

  final MainPanel mainPanel;

  private final GlobalPoolInterface globalPool;

  final GroupFolderData folderData;

  /**
   * Project tasks available for building slots. addItem removes an equal task before adding, so
   * each task is held once.
   */
  ArrayList items = new ArrayList();

  /**
   * Resources shown as rows; removeEntry matches them by code, and loadData and reset empty the
   * list.
   */
  final ArrayList entries = new ArrayList();

  /**
   * Links between a resourceCode and a projectCode; the units of each link become the capacity of
   * the slot that createBar builds.
   */
  final ArrayList assignments = new ArrayList();

  TaskTreeNode selectedBar;

  /**
   * Set by ResourceMouseListener on a single press; selecting a row through the table callback
   * clears it.
   */
  ScheduleSlot selectedEntry;

  boolean initialized = false;

  /**
   * Starts true. refresh and onDisplayed load data while it is set, loadData clears it, and reset
   * or onDisplayed on a hidden view set it again.
   */
  private boolean stale = true;

  /**
   * While true, stateChanged ignores row change events; loadData sets it.
   */
  boolean loading = false;

  /**
   * Held in a field so updateUI can relabel the single Capacity column when the locale changes.
   */
  private final com.dlsc.djt.b.a_2[] capacityColumns = new com.dlsc.djt.b.a_2[1];

  /**
   * Colours that createPalette cycles through for the parts of a combined slot.
   */
  private final Color[] palette = { new Color(250, 190, 90), new Color(90, 250, 120), new Color(90, 120, 250) };

  /**
   * Always two decimals with optional integer digits, e.g. 37.5 prints as 37.50 and 0.5 as .50.
   */
  private final DecimalFormat percentFormat = new DecimalFormat("##.00");

  /**
   * Defaults are applied first: scale start, calendar option, date formats, columns, font and
   * colours. The saved level, unit width, position, column layout and row height are read
   * afterwards, so stored values win.
   */
  public ResourceTimeLine(GroupFolderData folderData, MainPanel mainPanel, GlobalPoolInterface globalPool, AbstractApplication application)
  {
    super(folderData.toString());

    this.folderData = folderData;
    this.mainPanel = mainPanel;
    this.globalPool = globalPool;
    this.application = application;
    // The constructor, updateFont and applyColors read fields of this object directly, so the
    // application's preference data must be a UserPreferences.
    this.preferences = ((UserPreferences)this.application.getUserPreferenceData());

    Calendar time = Calendar.getInstance();
    // Only the date is kept, so the time of day is dropped.
    // The view then starts two weeks before today.
    Calendar start = new GregorianCalendar(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
    start.add(Calendar.DAY_OF_MONTH, -14);

    a().b(start);
    ((CalendarTimeScale)a()).setCalendarOption(this.preferences.calendarOption);
    a().a(LocaleUtils.getDateFormat(2));

    getResourceTable().a(LocaleUtils.getDateFormat(2));

    a().b(this.preferences.timeScaleOption);
    a().a(true);

    b().a(createCapacityColumns());
    b().a(b().c()).b(200);

    b().c(LocaleUtils.getString("Resources/Project/LocaleInfo", "Name"));

    updateFont(false, 100);
    applyColors();

    com.dlsc.djt.a.L tl = a();
    // Keys join the folder's user code and folder code, e.g. user 7 and folder 3 give
    // ResourceTimeLineLevel-7-3. With nothing stored the level defaults to 2.
    String key = "ResourceTimeLineLevel-" + getUserCode() + '-' + getFolderCode();
    tl.d(this.preferences.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE).getInt(null, key, 2));
    key = "ResourceTimeLineLevelWidth-" + getUserCode() + '-' + getFolderCode();
    int width = this.preferences.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE).getInt(null, key, -1);
    // A width of -1 means none is stored, so the current width is kept.
    if (width != -1)
      tl.a(tl.b(), tl.getUnit(tl.b()), width, tl.c(tl.b()));
    key = "ResourceTimeLinePosition-" + getUserCode() + '-' + getFolderCode();
    String posStr = this.preferences.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE).getString(null, key);
    // The position is a long, so it is stored as text; saveSettings writes it with Long.toString.
    if (posStr != null) tl.e(Long.parseLong(posStr));
    key = "ResourceColumns-" + getUserCode() + '-' + getFolderCode();
    getResourceTable().setColumnLayout(this.preferences.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE).getString(null, key));
    key = "ResourceRowHeight-" + getUserCode() + '-' + getFolderCode();
    int rowHeight = this.preferences.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE).getInt(null, key, 0);
    // 0 means unset; any other value replaces the row height that updateFont derived from the
    // font.
    if (rowHeight != 0) b().f(rowHeight);
  }

  /**
   * Drops all loaded data and selection and marks the view stale, so the next refresh reloads it
   * and incremental updates are ignored until then.
   */
  public void reset()
  {
    o();

    this.items.clear();
    this.entries.clear();
    this.assignments.clear();
    this.selectedBar = null;
    this.selectedEntry = null;
    this.stale = true;
  }

  MainPanel getMainPanel()
  {
    return this.mainPanel;
  }

  ResourceTable getResourceTable()
  {
    return (ResourceTable)b();
  }

  GroupFolderData getFolderData()
  {
    return this.folderData;
  }

  int getFolderCode()
  {
    return this.folderData.getFolderCode();
  }

  int getUserCode()
  {
    return this.folderData.getUserCode();
  }

  /**
   * True only when the folder belongs to another user and is read only. This skips the editor
   * set-up in createCapacityColumns and blocks the resource dialog on a double click.
   */
  boolean isForeignReadOnly()
  {
    return (getUserCode() != this.globalPool.getUserIDCode()) && (this.folderData.isReadOnly());
  }

  boolean isInitialized()
  {
    return this.initialized;
  }

  boolean isStale()
  {
    return this.stale;
  }

  TaskTreeNode getSelectedBar()
  {
    return this.selectedBar;
  }

  ScheduleSlot getSelectedEntry()
  {
    return this.selectedEntry;
  }

  /**
   * Writes the same five keys the constructor reads; it returns early before initialization, so
   * stored settings are left untouched.
   */
  public void saveSettings()
  {
    if (!isInitialized()) {
      return;
    }
    PreferenceProperties store = this.preferences.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE);
    String key = "ResourceColumns-" + getUserCode() + '-' + getFolderCode();
    store.setString(null, key, getResourceTable().a());
    key = "ResourceRowHeight-" + getUserCode() + '-' + getFolderCode();
    store.setInt(null, key, getResourceTable().i());
    key = "ResourceTimeLineLevel-" + getUserCode() + '-' + getFolderCode();
    store.setInt(null, key, a().b());
    key = "ResourceTimeLineLevelWidth-" + getUserCode() + '-' + getFolderCode();
    store.setInt(null, key, a().a(a().b()));
    key = "ResourceTimeLinePosition-" + getUserCode() + '-' + getFolderCode();
    store.setString(null, key, Long.toString(a().n()));
  }

  /**
   * Reapplies the scale option, font, colours, date formats and calendar option from current
   * preferences; saved level, position and layout are not reloaded.
   */
  public void resetView()
  {
    a().b(this.preferences.timeScaleOption);
    updateFont(false, 100);
    applyColors();
    a().a(LocaleUtils.getDateFormat(2));

    getResourceTable().a(LocaleUtils.getDateFormat(2));

    ((CalendarTimeScale)a()).setCalendarOption(this.preferences.calendarOption);
  }

  void applyColors()
  {
    if (this.preferences == null) {
      return;
    }
    // gridLines 1 sets only the first table flag, 2 sets the second table flag and the a() flag,
    // and 3 sets all of them; any other value turns all off.
    b().a((this.preferences.gridLines == 1) || (this.preferences.gridLines == 3), (this.preferences.gridLines == 2) || (this.preferences.gridLines == 3));
    a().f((this.preferences.gridLines == 2) || (this.preferences.gridLines == 3));

    // Colour slots 0, 1, 2 and 9 fall back to built-in colours when the preference holds none.
    Color even = UserPreferences.getColor(this.preferences.colorSettings, 0);
    if (even == null) even = Color.white;
    Color odd = UserPreferences.getColor(this.preferences.colorSettings, 1);
    if (odd == null) odd = new Color(250, 250, 250);
    a(even, odd);

    Color weekend = UserPreferences.getColor(this.preferences.colorSettings, 2);
    if (weekend == null) weekend = new Color(255, 237, 224);
    b().b(weekend);

    b().c(Color.black);

    Color grid = UserPreferences.getColor(this.preferences.colorSettings, 9);
    if (grid == null) grid = Color.lightGray;
    b().d(grid);
    a().c(grid);

    a().d(grid);
  }

  /**
   * fontSize indexes both arrays, so it must be 0, 1 or 2. For the table font, a 12pt Table.font
   * with fontSize 1 becomes 15.6pt; Font rounds that to size 16, so rows are 36 high. The info
   * font is only returned: size 14 at zoomLevel 150 gives 21 by integer division.
   */
  Font updateFont(boolean infoFont, int zoomLevel)
  {
    int s = this.preferences.fontSize;

    float[] scale = { 1.0F, 1.3F, 1.6F };
    int[] size = { 10, 12, 14 };

    Font f = null;

    if (!infoFont) {
      Font defaultFont = UIManager.getFont("Table.font");

      if (defaultFont == null) {
        defaultFont = UIManager.getFont("Label.font");
      }
      if (defaultFont == null)
        defaultFont = new Font("Dialog", Font.PLAIN, 12);
      f = defaultFont.deriveFont(Font.PLAIN, defaultFont.getSize() * scale[s]);
    }
    else {
      f = new Font("Dialog", Font.PLAIN, size[s] * zoomLevel / 100);
    }

    if (!infoFont) {
      b().setFont(f);
      b().f(f.getSize() + 20);
    }
    return f;
  }

  protected com.dlsc.djt.b.f createTreeModel() {
    com.dlsc.djt.b.f rt = new ResourceTable(this);
    rt.a(this);
    return rt;
  }

  /**
   * With no start, the scale begins today at midnight and spans (endPos - begin) /
   * unsizedUnitLength days, e.g. 3000 / 100 gives 30 days; the int cast drops any fraction.
   */
  protected com.dlsc.djt.a.L a(Calendar start, Calendar end, long begin, long endPos, long unsizedUnitLength) {
    com.dlsc.djt.a.L scale;
    if (start != null) {
      scale = new CalendarTimeScale(start, end, unsizedUnitLength);
    }
    else
    {
      Calendar time = Calendar.getInstance();
      Calendar now = new GregorianCalendar(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
      Calendar later = (Calendar)now.clone();
      later.add(Calendar.DAY_OF_MONTH, (int)((endPos - begin) / unsizedUnitLength));

      scale = new CalendarTimeScale(now, later, unsizedUnitLength);
    }
    return scale;
  }

  /**
   * Each chart view gets its own ResourceMouseListener bound to this time line.
   */
  protected com.dlsc.djt.a.f a(com.dlsc.djt.a.L scale, com.dlsc.djt.b.f tableModel, com.dlsc.djt.a.E grandTable)
  {
    GanttChartView view = new GanttChartView(scale, tableModel, grandTable);
    view.c(true);
    view.addMouseListener(new ResourceMouseListener(this));

    return view;
  }

  /**
   * The null checks cover a call made before field initializers have run, such as one from a
   * superclass constructor, when even final fields are still null.
   */
  public void updateUI()
  {
    super.updateUI();

    if (a() != null) {
      a().a(LocaleUtils.getDateFormat(2));
    }

    if (getResourceTable() != null) {
      getResourceTable().a(LocaleUtils.getDateFormat(2));
    }
    if (this.capacityColumns != null) {
      this.capacityColumns[0].b(LocaleUtils.getString("Resources/Project/LocaleInfo", "Capacity"));

      b().c(LocaleUtils.getString("Resources/Project/LocaleInfo", "Name"));
    }
  }

  /**
   * The J set-up on the Capacity column is added only when the folder is not foreign and read
   * only.
   */
  private com.dlsc.djt.b.a_2[] createCapacityColumns() {
    this.capacityColumns[0] = new com.dlsc.djt.b.a_2(LocaleUtils.getString("Resources/Project/LocaleInfo", "Capacity"));
    this.capacityColumns[0].b(40);
    this.capacityColumns[0].a(16);

    if (!isForeignReadOnly()) {
      com.dlsc.djt.J e = new com.dlsc.djt.J(3);
      this.capacityColumns[0].a(e);
    }

    return this.capacityColumns;
  }

  /**
   * For each assignment of this task, every row whose resource has the assignment's resourceCode
   * goes to its parent handler or to a(bar, true). Unless type is 2, the row is then rebuilt by
   * createBar from the current items and assignments.
   */
  void addItem(int type, ProjectTask item)
  {
    if ((!this.initialized) || (isStale())) return;
    this.items.remove(item);
    this.items.add(item);

    for (int i = 0; i < this.assignments.size(); i++) {
      ResourceAssignment a = (ResourceAssignment)this.assignments.get(i);
      if (a.projectCode != item.getId()) continue;
      com.dlsc.djt.a.a_2[] bars = getNodes();
      for (int k = 0; k < bars.length; k++) {
        com.dlsc.djt.a.a_2 bar = bars[k];
        if (!(bar instanceof TaskTreeNode))
          continue;
        if (((TaskTreeNode)bar).resource.code != a.resourceCode) continue;
        com.dlsc.djt.b.k_2 rowHandler = bar.a();
        if (rowHandler != null)
          rowHandler.a(bar);
        else {
          a(bar, true);
        }
        if (type != 2) {
          createBar(((TaskTreeNode)bar).resource);
        }
      }
    }
  }

  /**
   * With createTimeLineItem the row is built from the current assignments and passed to the table;
   * otherwise the resource is only recorded.
   */
  void addEntry(Resource entry, boolean selected, boolean createTimeLineItem)
  {
    if ((!this.initialized) || (isStale())) return;
    this.entries.add(entry);

    if (createTimeLineItem) {
      TaskTreeNode newBar = createBar(entry);
      if (newBar != null) {
        getResourceTable().e(newBar);
        getResourceTable().d(newBar);
      }
      getResourceTable().a(true);
    }
  }

  /**
   * Matches by code and removes only the first match. Only the row holding that same Resource
   * object is handled. Returns the removed resource, or null if the view is not ready or no code
   * matches.
   */
  Resource removeEntry(Resource entry, boolean selected) {
    if ((!this.initialized) || (isStale())) return null;

    for (int i = 0; i < this.entries.size(); i++) {
      Resource e = (Resource)this.entries.get(i);
      if (e.code != entry.code) continue;
      this.entries.remove(i);
      getResourceTable().q();

      com.dlsc.djt.a.a_2[] bars = getNodes();
      for (int bi = 0; bi < bars.length; bi++) {
        com.dlsc.djt.a.a_2 bar = bars[bi];
        if ((!(bar instanceof TaskTreeNode)) || (((TaskTreeNode)bar).resource != e))
          continue;
        com.dlsc.djt.b.k_2 rowHandler = bar.a();
        if (rowHandler != null)
        {
          rowHandler.a(bar);

          getResourceTable().e(rowHandler);
          getResourceTable().d(rowHandler);
        }
        else {
          a(bar, true);
        }
        break;
      }
      return e;
    }
    return null;
  }
  /**
   * Type 0 adds, 1 moves an equal assignment to the end with the new object, and 2 removes it; any
   * other type does nothing. Rows are not rebuilt here.
   */
  void updateAssignment(int type, ResourceAssignment a) {
    if ((!this.initialized) || (isStale())) return;
    if (type == 0)
      this.assignments.add(a);
    else if (type == 1) {
      this.assignments.remove(a);
      this.assignments.add(a);
    }
    else if (type == 2) {
      this.assignments.remove(a);
    }
  }

  /**
   * Colours repeat every three parts, e.g. four parts get the first, second, third and first
   * palette colours.
   */
  private Color[] createPalette(int colorCount) {
    Color[] col = new Color[colorCount];
    for (int i = 0; i < col.length; i++) {
      col[i] = this.palette[(i % 3)];
    }
    return col;
  }

  /**
   * Builds the row name, then the total capacity, then the capacity of each part for combined
   * slots, e.g. Name, then Capacity: 50.00%, then Details: 20.00% 30.00%, using the localized
   * words.
   */
  private void updateLabel(TaskTreeNode row, ScheduleSlot s) {
    StringBuilder label = new StringBuilder();

    label.append(row.getName());
    label.append("\n");
    label.append(LocaleUtils.getString("Resources/Project/LocaleInfo", "Capacity")).append(": ");
    label.append(this.percentFormat.format(s.getCapacity())).append('%');

    float[] ca = s.getCapacities();
    if (ca != null) {
      label.append('\n').append(LocaleUtils.getString("Resources/Project/LocaleInfo", "Details")).append(": ");
      for (int i = 0; i < ca.length; i++) {
        label.append(this.percentFormat.format(ca[i])).append("% ");
      }

    }

    s.setDescription(label.toString());
  }

  // Splits overlapping segments of a row so that shared periods carry the summed capacity.
  private void insertSegment(TaskTreeNode rowHandler, ScheduleSlot out) {
    // count is fixed on entry, so segments added to the row during this loop are not visited by
    // it.
    b[] existing = rowHandler.b();
    if (existing == null) existing = new b[0];

    b[] segments = existing; int count = segments.length; for (int i = 0; i < count; i++) { b seg = segments[i];
      ScheduleSlot oldSegment = (ScheduleSlot)seg;

      // Spans run from getStart() to b() and only overlap strictly: old 1 to 5 and out 5 to 8 do
      // not meet, so old is skipped.
      if ((oldSegment.getStart().getTimeInMillis() >= out.b().getTimeInMillis()) || (oldSegment.b().getTimeInMillis() <= out.getStart().getTimeInMillis()))
      {
        continue;
      }

      // A plain segment counts as one part holding its own capacity.
      float[] oldTasks = oldSegment.getCapacities();
      if (oldTasks == null) {
        oldTasks = new float[1];
        oldTasks[0] = oldSegment.getCapacity();
      }

      // out's part goes after the old parts, e.g. old parts {20, 30} plus out 10 give {20, 30,
      // 10}.
      float[] newTasks = new float[oldTasks.length + 1];
      ProjectTask[] newItems = new ProjectTask[oldSegment.items.length + out.items.length];

      System.arraycopy(oldTasks, 0, newTasks, 0, oldTasks.length);
      System.arraycopy(oldSegment.items, 0, newItems, 0, oldSegment.items.length);

      newTasks[oldTasks.length] = out.getCapacity();
      System.arraycopy(out.items, 0, newItems, oldSegment.items.length, out.items.length);

      // out covers old on both sides: the piece from old's b() to out's b() is inserted
      // recursively, old becomes the combined slot, and out keeps the piece before old and
      // continues the walk. E.g. old 3 to 6 with 20 and out 1 to 9 with 10 give 6 to 9 with 10, 3
      // to 6 with 30, and out 1 to 3.
      if ((out.getStart().getTimeInMillis() < oldSegment.getStart().getTimeInMillis()) && (out.b().getTimeInMillis() > oldSegment.b().getTimeInMillis()))
      {
        ScheduleSlot s = new ScheduleSlot(out.items, out.getName(), oldSegment.b(), out.b(), out.getCapacity());
        insertSegment(rowHandler, s);

        oldSegment.setName(oldSegment.getName() + " / " + out.getName());
        oldSegment.setCapacities(newTasks, createPalette(newTasks.length));
        oldSegment.items = newItems;
        oldSegment.setCombined(true);
        oldSegment.setCapacity(oldSegment.getCapacity() + out.getCapacity());
        updateLabel(rowHandler, oldSegment);
        out.b(oldSegment.getStart());
        continue;
      }

      // out starts before old and its b() falls inside old: a combined slot runs from old's start
      // to out's b(). out's b() becomes old's start and old's a() takes the combined b(). E.g. old
      // 3 to 6 with 20 and out 1 to 4 with 10 give 3 to 4 with 30 and out with b() 3.
      if (out.getStart().getTimeInMillis() < oldSegment.getStart().getTimeInMillis())
      {
        ScheduleSlot s = new ScheduleSlot(newItems, oldSegment.getName() + " / " + out.getName(), oldSegment.getStart(), out.b(), oldSegment.getCapacity() + out.getCapacity());

        s.setCapacities(newTasks, createPalette(newTasks.length));
        s.setCombined(true);
        updateLabel(rowHandler, s);
        rowHandler.a(s);

        out.b(oldSegment.getStart());
        oldSegment.a(s.b());
        continue;
      }

      // out starts at or after old's start and its b() is not past old's. The rest of old after
      // out's b() keeps old's own parts, old's b() moves to out's start, and out takes the
      // combined parts. out now lies inside one segment, so the walk stops.
      if (out.b().getTimeInMillis() <= oldSegment.b().getTimeInMillis())
      {
        ScheduleSlot s = new ScheduleSlot(oldSegment.items, oldSegment.getName(), out.b(), oldSegment.b(), oldSegment.getCapacity());
        s.setCapacities(oldTasks, createPalette(oldTasks.length));
        s.setCombined(oldTasks.length > 1);
        updateLabel(rowHandler, s);
        rowHandler.a(s);

        oldSegment.b(out.getStart());

        out.setName(oldSegment.getName() + " / " + out.getName());
        out.items = newItems;
        out.setCapacity(oldSegment.getCapacity() + out.getCapacity());
        out.setCapacities(newTasks, createPalette(newTasks.length));
        out.setCombined(true);
        updateLabel(rowHandler, out);
        rowHandler.a(out);
        return;
      }

      // The remaining case is out starting inside old and running past old's b(). A combined slot
      // covers out's start to old's b(), out's a() moves to old's b(), and old's b() moves to
      // out's start; the walk continues with out's remaining piece.
      ScheduleSlot s = new ScheduleSlot(newItems, oldSegment.getName() + " / " + out.getName(), out.getStart(), oldSegment.b(), oldSegment.getCapacity() + out.getCapacity());

      s.setCapacities(newTasks, createPalette(newTasks.length));
      s.setCombined(true);
      updateLabel(rowHandler, s);
      rowHandler.a(s);

      out.a(oldSegment.b());
      oldSegment.b(s.getStart());
    }

    // Whatever is left of out overlaps no visited segment and is added as a segment of its own.
    updateLabel(rowHandler, out);
    rowHandler.a(out);
  }

  /**
   * Adds the row through a(bar) and then fills it. Every task slot passes through insertSegment,
   * so overlapping tasks of one resource merge. Tasks with status 6 are left out, the end stays
   * null for tasks without an end date, and each slot's capacity is the assignment's units.
   */
  TaskTreeNode createBar(Resource entry)
  {
    TaskTreeNode bar = new TaskTreeNode(entry);
    bar.addChangeListener(this);

    a(bar);

    for (int i = 0; i < this.assignments.size(); i++) {
      ResourceAssignment a = (ResourceAssignment)this.assignments.get(i);
      if (a.resourceCode != entry.code) continue;
      for (int k = 0; k < this.items.size(); k++) {
        ProjectTask item = (ProjectTask)this.items.get(k);
        if ((item.status == 6) || (item.getId() != a.projectCode))
        {
          continue;
        }
        Calendar start = Calendar.getInstance();
        Calendar end = null;

        start.setTime(item.getStartDate());

        if (item.getEndDate() != null) {
          end = Calendar.getInstance();
          end.setTime(item.getEndDate());
        }

        ScheduleSlot s = new ScheduleSlot(new ProjectTask[] { item }, item.toString(), start, end, a.units);

        insertSegment(bar, s);
      }
    }
    return bar;
  }

  /**
   * A stale view is loaded; otherwise only the toolbar state is updated. The focus request on b()
   * is made in both cases.
   */
  void refresh()
  {
    if (this.stale) {
      loadData();
    }
    else {
      this.mainPanel.updateToolbarState();
    }

    b().requestFocusInWindow();
  }

  /**
   * A hidden view is only marked stale, so the load waits for the next refresh; a showing view
   * loads at once.
   */
  void onDisplayed()
  {
    if (!isShowing()) {
      this.stale = true;
    }
    else
      loadData();
  }

  /**
   * stale is cleared first, so a later refresh during the load does not start another. loading
   * makes stateChanged ignore row events. items is kept, while entries and assignments are emptied
   * before the background LoadTask runs.
   */
  private void loadData()
  {
    this.stale = false;
    this.loading = true;
    this.entries.clear();
    this.assignments.clear();

    this.application.getThreadPool().invokeInBackground(new LoadTask(this));
  }

  public void a(com.dlsc.djt.b.k_2 rowObject, MouseEvent e)
  {
    // 500 is MouseEvent.MOUSE_CLICKED
    if ((e.isPopupTrigger()) || (e.getID() == MouseEvent.MOUSE_CLICKED)) {
      if (!(rowObject instanceof TaskTreeNode)) return;

      this.selectedBar = ((TaskTreeNode)rowObject);

      if (e.getClickCount() == 1) {
        // For a row whose f() is false, selectedBar is reset to null before the tree calls k() and
        // a(rowObject).
        if (!rowObject.f()) {
          this.selectedBar = null;
          rowObject.getTree().k();
          rowObject.getTree().a(rowObject);
        }
        int row = rowObject.e();

        rowObject.getTree().a(row);
      }
      else if (e.getClickCount() == 2) {
        TaskTreeNode bar = (TaskTreeNode)rowObject;

        // A double click opens the resource dialog unless the folder is foreign and read only.
        if (!isForeignReadOnly()) {
          this.mainPanel.openResourceDialog(bar.resource, bar.resource.userCode, getFolderCode());
        }
      }

      this.mainPanel.showResourcePopup(e, this.selectedBar);
    }
  }

  public void a(com.dlsc.djt.b.a_2[] cols) {
  }

  public void a(com.dlsc.djt.b.k_2[] rowHandlers) {
  }

  /**
   * A newly selected row replaces any selected slot. On deselection selectedBar is cleared only if
   * it is that row and no slot is selected.
   */
  public void a(com.dlsc.djt.b.k_2 rowHandler, boolean selected) {
    if ((selected) && ((rowHandler instanceof TaskTreeNode))) {
      this.selectedEntry = null;
      this.selectedBar = ((TaskTreeNode)rowHandler);
      this.mainPanel.updateToolbarState();
    }
    else if ((!selected) && (rowHandler == this.selectedBar) && (this.selectedEntry == null)) {
      this.selectedBar = null;
      this.mainPanel.updateToolbarState();
    }
  }

  public void a(Dimension d) {
  }

  public void a(int column, int width, int oldWidth) {
  }

  public void stateChanged(ChangeEvent e) {
    if (this.loading) return;

    if ((e.getSource() instanceof TaskTreeNode)) {
      TaskTreeNode bar = (TaskTreeNode)e.getSource();

      // Text cell values are parsed and written back as a Float, so later events read a Number.
      Object cellValue = bar.a(LocaleUtils.getString("Resources/Project/LocaleInfo", "Capacity"));
      float val;
      if (cellValue instanceof Number) {
        val = ((Number)cellValue).floatValue();
      } else {
        val = Float.parseFloat(cellValue.toString());
        bar.a(LocaleUtils.getString("Resources/Project/LocaleInfo", "Capacity"), Float.valueOf(val));
      }

      // Values above 100 are ignored, and so is NaN, because NaN <= 100 is false.
      if (!(val <= 100.0F)) return;

      if (bar.resource.progress == val)
        return;
      bar.resource.progress = val;
      bar.setCapacity(val);
      // The resource is saved with the new value, and task message 15 is sent for its user and
      // folder only if the save reports success.
      if (ProjectQuery.saveResource(this.globalPool, 1, bar.resource, true)) this.mainPanel.sendTaskMessage(15, 0, bar.resource.userCode, bar.resource.folderCode, bar.resource.folderCode, false, null);
    }
  }
}
