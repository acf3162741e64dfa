/*
 * Holds five integer resource readings as a mutable bean: CPU and memory figures for the whole
 * system and for the part named trueMeet, plus idle system memory. No units, ranges or relations
 * between the figures are checked. For example, nothing keeps trueMeetMemory at or below
 * systemMemory.
 */
package com.talletia.ucsp.vtcoresdk.jni.customClass;

public class TR069SystemInfo {
    private int systemCPU;
    private int trueMeetCPU;
    private int systemMemory;
    private int trueMeetMemory;
    private int systemIdleMemory;

    
    /**
     * Takes values in field order: system CPU, trueMeet CPU, system memory, trueMeet memory, idle
     * memory. The explicit super() call does nothing beyond what Java does implicitly.
     */
    public TR069SystemInfo(int systemCPU, int trueMeetCPU, int systemMemory,
			int trueMeetMemory, int systemIdleMemory) {
		super();
		this.systemCPU = systemCPU;
		this.trueMeetCPU = trueMeetCPU;
		this.systemMemory = systemMemory;
		this.trueMeetMemory = trueMeetMemory;
		this.systemIdleMemory = systemIdleMemory;
	}

	/**
	 * Leaves all five readings at 0.
	 */
	public TR069SystemInfo(){}

    public int getSystemCPU() {
        return systemCPU;
    }

    public void setSystemCPU(int systemCPU) {
        this.systemCPU = systemCPU;
    }

    public int getTrueMeetCPU() {
        return trueMeetCPU;
    }

    public void setTrueMeetCPU(int trueMeetCPU) {
        this.trueMeetCPU = trueMeetCPU;
    }

    public int getSystemMemory() {
        return systemMemory;
    }

    public void setSystemMemory(int systemMemory) {
        this.systemMemory = systemMemory;
    }

    public int getTrueMeetMemory() {
        return trueMeetMemory;
    }

    public void setTrueMeetMemory(int trueMeetMemory) {
        this.trueMeetMemory = trueMeetMemory;
    }

    public int getSystemIdleMemory() {
        return systemIdleMemory;
    }

    public void setSystemIdleMemory(int systemIdleMemory) {
        this.systemIdleMemory = systemIdleMemory;
    }

    @Override
    public String toString() {
        return "TR069SystemInfo{" +
                "systemCPU=" + systemCPU +
                ", trueMeetCPU=" + trueMeetCPU +
                ", systemMemory=" + systemMemory +
                ", trueMeetMemory=" + trueMeetMemory +
                ", systemIdleMemory=" + systemIdleMemory +
                '}';
    }
}
