/*
 * Stand-in for AMap Search SDK's RegeocodeResult (com.amap.api.services.geocoder), written from this
 * app's callers (CityActivity implements the listener that names it). Not the vendor's code.
 */
package com.amap.api.services.geocoder;

/**
 * 逆地理编码结果。应用不做逆地理编码，这里不会产生它。
 */
public class RegeocodeResult {
}
