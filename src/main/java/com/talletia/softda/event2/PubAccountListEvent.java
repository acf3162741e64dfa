/*
 * Carries one page of PubAccount results along with the page index and page size they belong to.
 */
package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.PubAccount;

import java.util.ArrayList;

public  class PubAccountListEvent {
    private int pageIndex;
    private int pageSize;
    private ArrayList<PubAccount> pubAccounts;

    /**
     * Arguments come in the order index, size, list; the list is stored by reference, so later
     * changes to it show through getPubAccountList.
     */
    public PubAccountListEvent(int index,int size,ArrayList<PubAccount> pubAccounts){
        this.pageIndex = index;
        this.pageSize = size;
        this.pubAccounts =pubAccounts;
    }

    public ArrayList<PubAccount> getPubAccountList() {
        return pubAccounts;
    }

    public int getPageIndex(){
        return pageIndex;
    }


    public int getPageSize() {
        return pageSize;
    }

}
