/*
 * Serializable bean holding one ViewerReference named transcoding and a list of ViewerReferences
 * named frames, stored as passed without copying; the no-argument constructor plus setters allow
 * field-by-field population.
 */
package com.dorviza.webcenter.filestore;

import java.io.Serializable;
import java.util.List;

public class VideoViewData implements Serializable {

    private ViewerReference transcoding;
    private List<ViewerReference> frames;

    public VideoViewData() {
    }

    public VideoViewData(ViewerReference transcoding, List<ViewerReference> frames) {
        this.transcoding = transcoding;
        this.frames = frames;
    }

    public ViewerReference getTranscoding() {
        return transcoding;
    }

    public void setTranscoding(ViewerReference transcoding) {
        this.transcoding = transcoding;
    }

    public List<ViewerReference> getFrames() {
        return frames;
    }

    public void setFrames(List<ViewerReference> frames) {
        this.frames = frames;
    }
}
