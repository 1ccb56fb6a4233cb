// Stand-in for the Baidu Map SDK's geocoding (not served): the answer to a forward geocode, which
// the app never asks for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    GeoCodeResult(ERRORNO error) {
        super(error);
    }
}
