// Stand-in for the host's custom-field model of a module.
package tasks;

import com.uvc.core.AbstractApplication;
import com.uvc.data.UserInfoData;
import shared.SearchCondition;

public class CustomFieldModel {
    /** Field types above this are custom fields. */
    private static final int LAST_STANDARD_FIELD = 7;

    public CustomFieldModel(int module, AbstractApplication application) {
    }

    public static boolean isCustomField(SearchCondition condition) {
        return condition.fieldType > LAST_STANDARD_FIELD;
    }

    public void setUsers(UserInfoData[] users) {
    }
}
