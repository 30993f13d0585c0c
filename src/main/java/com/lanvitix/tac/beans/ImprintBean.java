/*
 * Holds the strings of one imprint page as a mutable record: one private String field per line or
 * caption, each with a plain getter and setter and no other logic. Nothing is checked or copied,
 * so a setter stores whatever it is given, null included, and every field reads null until it is
 * set. Only the implicit no-argument constructor exists, so an instance is filled field by field
 * after creation, in any order.
 */
package com.lanvitix.tac.beans;

/**
 * No equals, hashCode or toString is overridden, so two instances with equal fields are still
 * unequal under equals and print as Object does.
 */
public class ImprintBean {

    private String header;
    private String company;
    private String ceo;
    private String street;
    private String zip;
    private String city;
    private String country;
    /**
     * Several fields come in pairs of a caption and a value, such as telLabel and tel; the class
     * keeps them independent, so each half must be set on its own.
     */
    private String telLabel;
    private String tel;
    private String faxLabel;
    private String fax;
    private String emailLabel;
    /**
     * emailHref and email are separate fields, so a link target and its visible text may differ;
     * setting one never fills the other.
     */
    private String emailHref;
    private String email;
    private String internetLabel;
    /**
     * Two web entries are held, each as a link target and a text, with the single caption
     * internetLabel shared by both.
     */
    private String internet1Href;
    private String internet1;
    private String internet2Href;
    private String internet2;
    /**
     * chairmanLabel with chairman and chairmanCeoLabel with chairmanCeo are two separate caption
     * and value pairs.
     */
    private String chairmanLabel;
    private String chairman;
    private String chairmanCeoLabel;
    private String chairmanCeo;
    private String locationLabel;
    /**
     * The location is split over three parts under one caption; the class neither joins nor orders
     * them, so any combining is left to whoever reads the bean.
     */
    private String locationPart1;
    private String locationPart2;
    private String locationPart3;
    private String referencesLabel;
    private String references;

    /**
     * Returns the stored reference unchanged, which is null if setHeader was never called; the
     * same holds for every getter below.
     */
    public String getHeader() {
        return header;
    }

    /**
     * Overwrites any earlier value without a check; the other setters behave the same.
     */
    public void setHeader(String header) {
        this.header = header;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCeo() {
        return ceo;
    }

    public void setCeo(String ceo) {
        this.ceo = ceo;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTelLabel() {
        return telLabel;
    }

    public void setTelLabel(String telLabel) {
        this.telLabel = telLabel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFaxLabel() {
        return faxLabel;
    }

    public void setFaxLabel(String faxLabel) {
        this.faxLabel = faxLabel;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmailLabel() {
        return emailLabel;
    }

    public void setEmailLabel(String emailLabel) {
        this.emailLabel = emailLabel;
    }

    public String getEmailHref() {
        return emailHref;
    }

    public void setEmailHref(String emailHref) {
        this.emailHref = emailHref;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInternetLabel() {
        return internetLabel;
    }

    public void setInternetLabel(String internetLabel) {
        this.internetLabel = internetLabel;
    }

    public String getInternet1Href() {
        return internet1Href;
    }

    public void setInternet1Href(String internet1Href) {
        this.internet1Href = internet1Href;
    }

    public String getInternet1() {
        return internet1;
    }

    public void setInternet1(String internet1) {
        this.internet1 = internet1;
    }

    public String getInternet2Href() {
        return internet2Href;
    }

    public void setInternet2Href(String internet2Href) {
        this.internet2Href = internet2Href;
    }

    public String getInternet2() {
        return internet2;
    }

    public void setInternet2(String internet2) {
        this.internet2 = internet2;
    }

    public String getChairmanLabel() {
        return chairmanLabel;
    }

    public void setChairmanLabel(String chairmanLabel) {
        this.chairmanLabel = chairmanLabel;
    }

    public String getChairman() {
        return chairman;
    }

    public void setChairman(String chairman) {
        this.chairman = chairman;
    }

    public String getChairmanCeoLabel() {
        return chairmanCeoLabel;
    }

    public void setChairmanCeoLabel(String chairmanCeoLabel) {
        this.chairmanCeoLabel = chairmanCeoLabel;
    }

    public String getChairmanCeo() {
        return chairmanCeo;
    }

    public void setChairmanCeo(String chairmanCeo) {
        this.chairmanCeo = chairmanCeo;
    }

    public String getLocationLabel() {
        return locationLabel;
    }

    public void setLocationLabel(String locationLabel) {
        this.locationLabel = locationLabel;
    }

    public String getLocationPart1() {
        return locationPart1;
    }

    public void setLocationPart1(String locationPart1) {
        this.locationPart1 = locationPart1;
    }

    public String getLocationPart2() {
        return locationPart2;
    }

    public void setLocationPart2(String locationPart2) {
        this.locationPart2 = locationPart2;
    }

    public String getLocationPart3() {
        return locationPart3;
    }

    public void setLocationPart3(String locationPart3) {
        this.locationPart3 = locationPart3;
    }

    public String getReferencesLabel() {
        return referencesLabel;
    }

    public void setReferencesLabel(String referencesLabel) {
        this.referencesLabel = referencesLabel;
    }

    public String getReferences() {
        return references;
    }

    public void setReferences(String references) {
        this.references = references;
    }
}
