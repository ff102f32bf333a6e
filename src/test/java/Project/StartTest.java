package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    File dataFolder;

    @Test
    void startShowsTheDefaultSheetInGanttView() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            assertEquals(1, ModuleFixture.onEdt(() -> module.tabs().getTabCount()));
            assertEquals(0, module.selectedTab().getSelectedSheet());
        }
    }
}
