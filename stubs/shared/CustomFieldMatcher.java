// Stand-in for the host's custom-field matcher: custom field values are kept in an item's notes.
package shared;

import com.uvc.core.AbstractApplication;

public class CustomFieldMatcher {
    public CustomFieldMatcher(AbstractApplication application, int module) {
    }

    public boolean matches(SearchCondition condition, String notes) {
        return notes != null && condition.matches(notes);
    }
}
