/*
 * Panel that puts a user selector above mainPanel; choosing a user in the combo makes it
 * mainPanel's current user. The user list is loaded in the background by UserListLoader when the
 * panel is shown while a refresh is pending, or when refreshScreen arrives while it is showing. A
 * refresh that arrives while hidden only sets needsRefresh. The loading flag, set by the loader,
 * makes actionPerformed ignore combo events during a reload.
 */
package Project;

import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.UserInfoData;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.ui.BasePanel;
import com.uvc.ui.ComboBox;
import com.uvc.ui.users.UserSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import pool.client.GlobalPool;

@SuppressWarnings("serial")
public class UserResourcesPanel extends BasePanel
		implements RefreshScreenInterface, ActionListener, ComponentListener {
	final MainPanel mainPanel;
	private final AbstractApplication application;
	private final GlobalPoolInterface globalPool;
	final ComboBox userCombo;
	final UserSelectorPanel selectorPanel;

	/**
	 * Starts true, so the first time the panel is shown it loads the users.
	 */
	private boolean needsRefresh;
	boolean loading;

	public UserResourcesPanel(Frame frame, GlobalPoolInterface globalPool,
			MainPanel mainPanel, AbstractApplication application) {
		super(true);

		this.loading = false;

		initLayout();

		this.globalPool = globalPool;
		this.mainPanel = mainPanel;
		this.application = application;
		this.needsRefresh = true;

		selectorPanel = new UserSelectorPanel();
		userCombo = selectorPanel.getUserCombo();
		selectorPanel.add(userCombo, BorderLayout.CENTER);
		this.add(selectorPanel, BorderLayout.NORTH);

		this.add(mainPanel, BorderLayout.CENTER);

		mainPanel.addSearchControls(selectorPanel);

		userCombo.setActionCommand("UserComboAction");
		userCombo.addActionListener(this);
	}

	public void reload() {
	}

	private void loadUsers() {
		// Cleared when loading starts, so another show does not start a second load.
		needsRefresh = false;
		mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The wait cursor set above is cleared by UserListLoader once the combo is refilled.
		application.getThreadPool().invokeInBackground(new UserListLoader(this));
	}

	private void initLayout() {
		this.setLayout(new BorderLayout());
	}

	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		if (actionCommand == "UserComboAction") {
			// Ignore selection events fired while the list is being refilled
			if (loading) {
				return;
			}
			selectUser(true);
		}
	}

	final void selectUser(boolean updatePanel) {
		UserInfoData user = (UserInfoData) userCombo.getSelectedItem();

		// An empty combo leaves mainPanel's current user unchanged.
		if (user == null) {
			return;
		}

		mainPanel.setCurrentUser(user);
	}

	@Override
	public void refreshScreen(RefreshType refreshType, Object obj) {
		if (!isShowing()) {
			needsRefresh = true;
		} else {
			loadUsers();
		}
	}

	@Override
	public void componentShown(ComponentEvent evt) {
		if (!isShowing()) {
			return;
		}

		application.modulePanelShown(this);

		// When disconnected and not working offline, it starts a reconnect and returns before
		// mainPanel is told the panel was shown; this cast requires globalPool to be a GlobalPool.
		if (globalPool.isDisconnected() && !globalPool.isWorkingOffline()) {
			((GlobalPool) globalPool).getConnectionHandler().reconnect(true);
			return;
		}

		// Passes true only when no user reload is pending.
		mainPanel.onPanelShown(evt, !needsRefresh);

		if (needsRefresh) {
			loadUsers();
		}
	}

	public void componentMoved(ComponentEvent evt) {
	}

	public void componentResized(ComponentEvent evt) {
	}

	public void componentHidden(ComponentEvent evt) {
	}
}
