/*
 * Seeds languages, clouds, apps, one original metadata file and three original words, then works
 * through the word unit list, the bill form, batch import, the task entry, the daily sync job and
 * the base config screens, printing what each one returns. The list's first search of the empty
 * zh_CN to en_US pair starts a task, and running that task creates the word units. The later steps
 * find those units by word key through unit and original, so the steps must stay in this order:
 * the save, import and click steps assume the task has already run.
 */
package kd.bos.tlmgt.example;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.form.FormView;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.schedule.form.JobForm;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.tlmgt.task.TranWorkBenchSyncDailyTask;

/**
 * The start: boots the stand-in host on its in-memory database, puts in the rows that the host and an
 * extraction leave, then goes through each job as a user would and prints what each screen shows.
 */
public class TranslationStart {

    /**
     * The language ids are 1 and 2 here, and neither language has strand set to 1.
     */
    public static void main(String[] args) {
        save("inte_language", "id", 1L, "number", "zh_CN", "name", "中文", "enable", "1", "strand", "0");
        save("inte_language", "id", 2L, "number", "en_US", "name", "English", "enable", "1", "strand", "0");
        // Cloud c2 and its app a2 carry strand 1, and CloudAppUtils treats those clouds and their
        // apps as controlled, which is why App 2 is missing from the base config lookup at the
        // end.
        save("bos_devportal_bizcloud", "id", "c1", "number", "c1", "name", "Cloud 1", "strand", "0");
        save("bos_devportal_bizcloud", "id", "c2", "number", "c2", "name", "Cloud 2", "strand", "1");
        save("bos_devportal_bizapp", "id", "a1", "number", "a1", "name", "App 1", "bizcloud", "c1", "strand", "0");
        save("bos_devportal_bizapp", "id", "a2", "number", "a2", "name", "App 2", "bizcloud", "c2", "strand", "1");
        save("tlmgt_original_file", "id", 10L, "filecode", "form1", "filename", "Form 1", "resourcetype", "metadata",
                "domainidentifier", "c1", "moduleidentifier", "a1");
        // langtext_tag maps a language number to its text. Only the save word already has en_US
        // text, so after the sync it is the one unit that starts with a target.
        save("tlmgt_original_word", "fileid", 10L, "wordkey", "save", "itemtype", "caption", "langtext_tag", "{\"zh_CN\":\"保存\",\"en_US\":\"Save\"}");
        save("tlmgt_original_word", "fileid", 10L, "wordkey", "close", "itemtype", "caption", "langtext_tag", "{\"zh_CN\":\"关闭\"}");
        save("tlmgt_original_word", "fileid", 10L, "wordkey", "exit", "itemtype", "caption", "langtext_tag", "{\"zh_CN\":\"退出\"}");

        // Both language scheme filters must use the equal compare type and carry a value, or the
        // search lists nothing and reports an error.
        ListView list = ListView.openList("tlmgt_wordunit");
        list.setSchemeFilter("srclang.name", CompareTypeEnum.EQUAL.getId(), "中文");
        list.setSchemeFilter("trglang.name", CompareTypeEnum.EQUAL.getId(), "English");
        // With no units yet for this pair, the search starts one JobForm task and lists no rows,
        // so get(0) below finds that task.
        list.search();
        JobForm task = JobForm.getTasks().get(0);
        System.out.println("== Word units, first search of 中文 -> English: " + list.getRows().size() + " rows; task started: " + task.getTaskInfo().getId());
        // A click while the task is still running opens the progress form on the list page.
        task.click();
        System.out.println("Task entry clicked while running, the list page opens the progress form: " + list.getShownForms().get(0).getFormId());
        // Running the task to its end makes the list show a confirm box, and the rows appear only
        // after closeConfirm.
        task.run();
        System.out.println("Task ended, confirm box: " + list.getConfirmMessage());
        list.closeConfirm();
        printList("== Word units after closing the box", list);

        // Saving a non-blank target marks the unit as translated and writes the text into the
        // original word's en_US entry.
        FormView bill = FormView.openForm("tlmgt_wordunit", unit("close").getPkValue());
        bill.getModel().setValue("target", "Close");
        bill.invokeOperation("save");
        System.out.println("== Saved 关闭 -> Close: " + unit("close").getString("translatestate")
                + "; original word now " + original("close").getString("langtext_tag"));
        FormView blank = FormView.openForm("tlmgt_wordunit", unit("exit").getPkValue());
        // A blank target makes save return false and leaves a message on the form, and the unit
        // keeps its old target.
        blank.getModel().setValue("target", "");
        System.out.println("Saving 退出 with a blank translation: saved " + blank.invokeOperation("save") + ", " + blank.getMessages());

        // Import matches rows by billno and source. The blank exit row fails while the save row is
        // saved and applied.
        List<JSONObject> rows = Arrays.asList(row("save", "Save all"), row("exit", ""));
        System.out.println("== Import: " + BatchImportPlugin.importData("tlmgt_wordunit", rows).getData()
                + "; original word now " + original("save").getString("langtext_tag"));

        // After the end, a click reports to the main view and removes the entry, so the count
        // printed here is expected to be 0.
        task.click();
        System.out.println("== Task entry clicked after the end: " + last(FormView.getMainView().getMessages())
                + "; entries left " + JobForm.getTasks().size());

        // The daily job takes an empty parameter map and gives back a single result map for the
        // whole run.
        System.out.println("== Daily sync job: " + AbstractTask.run(TranWorkBenchSyncDailyTask.class.getName(), RequestContext.get(), new HashMap<>()));

        // The list hides configurations whose issystem is 1, so only the a1 row shows.
        save("tlmgt_baseconfig", "app", "a1", "issystem", "0");
        save("tlmgt_baseconfig", "app", "a2", "issystem", "1");
        System.out.println("== Base config form, app lookup offers: " + FormView.openForm("tlmgt_baseconfig", null).lookup("app").stream()
                .map(a -> a.getString("name")).collect(Collectors.toList()));
        printList("== Base config list", ListView.openList("tlmgt_baseconfig"));
    }

