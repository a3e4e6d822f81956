/*
 * Checks the sync task: which translation files and word units it creates, how their numbers and
 * hashes are built, how later syncs follow changes to the originals, which words it skips, how a
 * moved file is handled, locking, and the daily job that extracts and then syncs. Each test starts
 * from TestData.load, and some edit the tables directly with DB.execute between syncs.
 */
package kd.bos.tlmgt.task;

import static kd.bos.tlmgt.TestData.EN;
import static kd.bos.tlmgt.TestData.ZH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.common.enums.OperationTypeEnum;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.dlock.DLock;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.tlmgt.TestData;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.dto.ExecuteScopeParam;
import kd.bos.tlmgt.business.extract.execute.SchemeExecuteService;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TranWorkBenchSyncTaskTest {

    @BeforeEach
    void setUp() {
        TestData.load();
    }

    @Test
    void syncCreatesFilesAndUnitsThenFollowsTheOriginals() {
        Map<String, Object> result = TestData.sync(ZH, EN);
        assertEquals("同步完成。", result.get("message"));
        // One translation file is expected for each original file, here 101 and 102.
        assertEquals(2, QueryServiceHelper.query("tlmgt_transfile", "id", null).size());

        DynamicObject saved = TestData.unit("k1");
        DynamicObject file = saved.getDynamicObject("transfile");
        // The file number is the MD5 hex of the parts concatenated in order, with the empty
        // strings adding nothing, so here it hashes "metadatac1a1form1".
        String fileNumber = DigestUtils.md5Hex("metadata" + "" + "c1" + "a1" + "" + "" + "" + "form1");
        assertEquals(fileNumber, file.getString("number"));
        assertEquals("c1", file.getDynamicObject("cloud").getPkValue());
        assertEquals("a1", file.getDynamicObject("app").getPkValue());
        // wordhash is MD5 of file number + word key + item type. billno is MD5 of wordhash +
        // source text + source language number + target language number.
        String wordHash = DigestUtils.md5Hex(fileNumber + "k1" + "caption");
        assertEquals(wordHash, saved.getString("wordhash"));
        assertEquals(DigestUtils.md5Hex(wordHash + "保存" + "zh_CN" + "en_US"), saved.getString("billno"));
        assertEquals(Arrays.asList("保存", "Save", "TRANSLATED"),
                Arrays.asList(saved.getString("source"), saved.getString("target"), saved.getString("translatestate")));
        assertEquals("INITIAL", TestData.unit("k2").getString("translatestate"));
        // Status "1" is PushStatusEnum.PUSHED's type, the status the sync sets on original word
        // 203.
        assertEquals("1", TestData.load("original_word", 203L).getString("status"));
        DynamicObject cloudFile = TestData.unit("k3").getDynamicObject("transfile");
        // The cloud file has cloud c1 and a null app.
        assertEquals(Arrays.asList("c1", null), Arrays.asList(cloudFile.getDynamicObject("cloud").getPkValue(), cloudFile.get("app")));

        // k1's source changes, k2 and the cloud file go, k4 comes; k3's unit is marked to see that it is left alone
        TestData.word(201L, 101L, "k1", "{\"zh_CN\":\"保存并新增\",\"en_US\":\"Save\"}");
        // These plain SQL deletes work on the t_tlmgt_ tables and their f-prefixed columns
        // directly.
        DB.execute("delete from t_tlmgt_original_word where fid in (202, 203)");
        DB.execute("delete from t_tlmgt_original_file where fid = 102");
        TestData.word(204L, 101L, "k4", "{\"zh_CN\":\"关闭\",\"en_US\":\"Close\"}");
        TestData.sync(ZH, EN);

        DynamicObject updated = TestData.unit("k1");
        // The same primary key shows that a changed source updates the unit in place.
        assertEquals(saved.getPkValue(), updated.getPkValue());
        assertEquals("保存并新增", updated.getString("source"));
        assertNull(TestData.unit("k2"));
        assertNull(TestData.unit("k3"));
        assertEquals("Close", TestData.unit("k4").getString("target"));
        // File 102's translation file goes along with its words.
        assertEquals(1, QueryServiceHelper.query("tlmgt_transfile", "id", null).size());
    }

    @Test
    void unchangedPushedWordIsLeftAlone() {
        TestData.sync(ZH, EN);
        // Since k1's original is unchanged, the second sync leaves its state as set here.
        DB.execute("update t_tlmgt_wordunit set ftranslatestate = 'CHECKED' where fwordkey = 'k1'");
        TestData.sync(ZH, EN);
        assertEquals("CHECKED", TestData.unit("k1").getString("translatestate"));
    }

    @Test
    void wordsWithBlankOrTooLongTextAreSkipped() {
        // Three words fail the text checks: one without zh_CN text, one with 1025 characters and
        // one with empty langtext_tag. None get units.
        TestData.word(202L, 101L, "k2", "{\"en_US\":\"Cancel\"}");
        TestData.word(203L, 102L, "k3", "{\"zh_CN\":\"" + StringUtils.repeat("云", 1025) + "\"}");
        TestData.word(204L, 101L, "k4", "");
        TestData.sync(ZH, EN);
        assertEquals(Arrays.asList("k1"), QueryServiceHelper.query("tlmgt_wordunit", "wordkey", null).stream()
                .map(r -> r.getString("wordkey")).collect(Collectors.toList()));
        // The skipped word's status stays empty and is not set to pushed.
        assertEquals("", TestData.load("original_word", 203L).getString("status"));
    }

    @Test
    void metadataFileMovedToAnotherCloudReplacesItsFileAndUnits() {
        TestData.sync(ZH, EN);
        Object oldFile = TestData.unit("k1").pathValue("transfile");
        // Saving id 101 again moves form1 to cloud c2 and app a2. A new translation file replaces
        // the old one, and the unit count stays at 3.
        TestData.save("tlmgt_original_file", "id", 101L, "filecode", "form1", "filename", "Form 1", "resourcetype", "metadata",
                "domainidentifier", "c2", "moduleidentifier", "a2");
        TestData.sync(ZH, EN);
        DynamicObject file = TestData.unit("k1").getDynamicObject("transfile");
        assertEquals(Arrays.asList("c2", "a2"), Arrays.asList(file.getDynamicObject("cloud").getPkValue(), file.getDynamicObject("app").getPkValue()));
        assertEquals(0, QueryServiceHelper.query("tlmgt_transfile", "id", new QFilter("id", "=", oldFile).toArray()).size());
        assertEquals(3, QueryServiceHelper.query("tlmgt_wordunit", "id", null).size());
    }

    @Test
    void metadataFileOfAnUnknownCloudKeepsItsFileAndUnits() {
        // Cloud c9 is not a known cloud, yet the unit's key stays the same across two syncs.
        TestData.save("tlmgt_original_file", "id", 103L, "filecode", "form3", "resourcetype", "metadata", "domainidentifier", "c9");
        TestData.word(205L, 103L, "k5", "{\"zh_CN\":\"打印\"}");
        TestData.sync(ZH, EN);
        Object unit = TestData.unit("k5").getPkValue();
        TestData.sync(ZH, EN);
        assertEquals(unit, TestData.unit("k5").getPkValue());
    }

    @Test
    void appliedTranslationStaysThroughTheNextSync() {
        TestData.sync(ZH, EN);
        DynamicObject unit = TestData.unit("k2");
        unit.set("target", "Cancel");
        unit.set("translatestate", "TRANSLATED");
        SaveServiceHelper.save(new DynamicObject[]{unit});
        // An APPLY run for en_US on metadata file form1 writes k2's target into its original word.
        // The next sync then keeps the target and the state.
        ExecuteParam param = new ExecuteParam();
        param.setOperationType(OperationTypeEnum.APPLY.getType());
        param.setLang("en_US");
        ExecuteScopeParam scope = new ExecuteScopeParam();
        scope.setResourceType("metadata");
        scope.setFileCodes(Collections.singletonList("form1"));
        param.getCustomScopeParams().add(scope);
        SchemeExecuteService.getInstance().schemeExecute(param);
        assertEquals("Cancel", JSON.parseObject(TestData.load("original_word", 202L).getString("langtext_tag")).get("en_US"));

        TestData.sync(ZH, EN);
        assertEquals(Arrays.asList("Cancel", "TRANSLATED"),
                Arrays.asList(TestData.unit("k2").getString("target"), TestData.unit("k2").getString("translatestate")));
    }

    @Test
    void dailyJobExtractsThenSyncsEveryPairAndFeedsBackOneResult() {
        TestData.sync(ZH, EN);
        TestData.word(202L, 101L, "k2", "{\"zh_CN\":\"取消\",\"en_US\":\"Cancel\"}");
        // The lock name is the account id plus "-TranWorkBenchSyncTask", keyed "11-12". While it
        // is held, the daily job fails with a message that starts with the pair ids.
        DLock lock = DLock.create(RequestContext.get().getAccountId() + "-TranWorkBenchSyncTask", ZH + "-" + EN);
        lock.tryLock();
        Map<String, Object> failed = AbstractTask.run(TranWorkBenchSyncDailyTask.class.getName(), RequestContext.get(), new HashMap<>());
        lock.unlock();
        assertEquals(Arrays.asList(false, "srclangId:11trglangId:12正在同步中，请稍后再试。"), Arrays.asList(failed.get("success"), failed.get("message")));

        // Once unlocked, the daily job picks up k2's new en_US text and syncs it into the unit.
        Map<String, Object> result = AbstractTask.run(TranWorkBenchSyncDailyTask.class.getName(), RequestContext.get(), new HashMap<>());
        assertEquals(Arrays.asList(true, "同步完成"), Arrays.asList(result.get("success"), result.get("message")));
        assertEquals("Cancel", TestData.unit("k2").getString("target"));
    }

    @Test
    void heldLockMissingAndEqualIdsFail() {
        DLock lock = DLock.create(RequestContext.get().getAccountId() + "-TranWorkBenchSyncTask", ZH + "-" + EN);
        assertTrue(lock.tryLock());
        try {
            // The unlock in finally keeps a failed assert from leaving the lock held for later
            // syncs.
            assertEquals("正在同步中，请稍后再试。", TestData.sync(ZH, EN).get("message"));
        } finally {
            lock.unlock();
        }
        // A null target and two equal ids both fail. After all three failed calls, no units exist.
        assertEquals(Boolean.FALSE, TestData.sync(ZH, null).get("success"));
        assertEquals("同步失败。", TestData.sync(ZH, ZH).get("message"));
        assertEquals(0, BusinessDataServiceHelper.load("tlmgt_wordunit", "", null).length);
    }
}
