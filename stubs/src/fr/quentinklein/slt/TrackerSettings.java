// Stand-in for TrackerSettings of fr.quentinklein.slt (simple-location-tracker; no reachable registry serves it): which providers to use.
package fr.quentinklein.slt;

public class TrackerSettings {

    static final long TIME_BETWEEN_UPDATES = 5 * 60 * 1000;
    static final float METERS_BETWEEN_UPDATES = 100;
    static final long TIMEOUT = 60 * 1000;

    boolean useGPS = true;
    boolean useNetwork = true;
    boolean usePassive = true;

    public TrackerSettings setUseGPS(boolean useGPS) {
        this.useGPS = useGPS;
        return this;
    }

    public TrackerSettings setUseNetwork(boolean useNetwork) {
        this.useNetwork = useNetwork;
        return this;
    }

    public TrackerSettings setUsePassive(boolean usePassive) {
        this.usePassive = usePassive;
        return this;
    }
}
