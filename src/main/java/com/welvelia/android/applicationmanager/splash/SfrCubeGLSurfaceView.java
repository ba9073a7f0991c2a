/*
 * Renders a textured cube that turns a full circle about its vertical axis while a -30 degree roll
 * about the view axis eases back to 0, then holds still. The view is its own renderer:
 * onSurfaceCreated sets GL state, loads the texture and records the start time, onSurfaceChanged
 * sets the projection, and onDrawFrame derives the pose from elapsed time. The draw callback also
 * tells the listener when the fade may start and when the splash is over.
 */
package com.welvelia.android.applicationmanager.splash;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SfrCubeGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private static final float CUBE_ROTATION_DURATION = 1.5f;
    private static final float SPLASH_DURATION = 2.0f;
    private ServiceEventListener cube;
    private Long startTime;
    boolean startRequested;
    boolean startPending;
    boolean finished;
    private SplashListener listener;
    private float angleX;
    private float angleY;
    private float angleZ;
    private int textureId;


    protected SfrCubeGLSurfaceView() {
        super(null);
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();

        // Distance to the object
        gl.glTranslatef(0.0f, 0.0f, -4.0f);

        gl.glScalef(0.8f, 0.8f, 0.8f);

        // Progress is elapsed seconds over the 1.5 s rotation, minus 0.1, so the first 0.15 s hold
        // still; e.g. 900 ms gives 0.6 - 0.1 = 0.5, so angleY is 180 and angleZ is -15. It relies
        // on onSurfaceCreated having set startTime.
        float progress = (((SystemClock.uptimeMillis() - this.startTime) / 1000.0f) / CUBE_ROTATION_DURATION) - 0.1f;
        if (progress <= 0) {
            this.angleX = 0;
            this.angleY = 0;
            this.angleZ = -30;
        } else if (progress >= 1) {
            this.angleX = 0;
            this.angleY = 360;
            this.angleZ = 0;
            // SPLASH_DURATION is compared with progress, not seconds: 2.0 is reached at (2 + 0.1)
            // × 1.5 = 3.15 s. The finished flag makes this fire once, and WHEN_DIRTY mode stops
            // continuous frames.
            if (progress >= SPLASH_DURATION && !this.finished) {
                this.finished = true;
                this.setRenderMode(RENDERMODE_WHEN_DIRTY);
                if (this.listener != null) {
                    this.listener.onFinish();
                }
            }
        } else {
            this.angleX = progress * 0;
            this.angleY = progress * 360;
            this.angleZ = progress * 30 - 30;
        }
        gl.glRotatef(this.angleX, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(this.angleY, 0.0f, 1.0f, 0.0f);
        gl.glRotatef(this.angleZ, 0.0f, 0.0f, 1.0f);

        // Draw our cube.
        this.cube.draw(gl);
        // A start request is first marked pending and onFadeStart goes out on the next frame, so
        // the cube has been drawn at least once before the listener hears of it.
        if (this.startRequested) {
            this.startRequested = false;
            this.startPending = true;
        } else if (this.startPending) {
            this.startPending = false;
            if (this.listener != null) {
                this.listener.onFadeStart();
            }
        }

    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {

        int heightToUse = height;

        if (heightToUse == 0) {   //Prevent A Divide By Zero By
            heightToUse = 1;   //Making Height Equal One
        }

        gl.glViewport(0, 0, width, heightToUse);  //Reset The Current Viewport

        gl.glMatrixMode(GL10.GL_PROJECTION);  //Select The Projection Matrix
        gl.glLoadIdentity();     //Reset The Projection Matrix

        //Calculate The Aspect Ratio Of The Window
        GLU.gluPerspective(gl, 45.0f, (float) width / (float) heightToUse, 0.1f, 100.0f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);   //Select The Modelview Matrix
        gl.glLoadIdentity();     //Reset The Modelview Matrix
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        gl.glDisable(GL10.GL_DITHER);
        gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        //  Really Nice Perspective Calculations.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        // onSurfaceCreated runs again whenever the GL context is recreated, so the texture is
        // reloaded each time, while the start time from the first call is kept and the animation
        // is not restarted.
        this.cube.loadTexture(gl, getContext(), this.textureId);
        if (this.startTime == null) {
            this.startTime = SystemClock.uptimeMillis();
        }
    }
}
