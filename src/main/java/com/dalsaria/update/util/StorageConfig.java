package com.dalsaria.update.util;

/**
 * Where the updater stores its files; UpdateBackService.initStorage sets it once.
 */
public class StorageConfig {
    /**
     * Static, process-wide state. It is null and false until initStorage assigns it.
     */
    public static String path;
    public static boolean isMounted;
    public static boolean isExternal;
}
