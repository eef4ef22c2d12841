/*
 * Loads and saves business records for this module. loadByDB turns a list of field mappings and an
 * optional recency window into one QFilter and loads the single record that matches it. The save
 * methods serialize writes to the same record through a distributed lock keyed by its primary key.
 */
package kd.scm.pbd.common.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dlock.DLock;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pbd.common.entity.ParseFieldMapping;

public class PbdBussinessInfoUtils {

    /**
     * A blank bill key returns null without any query. Otherwise the result is whatever loadSingle
     * finds for the built filter.
     */
    public static DynamicObject loadByDB(List<ParseFieldMapping> inputMapping, Integer effectiveness, String standardBillKey, List<String> entityKeys) {
        if (StringUtils.isNotBlank(standardBillKey)) {
            QFilter qf = buildQFilter(inputMapping, entityKeys, effectiveness);
            return BusinessDataServiceHelper.loadSingle(standardBillKey, new QFilter[]{qf});
        }
        return null;
    }

    public static void save(DynamicObject load) {
        // The lock key embeds the primary key, so saves of different records do not block each
        // other.
        String lockKey = "/scm/pbd/serivce/bussiness/" + load.getPkValue();
        DLock lock = DLock.create(lockKey);
        lock.lock();
        try {
            // Unlocking in finally releases the lock even when the save throws.
            SaveServiceHelper.save(new DynamicObject[]{load});
        } finally {
            lock.unlock();
        }
    }

    /**
     * Each record is locked and saved on its own, so a failure part way leaves the earlier records
     * saved.
     */
    public static void save(DynamicObject[] loads) {
        for (DynamicObject dy : loads) {
            save(dy);
        }
    }

    private static QFilter buildQFilter(List<ParseFieldMapping> inputMapping, List<String> entityKeys, Integer effectiveness) {
        // An always-true base condition lets the later and() calls chain. With no conditions
        // added, the filter matches every record.
        QFilter qf = new QFilter("1", "=", 1);
        // 只取最近 effectiveness 天内更新过的数据
        if (effectiveness > 0) {
            Calendar calendar = Calendar.getInstance();
            // The calendar rolls back across year ends. An effectiveness of 7 gives the current
            // time minus seven days.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - effectiveness);
            Date lastUpdateDate = calendar.getTime();
            // A single "bill" key filters on the header update time. Any other single non-empty
            // key, such as "entry", filters on "entry.entryupdatetime". With several keys, "bill"
            // and empty keys are skipped.
            if (entityKeys != null && entityKeys.size() > 0) {
                if (entityKeys.size() == 1) {
                    String entityKey = entityKeys.get(0);
                    if ("bill".equals(entityKey)) {
                        qf.and("updatetime", ">=", lastUpdateDate);
                    } else if (!"".equals(entityKey)) {
                        String field = entityKey + "." + entityKey + "updatetime";
                        qf.and(field, ">=", lastUpdateDate);
                    }
                } else {
                    for (String entityKey : entityKeys) {
                        if (!"".equals(entityKey) && !"bill".equals(entityKey)) {
                            String field = entityKey + "." + entityKey + "updatetime";
                            qf.and(field, ">=", lastUpdateDate);
                        }
                    }
                }
            }
        }
        for (ParseFieldMapping inputField : inputMapping) {
            String sourceField = inputField.getSourceField();
            String sourceEntry = inputField.getSourceEntry();
            String fieldtype = inputField.getFieldtype();
            StringBuilder sb = new StringBuilder();
            buildFields(sb, sourceEntry, sourceField);
            String field = sb.toString();
            // Type "0" filters on the mapping's source value and type "3" on its target constant.
            // A null value or a blank constant adds no condition, and all other types are ignored.
            if ("0".equals(fieldtype)) {
                Object sourceValue = inputField.getSourceValue();
                if (sourceValue != null) {
                    qf.and(field, "=", sourceValue);
                }
                continue;
            }
            if ("3".equals(fieldtype)) {
                String targetconstant = inputField.getTargetconstant();
                if (StringUtils.isNotBlank(targetconstant)) {
                    qf.and(field, "=", targetconstant);
                }
            }
        }
        return qf;
    }

    /**
     * Gives "entry.field" when an entry is set and just "field" otherwise.
     */
    private static void buildFields(StringBuilder sb, String sourceEntry, String sourceField) {
        if (StringUtils.isNotBlank(sourceEntry)) {
            sb.append(sourceEntry).append(".");
        }
        sb.append(sourceField);
    }
}
