/*
 * Drives a list of word units filtered by source and target language. The filter-column and lookup
 * hooks narrow language and app choices, so a language picked on one side is excluded on the
 * other, and apps under the strand clouds are hidden when the target is a strand language.
 * setFilterCache runs only from filterContainerInit and stores the chosen language names and ids
 * in the page cache. setFilter, beforeCreateListColumns and filterContainerSearchClick read those
 * values back. A search on a language pair with no stored word units starts a sync task, and
 * confirming the task's result message refreshes the list.
 */
package kd.bos.tlmgt.formplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.common.utils.CloudAppUtils;
import kd.bos.common.utils.StrandDefinedUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeBaseDataFilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterColumnSetFilterEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.inte.api.EnabledLang;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.tlmgt.task.TaskProgressPanelPlugin;
import kd.bos.tlmgt.task.TranWorkBenchSyncTask;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 词条列表插件：处理源语言/目标语言过滤及同步文件词条
 */
public class WordUnitListPlugin extends AbstractListPlugin {

    private static final Log LOGGER = LogFactory.getLog(WordUnitListPlugin.class);

    /**
     * Resource project name passed to every ResManager.loadKDString call here, so the localized
     * strings are looked up in this project.
     */
    public static final String BOS_TLMGT_FORMPLUGIN = "bos-tlmgt-formplugin";

    public static final String NUMBER = "number";
    /**
     * Fixed language codes used to narrow the lookups: the source column list allows only zh_CN,
     * the source F7 allows zh_CN and en_US, and the target column list allows only en_US.
     */
    public static final String ZH_CN = "zh_CN";
    public static final String EN_US = "en_US";

    /**
     * 同步翻译
     */
    private static final String TASKCLOSEBACK = "taskCloseBack";


    // 任务完成及异常列表
    private static final String TASK_FINISH_CLOSE = "task_finish_close";

    /**
     * Filter field keys as they appear in filter events and in the list view's control filter map;
     * values under the name keys are language or app names.
     */
    public static final String SRCLANG_NAME = "srclang.name";
    public static final String TRGLANG_NAME = "trglang.name";
    public static final String TRANSFILE_APP_NAME = "transfile.app.name";
    public static final String TRANSFILE_CLOUD_NAME = "transfile.cloud.name";


    /**
     * Id-keyed variants of the language filters; setFilterCache and isEmptyLangFilter fall back to
     * these when the name keys are absent.
     */
    public static final String TRGLANG_ID = "trglang.id";
    public static final String SRCLANG_ID = "srclang.id";


