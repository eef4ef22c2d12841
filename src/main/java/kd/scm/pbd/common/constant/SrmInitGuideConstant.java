package kd.scm.pbd.common.constant;

/**
 * 导入数据方案（引进助手不导入的）
 * 生成初始化方案（引进助手导入的） 入指引页面，用于最终导入
 *
 */
public class SrmInitGuideConstant {
	
	//公共数据方案【需要勾选的】【标准+K3引进助手方案】
	// SRM
	public static final Long EAS_STEP_SRM_ID = 1803735609769052160L;
	// 寻源
    public static final Long EAS_STEP_SRC_ID = 1819470831470781440L;
	// 报价
    public static final Long EAS_STEP_SOU_ID = 1803735609769052162L;
	// 协同
    public static final Long EAS_STEP_SCC_ID = 1819471242906838016L;
	// 运营
    public static final Long EAS_STEP_MAL_ID = 1803735609769052163L;
	// 采购
    public static final Long EAS_STEP_PUR_ID = 1803735609769052164L;
	// 主数据
    public static final Long EAS_STEP_MCM_ID = 1819472729535947776L;
	// 寻源-J单
    public static final Long EAS_STEP_JD_ID = 1839959933479696384L;
	// 公共
    public static final Long EAS_STEP_COMMON_ID = 1798699996485510144L;
    
    //引进助手方案
    public static final Long EAS_INITIALSCHEME_ID = 1798699995889918976L;


    /**
    * 初始化数据方案（引进助手导入的）
    **/
    // SRM
    public static final Long XH_STEP_SRM_ID = 1829124713968868353L;
    // 寻源
    public static final Long XH_STEP_SRC_ID = 1829124713968868354L;
    // 报价
    public static final Long XH_STEP_SOU_ID = 1829124713968868355L;
    // 协同
    public static final Long XH_STEP_SCC_ID = 1837584412745979904L;
    // 运营
    public static final Long XH_STEP_MAL_ID = 1829124713968868357L;
    // 采购
    public static final Long XH_STEP_PUR_ID = 1829124713968868358L;
    // 主数据
    public static final Long XH_STEP_MCM_ID = 1832670219999769600L;
    // 寻源-J单
    public static final Long XH_STEP_JD_ID = 1839911667073554432L;
    // 公共
    public static final Long XH_STEP_COMMON_ID = 1829124713968868352L;

    // 引进助手方案(仅将引进助手中的方案展示出来，无需指引，暂存为终点步骤方案)
    public static final Long XH_INITIALSCHEME_ID = 1829124713943702528L;
    
    /**
     * 在线调试数据（引进助手导入的）
     **/
    // SRM
    public static final Long XK_STEP_SRM_ID = 1829676290655950849L;
    // 寻源
    public static final Long XK_STEP_SRC_ID = 1829676290655950850L;
    // 报价
    public static final Long XK_STEP_SOU_ID = 1829676290655950851L;
    // 协同
    public static final Long XK_STEP_SCC_ID = 1829676290655950852L;
    // 运营
    public static final Long XK_STEP_MAL_ID = 1829676290655950853L;
    // 采购
    public static final Long XK_STEP_PUR_ID = 1829676290655950854L;
    // 主数据
    public static final Long XK_STEP_MCM_ID = 1829676290655950855L;
    // 寻源-J单
    public static final Long XK_STEP_JD_ID = 1839976516533098496L;
    // 公共
    public static final Long XK_STEP_COMMON_ID = 1829676290655950848L;

    // 在线调试方案(仅将在线调试中的方案展示出来，无需指引，暂存为终点步骤方案)
    public static final Long XK_INITIALSCHEME_ID = 1829676290630785024L;
}
