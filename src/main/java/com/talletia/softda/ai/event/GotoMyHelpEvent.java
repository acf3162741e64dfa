/*
 * Carries one boolean flag, isDetail, which is fixed at construction and read back through
 * isDetail().
 */
package com.talletia.softda.ai.event;

public class GotoMyHelpEvent {
    private boolean isDetail;

   public GotoMyHelpEvent(boolean isDetail){
       this.isDetail = isDetail;
   }

    public boolean isDetail() {
        return isDetail;
    }

    @Override
    public String toString() {
        return "GotoMyHelpEvent{" +
                "isDetail=" + isDetail +
                '}';
    }
}
