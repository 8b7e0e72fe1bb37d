/*
 * Shared string constants: a type key, seven short flow codes labelled by their comments as meter
 * processes, and three task count keys. The seven codes are all distinct, so comparing values
 * tells them apart.
 */
package com.galbemex.syoa.constants;

public class GetConstants {
    public static final String TYPE = "get_intent_type";
    public static final String REMOVE = "fcb";//气表拆除流程界面
    public static final String RESTORE = "fb";//气表恢复流程界面
    public static final String MOVED = "qb";//气表迁移流程界面
    public static final String DISMANTLED = "cb";//气表升级改造流程界面
    public static final String VENTIATION = "tq";//气源变更
    public static final String STOP = "tb";//终止流程
    public static final String EXCHANGE = "hb";//气表更换流程

    public static final String ALL_TASK_NUM = "all";//所有任务的长度
    public static final String NOFINISH_TASK_NUM = "nofinish";//未完成的任务数
    public static final String FINISH_TASK_NUM = "finish";//完成的任务数
}
