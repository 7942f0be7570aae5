/*
 * Plain holder for a contract number and its contractObject_StartEnd text, kept as one string;
 * nothing here splits or parses it, and both fields may be null.
 */
package com.valravan.guanjiapo.model;

/**
 * 关联合同
 */
public class RelationContract {
    private String contractObject_No;
    private String contractObject_StartEnd;

    public String getContractObject_No() {
        return contractObject_No;
    }

    public String getContractObject_StartEnd() {
        return contractObject_StartEnd;
    }

    public void setContractObject_No(String contractObject_No) {
        this.contractObject_No = contractObject_No;
    }

    public void setContractObject_StartEnd(String contractObject_StartEnd) {
        this.contractObject_StartEnd = contractObject_StartEnd;
    }
}
