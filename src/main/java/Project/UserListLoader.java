/*
 * Background task that fetches the user list through mainPanel in run, then refills the owner's
 * userCombo in runSwingUpdate. The owner's loading flag stays true from run until the refill ends,
 * so combo events fired by the refill are ignored. Afterwards it clears the wait cursor and
 * selects the chosen user.
 */
package Project;

import com.uvc.data.UserInfoData;
import com.uvc.ui.BackgroundTask;

import java.util.ArrayList;
import java.util.Iterator;

class UserListLoader implements BackgroundTask {
	final UserResourcesPanel owner;
	private ArrayList users;

	UserListLoader(UserResourcesPanel owner) {
		this.owner = owner;
	}

	public void run() {
		owner.loading = true;
		users = owner.mainPanel.loadUsers();
	}

	public void runSwingUpdate() {
		UserInfoData selectedUser = (UserInfoData) owner.userCombo.getSelectedItem();
		int selectedIndex = 0;

		owner.userCombo.removeAllItems();

		// Keep the previously selected user selected after reloading
		final Iterator iterator = users.iterator();
		while (iterator.hasNext()) {
			final UserInfoData user = (UserInfoData) iterator.next();

			if (selectedUser != null && selectedUser.getUserCode() == user.getUserCode()) {
				// The item count before adding is the new item's index; if the earlier user is
				// gone, index 0 is selected.
				selectedIndex = owner.userCombo.getItemCount();
			}
			owner.userCombo.addItem(user);
		}
		owner.userCombo.setSelectedIndex(selectedIndex);
		owner.loading = false;
		owner.mainPanel.setCursor(null);
		owner.selectUser(false);
	}
}
