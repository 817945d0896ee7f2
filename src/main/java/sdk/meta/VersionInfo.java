/*
 * Exposes the version string as one public constant and nothing else.
 */
package sdk.meta;

public final class VersionInfo {
    public static final String VERSION = "6.2.1";
}