    public static final String NAME = "name";
    public static final String ID = "id";
    /**
     * 过滤字段设置过滤条件事件
     */
    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {
        super.filterColumnSetFilter(args);
        String fieldName = args.getFieldName();

        // Both QFilters are added, so the result is the intersection: zh_CN is offered only if it
        // is also among the enabled languages, otherwise nothing is offered.
        if (SRCLANG_NAME.equals(fieldName)) {
            //获取所有开启语言编码
            args.addCustomQFilter(new QFilter(NUMBER, "in",
                    InteServiceHelper.getEnabledLang().stream().map(EnabledLang::getNumber).collect(Collectors
                            .toList())));
            //过滤zh_CN
            args.addCustomQFilter(new QFilter(NUMBER, "in", new String[]{ZH_CN}));
            //源语言不能选择已选的目标语言
            List<Object> commonFilterValue =
                    ((FilterColumnSetFilterEvent) args).getCommonFilterValue(TRGLANG_NAME);
            if (CollectionUtils.isNotEmpty(commonFilterValue)) {
                // Each selected value is parsed as a Long through toString; a non-numeric value
                // throws NumberFormatException. Example: target selection ["123"] becomes id not
                // in [123L].
                Object[] value = commonFilterValue.stream().map(v -> Long.parseLong(v.toString())).toArray();
                args.addCustomQFilter(new QFilter(ID, "not in", value));
            }
        } else if (TRGLANG_NAME.equals(fieldName)) {
            //获取所有开启语言编码
            args.addCustomQFilter(new QFilter(NUMBER, "in",
                    InteServiceHelper.getEnabledLang().stream().map(EnabledLang::getNumber).collect(Collectors
                            .toList())));
            //过滤en_US
            args.addCustomQFilter(new QFilter(NUMBER, "in", new String[]{EN_US}));
            //目标语言不能选择已选的源语言
            List<Object> commonFilterValue =
                    ((FilterColumnSetFilterEvent) args).getCommonFilterValue(SRCLANG_NAME);
            if (CollectionUtils.isNotEmpty(commonFilterValue)) {
                Object[] value = commonFilterValue.stream().map(v -> Long.parseLong(v.toString())).toArray();
                args.addCustomQFilter(new QFilter(ID, "not in", value));
            }
        } else if (TRANSFILE_APP_NAME.equals(fieldName)) {
            //过滤云
            List<Object> commonFilterValue =
                    ((FilterColumnSetFilterEvent) args).getCommonFilterValue(TRANSFILE_CLOUD_NAME);
            // Blank cloud values are dropped first; if every value is blank, no bizcloud filter is
            // added, so an empty cloud selection leaves all apps available instead of matching
            // none.
            if (CollectionUtils.isNotEmpty(commonFilterValue)){
                Object[] value =
                        commonFilterValue.stream().filter(v -> !v.toString().isEmpty()).toArray();
                if (value.length > 0) {
                    args.addCustomQFilter(new QFilter("bizcloud", "in", value));
                }
            }
            //当目标语言为管控语言时，排除管控云下的应用
            List<Object> trgLangValue =
                    ((FilterColumnSetFilterEvent) args).getCommonFilterValue(TRGLANG_NAME);
            if (CollectionUtils.isNotEmpty(trgLangValue)) {
                // Only the first selected target value is checked; if its id is a strand language,
                // apps whose id is in the strand cloud id list are excluded.
                if (StrandDefinedUtils.getStrandLanguages().contains(Long.valueOf(trgLangValue.get(0).toString()))) {
                    args.addCustomQFilter(new QFilter(ID, "not in", CloudAppUtils.getStrandCloudIds()));
                }
            }
        }
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent evt) {
        super.filterContainerBeforeF7Select(evt);
        // Unlike filterColumnSetFilter, this hook reads the list view's current control filters,
        // whose values are language names, so exclusions here compare NAME rather than ID.
        ControlFilters filters = ((IListView) this.getView()).getControlFilters();
        Map<String, List<ControlFilter>> filtersListMap = filters.getFiltersListMap();
        String fieldName = evt.getFieldName();
        if (SRCLANG_NAME.equals(fieldName)) {
            //获取所有开启语言编码
            evt.addCustomQFilter(new QFilter(NUMBER, "in",
                    InteServiceHelper.getEnabledLang().stream().map(EnabledLang::getNumber).collect(Collectors.toList())));
            //过滤zh_CN,en_US
            evt.addCustomQFilter(new QFilter(NUMBER, "in", new String[]{ZH_CN, EN_US}));
            //源语言不能选择已选的目标语言
            List<Object> nameList = new ArrayList<>();
            // getOrDefault means no target filter gives an empty not-in list, leaving the source
            // choices limited only by the code filters.
            for (ControlFilter controlFilter : filtersListMap.getOrDefault(TRGLANG_NAME, new ArrayList<>())) {
                nameList.addAll(controlFilter.getValue());
            }
            evt.addCustomQFilter(new QFilter(NAME, "not in", nameList));
        } else if (TRGLANG_NAME.equals(fieldName)) {
            //当源语言存在时
            if (filtersListMap.containsKey(SRCLANG_NAME)) {
                //获取所有开启语言编码
                evt.addCustomQFilter(new QFilter(NUMBER, "in",
                        InteServiceHelper.getEnabledLang().stream().map(EnabledLang::getNumber).collect(Collectors.toList())));
                //过滤zh_CN
                evt.addCustomQFilter(new QFilter(NUMBER, "!=", ZH_CN));
                //目标语言不能选择已选的源语言
                List<Object> nameList = new ArrayList<>();
                for (ControlFilter controlFilter : filtersListMap.get(SRCLANG_NAME)) {
                    nameList.addAll(controlFilter.getValue());
                }
                evt.addCustomQFilter(new QFilter(NAME, "not in", nameList));
            }
        } else if (TRANSFILE_APP_NAME.equals(fieldName)) {
            //当目标语言为管控语言时，排除管控云下的应用
            //当目标语言存在时
            if (filtersListMap.containsKey(TRGLANG_NAME)) {
                // Each target filter's first value is looked up by name among the strand
                // languages; a match adds the exclusion of strand cloud ids, and filters with no
                // value are skipped.
                for (ControlFilter controlFilter : filtersListMap.get(TRGLANG_NAME)) {
                    if (controlFilter.getValue().isEmpty()) {
                        continue;
                    }
                    DynamicObject strandLanguage = QueryServiceHelper.queryOne("inte_language", "",
                            new QFilter(NAME, "=", controlFilter.getValue().get(0))
                                    .and(ID, "in", StrandDefinedUtils.getStrandLanguages()).toArray());
                    if (strandLanguage != null) {
                        // 语言属于管控语言
                        evt.addCustomQFilter(new QFilter(ID, "not in", CloudAppUtils.getStrandCloudIds()));
                    }
                }
            }
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // Source and target scheme columns default to EQUAL, which is the only compare type that
        // isNotEqualsLangFilter accepts.
        for (FilterColumn schemeFilterColumn : args.getSchemeFilterColumns()) {
            String fieldName = schemeFilterColumn.getFieldName();
            if (SRCLANG_NAME.equals(fieldName) || TRGLANG_NAME.equals(fieldName)) {
                ((SchemeBaseDataFilterColumn) schemeFilterColumn).setDefaultCompareType(CompareTypeEnum.EQUAL.getId());
            }
        }
        // 缓存过滤面板中源语言和目标语言的值
        setFilterCache();
    }

    /**
     * 该语言对首次查询且无词条时，启动同步文件词条任务
     */
    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        // These ids come from the cache written by setFilterCache; an empty string there means
        // that side had no usable filter, and nothing is started.
        String srcLangId = this.getPageCache().get("srcLangId");
        String trgLangId = this.getPageCache().get("trgLangId");
        if (StringUtils.isEmpty(srcLangId) || StringUtils.isEmpty(trgLangId)) {
            return;
        }
        // isFirstQuery is true only while the pair has no rows in t_tlmgt_wordunit, so a pair that
        // already has word units never starts a sync.
        if (!this.isFirstQuery(srcLangId, trgLangId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("srclangId", Long.valueOf(srcLangId));
        params.put("trglangId", Long.valueOf(trgLangId));
        // The ids are passed as Longs under srclangId and trglangId for TranWorkBenchSyncTask, and
        // this plugin is handed over so the task panel can report back.
        TaskProgressPanelPlugin.buildJobFormInfo(
                ResManager.loadKDString("同步文件词条", "WordUnitListPlugin_4",
                        BOS_TLMGT_FORMPLUGIN, new Object[0]),
                TranWorkBenchSyncTask.class.getName(), this, params
        );
    }

    // 缓存过滤面板中源语言和目标语言的值
    private void setFilterCache() {
        // Empty defaults are cached when a side has no filter, and readers treat them as absent
        // through StringUtils.isEmpty checks.
        String srcName = "";
        String trgName = "";
        String srcLangId = "";
        String trgLangId = "";
        // 1.获取当前过滤条件
        ControlFilters filters = ((IListView) getView()).getControlFilters();
        MainEntityType languageType = EntityMetadataCache.getDataEntityType("inte_language");
        if (filters != null) {
            Map<String, List<ControlFilter>> filtersListMap = filters.getFiltersListMap();
            // Id-keyed filters win over name-keyed ones. Ids are loaded by primary key; names are
            // queried with NAME in the collected list.
            if (filtersListMap.containsKey(SRCLANG_ID)) {
                List<Object> list = new ArrayList<>();
                for (ControlFilter controlFilter : filtersListMap.get(SRCLANG_ID)) {
                    list.addAll(controlFilter.getValue());
                }
                DynamicObject[] srcLang = BusinessDataServiceHelper.load(list.toArray(), languageType);
                // Only the first loaded language is kept, so with several selected values the
                // cached name and id come from whichever row the load returns first.
                if (srcLang.length > 0) {
                    srcName = srcLang[0].getString(NAME);
                    srcLangId = srcLang[0].getString(ID);
                }
            } else if (filtersListMap.containsKey(SRCLANG_NAME)) {
                List<Object> list = new ArrayList<>();
                for (ControlFilter controlFilter : filtersListMap.get(SRCLANG_NAME)) {
                    list.addAll(controlFilter.getValue());
                }
                DynamicObject[] srcLang = BusinessDataServiceHelper.load("inte_language", "",
                        new QFilter(NAME, "in", list).toArray());
                if (srcLang.length > 0) {
                    srcName = srcLang[0].getString(NAME);
                    srcLangId = srcLang[0].getString(ID);
                }
            }
            if (filtersListMap.containsKey(TRGLANG_ID)) {
                List<Object> list = new ArrayList<>();
                for (ControlFilter controlFilter : filtersListMap.get(TRGLANG_ID)) {
                    list.addAll(controlFilter.getValue());
                }
                DynamicObject[] trgLang = BusinessDataServiceHelper.load(list.toArray(), languageType);
                if (trgLang.length > 0) {
                    trgName = trgLang[0].getString(NAME);
                    trgLangId = trgLang[0].getString(ID);
                }
            } else if (filtersListMap.containsKey(TRGLANG_NAME)) {
                List<Object> list = new ArrayList<>();
                for (ControlFilter controlFilter : filtersListMap.get(TRGLANG_NAME)) {
                    list.addAll(controlFilter.getValue());
                }
                DynamicObject[] trgLang = BusinessDataServiceHelper.load("inte_language", "",
                        new QFilter(NAME, "in", list).toArray());
                if (trgLang.length > 0) {
                    trgName = trgLang[0].getString(NAME);
                    trgLangId = trgLang[0].getString(ID);
                }
            }
        }
        //缓存源语言和目标语言的名称及id
        this.getPageCache().put("srcName", srcName);
        this.getPageCache().put("trgName", trgName);
        // Cached ids are strings that setFilter and isFirstQuery later parse with Long.parseLong.
        this.getPageCache().put("srcLangId", srcLangId);
        this.getPageCache().put("trgLangId", trgLangId);
    }


    /**
     * 翻译应用/翻译云设置过滤项为空
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        // 获取目标语言
        String trgLangId = this.getPageCache().get("trgLangId");
        // Walks each top-level QFilter and its nested filters, so an app or cloud condition
        // anywhere in the tree also matches rows whose id is a single space.
        List<QFilter> qfilters = e.getQFilters();
        for (QFilter qFilter : qfilters) {
            addEmptyFilter(qFilter);
            for (QFilter.QFilterNest nest : qFilter.getNests(true)) {
                QFilter filter = nest.getFilter();
                addEmptyFilter(filter);
            }
        }
        // 当目标语言为管控语言时，排除管控云下的应用
        if (StringUtils.isNotEmpty(trgLangId)) {
            // The target id cached at filter init is parsed here; a strand target adds two
            // conditions: the app is not in the strand cloud ids, and rows with a blank app id
            // must have a cloud outside the strand cloud ids, while rows with a non-blank app id
            // pass the second condition.
            if (StrandDefinedUtils.getStrandLanguages().contains(Long.parseLong(trgLangId))) {
                e.addCustomQFilter(new QFilter("transfile.app", "not in", CloudAppUtils.getStrandCloudIds()));
                e.addCustomQFilter(new QFilter("transfile.app.id", "=", " ").and("transfile.cloud", "not in",
                        CloudAppUtils.getStrandCloudIds()).or(new QFilter("transfile.app.id", "!=", " ")));
            }
        }
        // 必须源语言和目标语言都为等于才可进行查询,若不等于则显示空数据
        if (isNotEqualsLangFilter()) {
            // "1" = 0 is never true, so the list shows no rows while the rest of the query stays
            // intact.
            e.addCustomQFilter(new QFilter("1", "=", 0));
            getView().showErrorNotification(ResManager.loadKDString("源语言和目标语言的方案查询条件只能选择【等于】。",
                    "WordUnitListPlugin_0", BOS_TLMGT_FORMPLUGIN, new Object[]{}));
            // Returning here skips the empty-language check, so at most one error notification is
            // shown per filter pass.
            return;
        }
        if (isEmptyLangFilter()) {
            e.addCustomQFilter(new QFilter("1", "=", 0));
            // The first time empty language filters are seen, only the firstOpen flag is set, so
            // opening the list without languages shows an empty list silently; every later empty
            // pass shows the error.
            if (this.getPageCache().get("firstOpen") == null) {
                this.getPageCache().put("firstOpen", "false");
            } else {
                getView().showErrorNotification(ResManager.loadKDString("源语言和目标语言不能为空。",
                        "WordUnitListPlugin_1", BOS_TLMGT_FORMPLUGIN, new Object[]{}));
            }
        }

    }

    /**
     * Mutates the given QFilter in place. Example: transfile.app.id in [5] becomes
     * (transfile.app.id in [5]) or transfile.app.id = ' ', so word units without an app are not
     * filtered out.
     */
    private void addEmptyFilter(QFilter qFilter) {
        if ("transfile.app.id".equals(qFilter.getProperty()))
            qFilter.or("transfile.app.id", "=", " ");
        else if ("transfile.cloud.id".equals(qFilter.getProperty()))
            qFilter.or("transfile.cloud.id", "=", " ");
    }

    /**
     * 填充源文本和译文的列头
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // Captions are rewritten only when both cached names are non-empty. Example: srcName
        // "English" gives the source column "源文（English）", formatted from the localized pattern.
        super.beforeCreateListColumns(args);
        String srcName = this.getPageCache().get("srcName");
        String trgName = this.getPageCache().get("trgName");
        List<IListColumn> listColumns = args.getListColumns();
        for (IListColumn listColumn : listColumns) {
            String listFieldKey = listColumn.getListFieldKey();
            if ("source".equals(listFieldKey) && StringUtils.isNotEmpty(srcName) && StringUtils.isNotEmpty(trgName)) {
                String sourceColumnName = String.format(ResManager.loadKDString("源文（%s）", "WordUnitListPlugin_2",
                        BOS_TLMGT_FORMPLUGIN, new Object[0]), srcName);
                this.getPageCache().put("srcName", srcName);
                listColumn.setCaption(new LocaleString(sourceColumnName));
            } else if ("target".equals(listFieldKey) && StringUtils.isNotEmpty(srcName) && StringUtils.isNotEmpty(trgName)) {
                String targetColumnName = String.format(ResManager.loadKDString("译文（%s）", "WordUnitListPlugin_3",
                        BOS_TLMGT_FORMPLUGIN, new Object[0]), trgName);
                this.getPageCache().put("trgName", trgName);
                listColumn.setCaption(new LocaleString(targetColumnName));
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        // Handles the sync task's close. Only non-empty feedback data shows a confirm box with its
        // "message" entry (String.valueOf turns a missing entry into "null"), a single close
        // button at key 2, and callback id TASK_FINISH_CLOSE.
        super.closedCallBack(event);
        String actionId = event.getActionId();
        // 同步翻译
        if (TASKCLOSEBACK.equals(actionId)) {
            Map<String, Object> customData = TaskProgressPanelPlugin.getFeedBackCustomData(event);
            if (!customData.isEmpty()) {
                MessageBoxOptions options = MessageBoxOptions.None;
                ConfirmTypes confirmTypes = ConfirmTypes.Default;
                ConfirmCallBackListener callBack = new ConfirmCallBackListener(TASK_FINISH_CLOSE);
                Map<Integer, String> btnNameMaps = new HashMap<>();
                btnNameMaps.put(2, ResManager.loadKDString("关闭", "WordUnitListPlugin_6",
                        BOS_TLMGT_FORMPLUGIN, new Object[0]));
                // 提示信息
                String msg = String.valueOf(customData.get("message"));
                getView().showConfirm(msg, "", options, confirmTypes, callBack, btnNameMaps);
            }
        }
    }


    /**
     * 确认框回调
     *
     * @param mbce mbce
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent mbce) {
        // Refreshing the billlistap control re-runs the list query, so word units written by the
        // sync task become visible.
        super.confirmCallBack(mbce);
        // 任务完成及异常确认返回查询list
        if (TASK_FINISH_CLOSE.equals(mbce.getCallBackId())) {
            BillList billList = (BillList) this.getControl("billlistap");
            billList.refresh();
        }
    }


    /**
     * Null control filters count as not empty. When neither the name pair nor the id pair is fully
     * present, the result is true. Example: only a source filter set gives true, and the list is
     * blanked.
     */
    private boolean isEmptyLangFilter() {
        ControlFilters filters = ((IListView) this.getView()).getControlFilters();
        if (filters == null) {
            return false;
        }
        Map<String, List<ControlFilter>> filtersListMap = filters.getFiltersListMap();
        if (filtersListMap.containsKey(TRGLANG_NAME) && filtersListMap.containsKey(SRCLANG_NAME)) {
            if (isEmptyKey(filtersListMap, TRGLANG_NAME)) {
                return true;
            }
            return isEmptyKey(filtersListMap, SRCLANG_NAME);
        } else if (filtersListMap.containsKey(TRGLANG_ID) && filtersListMap.containsKey(SRCLANG_ID)) {
            if (isEmptyKey(filtersListMap, TRGLANG_ID)) {
                return true;
            }
            return isEmptyKey(filtersListMap, SRCLANG_ID);
        }
        return true;
    }

    /**
     * Only the name-keyed pair is checked, so id-keyed language filters are never reported as
     * non-equal.
     */
    private boolean isNotEqualsLangFilter() {
        ControlFilters filters = ((IListView) this.getView()).getControlFilters();
        if (filters == null) {
            return false;
        }
        Map<String, List<ControlFilter>> filtersListMap = filters.getFiltersListMap();
        if (filtersListMap.containsKey(TRGLANG_NAME) && filtersListMap.containsKey(SRCLANG_NAME)) {
            if (isNotEqualsType(filtersListMap, TRGLANG_NAME)) {
                return true;
            }
            return isNotEqualsType(filtersListMap, SRCLANG_NAME);

        }
        return false;
    }

    /**
     * One filter under the key with a compare type other than EQUAL is enough to return true; a
     * missing or empty list returns false.
     */
    private boolean isNotEqualsType(Map<String, List<ControlFilter>> filtersListMap, String key) {
        List<ControlFilter> langFilters = filtersListMap.get(key);
        if (CollectionUtils.isNotEmpty(langFilters)) {
            for (ControlFilter langFilter : langFilters) {
                if (!CompareTypeEnum.EQUAL.getId().equals(langFilter.getCompareType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A filter counts as empty when it has no value or its first value is an empty string; later
     * values are not looked at.
     */
    private boolean isEmptyKey(Map<String, List<ControlFilter>> filtersListMap, String key) {
        List<ControlFilter> langFilters = filtersListMap.get(key);
        if (CollectionUtils.isNotEmpty(langFilters)) {
            for (ControlFilter langFilter : langFilters) {
                if (langFilter.getValue().isEmpty() || StringUtils.isEmpty(langFilter.getValue().get(0).toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否首次查询
     * @param srcLangId 源语言id
     * @param trgLangId 目标语言id
     * @return 首次查询(true/false)
     */
    private boolean isFirstQuery(String srcLangId, String trgLangId) {
        // The cache key is built from the pair's two ids. Once a pair has shown word units, the
        // cached "true" skips the database count on later searches.
        String notFirstQueryKey = "notFirstQuery" + srcLangId + trgLangId;
        String notFirstQuery = this.getPageCache().get(notFirstQueryKey);
        if (!Boolean.parseBoolean(notFirstQuery)) {
            // Counts the pair's rows through the sys.t9n route; the lambda yields 0 when the
            // result set has no row.
            String sql = "select count(*) wordsize from t_tlmgt_wordunit where fsrclang = ? and ftrglang = ?";
            int size = DB.query(DBRoute.of("sys.t9n"), sql,
                    new Object[]{Long.parseLong(srcLangId), Long.parseLong(trgLangId)}, resultSet -> {
                        if (resultSet.next()) {
                            return resultSet.getInt("wordsize");
                        }
                        return 0;
                    });
            // Only a positive count is cached. A zero count is re-queried on each search, so the
            // sync keeps being started until the pair has word units.
            if (size > 0) {
                this.getPageCache().put(notFirstQueryKey, "true");
                return false;
            }
            return true;
        }
        return false;
    }
}
