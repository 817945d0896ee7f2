package app.model;

import java.util.List;

/**
 * Mutable holder. Only consentString has a getter; the region, purposes and GDPR flag can be set
 * but not read back here.
 */
public class ConsentConfig {

    public enum Region { UNKNOWN, GDPR, OTHER }
    private String consentString;
    private boolean subjectToGdpr;
    private List purposes;
    private Region region;

    public String getConsentString() {
        return consentString;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setConsentString(String consentString) {
        this.consentString = consentString;
    }

    public void setPurposes(List purposes) {
        this.purposes = purposes;
    }

    public void setSubjectToGdpr(boolean subjectToGdpr) {
        this.subjectToGdpr = subjectToGdpr;
    }
}
