package com.mw;

/**
 * @PACKAGE_NAME: com.mw
 * @CLASS_NAME: TempConst
 * @DESC: 临时配
 */

public class TempConst {

    /**
     *   临时定义神佑技能id
     */
    public static int SKILL_ID_REMOVE_SHOCK = 1968;

    //    神佑能量反转
    public static String SKILL_STACK_SKILL_EL_MANAREVERSE = "SKILL_EL_MANAREVERSE";

}
