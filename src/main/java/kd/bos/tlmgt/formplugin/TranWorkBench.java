/*
 * Synchronizes translation records for one source and target language pair from the original-file
 * and original-word tables. saveOrUpdateFileWord walks every resource type and matches each
 * original file to an old translation file by an MD5 number built from its identifying fields,
 * grouping metadata files by cloud first. saveOrUpdateWord then matches words to old word units by
 * word hash plus both language numbers, and writes new, changed and pushed records in one
 * transaction. Matching removes entries from the shared old-record maps as they are used, so
 * whatever is left afterwards is deleted.
 */
package kd.bos.tlmgt.formplugin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.common.enums.PushStatusEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.hugein.HugeInConfig;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.ListUtils;

/**
 * Static-only helper with no instance state; all working state lives in the maps and lists each
 * call builds and passes down.
 */
public class TranWorkBench {

    private static final Log LOGGER = LogFactory.getLog(TranWorkBench.class);
    private static final String INTE_LANGUAGE = "inte_language";
    private static final String DOMAINIDENTIFIER = "domainidentifier";
    private static final String MODULEIDENTIFIER = "moduleidentifier";
    private static final String RESOURCE_TYPE_CLOUD = "cloud";
    private static final String RESOURCE_TYPE_WF = "wf";
    private static final String RESOURCE_TYPE_METADATA = "metadata";
    private static final String RESOURCETYPE = "resourcetype";
    private static final String RESOURCEFILETYPE = "resourcefiletype";
    private static final String FILEID = "fileid";
    private static final String NUMBER = "number";
    private static final String WORDHASH = "wordhash";
    private static final String SRCLANG = "srclang";
    private static final String TRGLANG = "trglang";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String FILECODE = "filecode";
    private static final String FILENAME = "filename";
    private static final String FILEINHERIT = "fileinherit";
    private static final String FILEATTR = "fileattr";
    private static final String FILEDEPENDENCE = "filedependence";
    private static final String FILEISV = "fileisv";
    private static final String FILEVERSION = "fileversion";
    private static final String CLOUD = "cloud";
    private static final String APP = "app";
    private static final String INTE_TRANSFILE_GROUP = "cloud";
    private static final String INTE_ORIGINAL_FILE_GROUP = "domainidentifier";
    private static final String RESOURCEIDENTIFIER = "resourceidentifier";
    private static final String WORDTYPE = "wordtype";
    private static final String WORDDATATYPE = "worddatatype";
    private static final String WORDKEY = "wordkey";
    private static final String ITEMTYPE = "itemtype";
    private static final String BILLNO = "billno";
    private static final String LANGTEXT_TAG = "langtext_tag";
    private static final String TRANSFILE = "transfile";
    private static final String SOURCE = "source";
    private static final String TARGET = "target";
    private static final String STATUS = "status";
    private static final int INITIAL_CAPACITY = 16;
    private static final String BILLSTATUS = "billstatus";
    private static final String TRANSLATESTATE = "translatestate";
    private static final String ENABLE = "enable";
    /**
     * Maximum number of ids passed to one load call, capped at 100000 even when
     * HugeInConfig.inMaxSize() allows more.
     */
    private static final int QUERY_BATCH_SIZE = Math.min(HugeInConfig.inMaxSize(), 100000);
    /**
     * Chunk size for id lists used in QCP.in filters, so each chunk stays strictly below the
     * threshold HugeInConfig reports; a threshold of 1000 gives chunks of 999 ids.
     */
    private static final int IN_BATCH_SIZE = HugeInConfig.inThreshold() - 1;
    /**
     * Only updates are chunked by this size; new records are saved in a single call each.
     */
    private static final int UPDATE_BATCH_SIZE = 5000;
    /**
     * Resource type numbers whose files are reconciled per cloud group rather than all together;
     * the static block adds only metadata.
     */
    private static final Set<String> RESOURCE_TYPE_GROUP_SET = new HashSet<>(INITIAL_CAPACITY);
    private static final String ISV = "isv";

