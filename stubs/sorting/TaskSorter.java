// Stand-in for the host's item sorting: by start date, then title.
package sorting;

import java.util.Comparator;
import java.util.Date;
import shared.item.ModuleItem;

public final class TaskSorter {

    public static Comparator<ModuleItem> comparator() {
        return Comparator.comparing((ModuleItem item) -> item.getStartDate(), Comparator.nullsLast(Comparator.<Date>naturalOrder()))
                .thenComparing(item -> String.valueOf(item.getTitle()), String.CASE_INSENSITIVE_ORDER);
    }
}
