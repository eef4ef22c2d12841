/*
 * Groups connection settings for several external data services. Each group pairs a database type
 * number with a host name and a Long id. The first group also adds a protocol name and a
 * transactions-per-second cap of 20. The values are independent literals, apart from the monitor
 * type number, which equals "KD_" followed by the suffix constant.
 */
package kd.scm.pbd.common.constant;

/**
 * 天眼查
 */
public class PbdTYCContants {

    //天眼查基础信息查询接口
	public final static String database_type_number= "TianYanCha"; // 数据库类型

    public final static String server_ip="open.api.tianyancha.com";

    /**
     * Holds only the scheme name, with no "://" separator, so a URL built from it must add the
     * separator between this value and the host.
     */
    public final static String http_protocal="https";

    public final static Integer max_tps=20;

    public final static Long database_id_tyc=1463753094968969216L;

    //天眼查监控查询接口
    public final static String database_type_number_tycmonitor_suffix= "TYC_MONITOR"; // 数据库类型


    /**
     * Matches the suffix constant above with "KD_" in front: "KD_" + "TYC_MONITOR" gives
     * "KD_TYC_MONITOR". If either value is edited, the other must be updated to keep that
     * relation.
     */
    public final static String database_type_number_tycmonitor= "KD_TYC_MONITOR"; // 数据库类型

    public final static String server_ip_tycmonitor="pro.tianyancha.com";

    public final static Long database_id_tycmonitor=1563968334889028608L;

    //云之家
    public final static String database_type_number_kd_cloud= "KD_KingdeeCloud"; // 数据库类型

    public final static String server_ip_kd_cloud="bj2-api.kingdee.com";

    public final static Long database_id_kd_cloud=1742062943966668800L;
    public final static String kd_cloud_getCompanyTsfByName="SRM_KD_CLOUD_GETCOMPANYINFO";
    //企查查
    public final static String database_type_number_qichacha= "QiChaCha"; // 数据库类型

    public final static String server_ip_qichacha="api.qichacha.com";

    public final static Long database_id_qichacha=1761510621783861248L;
    //启信宝
    public final static String database_type_number_qixinbao= "QiXinBao"; // 数据库类型

    public final static String server_ip_qixinbao="api.qixin.com";

    public final static Long database_id_qixinbao=1776729777680464896L;
}
