// Stand-in for the host's user-preference service (implemented by shared.UserPreferences).
package com.uvc.services;

import com.uvc.data.CategoryData;
import com.uvc.utils.PreferenceProperties;
import java.awt.Component;

public interface UserPreferenceDataInterface {
    enum StoreType { LOCALSTORE, REMOTESTORE }

    PreferenceProperties getUserProperties(StoreType storeType);

    CategoryData getCategoryData(CategoryData.ViewType viewType);

    boolean isSubscribedUser(String feature, boolean showMessage, String message, Component parent);

    boolean checkAvailableSpace(int module, int userCode, boolean showMessage, boolean isNew);
}
