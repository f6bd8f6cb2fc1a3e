package com.mw;

/**
 * @PACKAGE_NAME: com.mw
 * @CLASS_NAME: GlobalConst
 * @DESC: 全局配置项目
 */

public final class GlobalConst {

    /** 方法运行时间记录 * */
    public static final boolean EnableMethodStatsLog = false;

}
