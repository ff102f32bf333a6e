/*
 * Shows one group folder's project tasks as a tree of rows, each with a bar on a calendar
 * timeline, and keeps the task data, task relations (links) and view state in step. The
 * constructor sets up the time scale and columns and restores layout stored under user- and
 * folder-specific keys, which saveUserPreferences writes back. reloadData starts a background
 * LoadTasksTask; onTaskAdded, removeTask and updateRelation keep the tasks and relations lists and
 * their bars current. User edits come in through stateChanged and the listener callbacks, which
 * write into the ProjectTask, call adjustDates to move linked successors, and report changes
 * through MainPanel. The updating flag is raised around programmatic bar updates so those
 * callbacks skip the events they cause.
 */
package Project;

import shared.UserPreferences;

import com.dlsc.djt.J;
import com.dlsc.djt.l_2;
import com.dlsc.djt.a.A;
import com.dlsc.djt.a.B;
import com.dlsc.djt.a.C;
import com.dlsc.djt.a.E;
import com.dlsc.djt.a.L;
import com.dlsc.djt.a.b;
import com.dlsc.djt.a.o;
import com.dlsc.djt.a.q;
import com.dlsc.djt.a.z;
import com.dlsc.djt.b.a_2;
import com.dlsc.djt.b.f;
import com.dlsc.djt.b.k_2;
import com.dlsc.djt.b.m_2;
import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.UserPreferenceDataInterface.StoreType;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.PreferenceProperties;
import com.uvc.utils.UVCLogger;

import com.dlsc.djt.a.CalendarTimeScale;
import com.dlsc.djt.DateCellEditor;
import com.dlsc.djt.a.GanttChartView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The constructor registers this instance through a((q) this), a((C) this) and z.a(this); a_3
 * calls z.b(this) after the superclass. Several interface methods below are empty because this
 * panel does not react to those events.
 */
public final class ProjectTimeLinePanel extends E implements A, C, q, m_2, ChangeListener
{
	final AbstractApplication application;
	final UserPreferences preferences;
	final MainPanel mainPanel;
	private final GlobalPoolInterface globalPool;
	/**
	 * Every ProjectTask shown in the folder. Lookups are linear scans that match on getId(), and
	 * createBar stores each task's TaskBar in its attachment field.
	 */
	ArrayList tasks = new ArrayList();
	/**
	 * TaskRelation objects used to draw links and to move dates; reset and reloadData clear it,
	 * and updateRelation fills it.
	 */
	final ArrayList relations = new ArrayList();
	/**
	 * Set around calls such as updateBars, addDetailRows and link deletion, so that stateChanged,
	 * a(z) and b(z) return early and do not treat those changes as user edits.
	 */
	boolean updating = false; // bei Änderung durch Programmlogik auf true setzen, Listener dann nur bei false aktiv
	TaskBar selectedBar;
	b hoveredItem;
	ColorCodedBar selectedLink;
	final GroupFolderData folderData;
	/**
	 * While false, onTaskAdded, removeTask, updateRelation and saveUserPreferences do nothing.
	 */
	boolean loaded = false;
	/**
	 * reloadData clears it. reset and a hidden reloadIfShowing set it, so that the next
	 * activateTable reloads the data.
	 */
	private boolean idle = true; // Ansicht wurde noch nicht aktiv
	/**
	 * Fixed slots 0 Date, 1 Days, 2 Priority, 3 %; createColumns fills them and updateUI relabels
	 * them by these same indices.
	 */
	private final a_2[] columns = new a_2[4];
	/**
	 * visitedTasks and changedTasks hold state for one adjustDates propagation; the top-level call
	 * (chain false) clears both.
	 */
	private final ArrayList visitedTasks = new ArrayList();
	private final ArrayList changedTasks = new ArrayList();
  final com.uvc.BackgroundGate scratch = new com.uvc.BackgroundGate ();

