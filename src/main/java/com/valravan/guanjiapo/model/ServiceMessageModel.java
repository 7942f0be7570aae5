/*
 * Combines an Integer sm_id, two Strings and a list of ServiceType objects. The accessors read and
 * write the fields directly, with no validation.
 */
package com.valravan.guanjiapo.model;

import java.util.List;

public class ServiceMessageModel {
    /**
     * The setter stores the caller's List reference and the getter returns that same reference.
     * Edits made through either side change the list this object holds, and the field is null
     * until set.
     */
    private List<ServiceType> serviceTypes;
    private String sm_content;
    private Integer sm_id;
    private String sm_name;

    public List<ServiceType> getServiceTypes() {
        return serviceTypes;
    }

    public String getSm_content() {
        return sm_content;
    }

    public Integer getSm_id() {
        return sm_id;
    }

    public String getSm_name() {
        return sm_name;
    }

    public void setServiceTypes(List<ServiceType> serviceTypes) {
        this.serviceTypes = serviceTypes;
    }

    public void setSm_content(String sm_content) {
        this.sm_content = sm_content;
    }

    public void setSm_id(Integer sm_id) {
        this.sm_id = sm_id;
    }

    public void setSm_name(String sm_name) {
        this.sm_name = sm_name;
    }
}
