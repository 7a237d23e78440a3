/*
 * Read-only record of a company account: name, principal, account and two identifiers. All are
 * kept as strings, so any leading zeros in the ids are kept.
 */
package com.ft.fat_rabbit.modle.entity;

public class CompanyMessage {

    private String company;
    private String principal;
    private String account;
    private String business_id;
    private String license_id;

    public String getCompany() {
        return company;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getAccount() {
        return account;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getLicense_id() {
        return license_id;
    }
}
