// Stand-in for the host platform: saves into the in-memory store (DataStore).
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject dy : dataEntities) {
            DataStore.save(dy);
        }
        return dataEntities;
    }
}
