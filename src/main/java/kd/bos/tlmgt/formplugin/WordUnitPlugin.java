/*
 * Stamps word units with their translation status, translator and time when a record with
 * non-blank target text is imported or saved, and rejects the record otherwise. After a successful
 * save it builds an apply-type execution request scoped to the unit's translation file and target
 * language and hands it to SchemeExecuteService. The two operation hooks work as a pair:
 * beforeDoOperation can cancel the save, and afterDoOperation only dispatches once the save result
 * reports success.
 */
package kd.bos.tlmgt.formplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.common.enums.OperationTypeEnum;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.dto.ExecuteScopeParam;
import kd.bos.tlmgt.business.extract.execute.SchemeExecuteService;

import org.apache.commons.lang3.StringUtils;

public class WordUnitPlugin extends AbstractBillPlugIn {
    private static final Log LOGGER = LogFactory.getLog(WordUnitPlugin.class);

    @Override
    public void afterImportData(ImportDataEventArgs e) {
        super.afterImportData(e);
        String target = getModel().getValue("target").toString();
        if (StringUtils.isNotBlank(target)) {
            getModel().setValue("translatestate", "TRANSLATED");
            getModel().setValue("translater", RequestContext.get().getCurrUserId());
            getModel().setValue("translatetime", TimeServiceHelper.now());
        } else {
            // Import has its own error channel, so the message goes onto the event args rather
            // than into a view notification, and setCancel stops the data from being written.
            e.addCancelMessage(0, -1, ResManager.loadKDString("译文不能为空。", "WordUnitPlugin_0", "bos-tlmgt-formplugin", new Object[0]));
            e.setCancel(true);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        // Only the "save" key is handled here; every other operation passes through untouched.
        if ("save".equals(operateKey)) {
            String target = this.getModel().getValue("target").toString();
            if (StringUtils.isNotBlank(target)) {
                // The fields are set before the save runs, so they are persisted by the same save.
                this.getModel().setValue("translatestate", "TRANSLATED");
                this.getModel().setValue("translater", RequestContext.get().getCurrUserId());
                this.getModel().setValue("translatetime", TimeServiceHelper.now());
            } else {
                this.getView().showErrorNotification(ResManager.loadKDString("译文不能为空。", "WordUnitPlugin_0", "bos-tlmgt-formplugin", new Object[0]));
                // Cancelling here stops the save, so afterDoOperation sees no successful save and
                // dispatches nothing.
                args.setCancel(true);
            }
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // Both conditions are needed: a save that fails later, even after passing the target
        // check, must not trigger an apply.
        if ("save".equals(operateKey) && args.getOperationResult().isSuccess()) {
            Object trgLang = this.getModel().getValue("trglang");
            Object transFile = this.getModel().getValue("transfile");
            // Without a target language or a translation file there is no scope to apply to, so
            // the method returns quietly.
            if (trgLang == null || transFile == null) {
                return;
            }
            String trgNumber = ((DynamicObject)trgLang).getString("number");
            DynamicObject transFileDy = (DynamicObject)transFile;
            ExecuteParam param = new ExecuteParam();
            param.setOperationType(OperationTypeEnum.APPLY.getType()); // 操作类型：下发
            param.setLang(trgNumber);
            ExecuteScopeParam executeScopeParam = new ExecuteScopeParam();
            DynamicObject cloud = transFileDy.getDynamicObject("cloud");
            // Cloud and app are optional: when either is missing, the matching domain or module
            // identifier is left unset. The resource type is read unconditionally.
            if (cloud != null) {
                executeScopeParam.setDomainIdentifier(cloud.getString("number"));
            }
            DynamicObject app = transFileDy.getDynamicObject("app");
            if (app != null) {
                executeScopeParam.setModuleIdentifier(app.getString("number"));
            }
            executeScopeParam.setResourceType(transFileDy.getDynamicObject("resourcetype").getString("number"));
            // The file code list holds a single element, which limits the apply to this unit's own
            // file.
            List<String> fileCodeList = new ArrayList<>();
            fileCodeList.add(transFileDy.getString("filecode"));
            executeScopeParam.setFileCodes(fileCodeList);
            param.getCustomScopeParams().add(executeScopeParam);
            SchemeExecuteService instance = SchemeExecuteService.getInstance();
            // The returned execute id is not kept, so the save does not wait for the apply to
            // finish.
            instance.schemeExecute(param);
        }

    }
}
