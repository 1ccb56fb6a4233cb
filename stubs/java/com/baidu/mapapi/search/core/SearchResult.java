// Stand-in for the Baidu Map SDK's search results (not served): what every answer of a search
// carries.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR
    }
}
