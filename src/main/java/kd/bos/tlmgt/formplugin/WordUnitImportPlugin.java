/*
 * Imports term entries in batch, defaulting the import dialog to the "override" type with billno
 * and source as match keys and locking those setting controls. After the base save, it keeps the
 * ids of rows reported as successful and reloads those entries. It then groups them by
 * target-language number. For each language it gathers translation-file codes into scopes keyed by
 * cloud, app and resource type, submits one apply execution and logs the returned execute id.
 */
package kd.bos.tlmgt.formplugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.common.enums.OperationTypeEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.dto.ExecuteScopeParam;
import kd.bos.tlmgt.business.extract.execute.SchemeExecuteService;

/**
 * WordUnitImportPlugin：术语词条导入插件
 */
public class WordUnitImportPlugin extends BatchImportPlugin {

    /**
     * Used only to log each submitted execution.
     */
    private static final Log LOGGER = LogFactory.getLog(WordUnitImportPlugin.class);
    @Override
    public String getDefaultImportType() {
        return "override";
    }

    /**
     * 导入时，锁定相关Ui
     */
    @Override
    public List<String> getDefaultLockUIs() {
        // A new list is built on each call, so callers may change it freely.
        List<String> lockKeys = new ArrayList<>();
        lockKeys.add("radiofield");
        lockKeys.add("radiofield2");
        lockKeys.add("keyfields");
        lockKeys.add("usecustplabel");
        lockKeys.add("usecustpvector");
        return lockKeys;
    }

    /**
     * 导入时，设置关键字
     */
    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        List<ComboItem> comboItemList = new ArrayList<>();
        ComboItem comboItem = new ComboItem();
        // The caption is localized, while the stored key value stays the fixed field name billno.
        comboItem.setCaption(ResManager.getLocaleString(ResManager.loadKDString("系统唯一标识", "WordUnitImportPlugin_0", "bos-tlmgt-formplugin", new Object[0]), "", ""));
        comboItem.setValue("billno");
        comboItemList.add(comboItem);
        ComboItem sourceItem = new ComboItem();
        sourceItem.setCaption(ResManager.getLocaleString(ResManager.loadKDString("源文", "WordUnitImportPlugin_1", "bos-tlmgt-formplugin", new Object[0]), "", ""));
        sourceItem.setValue("source");
        comboItemList.add(sourceItem);
        return comboItemList;
    }
    /**
     * 导入时，设置关键字默认值
     */
    @Override
    public String getDefaultKeyFields() {
        // Lists both values offered by getOverrideFieldsConfig, comma separated, so both are
        // chosen by default.
        return "billno,source";
    }

    @Override
    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        // The base save runs first so the imported rows have ids before anything is applied.
        ApiResult save = super.save(rowdatas, logger);

        // Each result row is read as a map, and only rows whose success flag is true give their
        // id. For example, rows {success:true,id:1} and {success:false,id:2} yield [1].
        List<Object> ids = ((ArrayList<Map<String, Object>>) save.getData()).stream()
                .filter(v -> (Boolean) v.get("success"))
                .map(v -> v.get("id"))
                .collect(Collectors.toList());

        // Applying happens inside save, and the base result is returned unchanged.
        applyWords(ids);

        return save;
    }

    /**
     * 应用保存成功的词条
     */
    private void applyWords(List<Object> ids) {
        // 查询保存成功的词条
        MainEntityType wordUnitType = EntityMetadataCache.getDataEntityType("tlmgt_wordunit");
        // Reloads the saved entries by id so their target language and translation file can be
        // read.
        DynamicObject[] words = BusinessDataServiceHelper.load(ids.toArray(), wordUnitType);

        // 词条按照目标语言分组
        Map<String, List<DynamicObject>> lang2Words = Arrays.stream(words)
                .collect(Collectors.groupingBy(v -> v.getDynamicObject("trglang").getString("number")));

        // 按照语言，执行应用操作
        for (Map.Entry<String, List<DynamicObject>> entry : lang2Words.entrySet()) {
            // One execution is submitted per distinct target-language number.
            String lanNum = entry.getKey();

            // customScopes的等待执行参数
            Map<String, ExecuteScopeParam> scopeParamMap = new HashMap<>();

            // 按云、应用、资源类型汇总文件code
            for (DynamicObject word : entry.getValue()) {
                // Entries with no translation file add nothing to any scope.
                DynamicObject transFile = word.getDynamicObject("transfile");
                if (transFile == null) {
                    continue;
                }
                // A missing cloud or app becomes an empty string, so such files still share a
                // scope; resource type has no such guard.
                String cloud = transFile.getDynamicObject("cloud") == null ? "" : transFile.getDynamicObject("cloud").getString("number");
                String app = transFile.getDynamicObject("app") == null ? "" : transFile.getDynamicObject("app").getString("number");
                String resourceType = transFile.getDynamicObject("resourcetype").getString("number");
                // 获取对应的定制资源作用域，不存在则新建
                ExecuteScopeParam executeScopeParam = scopeParamMap.computeIfAbsent(cloud + "_SPLIT_" + app + "_SPLIT_" + resourceType, v -> {
                    // Runs only for the first entry with a given key; later entries reuse it. For
                    // example, cloud A, no app and resource R give the key A_SPLIT__SPLIT_R.
                    ExecuteScopeParam param = new ExecuteScopeParam();
                    param.setDomainIdentifier(cloud);
                    param.setModuleIdentifier(app);
                    param.setResourceType(resourceType);
                    param.setFileCodes(new ArrayList<>(16));
                    return param;
                });
                // Codes are appended without removing duplicates, so two entries from one file add
                // its code twice.
                executeScopeParam.getFileCodes().add(transFile.getString("filecode"));
            }

            // 组织执行应用参数
            ExecuteParam param = new ExecuteParam();
            param.setOperationType(OperationTypeEnum.APPLY.getType());
            param.setLang(lanNum);
            // If no entry in this language had a translation file, the request is still submitted
            // with no added scopes.
            param.getCustomScopeParams().addAll(scopeParamMap.values());

            // 执行应用
            SchemeExecuteService instance = SchemeExecuteService.getInstance();
            Long executeId = instance.schemeExecute(param);
            LOGGER.info("WordUnitImportPlugin已执行应用操作，executeId：{}，scopeParamMap.keySet：{}", executeId, scopeParamMap.keySet().toString());
        }

    }
}
