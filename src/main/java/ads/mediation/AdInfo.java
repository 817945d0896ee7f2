/*
 * Read-only view of an ad: unit id, format, network, placement, revenue.
 */
package ads.mediation;

public interface AdInfo {
    String getAdUnitId();

    String getAdFormat();

    String getNetworkName();

    String getPlacement();

    double getRevenue();
}
