package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

/**
 * A stored location: its id, latitude and longitude. Every field may be null.
 */
public class Metrics {

    public Integer id;
    public Double longitude;
    public Double latitude;

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
