/*
 * Holds the shared fixture for the tests. load clears the database and the static task list, then
 * writes the base rows, so each test calls it first. save and word write rows through the save
 * helper, sync runs the sync task the way the scheduler does, and unit and load read results back.
 */
package kd.bos.tlmgt;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.schedule.form.JobForm;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.tlmgt.task.TranWorkBenchSyncTask;

/**
 * Rows as the host and an extraction leave them: zh_CN and en_US (controlled) enabled, ja_JP not;
 * cloud c1 and controlled cloud c2 with apps a1 and a2; a metadata file form1 (c1/a1) with words k1
 * (translated) and k2, and a cloud file c1 with word k3.
 */
public final class TestData {
    /**
     * ZH, EN and JA are the language primary keys that tests pass to sync. The sync lock key for a
     * pair is built from them, e.g. "11-12".
     */
    public static final long ZH = 11L;
    public static final long EN = 12L;
    public static final long JA = 13L;

    private TestData() {
    }

    public static void load() {
        // Both resets are needed because the database and JobForm's task list are static, and
        // without them rows and tasks from an earlier test would carry over.
        DB.reset();
        JobForm.getTasks().clear();
        save("inte_language", "id", ZH, "number", "zh_CN", "name", "中文", "enable", "1", "strand", "0");
        // With strand 1, en_US is a controlled target, which StrandDefinedUtils reports; units
        // from controlled clouds are then hidden from the list.
        save("inte_language", "id", EN, "number", "en_US", "name", "English", "enable", "1", "strand", "1");
        // Language 13 is disabled (enable "0").
        save("inte_language", "id", JA, "number", "ja_JP", "name", "日本語", "enable", "0", "strand", "0");
        save("bos_devportal_bizcloud", "id", "c1", "number", "c1", "name", "Cloud 1", "strand", "0");
        save("bos_devportal_bizcloud", "id", "c2", "number", "c2", "name", "Cloud 2", "strand", "1");
        save("bos_devportal_bizapp", "id", "a1", "number", "a1", "name", "App 1", "bizcloud", "c1", "strand", "0");
        save("bos_devportal_bizapp", "id", "a2", "number", "a2", "name", "App 2", "bizcloud", "c2", "strand", "1");
        save("tlmgt_original_file", "id", 101L, "filecode", "form1", "filename", "Form 1", "resourcetype", "metadata",
                "domainidentifier", "c1", "moduleidentifier", "a1");
        // A cloud resource file sets only domainidentifier, so its translation file gets cloud c1
        // and no app.
        save("tlmgt_original_file", "id", 102L, "filecode", "c1", "filename", "Cloud 1", "resourcetype", "cloud", "domainidentifier", "c1");
        word(201L, 101L, "k1", "{\"zh_CN\":\"保存\",\"en_US\":\"Save\"}");
        word(202L, 101L, "k2", "{\"zh_CN\":\"取消\"}");
        word(203L, 102L, "k3", "{\"zh_CN\":\"云\"}");
    }

    /**
     * Same pairing rule as the example's save, but this version returns the saved object.
     */
    public static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            object.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
        return object;
    }

    /**
     * Tests call this again with an existing id to change a word's text or file.
     */
    public static void word(long id, long fileId, String wordKey, String langText) {
        save("tlmgt_original_word", "id", id, "fileid", fileId, "wordkey", wordKey, "itemtype", "caption", "langtext_tag", langText);
    }

    /** Runs the sync of a language pair as the scheduler runs it. */
    public static Map<String, Object> sync(Object srclangId, Object trglangId) {
        // The task reads the pair from these two keys. A null id or two equal ids make the sync
        // fail.
        Map<String, Object> params = new HashMap<>();
        params.put("srclangId", srclangId);
        params.put("trglangId", trglangId);
        return AbstractTask.run(TranWorkBenchSyncTask.class.getName(), RequestContext.get(), params);
    }

    /** The word unit synced from an original word key. */
    public static DynamicObject unit(String wordKey) {
        DynamicObject[] units = BusinessDataServiceHelper.load("tlmgt_wordunit", "", new QFilter("wordkey", "=", wordKey).toArray());
        // Returns null when no unit exists, which lets tests check for removed units.
        return units.length == 0 ? null : units[0];
    }

    public static DynamicObject load(String entity, Object pk) {
        // Prefixes "tlmgt_" to entity, so callers pass "original_word". Indexing [0] throws when
        // no row has that id.
        return BusinessDataServiceHelper.load("tlmgt_" + entity, "", new QFilter("id", "=", pk).toArray())[0];
    }
}
