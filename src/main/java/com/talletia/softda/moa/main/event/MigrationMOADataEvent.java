/*
 * Immutable event carrying a percent, a migration state and an error code as plain ints. All three
 * are stored as given, with no range check, and toString prints all three for logs.
 */
package com.talletia.softda.moa.main.event;

public class MigrationMOADataEvent
{
    private int percent;
    private int migrationState;
    private int errorCode;

    public MigrationMOADataEvent(int percent, int migrationState,int errorCode)
    {
        this.percent = percent;
        this.migrationState = migrationState;
        this.errorCode = errorCode;
    }

    public int getPercent() {
        return percent;
    }

    public int getMigrationState() {
        return migrationState;
    }

    public int getErrorCode(){
        return errorCode;
    }

    @Override
    public String toString() {
        return "MigrationMOADataEvent{" +
                "percent=" + percent +
                ", migrationState=" + migrationState +
                ", errorCode=" + errorCode +
                '}';
    }
}
