package com.welvelia.android.applicationmanager.splash;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * The shape drawn by SfrCubeGLSurfaceView: it loads its texture when a surface is created and draws
 * itself each frame.
 */
public interface ServiceEventListener {
    void draw(GL10 gl);

    void loadTexture(GL10 gl, Context context, int textureId);
}
