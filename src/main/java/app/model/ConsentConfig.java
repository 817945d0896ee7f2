package app.model;

import java.util.List;

/**
 * Mutable holder. Only countryCode has a getter; the region, Amazon ad unit ids and test mode flag can be
 * set but not read back here.
 */
public class ConsentConfig {

    public enum Region { UNKNOWN, GDPR, OTHER }
    private String countryCode;
    private boolean testModeEnabled;
    private List enabledAmazonAdUnitIds;
    private Region region;

    public String getCountryCode() {
        return countryCode;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEnabledAmazonAdUnitIds(List enabledAmazonAdUnitIds) {
        this.enabledAmazonAdUnitIds = enabledAmazonAdUnitIds;
    }

    public void setTestModeEnabled(boolean testModeEnabled) {
        this.testModeEnabled = testModeEnabled;
    }
}
