// Stand-in for the SVGA player's SVGARange (the player is served by no registry here): a frame
// range, first frame and number of frames, as SuperSVGAImageView reads it.
package com.opensource.svgaplayer.utils;

public class SVGARange {
    private final int location;
    private final int length;

    public SVGARange(int location, int length) {
        this.location = location;
        this.length = length;
    }

    public int getLocation() {
        return location;
    }

    public int getLength() {
        return length;
    }
}