    static {
        RESOURCE_TYPE_GROUP_SET.add(RESOURCE_TYPE_METADATA);
    }


    /**
     * Reconciles translation files and word units for every row in tlmgt_resource_type for the
     * given language ids. Lookup maps are built once, and each keeps the first row when numbers
     * repeat. languageMap holds at most two entries, id to number, and supplies the language
     * numbers used in word hashes and langtext lookups.
     */
    @SuppressWarnings("unchecked")
    public static void saveOrUpdateFileWord(Object srclangId, Object trglangId) {

        //资源类型
        Map<String, Object> resourceTypeMap = QueryServiceHelper.query("tlmgt_resource_type", "number,id", null).stream().collect(Collectors.toMap(k -> k.getString(NUMBER), v -> v.get(ID), (k1, k2) -> k1));
        //语种
        Map<Object, String> languageMap = QueryServiceHelper.query(INTE_LANGUAGE, "id,number", new QFilter(ID, QCP.in, new Object[]{srclangId, trglangId}).toArray()).stream().collect(Collectors.toMap(v -> v.get(ID), v -> v.getString(NUMBER), (k1, k2) -> k1));
        //云
        Map<String, String> cloudMap = QueryServiceHelper.query("bos_devportal_bizcloud", "id,number", null).stream().collect(Collectors.toMap(v -> v.getString(NUMBER), v -> v.getString(ID), (k1, k2) -> k1));
        //应用
        Map<String, String> appMap = QueryServiceHelper.query("bos_devportal_bizapp", "id,number", null).stream().collect(Collectors.toMap(v -> v.getString(NUMBER), v -> v.getString(ID), (k1, k2) -> k1));

        // An exception thrown by saveOrUpdateWord propagates out of this loop, so later resource
        // types are not processed.
        resourceTypeMap.forEach((resourcetype, resourcetypeId) -> {
            //查询原文件表
            Map<Object, DynamicObject> fileMap = queryOriginFile(resourcetype);
            //加载翻译文件
            Map<String, DynamicObject> oldFileMap = loadTransFile(resourcetypeId);
            if (!fileMap.isEmpty()) {
                // Old translation files are grouped by their cloud number and original files by
                // domainidentifier, so the two key sets must match. A missing cloud, or a
                // domainidentifier that names no cloud, falls into the "" group.
                if (RESOURCE_TYPE_GROUP_SET.contains(resourcetype)) {
                    //数据分组,以云做分组,然后按照number分组
                    Map<String, Map<String, DynamicObject>> oldGroupFileMap = oldFileMap.values().stream().
                            collect(Collectors.groupingBy(v -> v.getDynamicObject(CLOUD) == null ? "" : v.getDynamicObject(CLOUD).getString(NUMBER),
                                    HashMap::new, Collectors.toMap(v -> v.getString(NUMBER), v -> v, (k1, k2) -> k1)));

                    Map<String, Map<Object, DynamicObject>> groupMap = fileMap.values().stream()
                            .collect(Collectors.groupingBy(v -> cloudMap.containsKey(v.getString(INTE_ORIGINAL_FILE_GROUP)) ? v.getString(INTE_ORIGINAL_FILE_GROUP) : "", HashMap::new, Collectors.toMap(v -> v.get(ID), v -> v, (k1, k2) -> k1)));

                    groupMap.forEach((group, groupFileMap) -> {
                        // remove, rather than get, leaves in oldGroupFileMap only the cloud groups
                        // that have no original files, which the block below deletes. A null
                        // result means the group has no old files, so every file in it is created
                        // new.
                        Map<String, DynamicObject> oldNumberFileMap = oldGroupFileMap.remove(group);
                        saveOrUpdateWord(oldNumberFileMap, groupFileMap, resourcetype, resourcetypeId, srclangId, trglangId, languageMap, appMap, cloudMap);
                    });
                    // The remaining groups are clouds that still have translation files but no
                    // current original files; their files and all related word units are deleted.
                    if (oldGroupFileMap != null && !oldGroupFileMap.isEmpty()) {
                        Set<Object> deleteIds = new HashSet<>(INITIAL_CAPACITY);
                        oldGroupFileMap.forEach((k, v) -> deleteIds.addAll(v.values().stream().map(DynamicObject::getPkValue).collect(Collectors.toSet())));
                        deleteFileAndWord(deleteIds);
                    }
                } else {
                    //直接放一起
                    saveOrUpdateWord(oldFileMap, fileMap, resourcetype, resourcetypeId, srclangId, trglangId, languageMap, appMap, cloudMap);
                }
            } else {
                if (!oldFileMap.isEmpty()) {
                    //删除文件以及相关的词
                    Set<Object> deleteIds = oldFileMap.values().stream().map(DynamicObject::getPkValue).collect(Collectors.toSet());
                    // deleteFileAndWord logs failures instead of throwing, so the loop goes on
                    // with the next resource type.
                    deleteFileAndWord(deleteIds);
                }
            }
        });
    }

