package com.example.admin.auction.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One province of the region data file with its cities; each city lists its counties.
 */
public class AreaBean implements Serializable {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean implements Serializable {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
