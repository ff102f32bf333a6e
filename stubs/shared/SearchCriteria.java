// Stand-in for the host's search criteria: a list of conditions, matched all or any.
package shared;

import java.util.ArrayList;
import java.util.List;

public class SearchCriteria {
    public final int id;
    public final String name;
    public final SearchViewType viewType;
    public final List<SearchCondition> conditions = new ArrayList<>();
    private final boolean matchAll;

    public SearchCriteria(int id, String name, SearchViewType viewType, Object owner, int userCode, int module, boolean matchAll) {
        this.id = id;
        this.name = name;
        this.viewType = viewType;
        this.matchAll = matchAll;
    }

    public boolean isMatchAny() {
        return !matchAll;
    }
}
