// Stand-in for the AMap search SDK (not served; a geo server): what Inputtips looks up (a keyword, optionally
// kept to one city).
package com.amap.api.services.help;

public class InputtipsQuery {

    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
