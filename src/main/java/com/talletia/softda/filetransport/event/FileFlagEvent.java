/*
 * Carries one boolean flag, set through the constructor.
 */
package com.talletia.softda.filetransport.event;

public class FileFlagEvent {
    public FileFlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean flag;
}
