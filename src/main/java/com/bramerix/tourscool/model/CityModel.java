/*
 * Maps a section to a tour city id; find_city tells whether a city was found.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * 板块和城市对应
 */
public class CityModel implements Serializable {
    public String tour_city_id;
    public boolean find_city;
}
