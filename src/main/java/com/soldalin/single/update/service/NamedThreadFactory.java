/*
 * Names each new thread with the pool name, a dash and a counter. incrementAndGet starts at 1, so
 * the first thread of pool "update" is update-1, and the atomic counter keeps numbers unique when
 * threads are made at the same time.
 */
package com.soldalin.single.update.service;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named after their pool, numbered from 1.
 */
final class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    NamedThreadFactory(String name) {
        this.name = name;
    }

    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.incrementAndGet());
    }
}
