package com.pritezo.wangluoyouhua.util;

import android.graphics.drawable.Drawable;

/**
 * One running process as ProgrameProvider reads it; memory is in KB.
 */
public class Programe {
    /**
     * A plain holder that checks nothing. Fields keep 0, null or false until their setter runs.
     */
    private int id;
    private String packageName;
    private Drawable icon;
    private String name;
    private boolean systemProcess;
    /**
     * In KB, per the class comment. An int reaches 2^31 KB, about 2 TB, before it overflows.
     */
    private int memory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSystemProcess() {
        return systemProcess;
    }

    public void setSystemProcess(boolean systemProcess) {
        this.systemProcess = systemProcess;
    }

    public int getMemory() {
        return memory;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }
}
