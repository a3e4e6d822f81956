/*
 * Syncs file words for one source/target language pair through TranWorkBench.saveOrUpdateFileWord,
 * guarded by a distributed lock so the same pair is not synced twice at once. execute serves a
 * standalone scheduled run and feeds the result back, while syncData is also called directly by
 * the daily task. Every path returns a map with a Boolean "success" and a localized "message".
 */
package kd.bos.tlmgt.task;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.tlmgt.formplugin.TranWorkBench;

public class TranWorkBenchSyncTask extends AbstractTask {
    private static final Log logger = LogFactory.getLog(TranWorkBenchSyncTask.class);
    private static final String TRAN_WORK_BENCH_SYNC_TASK = "TranWorkBenchSyncTask";
    private static final String SPLIT = "-";

    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        Object srclangId = map.get("srclangId");
        Object trglangId = map.get("trglangId");
        Map<String, Object> resultMap = this.syncData(srclangId, trglangId);
        this.feedbackCustomdata(resultMap);
    }

    public Map<String, Object> syncData(Object srclangId, Object trglangId) {
        Map<String, Object> resultMap = new HashMap<>(16);
        // Null ids and a pair whose source equals its target are rejected without taking a lock.
        if (srclangId != null && trglangId != null && !srclangId.equals(trglangId)) {
            // For source 1 and target 2 the key is "1-2". Other pairs in the same account lock
            // independently, and "2-1" is a separate lock from "1-2".
            String taskNo = srclangId + SPLIT + trglangId;
            DLock lock = DLock.create(RequestContext.get().getAccountId() + SPLIT + TRAN_WORK_BENCH_SYNC_TASK, taskNo);
            // tryLock does not wait: if the pair is already being synced, this returns a "syncing
            // in progress" failure at once.
            boolean tryLock = lock.tryLock();
            if (!tryLock) {
                logger.error("同步任务正在进行中,taskNo:" + taskNo);
                resultMap.put("success", Boolean.FALSE);
                resultMap.put("message", ResManager.loadKDString("正在同步中，请稍后再试。", "TranWorkBenchSyncTask_1", "bos-tlmgt-formplugin", new Object[0]));
                return resultMap;
            } else {
                try {
                    logger.info("同步开始,taskNo:" + taskNo);
                    TranWorkBench.saveOrUpdateFileWord(srclangId, trglangId);
                    logger.info("同步完成,taskNo:" + taskNo);
                    resultMap.put("success", Boolean.TRUE);
                    resultMap.put("message", ResManager.loadKDString("同步完成。", "TranWorkBenchSyncTask_2", "bos-tlmgt-formplugin", new Object[0]));
                } catch (Exception e) {
                    logger.error("同步失败,taskNo:" + taskNo, e);
                    resultMap.put("success", Boolean.FALSE);
                    resultMap.put("message", ResManager.loadKDString("同步失败。", "TranWorkBenchSyncTask_0", "bos-tlmgt-formplugin", new Object[0]));
                    return resultMap;
                } finally {
                    // Unlocking in finally releases the lock on the success path and on the
                    // failure path before either return takes effect.
                    lock.unlock();
                }

                return resultMap;
            }
        } else {
            logger.error("同步失败,srclangId或trglangId为空。");
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ResManager.loadKDString("同步失败。", "TranWorkBenchSyncTask_0", "bos-tlmgt-formplugin", new Object[0]));
            return resultMap;
        }
    }
}
