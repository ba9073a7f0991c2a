package com.welvelia.android.sbtvvm.view.greeting;

/**
 * Interface marqueur vide.
 */
public interface VoicemailMarker {
}