	public ProjectTimeLinePanel ( 
			final GroupFolderData forGroup,
			final MainPanel mainPanel,
			final ResourceTimeLine owner,
			final GlobalPoolInterface pool,
			final AbstractApplication proxy)
	{
		super (forGroup.toString());
		folderData = forGroup;
		this.mainPanel = mainPanel;
		this.globalPool = pool;
		this.application = proxy;
		this.preferences = (UserPreferences) application.getUserPreferenceData();
		final Calendar today = Calendar.getInstance ();
		// The time of day is dropped, then 14 days are subtracted; for example, today the 20th at
		// 15:30 gives the 6th at midnight as the value passed to a().b.
		final Calendar start = new GregorianCalendar (today.get (Calendar.YEAR), today.get (Calendar.MONTH), today.get (Calendar.DATE));
		start.add (Calendar.DATE, -14);
		a().b (start);
		a().a (true, 60000);
		((CalendarTimeScale) a()).setCalendarOption (preferences.calendarOption);
		a().a (LocaleUtils.getDateFormat (2));
		getTimeLine().a (LocaleUtils.getDateFormat (2));
		a().b (preferences.timeScaleOption);
		a().a (true);
		getTimeLine().k (isReadOnly() == false);
		getTimeLine().h (isReadOnly() == false);
		getTimeLine().a (createColumns ());
		getTimeLine().a (getTimeLine().c()).b (200);
		getTimeLine().c (LocaleUtils.getString ("Resources/Project/LocaleInfo", "Name"));
		a((q) this);
		a((C) this);
		z.a (this);
		createFont (false, 100);
		applyStyles ();
		final L ta = a();
		// Keys have the form prefix-userCode-folderCode; for example, user 7 and folder 3 give
		// "ProjectTimeLineLevel-7-3". saveUserPreferences writes under the same keys. The level
		// defaults to 2 when nothing is stored.
		String key = "ProjectTimeLineLevel-" + getUserCode() + '-' + getFolderCode();
		ta.d (preferences.getUserProperties (StoreType.LOCALSTORE).getInt (null, key, 2));
		key = "ProjectTimeLineLevelWidth-" + getUserCode() + '-' + getFolderCode();
		// -1 means no stored width, so the scale keeps the width it already has for the current
		// level.
		final int w = preferences.getUserProperties (StoreType.LOCALSTORE).getInt (null, key, -1);
		if (w != -1)
		{
			int level = ta.b();
			ta.a (level, ta.getUnit (level), w, ta.c (level));
		}
		
		key = "ProjectTimeLinePosition-" + getUserCode() + '-' + getFolderCode();
		final String pos = preferences.getUserProperties (StoreType.LOCALSTORE).getString (null, key);
		// The position is stored as the decimal text of a long; text that is not numeric makes
		// Long.parseLong throw a NumberFormatException out of the constructor.
		if (pos != null)
		{
			ta.e (Long.parseLong (pos));
		}
		key = "ProjectColumns-" + getUserCode() + '-' + getFolderCode();
		getTimeLine().setColumnLayout (preferences.getUserProperties (StoreType.LOCALSTORE).getString (null, key));
	  // createFont(false, 100) above already set a row height of font size plus 12; a stored
	  // non-zero value runs later and overrides it, while 0 means nothing is stored.
	  key = "ProjectRowHeight-" + getUserCode() + '-' + getFolderCode();
	  final int rh = preferences.getUserProperties (StoreType.LOCALSTORE).getInt (null, key, 0);
	  if (rh != 0)
	      getTimeLine().f (rh);
	}
	@Override
	public void a_3 ()
	{
		super.a_3();
		z.b (this);
	}
	/**
	 * Besides clearing the lists and selection, this sets idle so that the next activateTable
	 * reloads everything.
	 */
	public void reset ()
	{
		o ();
		tasks.clear ();
		relations.clear ();
		selectedBar = null;
		hoveredItem = null;
		selectedLink = null;
		idle = true;
	}
	/**
	 * Casts b() to ProjectTree; a different type would throw ClassCastException.
	 */
	public ProjectTree getTimeLine ()
	{
		return (ProjectTree) b();
	}
	MainPanel getMainPanel ()
	{
		return mainPanel;
	}
	GroupFolderData getFolderData ()
	{
		return folderData;
	}
	int getFolderCode ()
	{
		return folderData.getFolderCode();
	}
	int getUserCode ()
	{
		return folderData.getUserCode();
	}
	boolean isReadOnly ()
	{
		// A folder counts as read-only only when another user owns it and it carries the read-only
		// flag; the owner can always edit.
		return (getUserCode() != globalPool.getUserIDCode()) && folderData.isReadOnly();
	}
	boolean isLoaded ()
	{
		return loaded;
	}
	boolean isIdle ()
	{
		return idle;
	}
	TaskBar getSelectedBar ()
	{
		return selectedBar;
	}
	b getHoveredItem ()
	{
		return hoveredItem;
	}
	ColorCodedBar getSelectedLink ()
	{
		return selectedLink;
	}
	/**
	 * Walks the whole tree depth-first and collects only TaskBar nodes for which f() is true.
	 * Children are visited even when their parent is not selected.
	 */
	com.dlsc.djt.a.a_2[] getSelectedNodes ()
	{
		final ArrayList selected = new ArrayList ();
		addSelectedNodes (getTimeLine().d(), selected);
		return (com.dlsc.djt.a.a_2[]) selected.toArray (new com.dlsc.djt.a.a_2[selected.size()]);
	}
	private void addSelectedNodes (final k_2[] nodes, final ArrayList selected)
	{
		for (int i = 0; (nodes != null) && (i < nodes.length); i++)
		{
			if (nodes[i].f() && (nodes[i] instanceof TaskBar))
				selected.add (nodes[i]);
			addSelectedNodes (nodes[i].getChildren(), selected);
		}
	}
	/**
	 * Does nothing before loading. It writes the keys the constructor reads, plus
	 * ProjectExpandedNodes, which is not read in this class. The stored width is that of the
	 * current level, a().b().
	 */
	public void saveUserPreferences ()
	{
		if (isLoaded() == false)
			return;
		final PreferenceProperties prefs = preferences.getUserProperties (StoreType.LOCALSTORE);
		String storeKey = "ProjectColumns-" + getUserCode() + '-' + getFolderCode();
		prefs.setString (null, storeKey, getTimeLine().a());
		storeKey = "ProjectExpandedNodes-" + getUserCode() + '-' + getFolderCode();
		prefs.setString (null, storeKey, getTimeLine().getExpandedPaths());
		storeKey = "ProjectRowHeight-" + getUserCode() + '-' + getFolderCode();
		prefs.setInt (null, storeKey, getTimeLine().i());
		storeKey = "ProjectTimeLineLevel-" + getUserCode() + '-' + getFolderCode();
		prefs.setInt (null, storeKey, a().b());
		storeKey = "ProjectTimeLineLevelWidth-" + getUserCode() + '-' + getFolderCode();
		prefs.setInt (null, storeKey, a().a (a().b()));
		storeKey = "ProjectTimeLinePosition-" + getUserCode() + '-' + getFolderCode();
		prefs.setString (null, storeKey, Long.toString (a().n()));
	}
	/**
	 * Reapplies the preferences after they change. Because createFont(false, 100) runs here, the
	 * row height is reset to the font-derived value and replaces any stored one.
	 */
	public void refresh ()
	{
		a().b (preferences.timeScaleOption);
		createFont (false, 100);
		applyStyles ();
		a().a (LocaleUtils.getDateFormat (2));
		getTimeLine().a (LocaleUtils.getDateFormat (2));
		((CalendarTimeScale) a()).setCalendarOption (preferences.calendarOption);
	}
	void applyStyles ()
	{
		// gridLines 1 turns on the first flag, 2 the second, 3 both and 0 neither; the second flag
		// is also passed to the time scale.
		getTimeLine().a ((preferences.gridLines == 1) || (preferences.gridLines == 3),
						 (preferences.gridLines == 2) || (preferences.gridLines == 3));
						 a().f ((preferences.gridLines == 2) || (preferences.gridLines == 3));
		
		// colorSettings slots 0, 1, 2 and 9 supply the two alternating backgrounds, the weekend
		// colour and the line colour; an unset slot falls back to the fixed default.
		Color background = UserPreferences.getColor (preferences.colorSettings, 0);
		if (background == null)
			background = Color.white;
		Color altered = UserPreferences.getColor (preferences.colorSettings, 1);
		if (altered == null)
			altered = new Color (250, 250, 250);
		a (background, altered);
		Color weekend = UserPreferences.getColor (preferences.colorSettings, 2);
		if (weekend == null)
			weekend = new Color (255, 237, 224);
		
		getTimeLine().b (weekend);
		getTimeLine().c (Color.black);
		Color lines = UserPreferences.getColor (preferences.colorSettings, 9);
		if (lines == null)
			lines = Color.lightGray;
		getTimeLine().d (lines);
		a().c (lines);
		a().d (lines);
	}
	Font createFont (final boolean simulation, final int zoom)
	{
		Font f;
		// fontSize indexes both arrays, so only 0 to 2 are valid; any other value throws
		// ArrayIndexOutOfBoundsException.
		final int si = preferences.fontSize; // 0 klein, 1 mittel, 2 groß
		final float factor[] = {1.0f, 1.3f, 1.6f};
		final int size[] = {10, 12, 14};
		
		if (simulation == false)
		{
			f = UIManager.getFont ("Table.font");
			if (f == null)
				f = UIManager.getFont ("Label.font");
			if (f == null)
				f = new Font ("Dialog", Font.PLAIN, 12);
			f = f.deriveFont (Font.PLAIN, f.getSize() * factor[si]);
		}
		else
			f = new Font ("Dialog", Font.PLAIN, size[si] * zoom / 100);
		if (simulation == false)
		{
			getTimeLine().setFont (f);
			getTimeLine().f (f.getSize() + 12);
		}
		return f;
	}
	protected f createTreeModel ()
	{
		f ret = new ProjectTree (this);
		// Registers this panel with the new ProjectTree through ret.a(this).
		ret.a (this);
		return ret;
	}
	protected L a (final Calendar from,
								 final Calendar to,
								 final long unitFrom,
								 final long unitTo,
								 final long preferredCellSize)
	{
		CalendarTimeScale cal;
		if (from != null)
		{
			cal = new CalendarTimeScale (from, to, preferredCellSize);
		}
		else
		{
			// With no start calendar given, the scale starts today at midnight and spans (unitTo -
			// unitFrom) / preferredCellSize days, truncated; for example, 0, 600000 and a cell of
			// 60000 give 10 days.
			final Calendar today = Calendar.getInstance ();
			final Calendar start = new GregorianCalendar (today.get (Calendar.YEAR), today.get (Calendar.MONTH), today.get (Calendar.DATE));
			final Calendar end = (Calendar) start.clone ();
			end.add (Calendar.DATE, (int) ((unitTo - unitFrom) / preferredCellSize));
			cal = new CalendarTimeScale (start, end, preferredCellSize);
		}
		return cal;
	}
	protected com.dlsc.djt.a.f a (final L scale, final f model, final E view)
	{
		final GanttChartView v = new GanttChartView (scale, model, view);
		v.c (true);
		// Mouse input on the chart goes to a ProjectMouseHandler bound to this panel.
		v.addMouseListener (new ProjectMouseHandler (this));
		return v;
	}
	@Override
	public void updateUI ()
	{
		// Swing can call updateUI from the superclass constructor, before this class's fields are
		// assigned, so each step is guarded by a null check.
		super.updateUI ();
		if (a() != null)
			a().a (LocaleUtils.getDateFormat (2));
		if (getTimeLine() != null)
			getTimeLine().a (LocaleUtils.getDateFormat (2));
		if (columns != null)
		{
			columns[0].b (LocaleUtils.getString ("Resources/Project/LocaleInfo", "Date"));
			columns[1].b (LocaleUtils.getString ("Resources/Project/LocaleInfo", "Days"));
			columns[2].b (LocaleUtils.getString ("Resources/MainPackage/LocaleInfo", "Priority"));
			columns[3].b (LocaleUtils.getString ("Resources/Project/LocaleInfo", "%"));
			getTimeLine().c (LocaleUtils.getString ("Resources/Project/LocaleInfo", "Name"));
			getTimeLine().c (LocaleUtils.getString ("Resources/Project/LocaleInfo", "Name"));
		}
	}
	/**
	 * Fills the fixed column slots, sets their widths (100, 40, 75 and 40) and other sizes, and
	 * gives each one an editor. The editors on Date, Days and % also get the double-click handler.
	 */
	private a_2[] createColumns ()
	{
		columns[0] = new a_2 (LocaleUtils.getString ("Resources/Project/LocaleInfo", "Date"));
		columns[1] = new a_2 (LocaleUtils.getString ("Resources/Project/LocaleInfo", "Days"));
		columns[2] = new a_2 (LocaleUtils.getString ("Resources/MainPackage/LocaleInfo", "Priority"));
		columns[3] = new a_2 (LocaleUtils.getString ("Resources/Project/LocaleInfo", "%"));
		columns[0].b (100);
		columns[1].b (40);
		columns[2].b (75);
		columns[3].b (40);
		columns[0].a (16);
		columns[1].a (16);
		columns[2].a (512);
		columns[3].a (16);
		final ProjectDoubleClickHandler cl = new ProjectDoubleClickHandler (this);
		
		final DateCellEditor editor0 = new DateCellEditor ();
		columns[0].a (editor0);
		final J editor1 = new J (3);
		columns[1].a (editor1);
		final l_2 editor2 = new l_2 (locale.LocaleResources.getStringArray ("TaskPriorityText"));
		// Lets the priority list open tall enough to show every priority text without scrolling.
		editor2.setMaximumRowCount (locale.LocaleResources.getStringArray ("TaskPriorityText").length);
		columns[2].a (editor2);
		final J editor3 = new J (3);
		columns[3].a (editor3);
		editor0.editorComponent.addMouseListener (cl);
		editor1.addMouseListener (cl);
		editor3.addMouseListener (cl);
		return columns;
	}
	void deleteSelectedTasks ()
	{
		ProjectTask t[] = mainPanel.getSelectedTasks ();
		int count = 0;
		for (int i = 0; i < t.length; i++)
		{
			if (t[i] != null)
			{
				// Locked tasks and tasks with id 0 are replaced by null in the array, so
				// confirmDeleteTasks receives them as null entries.
				if (t[i].isLocked() || (t[i].getId() == 0))
					t[i] = null;
				count++;
			}
		}
		if (count > 0)
			mainPanel.confirmDeleteTasks (t);
	}
	void editSelected ()
	{
		ProjectTask task = mainPanel.getSelectedTask ();
		if (task != null)
			mainPanel.openTaskWindow (task, 5, getUserCode(), getFolderCode(), 0, null);
	}
	/**
	 * Walks the subtree recursively and passes height to MainPanel.setTaskPosition for each
	 * TaskBar's task, so ProjectTask.position serves as a row height here.
	 */
	private void applyRowHeight (k_2[] h, final int height)
	{
		for (int i = 0; i < h.length; i++)
		{
			if (h[i] instanceof TaskBar)
				mainPanel.setTaskPosition (((TaskBar) h[i]).task, height);
			k_2[] child = h[i].getChildren();
			if (child != null)
			{
				applyRowHeight (child, height);
			}
		}
	}
	/**
	 * The task joins tasks even when showBars is false; in that case no bar or link is made.
	 */
	void onTaskAdded (final ProjectTask added, final boolean isNew, final ProjectTask previous, final boolean showBars)
	{
		if (loaded == false)
			return;
		tasks.add (added);
		if (showBars == false)
			return;
		// If the parent task exists but has no bar yet, createBar returns null and leaves
		// attachment unset. The second call then puts the task at the top level.
		TaskBar bar = createBar (added, added.parentCode, true);
		if (added.attachment == null)
			bar = createBar (added, 0, true);
		if (previous != null)
		{
			// The previous version's child rows move under the new bar.
			k_2[] hier = ((com.dlsc.djt.a.a_2) previous.attachment).getChildren ();
			if (hier != null)
			{
				// Children taken over from the previous version get the new task's row height if it
				// differs.
				if (previous.position != added.position)
					applyRowHeight (hier, added.position);
				((com.dlsc.djt.a.a_2) added.attachment).a (hier);
			}
		}
		// Links are drawn before dates are adjusted, so adjustDates works on the restored
		// relations.
		applyRelations (added);
		adjustDates (added, false);
		// bar is the parent returned by createBar, or null at the top level, so the parent row is
		// refreshed as well as the new row.
		if (bar != null)
		{
			getTimeLine().e (bar);
			getTimeLine().d (bar);
		}
		getTimeLine().d ((TaskBar) added.attachment);
		getTimeLine().a (true);
	}
	/**
	 * Matches on getId() rather than identity, detaches the bar from its parent or from the top
	 * level, deletes the links on its items, and returns the removed task, or null if it is not
	 * found or nothing is loaded.
	 */
	ProjectTask removeTask (final ProjectTask task, final boolean keepRelation)
	{
		if (loaded == false)
			return null;
		for (final Iterator it = tasks.iterator(); it.hasNext();)
		{
			final ProjectTask t = (ProjectTask) it.next();
			if (t.getId() == task.getId())
			{
				it.remove ();
				getTimeLine().q();
				com.dlsc.djt.a.a_2 bar = (com.dlsc.djt.a.a_2) t.attachment;
				k_2 p = bar.a();
				if (p != null)
					p.a (bar);
				else
					a (bar, true);
				b[] child = bar.b();
				if (child != null)
				{
					// Raised while deleting links so that b(z) ignores the deletions and issues no
					// relation removal through MainPanel. The inner loop ends only when getLinks()
					// returns null, so each delete() must take the link out of that vector.
					updating = true;
					for (int i = 0; i < child.length; i++)
					{
						while (true)
						{
							Vector links = child[i].getLinks();
							if (links == null)
								break;
							((z) links.elementAt (0)).delete();
						}
					}
					updating = false;
				}
				if (keepRelation == false)
					removeRelations (t);
				if (p != null)
				{
					getTimeLine().e (p);
					getTimeLine().d (p);
				}
				return t;
			}
		}
		return null;
	}
	/**
	 * Mode 0 appends (a duplicate is appended again), mode 1 replaces by removing an equal
	 * relation and appending, and mode 2 removes; the matching uses TaskRelation.equals. Calls are
	 * ignored while nothing is loaded or while idle.
	 */
	void updateRelation (final int mode, final TaskRelation rel)
	{
		if ((loaded == false) || (isIdle() == true))
			return;
		if (mode == 0)
		{
			relations.add (rel);
		}
		else if (mode == 1)
		{
			relations.remove (rel);
			relations.add (rel);
		}
		else if (mode == 2)
			relations.remove (rel);
	}
	/**
	 * Draws a link for every relation that has the task at either end; createLink returns null and
	 * draws nothing when the other end has no bar.
	 */
	private void applyRelations (final ProjectTask task)
	{
		TaskRelation rel;
		for (Iterator it = relations.iterator (); it.hasNext ();)
		{
			rel = (TaskRelation) it.next ();
			if ((task.getId() != rel.predecessorId) && (task.getId() != rel.taskId))
				continue;
			createLink (rel);
		}
	}
	private void removeRelations (final ProjectTask task)
	{
		TaskRelation rel;
		for (int i = 0; i < relations.size(); i++)
		{
			rel = (TaskRelation) relations.get (i);
			if ((task.getId() == rel.predecessorId) || (task.getId() == rel.taskId))
			{
				relations.remove (i);
				// Steps back after a removal so the element that moved into slot i is checked too.
				i--;
			}
		}
	}
	/**
	 * Moves inputTask to follow its predecessors and then recurses into its successors. It returns
	 * true only if inputTask itself moved, so callers that get false refresh the task themselves.
	 * Tasks moved in the whole chain are sent to mainPanel.refreshTasks once, by the top-level
	 * call. visitedTasks stops cycles from recursing forever.
	 */
	boolean adjustDates (final ProjectTask inputTask, final boolean chain)
	{
		if (chain == false)
		{
			visitedTasks.clear ();
			changedTasks.clear ();
		}
		else if (visitedTasks.contains (inputTask) == true)
			return false;
		if ((inputTask.getStartDate() == null) || (inputTask.getEndDate() == null))
			return false;
		boolean firstLinkFound = true, changed = false;
		Calendar from = new GregorianCalendar (1970, 1, 1);
		Calendar to = new GregorianCalendar (1970, 1, 1);
		visitedTasks.add (inputTask);
		b detail = null;
		if (inputTask.attachment != null)
			detail = ((TaskBar) inputTask.attachment).findSlider();
		final long duration = inputTask.getEndDate().getTime() - inputTask.getStartDate().getTime();
		from.setTime (inputTask.getStartDate());
		to.setTime (inputTask.getEndDate());
		TaskRelation rel;
		for (final Iterator it = relations.iterator(); it.hasNext();)
		{
			rel = (TaskRelation) it.next();
			// Only relations where inputTask is the successor take part, and link type 0 never
			// moves dates.
			if ((rel.linkType == 0) || (inputTask.getId() != rel.taskId))
				continue;
			ProjectTask t;
			for (final Iterator jt = tasks.iterator(); jt.hasNext();)
			{
				t = (ProjectTask) jt.next();
				if (t.getId() == rel.predecessorId)
				{
					if (rel.linkType == 1) // Link an Anfang
					{
						// Every case keeps the task's duration. The first predecessor found
						// applies whenever it differs, while later ones apply only if they push
						// the date later. For example, a task running from the 3rd to the 5th with
						// a type 1 predecessor ending on the 7th becomes the 7th to the 9th.
						if (((firstLinkFound == true) && (t.getEndDate().equals (inputTask.getStartDate()) == false)) ||
								t.getEndDate().after (from.getTime()))
						{
							from.setTime (t.getEndDate());
							to.setTimeInMillis (t.getEndDate().getTime() + duration);
						}
					}
					else if (rel.linkType == 2) // Link an Ende
					{
						if (((firstLinkFound == true) && (t.getEndDate().equals (inputTask.getEndDate()) == false)) ||
								t.getEndDate().after (to.getTime()))
						{
							from.setTimeInMillis (t.getEndDate().getTime() - duration);
							to.setTime (t.getEndDate());
						}
					}
					else if (rel.linkType == 3) // Link Ende auf Anfang
					{
						if (((firstLinkFound == true) && (t.getStartDate().equals (inputTask.getEndDate()) == false)) ||
								t.getStartDate().after (to.getTime()))
						{
							from.setTimeInMillis (t.getStartDate().getTime() - duration);
							to.setTime (t.getStartDate());
						}
					}
					else if (rel.linkType == 4) // Link Anfang auf Anfang
					{
						if (((firstLinkFound == true) && (t.getStartDate().equals (inputTask.getStartDate()) == false)) ||
								t.getStartDate().after (from.getTime()))
						{
							from.setTime (t.getStartDate());
							to.setTimeInMillis (t.getStartDate().getTime() + duration);
						}
					}
					// Cleared after any predecessor is found, even one whose link type is not 1 to
					// 4.
					firstLinkFound = false;
					break;
				}
			}
		}
		if ((inputTask.getStartDate().equals (from.getTime()) == false) || (inputTask.getEndDate().equals (to.getTime()) == false))
		{
			inputTask.setStartDate (from.getTime());
			inputTask.setEndDate (to.getTime());
			if (detail != null)
			{
				detail.a (from);
				detail.b (to);
			}
			changed = true;
			changedTasks.add (inputTask);
			// Redrawing the bar fires change events, which stateChanged must ignore.
			updating = true;
			if (inputTask.attachment != null)
			{
				((TaskBar) inputTask.attachment).updateBars (this);
				((TaskBar) inputTask.attachment).addDetailRows ();
			}
			updating = false;
		}
		// Recurses into each successor with chain set, so the visited and changed lists carry
		// across the chain.
		for (final Iterator it = relations.iterator(); it.hasNext();)
		{
			rel = (TaskRelation) it.next();
			if ((rel.linkType == 0) || (inputTask.getId() != rel.predecessorId))
				continue;
			ProjectTask t;
			for (final Iterator jt = tasks.iterator(); jt.hasNext();)
			{
				t = (ProjectTask) jt.next();
				if (t.getId() == rel.taskId)
					adjustDates (t, true);
			}
		}
		if (chain == false)
		{
			if (changedTasks.size() > 0)
				mainPanel.refreshTasks ((ProjectTask[]) changedTasks.toArray (new ProjectTask[changedTasks.size()]), false);
		}
		return changed;
	}
	/**
	 * The first activation after idle loads the data; later ones only refresh the toolbar.
	 */
	void activateTable ()
	{
		if (idle == true)
			reloadData ();
		else
			mainPanel.updateToolbarState ();
		getTimeLine().requestFocusInWindow();
	}
	void reloadIfShowing ()
	{
		// A hidden panel is only marked idle, which defers the reload to the next activateTable.
		if (isShowing() == false)
		{
			idle = true;
			return;
		}
		reloadData ();
	}
	private void reloadData ()
	{
		// idle is cleared before the background load starts, so updateRelation accepts relations
		// during loading. The wait cursor and updating are still set when this method returns.
		idle = false;
		updating = true;
		setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
		relations.clear ();
		application.getThreadPool().invokeInBackground (new LoadTasksTask (this));
	}
	/**
	 * Scans the tasks for both ends and returns the first link it can build, as soon as both tasks
	 * have bars with sliders; otherwise it returns null.
	 */
	z createLink (final TaskRelation rel)
	{
		ProjectTask posA = null, posB = null;
		for (final Iterator it = tasks.iterator(); it.hasNext();)
		{
			ProjectTask t = (ProjectTask) it.next();
			if (t.getId() == rel.predecessorId)
				posA = t;
			else if (t.getId() == rel.taskId)
				posB = t;
			if ((posA == null) || (posB == null) || (posA.attachment == null) || (posB.attachment == null))
				continue;
			final b barA = ((TaskBar) posA.attachment).findSlider();
			final b barB = ((TaskBar) posB.attachment).findSlider();
			if ((barA == null) || (barB == null))
				continue;
			ColorCodedBar ret;
			// colorIndex values above 4 are reset to 0 on the relation itself before
			// MainPanel.linkColors is indexed.
			if (rel.colorIndex > 4)
				rel.colorIndex = 0;
			if ((rel.fromPosition == 0) || (rel.toPosition == 0))
				ret = new ColorCodedBar (rel, barA, barB, 0, 0, 3, MainPanel.linkColors[rel.colorIndex]);
			else
				ret = new ColorCodedBar (rel, barA, barB, rel.fromPosition, rel.toPosition, 1, MainPanel.linkColors[rel.colorIndex]);
			ret.b (0);
			clearTooltip (ret);
			return ret;
		}
		return null;
	}
	/**
	 * Returns the parent bar when the new bar is nested, and null when the bar goes to the top
	 * level. It also returns null, without setting attachment, when the parent task exists but has
	 * no bar. A parentCode not found in tasks puts the bar at the top level.
	 */
	TaskBar createBar (final ProjectTask task, final int parentCode, final boolean importing)
	{
		TaskBar last = null;
		if (parentCode != 0)
		{
			boolean found = false;
			for (final Iterator it = tasks.iterator(); it.hasNext();)
			{
				ProjectTask t = (ProjectTask) it.next();
				if (t.getId() == parentCode)
				{
					found = true;
					last = (TaskBar) t.attachment;
					break;
				}
			}
			if ((found == true) && (last == null))
				return null;
		}
		TaskBar ret = new TaskBar (task, task.type != 6 ? this : null);
		ret.b (this);
		task.attachment = ret;
		if (last != null)
		{
			last.addChild (ret);
			if ((importing == true) && (last.task.type == 6))
				last.updateBars (null);
			return last;
		}
		a (ret);
		return null;
	}
	@Override
	public void stateChanged (final ChangeEvent e)
	{
		// Redraws done by this class's own code are ignored.
		if (updating == true) // Programmlogik
			return;
		if (e.getSource() instanceof TaskBar) // Benutzeraktion
		{
			final TaskBar bar = (TaskBar) e.getSource();
			boolean changed = false;
			if (bar.task.type == 6)
				return;
			final String str = (String) bar.a (LocaleUtils.getString ("Resources/MainPackage/LocaleInfo", "Priority"));
			short idx = 0;
			// Maps the Priority cell text back to its index in TaskPriorityText. Text with no
			// match leaves idx equal to the array length, so the priority is not changed.
			for (idx = 0; idx < locale.LocaleResources.getStringArray ("TaskPriorityText").length; idx++)
			{
				if (str.equals (locale.LocaleResources.getStringArray ("TaskPriorityText")[idx]))
					break;
			}
			if ((bar.task.priority != idx) && (idx < locale.LocaleResources.getStringArray ("TaskPriorityText").length))
			{
				bar.task.priority = idx;
				mainPanel.runForAll (new ProjectTask[]{bar.task}, Integer.toString (idx), 112);
				changed = true;
			}
			
			Object txt = bar.a (LocaleUtils.getString ("Resources/Project/LocaleInfo", "%"));
			// The cell may hold a String after editing; it is parsed and written back as a Float
			// so that later reads see a Number.
			float pc = txt instanceof Number ? ((Number) txt).floatValue ()
					   : Float.parseFloat (txt.toString());
			if ((txt instanceof Number) == false)
				bar.a (LocaleUtils.getString ("Resources/Project/LocaleInfo", "%"), new Float (pc));
			if (bar.task.progress != pc)
			{
				bar.task.progress = pc;
				mainPanel.runForAll (new ProjectTask[]{bar.task}, Float.toString (bar.task.progress), 115);
				changed = true;
			}
			
			try
			{
				if (bar.a (LocaleUtils.getString ("Resources/Project/LocaleInfo", "Date")) != null)
				{
					final Date from = ((Calendar) bar.a (LocaleUtils.getString ("Resources/Project/LocaleInfo", "Date"))).getTime();
					txt = bar.a (LocaleUtils.getString ("Resources/Project/LocaleInfo", "Days"));
					final float dc = txt instanceof Number ? ((Number) txt).floatValue ()
									 : Float.parseFloat (txt.toString());
					if ((txt instanceof Number) == false)
						bar.a (LocaleUtils.getString ("Resources/Project/LocaleInfo", "Days"), new Float (dc));
					// The end date is the start plus Days. If adjustDates did not move the task,
					// it refreshes the task itself; otherwise adjustDates already reported it.
					final Date to = ProjectTask.addDays (from, dc);
					if ((from.equals (bar.task.getStartDate()) == false) ||
							(to.equals (bar.task.getEndDate()) == false))
					{
						bar.task.setStartDate (from);
						bar.task.setEndDate (to);
						if (adjustDates (bar.task, false) == false)
						{
							mainPanel.refreshTasks (new ProjectTask[]{bar.task}, false);
							changed = true;
						}
					}
				}
			}
			catch (final Throwable t)
			{
				UVCLogger.log (t, null, true);
			}
			if (changed == true)
			{
				updating = true;
				bar.updateBars (this);
				updating = false;
			}
		}
		if (e.getSource() instanceof ValueSlider)
		{
			final ValueSlider slider = (ValueSlider) e.getSource();
			TaskBar bar = (TaskBar) slider.a();
			// Progress is compared and stored as whole percent, truncated; for example, a fraction
			// of 0.456 gives 45.
			if ((int) bar.task.progress != (int) (slider.getFraction() * 100.0f))
			{
				bar.task.progress = (int) (slider.getFraction() * 100.0f);
				mainPanel.runForAll (new ProjectTask[]{bar.task}, Float.toString (bar.task.progress), 115);
				updating = true;
				bar.addDetailRows();
				updating = false;
				a().b();
			}
		}
	}
	/**
	 * Called when a bar is moved. The new start is cut to midnight and the end is recomputed from
	 * the task's previous duration in days, so the length stays the same.
	 */
	public void a (final o event)
	{
		if (event.a() instanceof ValueSlider)
		{
			final ValueSlider slider = (ValueSlider) event.a();
			final TaskBar bar = (TaskBar) event.a().a();
			final Calendar from = new GregorianCalendar (slider.getStart().get (Calendar.YEAR),
									  slider.getStart().get (Calendar.MONTH), slider.getStart().get (Calendar.DAY_OF_MONTH));
			if (from.getTime().equals (bar.task.getStartDate()) == false)
			{
				double days = bar.task.getDuration();
				bar.task.setStartDate (from.getTime());
				bar.task.setEndDate (ProjectTask.addDays (bar.task.getStartDate(), days));
				if (adjustDates (bar.task, false) == false)
					mainPanel.refreshTasks (new ProjectTask[]{bar.task}, false);
			}
			updating = true;
			bar.updateBars (this);
			bar.addDetailRows ();
			updating = false;
		}
	}
	/**
	 * Called when a bar is resized. A start that differs from the old start means the start edge
	 * moved; otherwise the end edge moved. Either date is cut to midnight.
	 */
	public void a (final B event)
	{
		if (event.a() instanceof ValueSlider)
		{
			TaskBar bar = (TaskBar) ((ValueSlider) event.a()).a();
			Calendar cal;
			boolean changed = false;
			if (event.c().equals (event.getOldStart()) == false) // startdate moved
			{
				cal = new GregorianCalendar (event.c().get (Calendar.YEAR),
											 event.c().get (Calendar.MONTH), event.c().get (Calendar.DAY_OF_MONTH));
				if (cal.getTime().equals (bar.task.getStartDate()) == false)
				{
					bar.task.setStartDate (cal.getTime());
					changed = true;
				}
			}
			else // enddate moved
			{
				cal = new GregorianCalendar (event.d().get (Calendar.YEAR),
											 event.d().get (Calendar.MONTH), event.d().get (Calendar.DAY_OF_MONTH));
				if (cal.getTime().equals (bar.task.getEndDate()) == false)
				{
					bar.task.setEndDate (cal.getTime());
					changed = true;
				}
			}
			if ((changed == true) && (adjustDates (bar.task, false) == false))
				mainPanel.refreshTasks (new ProjectTask[]{bar.task}, false);
			updating = true;
			bar.updateBars (this);
			bar.addDetailRows ();
			updating = false;
		}
	}
	public void a (final a_2[] columns)
	{
	}
	/**
	 * After a row is dragged, the task's parentCode becomes its new parent's id, or 0 at the top
	 * level, and both the old parent's bars and the moved bar are redrawn.
	 */
	public void a (final k_2[] tree)
	{
		final k_2 first = getTimeLine().getMovedNode();
		if ((first != null) && ((first instanceof TaskBar)))
		{
			final TaskBar bar = (TaskBar) first;
			int parentCode = 0;
			if (bar.a() instanceof TaskBar)
				parentCode = ((TaskBar) bar.a()).task.getId();
			bar.task.parentCode = parentCode;
			updating = true;
			k_2 prev = getTimeLine().getPreviousParent();
			if ((prev != null) && (prev instanceof TaskBar))
				((TaskBar) prev).updateBars (this);
			bar.updateBars (this);
			mainPanel.refreshTasks (new ProjectTask[]{bar.task}, false);
			updating = false;
		}
	}
	// Mausklick oder Popup-Auslöser auf einer Zeile
	public void a (final k_2 node, final MouseEvent event)
	{
		// A single click on a row that is not selected clears selectedBar and hands the node to
		// the tree; a double click opens the task window. The popup is offered after either.
		if (event.isPopupTrigger() || (event.getID() == MouseEvent.MOUSE_CLICKED))
		{
			if ((node instanceof TaskBar) == false)
				return;
			selectedBar = (TaskBar) node;
			if (event.getClickCount() == 1)
			{
				if (node.f() == false)
				{
					selectedBar = null;
					node.getTree().k();
					node.getTree().a (node);
				}
				int row = node.e();
				node.getTree().a (row);
			}
			else if (event.getClickCount() == 2)
			{
				TaskBar bar = (TaskBar) node;
				mainPanel.openTaskWindow (bar.task, 5, getUserCode(), getFolderCode(), 0, null);
			}
			mainPanel.showTaskPopup (event, selectedBar);
		}
	}
	// Auswahl einer Zeile hat sich geändert
	public void a (final k_2 node, final boolean selected)
	{
		// Deselection clears selectedBar only when it is that very node and no item is hovered.
		if (selected && (node instanceof TaskBar))
		{
			hoveredItem = null;
			selectedLink = null;
			selectedBar = (TaskBar) node;
			mainPanel.updateToolbarState ();
		}
		else if ((selected == false) && (node == selectedBar) && (hoveredItem == null))
		{
			selectedBar = null;
			mainPanel.updateToolbarState ();
		}
	}
	public void a (final Dimension dim)
	{
	}
	public void a (final int column, final int width, final int oldWidth)
	{
	}
	private void clearTooltip (final z link) // schaltet Standard-Tooltip ab
	{
		link.setToolTipText (null);
	}
	/**
	 * Builds the link shown while a link is dragged between two items: a new relation with id 0
	 * whose type is MainPanel's current linkTypeIndex, drawn in black.
	 */
	public z a (final b itemA, final b itemB, final int cfrom, final int cto)
	{
	    int ac = ((TaskBar) itemA.a()).task.getId();
	    int bc = ((TaskBar) itemB.a()).task.getId();
	    int linkFrom = 0;
	    
	    int selectedItem = mainPanel.linkTypeIndex;
	    TaskRelation r = new TaskRelation(0, getUserCode(), selectedItem, ac, bc, linkFrom, cfrom, cto);
		return new ColorCodedBar (r, itemA, itemB, cfrom, cto, 1, Color.BLACK);
	}
	// UI-gezogener Link wurde freigegeben, anlegen über MainPanel
	public void a (final z link)
	{
		// Links from another chart, and events caused while updating, are ignored; a link that
		// does not join two sliders is deleted.
		if ((updating == true) || (link.a().getChart() != getChart()))
			return;
		if ((link.a() instanceof ValueSlider) && (link.b() instanceof ValueSlider))
		{
			clearTooltip (link);
			final int bac = ((TaskBar) link.a().a()).task.getId();
			final int bbc = ((TaskBar) link.b().a()).task.getId();
			final int linkFrom = 0;
			int linkType = 0;
			linkType = mainPanel.linkTypeIndex;
			TaskRelation r;
			if (link instanceof ColorCodedBar)
				r = ((ColorCodedBar) link).relation;
			else
				r = new TaskRelation(0, getUserCode(), linkType, bac, bbc, linkFrom, link.getFromAnchor(), link.c());
			updateRelation (0, r);
			mainPanel.runRelationOp (0, r, getFolderCode());
			// adjustDates is called on the predecessor, and its successor loop then moves the
			// newly linked task.
			if (linkType != 0)
				adjustDates (((TaskBar) link.a().a()).task, false);
		}
		else
			link.delete();
	}
	// UI-gezogener Link wurde entfernt, entfernen über MainPanel
	public void b (final z link)
	{
		if ((updating == true) || (link.a().getChart() != getChart()))
			return;
		int bac = ((TaskBar) link.a().a()).task.getId();
		int bbc = ((TaskBar) link.b().a()).task.getId();
		TaskRelation rel;
		// Removes only the first relation from the predecessor to the successor. The break right
		// after the removal is needed because updateRelation changes the list that this iterator
		// walks.
		for (Iterator it = relations.iterator(); it.hasNext();)
		{
			rel = (TaskRelation) it.next();
			if ((bac == rel.predecessorId) && (bbc == rel.taskId))
			{
				updateRelation (2, rel);
				mainPanel.runRelationOp (2, rel, getFolderCode());
				break;
			}
		}
	}
}
