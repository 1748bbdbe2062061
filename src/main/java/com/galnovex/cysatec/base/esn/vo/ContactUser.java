/*
 * Holds one contact's name, company, id and multi-valued phone and email lists. Every setter
 * returns this, so calls chain, as in new ContactUser().setName(n).setId(id); lists are stored by
 * reference and start out null.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.util.List;

public class ContactUser {
    private String name;
    private String company;
    private String id;
    /**
     * Each list field stays null until its setter runs, so iterating an unset list throws
     * NullPointerException.
     */
    private List<String> mobiles;
    private List<String> homeEmails;
    private List<String> workEmails;
    private List<String> workPhones;
    private List<String> workTels;
    private List<String> homeTels;

    public String getName() {
        return name;
    }

    /**
     * Returning this rather than void is what allows chained setters; every setter in the class
     * follows this form.
     */
    public ContactUser setName(String name) {
        this.name = name;
        return this;
    }

    public String getId() {
        return id;
    }

    public ContactUser setId(String id) {
        this.id = id;
        return this;
    }

    public String getCompany() {
        return company;
    }

    public ContactUser setCompany(String company) {
        this.company = company;
        return this;
    }

    public List<String> getMobiles() {
        return mobiles;
    }

    /**
     * Keeps the caller's list itself, so later additions to it show in this contact.
     */
    public ContactUser setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
        return this;
    }

    public List<String> getHomeEmails() {
        return homeEmails;
    }

    public ContactUser setHomeEmails(List<String> homeEmails) {
        this.homeEmails = homeEmails;
        return this;
    }

    public List<String> getWorkEmails() {
        return workEmails;
    }

    public ContactUser setWorkEmails(List<String> workEmails) {
        this.workEmails = workEmails;
        return this;
    }

    public List<String> getWorkPhones() {
        return workPhones;
    }

    public ContactUser setWorkPhones(List<String> workPhones) {
        this.workPhones = workPhones;
        return this;
    }

    public List<String> getWorkTels() {
        return workTels;
    }

    public ContactUser setWorkTels(List<String> workTels) {
        this.workTels = workTels;
        return this;
    }

    public List<String> getHomeTels() {
        return homeTels;
    }

    public ContactUser setHomeTels(List<String> homeTels) {
        this.homeTels = homeTels;
        return this;
    }
}
