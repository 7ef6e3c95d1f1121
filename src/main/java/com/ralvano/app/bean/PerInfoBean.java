package com.ralvano.app.bean;

/**
 * The account holder's name and ID number, used to fill in a new card.
 */
public class PerInfoBean {

    private String error;
    private String person;
    private String idnum;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }
}
