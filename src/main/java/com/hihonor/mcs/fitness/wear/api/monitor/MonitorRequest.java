/*
 * Carries the package name, device id and item number through setters only; an unset subItem stays
 * 0 and unset strings stay null.
 */
package com.hihonor.mcs.fitness.wear.api.monitor;

/**
 * 监控指令参数, sent to the service as json
 */
public class MonitorRequest {
    private String pkgName;

    private String devId;

    private int subItem;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setSubItem(int subItem) {
        this.subItem = subItem;
    }
}
