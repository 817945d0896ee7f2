/*
 * Mutable install record filled by setters; only version and source can be read back here.
 */
package app.model;

public class InstallInfo {
    /**
     * Primitive int, so an unset version reads as 0.
     */
    private int installVersion;

    private String installSource;

    private String installReferrer;

    private boolean firstInstall;

    public int getInstallVersion() {
        return this.installVersion;
    }

    public String getInstallSource() {
        return this.installSource;
    }

    public void setInstallVersion(int installVersion) {
        this.installVersion = installVersion;
    }

    public void setInstallSource(String installSource) {
        this.installSource = installSource;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    /**
     * Only 1 becomes true; 0 or any other integer gives false.
     */
    public void setFirstInstall(int firstInstall) {
        this.firstInstall = firstInstall == 1;
    }
}
