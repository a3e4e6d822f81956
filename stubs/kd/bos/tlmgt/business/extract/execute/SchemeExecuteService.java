// Stand-in of the scheme engine, which a real platform runs over its metadata. Here the platform's
// resource texts are the original words' langtext_tag (language number -> text): APPLY writes each
// TRANSLATED word unit of its scopes into its original word under its language; EXTRACT has nothing
// more to read and ends at once. Each run's progress is kept by its id.
package kd.bos.tlmgt.business.extract.execute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.common.enums.OperationTypeEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.dto.ExecuteScopeParam;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteActivityResult;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteProgressResult;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

public class SchemeExecuteService {
    private static final SchemeExecuteService INSTANCE = new SchemeExecuteService();
    private final Map<Long, ExecuteProgressResult> progress = new ConcurrentHashMap<>();

    public static SchemeExecuteService getInstance() {
        return INSTANCE;
    }

    public Long schemeExecute(ExecuteParam param) {
        Long executeId = DBServiceHelper.genGlobalLongId();
        List<ExecuteActivityResult> activities = new ArrayList<>();
        for (ExecuteScopeParam scope : param.getCustomScopeParams()) {
            if (OperationTypeEnum.APPLY.getType().equals(param.getOperationType())) {
                apply(param.getLang(), scope);
            }
            activities.add(new ExecuteActivityResult(DBServiceHelper.genGlobalLongId()));
        }
        progress.put(executeId, new ExecuteProgressResult(true, true, activities));
        return executeId;
    }

    public ExecuteProgressResult queryExecuteProgress(Long executeId) {
        return progress.get(executeId);
    }

    private void apply(String lang, ExecuteScopeParam scope) {
        QFilter filter = new QFilter("trglang.number", "=", lang).and("translatestate", "=", "TRANSLATED");
        narrow(filter, "transfile.resourcetype.number", scope.getResourceType());
        narrow(filter, "transfile.cloud.number", scope.getDomainIdentifier());
        narrow(filter, "transfile.app.number", scope.getModuleIdentifier());
        if (scope.getFileCodes() != null) {
            filter.and("transfile.filecode", "in", scope.getFileCodes());
        }
        for (DynamicObject unit : BusinessDataServiceHelper.load("tlmgt_wordunit", "", filter.toArray())) {
            DynamicObject file = unit.getDynamicObject("transfile");
            QFilter wordFilter = new QFilter("fileid.filecode", "=", file.getString("filecode")).and("wordkey", "=", unit.getString("wordkey"));
            for (DynamicObject word : BusinessDataServiceHelper.load("tlmgt_original_word", "", wordFilter.toArray())) {
                // the word unit's hash names the translation file, the word key and the item type
                if (DigestUtils.md5Hex(file.getString("number") + word.getString("wordkey") + word.getString("itemtype")).equals(unit.getString("wordhash"))) {
                    String langText = word.getString("langtext_tag");
                    JSONObject texts = StringUtils.isBlank(langText) ? new JSONObject() : JSON.parseObject(langText);
                    texts.put(lang, unit.getString("target"));
                    word.set("langtext_tag", texts.toJSONString());
                    SaveServiceHelper.update(new DynamicObject[]{word});
                }
            }
        }
    }

    private static void narrow(QFilter filter, String path, String value) {
        if (StringUtils.isNotEmpty(value)) {
            filter.and(path, "=", value);
        }
    }
}
