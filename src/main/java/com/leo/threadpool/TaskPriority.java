/*
 * Two priority levels, each holding an int value for task pools.
 */
package com.leo.threadpool;

public enum TaskPriority {

    NORMAL(5),
    //本地图片读取较快，优先执行
    HIGH(10);

    public final int priority;

    TaskPriority(int priority) {
        this.priority = priority;
    }
}
