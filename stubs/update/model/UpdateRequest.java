// Stand-in for the host's field-update request.
package update.model;

import com.uvc.core.AbstractApplication;

public class UpdateRequest {
    public final UpdateRecord record = new UpdateRecord();

    public UpdateRequest(AbstractApplication application) {
    }
}
