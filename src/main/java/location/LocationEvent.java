package location;

/**
 * A location fix of the background locator, posted on the EventBus: latitude and longitude (0
 * when none), and whether locating stopped with how it ended (stopInfo true when it ended well).
 */
public class LocationEvent {
    private final double lat;
    private final double lng;
    private final boolean stopped;
    private final boolean stopInfo;

    public LocationEvent(double lat, double lng, boolean stopped, boolean stopInfo) {
        this.lat = lat;
        this.lng = lng;
        this.stopped = stopped;
        this.stopInfo = stopInfo;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean getStopInfo() {
        return stopInfo;
    }
}
