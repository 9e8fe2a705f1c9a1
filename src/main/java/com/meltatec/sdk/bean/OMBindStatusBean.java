/*
 * Read-only row of the bind list. Any reportStatus other than 1, an unfilled 0 included, means the
 * type is not bound, and stringNumber may be null.
 */
package com.meltatec.sdk.bean;

/**
 * One sign-in type of the user: its type name ("gp", "fc", "account", ...), reportStatus 1 when
 * bound, and what to show for it (e.g. the email), if anything.
 */
public class OMBindStatusBean {

    private String typeName;
    private int reportStatus;
    private String stringNumber;

    public String getTypeName() {
        return typeName;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public String getStringNumber() {
        return stringNumber;
    }
}
