/*
 * Holds one fixed-size executor shared by the app's background work, including BitmapLoader.
 */
package com.elrovio.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background pool of the app.
 */
public class ThreadPoolUtils {
    /**
     * One thread per core plus one, for example 9 on 8 cores; further tasks wait in the queue.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