    /**
     * 删除文件以及词条
     *
     * @param deleteIds 删除的id
     */
    private static void deleteFileAndWord(Set<Object> deleteIds) {

        try (TXHandle h = TX.required()) {
            try {
                // Files are removed by primary key, then every word unit pointing at them, for all
                // language pairs and not only the pair being synchronized.
                DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("tlmgt_transfile"), deleteIds.toArray());
                QFilter qFilter = new QFilter(TRANSFILE, QCP.in, deleteIds);
                DeleteServiceHelper.delete("tlmgt_wordunit", qFilter.toArray());
            } catch (Exception e) {
                // A failure rolls back both deletes together; the exception is logged and not
                // rethrown, so callers see no error.
                h.markRollback();
                LOGGER.error("删除异常", e);
            }
        }
    }

    /**
     * 加载翻译文件
     *
     * @param resourcetypeId 资源id
     * @return 翻译文件map
     */
    private static Map<String, DynamicObject> loadTransFile(Object resourcetypeId) {
        // Full objects rather than query rows are loaded, because matched files are changed and
        // passed to SaveServiceHelper.update. The key is the MD5 number that
        // createFileDynamicObject recomputes; when numbers repeat, the first loaded object is kept
        // and the rest are left out of the map.
        return Arrays.stream(BusinessDataServiceHelper.load("tlmgt_transfile", "number,name,resourcetype,filecode,fileinherit,fileattr,filedependence,fileisv,fileversion,cloud,app",
                        new QFilter(RESOURCETYPE, QCP.equals, resourcetypeId).toArray()))
                .collect(Collectors.toMap(v -> v.getString(NUMBER), v -> v, (k1, k2) -> k1));
    }

    /**
     * 查询原文件表
     *
     * @param resourcetype 资源类型编码
     * @return 原始文件map
     */
    private static Map<Object, DynamicObject> queryOriginFile(String resourcetype) {
        // Original files are only read, so query rows are enough; the id key is the value that
        // original words reference through fileid.
        QFilter qFilter = new QFilter(RESOURCETYPE, QCP.equals, resourcetype);
        return QueryServiceHelper.query("tlmgt_original_file", "id,filecode,filename,fileattr,resourcetype,resourcefiletype,domainidentifier,moduleidentifier,resourceidentifier,wordtype,worddatatype,fileinherit,filedependence,fileisv,fileversion",
                        qFilter.toArray()).stream()
                .collect(Collectors.toMap(v -> v.get(ID), v -> v, (k1, k2) -> k1));
    }

    private static List<String> getStrandApps(Object[] isv) {
        return BusinessDataServiceHelper.loadFromCache("bos_devportal_bizapp", ISV, new QFilter(ISV, QCP.in, isv).toArray()).values().stream().map(v -> v.getString(NUMBER)).collect(Collectors.toList());
    }

    private static List<String> getStrandClouds(Object[] isv) {
        return BusinessDataServiceHelper.loadFromCache("bos_devportal_bizcloud", ISV, new QFilter(ISV, QCP.in, isv).toArray()).values().stream().map(v -> v.getString(NUMBER)).collect(Collectors.toList());
    }

    private static Object[] getIsv() {
        return QueryServiceHelper.query("tlmgt_standardisv", ISV, null).stream().map(v -> v.getString(ISV)).toArray();
    }

    /**
     * Full original-word objects are needed because their status is changed and saved back.
     */
    private static List<DynamicObject> loadOriginalWord(List<Object> sub) {
        return Arrays.asList(BusinessDataServiceHelper.load(sub.toArray(), EntityMetadataCache.getDataEntityType("tlmgt_original_word")));
    }

    /**
     * Full word-unit objects are needed so they can be updated in place or deleted by primary key.
     */
    private static List<DynamicObject> loadWordUnit(List<Object> wordUnitIds) {
        return Arrays.asList(BusinessDataServiceHelper.load(wordUnitIds.toArray(), EntityMetadataCache.getDataEntityType("tlmgt_wordunit")));
    }

    /**
     * Only units of the current language pair are returned, so units of other pairs are never
     * matched here, though deleting their file still removes them.
     */
    private static List<Object> queryWordUnitId(List<Object> oldFileIds, Object srclangId, Object trglangId) {
        return QueryServiceHelper.query("tlmgt_wordunit", ID,
                new QFilter(TRANSFILE, QCP.in, oldFileIds).and(SRCLANG, QCP.equals, srclangId).and(TRGLANG, QCP.equals, trglangId).toArray())
                .stream().map(v -> v.get(ID)).collect(Collectors.toList());
    }

    /**
     * Returns every original word of the given files with no language or status filter; filtering
     * happens in createWordDynamicObject.
     */
    private static List<Object> queryOriginalWordId(List<Object> sub) {
        return QueryServiceHelper.query("tlmgt_original_word", ID, new QFilter(FILEID, QCP.in, sub).toArray()).stream().map(v -> v.get(ID)).collect(Collectors.toList());
    }

    /**
     * Reconciles one set of original files against one set of old translation files for the
     * language pair. createFileDynamicObject and createWordDynamicObject remove each matched entry
     * from oldFileMap and oldWordMap, so after the loops these hold only records that no original
     * still matches, and those are deleted. oldFileMap is null when a cloud group has no old
     * files, and then every file and word is created new.
     */
    private static void saveOrUpdateWord(Map<String, DynamicObject> oldFileMap, Map<Object, DynamicObject> fileMap,
                                         String resourcetype, Object resourcetypeId, Object srclangId, Object trglangId, Map<Object, String> languageMap, Map<String, String> appMap, Map<String, String> cloudMap) {
        //原文件id-翻译文件
        Map<Object, DynamicObject> fileDyMap = new HashMap<>(INITIAL_CAPACITY);
        List<DynamicObject> fileSaveList = new ArrayList<>(INITIAL_CAPACITY);
        List<DynamicObject> fileUpdateList = new ArrayList<>(INITIAL_CAPACITY);
        List<DynamicObject> wordSaveList = new ArrayList<>(INITIAL_CAPACITY);
        List<DynamicObject> wordUpdateList = new ArrayList<>(INITIAL_CAPACITY);
        //原文件词条需要更新的列表
        List<DynamicObject> origWordUpdateList = new ArrayList<>(INITIAL_CAPACITY);
        Map<String, List<DynamicObject>> oldWordMap = null;
        if (oldFileMap != null && !oldFileMap.isEmpty()) {
            List<Object> oldFileIds = oldFileMap.values().stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
            //一次查询翻译词条
            List<Object> oldWordId = new ArrayList<>(INITIAL_CAPACITY);
            // Ids are gathered first in IN-sized chunks, then full objects are loaded in the
            // larger load-sized chunks.
            ListUtils.partition(oldFileIds, IN_BATCH_SIZE).forEach(sub -> oldWordId.addAll(queryWordUnitId(sub, srclangId, trglangId)));
            if (!oldWordId.isEmpty()) {
                List<DynamicObject> oldWordList = new ArrayList<>(INITIAL_CAPACITY);
                ListUtils.partition(oldWordId, QUERY_BATCH_SIZE).forEach(sub -> oldWordList.addAll(loadWordUnit(sub)));
                // The key is the word hash followed by the source and target language numbers, the
                // same string createWordDynamicObject builds; hash H with languages S and T gives
                // HST. Several units can share a key, so the values are lists.
                oldWordMap = oldWordList.stream().collect(Collectors.groupingBy(v -> v.getString(WORDHASH) + v.getDynamicObject(SRCLANG).getString(NUMBER) + v.getDynamicObject(TRGLANG).getString(NUMBER)));
            }
        }
        //循环设置文件
        fileMap.forEach((fileId, originFile) -> {
            // All files are resolved before any word, because each word unit needs its file's id
            // and number; new files already carry a generated id, so words can reference them
            // before they are saved.
            DynamicObject fileDynamicObject = createFileDynamicObject(fileSaveList, fileUpdateList, oldFileMap, originFile, resourcetype, resourcetypeId, appMap, cloudMap);
            fileDyMap.put(fileId, fileDynamicObject);
        });

        List<Object> wordIds = new ArrayList<>(INITIAL_CAPACITY);
        // fileMap keys are original file ids, which original words reference through fileid.
        ListUtils.partition(new ArrayList<>(fileMap.keySet()), IN_BATCH_SIZE).forEach(sub -> wordIds.addAll(queryOriginalWordId(sub)));
        if (!wordIds.isEmpty()) {
            List<DynamicObject> wordList = new ArrayList<>(INITIAL_CAPACITY);
            ListUtils.partition(wordIds, QUERY_BATCH_SIZE).forEach(sub -> wordList.addAll(loadOriginalWord(sub)));
            //for循环设置词条的属性
            for (DynamicObject v : wordList) {
                // The query filter limits fileid to fileMap's keys, so this lookup finds the
                // translation file built above.
                Object fileId = v.getDynamicObject(FILEID).getPkValue();
                DynamicObject fileDynamicObject = fileDyMap.get(fileId);
                DynamicObject wordDynamicObject = createWordDynamicObject(wordSaveList, wordUpdateList, oldWordMap, fileDynamicObject, v, srclangId, trglangId, languageMap);
                //有可能不需要更新
                if (wordDynamicObject != null) {
                    // The original word is saved back only when a unit was created or changed,
                    // because only then has its status been set to pushed.
                    origWordUpdateList.add(v);
                }
            }
        }
        //存储文件
        try (TXHandle h = TX.required()) {

            // All writes share one transaction; on any failure the handle is marked for rollback
            // and the exception is rethrown to saveOrUpdateFileWord.
            try {
                if (!fileSaveList.isEmpty()) {
                    SaveServiceHelper.save(fileSaveList.toArray(new DynamicObject[0]));
                }
                if (!fileUpdateList.isEmpty()) {
                    // For example, 12000 changed files become updates of 5000, 5000 and 2000
                    // records.
                    ListUtils.partition(fileUpdateList, UPDATE_BATCH_SIZE).forEach(sub -> SaveServiceHelper.update(sub.toArray(new DynamicObject[0])));
                }
                if (!wordSaveList.isEmpty()) {
                    SaveServiceHelper.save(wordSaveList.toArray(new DynamicObject[0]));
                }
                if (!wordUpdateList.isEmpty()) {
                    ListUtils.partition(wordUpdateList, UPDATE_BATCH_SIZE).forEach(sub -> SaveServiceHelper.update(sub.toArray(new DynamicObject[0])));
                }
                if (!origWordUpdateList.isEmpty()) {
                    ListUtils.partition(origWordUpdateList, UPDATE_BATCH_SIZE).forEach(sub -> SaveServiceHelper.update(sub.toArray(new DynamicObject[0])));
                }
                //去除无用的翻译文件
                if (oldFileMap != null && !oldFileMap.isEmpty()) {
                    // These are old files that no original file matched, since matched ones were
                    // removed in createFileDynamicObject; their word units of every language pair
                    // go with them.
                    Object[] deleteIds = oldFileMap.values().stream().map(DynamicObject::getPkValue).distinct().toArray();
                    DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("tlmgt_transfile"), deleteIds);
                    DeleteServiceHelper.delete("tlmgt_wordunit", new QFilter(TRANSFILE, QCP.in, deleteIds).toArray());
                }
                //去除无用的翻译词条
                if (oldWordMap != null && !oldWordMap.isEmpty()) {
                    // Leftover units are those whose key no current original word produced,
                    // including extra units that shared a key with a matched one.
                    Set<Object> deleteIds = new HashSet<>(INITIAL_CAPACITY);
                    oldWordMap.forEach((k, v) -> deleteIds.addAll(v.stream().map(DynamicObject::getPkValue).collect(Collectors.toSet())));

                    DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("tlmgt_wordunit"), deleteIds.toArray());
                }
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }
    }


    /**
     * Builds or updates the word unit for one original word and returns it, or returns null when
     * nothing should be written. The matching old unit is taken out of oldWordMap before any
     * check, so an old unit whose original is skipped (blank text, blank or overlong source or
     * target) or unchanged stays in the database untouched instead of being deleted. A null result
     * also leaves the original word's status as it was.
     */
    private static DynamicObject createWordDynamicObject(List<DynamicObject> wordSaveList, List<DynamicObject> wordUpdateList,
                                                         Map<String, List<DynamicObject>> oldWordMap,
                                                         DynamicObject fileDynamicObject,
                                                         DynamicObject wordDynamicObject,
                                                         Object srclangId,
                                                         Object trglangId,
                                                         Map<Object, String> languageMap) {
        Object fileId = wordDynamicObject.getDynamicObject(FILEID).getPkValue();
        String fileNumber = fileDynamicObject.getString(NUMBER);
        String wordkey = wordDynamicObject.getString(WORDKEY);
        String itemtype = wordDynamicObject.getString(ITEMTYPE);
        String langtext = wordDynamicObject.getString(LANGTEXT_TAG);
        String srclangNumber = languageMap.get(srclangId);
        String trglangNumber = languageMap.get(trglangId);
        // The hash ties a unit to its file number, word key and item type; the language pair is
        // appended separately when matching against oldWordMap.
        String wordHash = DigestUtils.md5Hex(fileNumber + wordkey + itemtype);
        DynamicObject dynamicObject = null;
        //旧行项目翻译

        if (oldWordMap != null) {
            // Only the first old unit is taken; the others with the same key go back into the map
            // and are deleted by the caller unless later words with the same key use them.
            List<DynamicObject> oldWordDyList = oldWordMap.remove(wordHash + srclangNumber + trglangNumber);
            if (oldWordDyList != null && !oldWordDyList.isEmpty()) {
                dynamicObject = oldWordDyList.remove(0);
                if (!oldWordDyList.isEmpty()) {
                    oldWordMap.put(wordHash + srclangNumber + trglangNumber, oldWordDyList);
                }
            }
        }

        if (StringUtils.isBlank(langtext)) {
            LOGGER.warn("langtext is blank,fileId:" + fileId + ",fileNumber:" + fileNumber + ",wordkey:" + wordkey);
            return null;
        }
        // langtext_tag is a JSON object from language number to text; when the target language has
        // no entry, target is null.
        Map<String, String> langTextMap = JSONObject.parseObject(langtext, HashMap.class);
        String source = langTextMap.get(srclangNumber);
        String target = langTextMap.get(trglangNumber);
        // billno changes whenever the hash, source text or language pair changes, so comparing it
        // also detects a changed source.
        String billno = DigestUtils.md5Hex(wordHash + source + srclangNumber + trglangNumber);
        //源文不能为空
        if (StringUtils.isBlank(source)) {
            LOGGER.warn("source is blank,fileId:" + fileId + ",fileNumber:" + fileNumber + ",wordkey:" + wordkey);
            return null;
        }
        // Source and target are limited to 1024 characters, while a blank target passes, so
        // untranslated words are still stored.
        if (source.length() > 1024) {
            LOGGER.warn("source length > 1024,fileId:" + fileId + ",fileNumber:" + fileNumber + ",wordkey:" + wordkey);
            return null;
        }
        if (StringUtils.isNotBlank(target) && target.length() > 1024) {
            LOGGER.warn("target length > 1024,fileId:" + fileId + ",fileNumber:" + fileNumber + ",wordkey:" + wordkey);
            return null;
        }

        // The state follows only whether target text exists, for both new and existing units.
        String translateState = StringUtils.isBlank(target) ? "INITIAL" : "TRANSLATED";


        //如果没有就新增，如果有就设置
        if (dynamicObject == null) {
            // The file id for a new file is the one pre-generated in createFileDynamicObject;
            // billstatus C is set only on creation, never on update.
            dynamicObject = BusinessDataServiceHelper.newDynamicObject("tlmgt_wordunit");
            dynamicObject.set(WORDKEY, wordkey);
            dynamicObject.set(SRCLANG, srclangId);
            dynamicObject.set(TRGLANG, trglangId);
            dynamicObject.set(TRANSFILE, fileDynamicObject.get(ID));
            dynamicObject.set(WORDHASH, wordHash);
            dynamicObject.set(BILLSTATUS, "C");
            wordSaveList.add(dynamicObject);
        } else {
            //判断是否需要更新
            boolean unchanged = equalsValue(wordDynamicObject.get(STATUS), PushStatusEnum.PUSHED.getType()) && equalsValue(dynamicObject.get(SOURCE), source) && equalsValue(dynamicObject.get(BILLNO), billno)
                    && equalsValue(dynamicObject.get(TARGET), target);
            // The unit is skipped only when the original word is already pushed and source, billno
            // and target all match under equalsValue; a word that was never pushed is rewritten
            // even if its texts match, so that its status gets set.
            if (unchanged) {
                LOGGER.info("词条没变化,fileId:" + fileId + ",fileNumber:" + fileNumber + ",wordkey:" + wordkey);
                return null;
            }

            wordUpdateList.add(dynamicObject);
        }
        // These fields are written on both new and existing units.
        dynamicObject.set(TRANSLATESTATE, translateState);
        dynamicObject.set(BILLNO, billno);
        dynamicObject.set(SOURCE, source);
        dynamicObject.set(TARGET, target);
        // The original word is changed here; the caller saves it because a non-null result is
        // returned.
        wordDynamicObject.set(STATUS, PushStatusEnum.PUSHED.getType());
        return dynamicObject;
    }

    /**
     * Finds the old translation file with the computed number or creates one, refreshes its
     * descriptive fields from the original file, and adds it to exactly one of the save or update
     * lists.
     */
    private static DynamicObject createFileDynamicObject(List<DynamicObject> fileSaveList, List<DynamicObject> fileUpdateList, Map<String, DynamicObject> oldFileMap,
                                                         DynamicObject originFile,
                                                         String resourcetype,
                                                         Object resourcetypeId,
                                                         Map<String, String> appMap, Map<String, String> cloudMap) {
        String filecode = originFile.getString(FILECODE);
        String domainidentifier = originFile.getString(DOMAINIDENTIFIER);
        String moduleidentifier = originFile.getString(MODULEIDENTIFIER);
        String resourcefiletype = originFile.getString(RESOURCEFILETYPE);
        String resourceidentifier = originFile.getString(RESOURCEIDENTIFIER);
        String wordtype = originFile.getString(WORDTYPE);
        String worddatatype = originFile.getString(WORDDATATYPE);
        //按照规则生成number
        String number = DigestUtils.md5Hex(resourcetype + resourcefiletype + domainidentifier + moduleidentifier + resourceidentifier + wordtype + worddatatype + filecode);
        //查询如果有就产生更新对象，如果没有就产生新增
        DynamicObject dynamicObject = null;
        // The number is an MD5 over resource type, file type, domain, module and resource
        // identifiers, word type, data type and file code joined together, so a change in any of
        // them makes a different file and the old one is deleted as unmatched. remove marks a
        // matched old file as used so it is not deleted.
        if (oldFileMap != null) {
            dynamicObject = oldFileMap.remove(number);
        }
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject("tlmgt_transfile");
            // The id is generated now rather than at save time, so word units can point to this
            // file within the same run.
            dynamicObject.set(ID, DBServiceHelper.genGlobalLongId());
            dynamicObject.set(NUMBER, number);
            dynamicObject.set(RESOURCETYPE, resourcetypeId);
            dynamicObject.set(FILECODE, filecode);
            dynamicObject.set(STATUS, "C");
            dynamicObject.set(ENABLE, "1");
            //判断是什么资源类型
            switch (resourcetype) {
                // cloud files carry only a cloud, wf files neither, and any other type both;
                // lookups are by number, so an unknown cloud or app number passes null.
                case RESOURCE_TYPE_CLOUD:
                    dynamicObject.set(CLOUD, cloudMap.get(domainidentifier));
                    break;
                case RESOURCE_TYPE_WF:
                    break;
                default:
                    dynamicObject.set(CLOUD, cloudMap.get(domainidentifier));
                    dynamicObject.set(APP, appMap.get(moduleidentifier));
            }
            fileSaveList.add(dynamicObject);
        } else {
            fileUpdateList.add(dynamicObject);
        }

        // These fields are refreshed on every run, so every matched file goes to the update list
        // even when nothing changed.
        dynamicObject.set(NAME, originFile.get(FILENAME));
        dynamicObject.set(FILEINHERIT, originFile.get(FILEINHERIT));
        dynamicObject.set(FILEATTR, originFile.get(FILEATTR));
        dynamicObject.set(FILEDEPENDENCE, originFile.get(FILEDEPENDENCE));
        dynamicObject.set(FILEISV, originFile.get(FILEISV));
        dynamicObject.set(FILEVERSION, originFile.get(FILEVERSION));
        return dynamicObject;
    }

    /**
     * 判断对象是相等,有常见的字符串，数字，布尔，以及map的比较
     *
     * @param v1 对象1
     * @param v2 对象2
     * @return 是否相等
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean equalsValue(Object v1, Object v2) {
        //先判断equals
        if (Objects.equals(v1, v2)) {
            // Besides exact equality, two non-null values whose strings are both blank count as
            // equal, such as an empty string and a single space, but null does not equal an empty
            // string, so a null target against a stored empty target counts as a change.
            return true;
        }
        //判断map
        if (v1 instanceof Map && v2 instanceof Map) {
            // Maps are equal when they have the same size and each key of map1 maps to an equal
            // value in map2.
            Map<?, ?> map1 = (Map) v1;
            Map<?, ?> map2 = (Map) v2;

            // Quick size check
            if (map1.size() != map2.size()) {
                return false;
            }

            // Compare values for each key
            for (Map.Entry<?, ?> entry : map1.entrySet()) {
                Object key = entry.getKey();
                Object val1 = entry.getValue();
                Object val2 = map2.get(key);

                if (val1 == null) {
                    // containsKey tells a key mapped to null from an absent key; for example, maps
                    // a=null and b=null have the same size but are not equal.
                    if (val2 != null || !map2.containsKey(key)) {
                        return false;
                    }
                } else {
                    if (!val1.equals(val2)) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            // 空白字符串视为相等
            return v1 != null && StringUtils.isBlank(v1.toString()) && v2 != null && StringUtils.isBlank(v2.toString());
        }
    }
}
