/*
 * Runs drawer animations later on this handler's thread: a message whose what is 1000 calls
 * doAnimation on the drawer it was built with, and any other code is ignored.
 */
package com.welvelia.android.sbtvvm.enabler.theme;

import android.os.Handler;
import android.os.Message;

/**
 * Handler pour l'execution differee des animations du drawer
 */
final class DrawerHandler extends Handler {

    final SFRSlidingDrawer drawer;

    DrawerHandler(SFRSlidingDrawer drawer) {
       super();
       this.drawer = drawer;
    }
	
	@Override
	public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
            	drawer.doAnimation();
            	break;
		}
	}

}
