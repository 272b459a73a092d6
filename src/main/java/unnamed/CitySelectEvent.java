/*
 * Carries the picked city's id, set once at construction, to those listening for the pick.
 */
package unnamed;

/**
 * The city picked on the city picker.
 */
public class CitySelectEvent {
    private String cityId;

    public CitySelectEvent(String cityId) {
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }
}
