/*
 * Stand-in for AMap Search SDK's PoiResult (com.amap.api.services.poisearch), written from this
 * app's callers (CarParkAndGasStationActivity). Not the vendor's code.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一页 POI 搜索结果，连同发出它的那个 Query 对象。
 */
public class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pois = pois;
    }

    /**
     * 返回搜索时用的同一个 Query 对象。
     */
    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /**
     * 建议城市（城市名）。这里的地点表不给建议，总是空表。
     */
    public List<String> getSearchSuggestionCitys() {
        return Collections.emptyList();
    }
}
