/*
 * Checks the word unit bill after setUp has synced zh_CN to en_US into units k1, k2 and k3. Saving
 * a target sets the translated state, the user and the time, and writes the text back into the
 * original word. Import gives one result per row, and a blank target is refused on both paths.
 */
package kd.bos.tlmgt.formplugin;

import static kd.bos.tlmgt.TestData.EN;
import static kd.bos.tlmgt.TestData.ZH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.tlmgt.TestData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WordUnitPluginTest {

    @BeforeEach
    void setUp() {
        TestData.load();
        TestData.sync(ZH, EN);
    }

    /**
     * Reads the en_US text from an original word's langtext_tag JSON, where 201 is k1 and 202 is
     * k2.
     */
    private static String appliedText(long originalWordId) {
        return JSON.parseObject(TestData.load("original_word", originalWordId).getString("langtext_tag")).getString("en_US");
    }

    @Test
    void saveStampsTheTranslationAndAppliesIt() {
        FormView bill = FormView.openForm("tlmgt_wordunit", TestData.unit("k2").getPkValue());
        bill.getModel().setValue("target", "Cancel");
        assertTrue(bill.invokeOperation("save"));
        DynamicObject unit = TestData.unit("k2");
        assertEquals("TRANSLATED", unit.getString("translatestate"));
        // translater holds the current RequestContext user id, which is 1.
        assertEquals(RequestContext.get().getCurrUserId(), unit.get("translater"));
        assertNotNull(unit.get("translatetime"));
        assertEquals("Cancel", appliedText(202L));
    }

    @Test
    @SuppressWarnings("unchecked")
    void importFailsBlankRowsAndStampsSavesAndAppliesTheOthers() {
        List<JSONObject> rows = new ArrayList<>();
        // Rows are matched by billno and source, and k3 carries an empty target.
        for (String[] row : new String[][]{{"k1", "Save all"}, {"k2", "Cancel"}, {"k3", ""}}) {
            DynamicObject unit = TestData.unit(row[0]);
            rows.add(new JSONObject().fluentPut("billno", unit.getString("billno")).fluentPut("source", unit.getString("source"))
                    .fluentPut("target", row[1]));
        }
        List<Map<String, Object>> results = (List<Map<String, Object>>) BatchImportPlugin.importData("tlmgt_wordunit", rows).getData();
        // The result list has one map per row, in row order, with success and message.
        assertEquals(Arrays.asList(true, true, false), results.stream().map(r -> r.get("success")).collect(Collectors.toList()));
        assertEquals("译文不能为空。", results.get(2).get("message"));
        assertEquals(Arrays.asList("TRANSLATED", "TRANSLATED", "INITIAL"), Stream.of("k1", "k2", "k3")
                .map(k -> TestData.unit(k).getString("translatestate")).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Save all", "Cancel"), Arrays.asList(appliedText(201L), appliedText(202L)));
    }

    @Test
    void blankTranslationIsRefused() {
        FormView bill = FormView.openForm("tlmgt_wordunit", TestData.unit("k1").getPkValue());
        // Whitespace alone counts as blank, and the stored target stays "Save".
        bill.getModel().setValue("target", " ");
        assertFalse(bill.invokeOperation("save"));
        assertEquals("译文不能为空。", bill.getMessages().get(0));
        assertEquals("Save", TestData.unit("k1").getString("target"));
    }
}
