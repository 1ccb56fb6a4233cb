// Stand-in for the AMap search SDK's exception (not served).
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
