/*
 * Drives the word unit list over the fixture. setUp opens the list with equal scheme filters from
 * the zh_CN name to the en_US name. The tests cover listing an already synced pair, the first
 * search starting the sync task, rejected filters, narrowed lookups, hiding controlled clouds, and
 * task entry clicks.
 */
package kd.bos.tlmgt.formplugin;

import static kd.bos.tlmgt.TestData.EN;
import static kd.bos.tlmgt.TestData.JA;
import static kd.bos.tlmgt.TestData.ZH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.form.FormView;
import kd.bos.list.ListView;
import kd.bos.schedule.form.JobForm;
import kd.bos.tlmgt.TestData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WordUnitListPluginTest {
    /**
     * The compare type id that both language scheme filters need.
     */
    private static final String EQUAL = CompareTypeEnum.EQUAL.getId();
    private ListView list;

    @BeforeEach
    void setUp() {
        TestData.load();
        list = ListView.openList("tlmgt_wordunit");
        list.setSchemeFilter("srclang.name", EQUAL, "中文");
        list.setSchemeFilter("trglang.name", EQUAL, "English");
    }

    /**
     * Sorts the values so the checks don't depend on row order. A null value would make sorted
     * throw.
     */
    private static List<Object> values(List<DynamicObject> rows, String path) {
        return rows.stream().map(r -> r.pathValue(path)).sorted().collect(Collectors.toList());
    }

    @Test
    void searchListsThePairWithCaptionsAndStartsNothing() {
        // The zh_CN to ja_JP units are synced too, but the target filter keeps them out. Because
        // the filtered pair already has units, the search starts no task.
        TestData.sync(ZH, EN);
        TestData.sync(ZH, JA);
        list.search();
        assertTrue(JobForm.getTasks().isEmpty());
        assertEquals(Arrays.asList("en_US", "en_US", "en_US"), values(list.getRows(), "trglang.number"));
        // The first three captions carry the names of the pair's source and target languages.
        assertEquals(Arrays.asList("单据编号", "源文（中文）", "译文（English）"), list.getColumns().stream()
                .map(c -> c.getCaption().toString()).limit(3).collect(Collectors.toList()));
    }

    @Test
    void firstSearchOfAnEmptyPairSyncsAndRefreshesAfterTheConfirmBox() {
        // The pair has no units yet, so one task is started and the list stays empty until the
        // task runs and the confirm box is closed.
        list.search();
        assertEquals(1, JobForm.getTasks().size());
        assertTrue(list.getRows().isEmpty());
        JobForm.getTasks().get(0).run();
        assertEquals("同步完成。", list.getConfirmMessage());
        list.closeConfirm();
        assertEquals(Arrays.asList("k1", "k2", "k3"), values(list.getRows(), "wordkey"));
    }

    @Test
    void notEqualOrEmptyLanguageGivesAnEmptyListAndAnError() {
        TestData.sync(ZH, EN);
        assertTrue(list.getMessages().isEmpty());
        // Any compare type other than equal on a language filter gives an empty list and an error.
        list.setSchemeFilter("srclang.name", "NOTEQUAL", "中文");
        list.search();
        assertTrue(list.getRows().isEmpty());
        assertEquals("源语言和目标语言的方案查询条件只能选择【等于】。", list.getMessages().get(0));
        list.setSchemeFilter("srclang.name", EQUAL, "中文");
        // Calling with no value leaves the target empty. Messages build up, so this second error
        // sits at index 1.
        list.setSchemeFilter("trglang.name", EQUAL);
        list.search();
        assertTrue(list.getRows().isEmpty());
        assertEquals("源语言和目标语言不能为空。", list.getMessages().get(1));
    }

    @Test
    void lookupsAreNarrowedAndAppFilterKeepsUnitsWithoutApp() {
        // With en_US as target, the source lookup leaves en_US out and the target lookup leaves
        // out zh_CN and disabled ja_JP. The app lookup drops a2, whose cloud c2 is controlled.
        assertEquals(Collections.singletonList("中文"), values(list.lookupSchemeFilter("srclang.name"), "name"));
        assertEquals(Collections.singletonList("English"), values(list.lookupSchemeFilter("trglang.name"), "name"));
        assertEquals(Collections.singletonList("a1"), values(list.lookupSchemeFilter("transfile.app.name"), "id"));
        // A common filter on the target narrows the lookups just as the scheme filter does.
        list.setCommonFilter("trglang.name", EN);
        assertEquals(Collections.singletonList("a1"), values(list.lookupCommonFilter("transfile.app.name"), "id"));
        assertEquals(Collections.singletonList("中文"), values(list.lookupCommonFilter("srclang.name"), "name"));

        TestData.sync(ZH, EN);
        // Clearing the common target and filtering app a1 still lists k3, whose cloud file has no
        // app.
        list.setCommonFilter("trglang.name");
        list.setCommonFilter("transfile.app.name", "a1");
        list.search();
        assertEquals(Arrays.asList("k1", "k2", "k3"), values(list.getRows(), "wordkey"));

        // With the target value empty, both apps are offered. Removing the target filter puts
        // en_US back into the source lookup.
        list.setSchemeFilter("trglang.name", EQUAL);
        assertEquals(Arrays.asList("a1", "a2"), values(list.lookupSchemeFilter("transfile.app.name"), "id"));
        list.removeSchemeFilter("trglang.name");
        assertEquals(Arrays.asList("English", "中文"), values(list.lookupSchemeFilter("srclang.name"), "name"));
    }

    @Test
    void controlledTargetHidesUnitsOfControlledClouds() {
        // Files 103 and 104 belong to strand cloud c2. Since en_US is a controlled target, k5 and
        // k6 are synced but not listed.
        TestData.save("tlmgt_original_file", "id", 103L, "filecode", "form2", "resourcetype", "metadata",
                "domainidentifier", "c2", "moduleidentifier", "a2");
        TestData.save("tlmgt_original_file", "id", 104L, "filecode", "c2", "resourcetype", "cloud", "domainidentifier", "c2");
        TestData.word(205L, 103L, "k5", "{\"zh_CN\":\"新增\"}");
        TestData.word(206L, 104L, "k6", "{\"zh_CN\":\"云2\"}");
        TestData.sync(ZH, EN);
        list.search();
        assertEquals(Arrays.asList("k1", "k2", "k3"), values(list.getRows(), "wordkey"));
    }

    @Test
    void taskClickReopensProgressOnceThenReportsTheEndOrTheClosedPage() {
        list.search();
        JobForm task = JobForm.getTasks().get(0);
        // Two clicks while the task runs still show one progress form.
        task.click();
        task.click();
        assertEquals(Collections.singletonList("sch_taskprogress"),
                list.getShownForms().stream().map(f -> f.getFormId()).collect(Collectors.toList()));
        task.run();
        // After the run, a click reports the end on the main view and removes the entry.
        task.click();
        assertEquals("任务已经完成。", last(FormView.getMainView().getMessages()));
        assertTrue(JobForm.getTasks().isEmpty());

        // Searching the ja_JP pair starts a new task. Once the list page is closed, a click gets a
        // message on the main view instead of a progress form.
        list.setSchemeFilter("trglang.name", EQUAL, "日本語");
        list.search();
        list.close();
        JobForm.getTasks().get(0).click();
        assertEquals("启动任务的页面已经关闭，不能再打开进度界面。", last(FormView.getMainView().getMessages()));
    }

    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }
}
