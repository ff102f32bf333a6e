// Stand-in for the host's search criteria: a list of conditions, matched all or any.
package shared;

import java.util.ArrayList;
import java.util.List;

public class SearchCriteria {
    public final List<SearchCondition> conditions = new ArrayList<>();
    private final boolean matchAll;

    public SearchCriteria(int id, String name, SearchViewType viewType, Object owner, int userCode, int module, boolean matchAll) {
        this.matchAll = matchAll;
    }

    public boolean isMatchAny() {
        return !matchAll;
    }
}
