// Stand-in for the AMap search SDK (not served; a geo server): the type of GeocodeSearch's forward-geocoding
// callback, which the app implements but never asks for, so no result is ever made.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
