package quatavan.location;

/**
 * A location of the model: its name, geographic coordinates, altitude and
 * offset of its local standard time from UTC.
 */
public class Location {

    private String name;
    private double longitude;
    private double latitude;
    private double altitude;
    /**
     * Hours from UTC. The controller passes it with longitude, latitude and altitude when loading
     * meteorological data.
     */
    private double utc;

    /**
     * Constructor: creates a location.
     * @param name          Name of the location.
     * @param longitude     Longitude in degrees (east positive).
     * @param latitude      Latitude in degrees (north positive).
     * @param altitude      Altitude in metres.
     * @param utc           Offset of the local standard time from UTC, in hours.
     */
    public Location(String name, double longitude, double latitude,
            double altitude, double utc) {
        this.name = name;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.utc = utc;
    }

    public String getName() { return name; }

    public double getLongitude() { return longitude; }

    public double getLatitude() { return latitude; }

    public double getAltitude() { return altitude; }

    public double getUtc() { return utc; }

    /**
     * Only the name is returned, so two locations with the same name print alike.
     */
    @Override
    public String toString() {
        return name;
    }
}
