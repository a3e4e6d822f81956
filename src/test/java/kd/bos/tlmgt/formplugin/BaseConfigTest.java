/*
 * Checks that the base config app lookup leaves out a2, the app in strand cloud c2, and that the
 * list hides configurations whose issystem is "1".
 */
package kd.bos.tlmgt.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.list.ListView;
import kd.bos.tlmgt.TestData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BaseConfigTest {

    @BeforeEach
    void setUp() {
        TestData.load();
    }

    @Test
    void appLookupLeavesTheControlledAppsOut() {
        // A null primary key opens a new form.
        FormView form = FormView.openForm("tlmgt_baseconfig", null);
        assertEquals(Collections.singletonList("a1"), form.lookup("app").stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
    }

    @Test
    void listShowsOnlyNonSystemConfigurations() {
        // One configuration per app: only a1's row has issystem "0".
        TestData.save("tlmgt_baseconfig", "app", "a1", "issystem", "0");
        TestData.save("tlmgt_baseconfig", "app", "a2", "issystem", "1");
        ListView list = ListView.openList("tlmgt_baseconfig");
        assertEquals(Collections.singletonList("a1"), list.getRows().stream().map(r -> r.pathValue("app")).collect(Collectors.toList()));
    }
}
