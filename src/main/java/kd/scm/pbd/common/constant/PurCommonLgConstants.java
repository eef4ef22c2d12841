/*
 * Returns localized UI texts. Each static getter calls ResManager.loadKDString with a Chinese
 * default text, a resource key from PurCommonLgConstants_0 to PurCommonLgConstants_7, and the
 * project name scm-pbd-common. Nothing is cached here, so every call performs a fresh lookup.
 */
package kd.scm.pbd.common.constant;

import kd.bos.dataentity.resource.ResManager;

/**
 * 记录国际化标识
 */
public class PurCommonLgConstants {

    /**
     * 删除当前记录后，将无法恢复，确认要删除当前记录吗？
     */
    public static String getDeleteConfirmInfo(){
        // The key suffix must stay unique within this project's resources. The default text passed
        // first is what appears when no translation exists for the key, and the empty Object array
        // supplies no format arguments.
        return ResManager.loadKDString("删除当前记录后，将无法恢复，确认要删除当前记录吗？","PurCommonLgConstants_0","scm-pbd-common",new Object[0]);
    }

    public static String getDeleteSuccess(){
        return ResManager.loadKDString("删除成功！","PurCommonLgConstants_1","scm-pbd-common",new Object[0]);
    }

    public static String getSyspresetdataDeleteError(){
        return ResManager.loadKDString("为预置数据，不允许删除。","PurCommonLgConstants_2","scm-pbd-common",new Object[0]);
    }

    public static String getCityName(){
        return ResManager.loadKDString("市","PurCommonLgConstants_3","scm-pbd-common",new Object[0]);
    }

    public static String getGanderMan(){
        return ResManager.loadKDString("男","PurCommonLgConstants_4","scm-pbd-common",new Object[0]);
    }

    public static String getGanderWomen(){
        return ResManager.loadKDString("女","PurCommonLgConstants_5","scm-pbd-common",new Object[0]);
    }

    public static String getMapShowmessage(){
        return ResManager.loadKDString("请点击地图上的定位红点，然后点击确定按钮以便获取定位信息。","PurCommonLgConstants_6","scm-pbd-common",new Object[0]);
    }

    public static String getSelectAddress(){
        return ResManager.loadKDString("选择详细地址","PurCommonLgConstants_7","scm-pbd-common",new Object[0]);
    }
}
