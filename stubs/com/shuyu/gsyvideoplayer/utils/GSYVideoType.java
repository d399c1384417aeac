// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the render
// view kind that every player builds from now on.
package com.shuyu.gsyvideoplayer.utils;

public final class GSYVideoType {
    /** A SurfaceView shows the video. */
    public static final int SURFACE_VIEW = 1;
    /** A GLSurfaceView draws the video through the player's custom GL renderer. */
    public static final int GL_SURFACE_VIEW = 2;

    private static int sRenderType = SURFACE_VIEW;

    private GSYVideoType() {}

    public static void setRenderType(int renderType) {
        sRenderType = renderType;
    }

    public static int getRenderType() {
        return sRenderType;
    }
}
