/*
 * Scheduled job that optionally runs an extraction scheme, waits for it by polling, and then syncs
 * every distinct source/target language pair found in word units. Extraction runs unless the
 * "onlySync" parameter parses as true. The wait lasts at most 180 minutes with one-minute polls,
 * and a timeout or a failed extraction is not fatal: the sync still runs afterwards. Each pair is
 * synced in turn through TranWorkBenchSyncTask.syncData, and the failure messages are concatenated
 * into one feedback result.
 */
package kd.bos.tlmgt.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.bos.common.enums.EnableEnum;
import kd.bos.common.enums.OperationTypeEnum;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.execute.SchemeExecuteService;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteActivityResult;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteProgressResult;

public class TranWorkBenchSyncDailyTask extends AbstractTask {
    private static final Log LOGGER = LogFactory.getLog(TranWorkBenchSyncDailyTask.class);

    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // The "diff" value is passed straight into the extraction parameters; when it is absent,
        // EnableEnum.N's code is used.
        String diff = map.getOrDefault("diff", EnableEnum.N.getCode()).toString();
        // Boolean.parseBoolean is true only for "true", ignoring case, so a missing or any other
        // value means extract first.
        String onlySync = map.getOrDefault("onlySync", "false").toString();
        if (!Boolean.parseBoolean(onlySync)) {
            SchemeExecuteService instance = SchemeExecuteService.getInstance();
            ExecuteParam param = new ExecuteParam();
            param.setOperationType(OperationTypeEnum.EXTRACT.getType());
            param.setDiff(diff);
            Long executeId = instance.schemeExecute(param);
            // 180 × 60 × 1000 = 10,800,000 ms. With 60,000 ms sleeps, that allows about 180
            // progress queries.
            long totalTime = 180L * 60 * 1000;
            long period = 60000L;
            long start = System.currentTimeMillis();

            // The loop ends either when progress reports done or when the deadline passes. On the
            // deadline nothing is logged and execution simply moves on to the sync.
            while(System.currentTimeMillis() - start < totalTime) {
                ExecuteProgressResult progress = instance.queryExecuteProgress(executeId);
                if (progress.getDone()) {
                    // A failed extraction is only logged, with the ids of its activities; the
                    // language sync below still runs.
                    if (!progress.getSuccess()) {
                        LOGGER.error("抽取失败，executeId：" + executeId + "，ActivityId：" + Arrays.toString(progress.getExecuteActivityResults().stream().map(ExecuteActivityResult::getActivityId).toArray()));
                    }
                    break;
                }

                try {
                    TimeUnit.MILLISECONDS.sleep(period);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage(), e);
                    // An interrupt stops the task: the flag is restored and no sync runs.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        Map<String, Object> resultMap = new HashMap<>(16);
        // DISTINCT makes each language pair sync once, however many word units share it.
        String sql = "select distinct fsrclang, ftrglang from t_tlmgt_wordunit";
        List<Map<String, Object>> requestList = new ArrayList<>(16);
        // The callback fills requestList row by row and returns null, because the result is
        // collected through the captured list.
        DB.query(new DBRoute("sys.t9n"), sql, (resultSet) -> {
            while(resultSet.next()) {
                Map<String, Object> langMap = new HashMap<>();
                langMap.put("srclangId", resultSet.getLong("fsrclang"));
                langMap.put("trglangId", resultSet.getLong("ftrglang"));
                requestList.add(langMap);
            }

            return null;
        });
        StringBuilder resultStr = new StringBuilder();
        LOGGER.info("TranWorkBenchSyncDailyTask，requestList.size：{}", requestList.size());

        for (Map<String, Object> requestMap : requestList) {
            // syncData is called directly on a fresh instance, so each pair runs in this thread
            // one after another, and each still takes its own per-pair distributed lock.
            TranWorkBenchSyncTask task = new TranWorkBenchSyncTask();
            Object srclangId = requestMap.get("srclangId");
            Object trglangId = requestMap.get("trglangId");
            LOGGER.info("TranWorkBenchSyncDailyTask开始同步， srclangId：{}，trglangId：{}", srclangId, trglangId);
            Map<String, Object> resMap = task.syncData(srclangId, trglangId);
            // The cast relies on syncData putting a Boolean "success" on every path.
            if (!(Boolean)resMap.get("success")) {
                // Entries are appended without separators, for example "srclangId:1trglangId:2"
                // followed immediately by the message.
                resultStr.append("srclangId:").append(srclangId).append("trglangId:").append(trglangId).append(resMap.get("message"));
            }

            LOGGER.info("TranWorkBenchSyncDailyTask同步完成， srclangId：{}，trglangId：{}", srclangId, trglangId);
        }

        // An empty builder means every pair succeeded, or that no word units existed; both cases
        // report success.
        if (resultStr.length() == 0) {
            resultMap.put("success", Boolean.TRUE);
            resultMap.put("message", ResManager.loadKDString("同步完成", "TranWorkBenchSyncDailyTask_0", "bos-tlmgt-formplugin", new Object[0]));
        } else {
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", resultStr.toString());
        }

        this.feedbackCustomdata(resultMap);
    }
}
