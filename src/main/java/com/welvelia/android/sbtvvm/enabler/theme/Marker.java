package com.welvelia.android.sbtvvm.enabler.theme;

/**
 * Interface de marquage, sans methode
 */
public interface Marker {

}