    /**
     * Prints the column captions joined by " | ", then each row's value at each column's list
     * field key. A missing value prints as "null" through String.valueOf.
     */
    private static void printList(String title, ListView list) {
        System.out.println(title);
        System.out.println(list.getColumns().stream().map(c -> c.getCaption().toString()).collect(Collectors.joining(" | ")));
        for (DynamicObject row : list.getRows()) {
            System.out.println(list.getColumns().stream().map(c -> String.valueOf(row.pathValue(c.getListFieldKey())))
                    .collect(Collectors.joining(" | ")));
        }
    }

    /**
     * fieldValues alternates a String field name and its value. An odd count throws at i + 1, and
     * a field name that is not a String throws ClassCastException.
     */
    private static void save(String entity, Object... fieldValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            object.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
    }

    /**
     * Takes the first unit loaded for the word key and throws ArrayIndexOutOfBoundsException when
     * the sync has not created one yet.
     */
    private static DynamicObject unit(String wordKey) {
        return BusinessDataServiceHelper.load("tlmgt_wordunit", "", new QFilter("wordkey", "=", wordKey).toArray())[0];
    }

    private static DynamicObject original(String wordKey) {
        return BusinessDataServiceHelper.load("tlmgt_original_word", "", new QFilter("wordkey", "=", wordKey).toArray())[0];
    }

    /**
     * Builds an import row in the shape import matches: billno and source taken from the stored
     * unit, plus the new target.
     */
    private static JSONObject row(String wordKey, String target) {
        DynamicObject unit = unit(wordKey);
        return new JSONObject().fluentPut("billno", unit.getString("billno")).fluentPut("source", unit.getString("source")).fluentPut("target", target);
    }

    /**
     * Throws on an empty list, because index -1 is out of range.
     */
    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }
}
