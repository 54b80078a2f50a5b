// Stand-in for the SVGA player's SVGAVideoEntity (the player is served by no registry here): holds
// only the frame count and frame rate of a video; it parses no file.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int frames;
    private final int fps;

    public SVGAVideoEntity(int frames, int fps) {
        this.frames = frames;
        this.fps = fps;
    }

    public int getFrames() {
        return frames;
    }

    public int getFPS() {
        return fps;
    }
}
