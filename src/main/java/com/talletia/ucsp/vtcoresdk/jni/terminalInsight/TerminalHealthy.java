/*
 * Plain holder for three device health readings: CPU usage, memory usage and temperature, each an
 * int. Values go in through the full constructor or the setters and come back unchanged through
 * the getters. Nothing here computes, scales or range-checks them, so their units depend on
 * whoever fills the object.
 */
package com.talletia.ucsp.vtcoresdk.jni.terminalInsight;

public class TerminalHealthy {
    private int phoneCpuUsage; // cpu使用率
    private int phoneMemoryUsage; // 内存用量
    private int phoneTemperature; // 终端温度

    /**
     * Leaves all three readings at 0, which cannot be told apart from a real reading of 0.
     */
    public TerminalHealthy() {
    }

    /**
     * Argument order is CPU, memory, temperature; all are ints, so swapped arguments still
     * compile.
     */
    public TerminalHealthy(int phoneCpuUsage, int phoneMemoryUsage, int phoneTemperature) {
        this.phoneCpuUsage = phoneCpuUsage;
        this.phoneMemoryUsage = phoneMemoryUsage;
        this.phoneTemperature = phoneTemperature;
    }

    public int getPhoneCpuUsage() {
        return phoneCpuUsage;
    }

    public void setPhoneCpuUsage(int phoneCpuUsage) {
        this.phoneCpuUsage = phoneCpuUsage;
    }

    public int getPhoneMemoryUsage() {
        return phoneMemoryUsage;
    }

    public void setPhoneMemoryUsage(int phoneMemoryUsage) {
        this.phoneMemoryUsage = phoneMemoryUsage;
    }

    public int getPhoneTemperature() {
        return phoneTemperature;
    }

    public void setPhoneTemperature(int phoneTemperature) {
        this.phoneTemperature = phoneTemperature;
    }
}
