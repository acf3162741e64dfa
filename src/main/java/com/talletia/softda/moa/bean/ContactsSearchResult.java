package com.talletia.softda.moa.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff found by a contact search: the matching company contacts, in the order returned.
 */
public class ContactsSearchResult
{
    private List<CompanyContact> employeeList = new ArrayList<>();

    public List<CompanyContact> getEmployeeList()
    {
        return employeeList;
    }

    @Override
    public String toString()
    {
        return "ContactsSearchResult employeeList.size[" + employeeList.size() + "]";
    }
}
