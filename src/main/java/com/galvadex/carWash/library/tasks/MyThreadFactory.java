/*
 * Names every thread it creates as the given name, a dash and a per-factory counter starting at 1,
 * e.g. MyThread-1 then MyThread-2 with the default name.
 */
package com.galvadex.carWash.library.tasks;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂：给创建的线程起名（名称-序号），便于调试时区分
 */
public class MyThreadFactory implements ThreadFactory {

    private static final String DEFAULT_NAME = "MyThread";

    /**
     * Atomic so concurrent newThread calls never share a number.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);

    private final String mName;

    public MyThreadFactory() {
        this(DEFAULT_NAME);
    }

    public MyThreadFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, mName + "-" + mCount.getAndIncrement());
    }
}
