// Stand-in for the host platform: saving with a data trace; the stand-in saves through SaveServiceHelper.
package kd.scm.common.store;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class SRMStoreDataTraceHelper {

    public static void saveStoreData(DynamicObject[] dataEntities) {
        SaveServiceHelper.save(dataEntities);
    }
}
