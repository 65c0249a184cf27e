/*
 * Plain holder for a document id and a creation date, both kept as strings, filled either by the
 * two-argument constructor or by the empty constructor plus the setters.
 */
package com.lanrobex;

public class from_no_info_bean {
    private String Docid;
    private String CreateDate;

    public String getDocid() {
        return Docid;
    }

    public void setDocid(String docid) {
        Docid = docid;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
    public from_no_info_bean(String docid, String createDate){
        Docid = docid;
        CreateDate = createDate;
    }
    public from_no_info_bean(){

    }
}
