package app.exposure;

import android.view.View;

/**
 * One element of a page watched for exposure: its view, how much of it must show (ratio, or a
 * tolerance from the top), for how long (duration, ms), the time it has shown so far (elapsed)
 * and whether it may still be reported.
 */
public class ExposureBean {
    private View view;
    private String pageId;
    private String elementId;
    private String exposureId;
    private float ratio;
    private int tolerance;
    private long duration;
    private long elapsed;
    private boolean active = true;
    private boolean exposed;
    private int exposeCount;
    private boolean canExpose = true;

    public View getView() { return view; }
    public void setView(View view) { this.view = view; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public String getElementId() { return elementId; }
    public void setElementId(String elementId) { this.elementId = elementId; }
    public String getExposureId() { return exposureId; }
    public void setExposureId(String exposureId) { this.exposureId = exposureId; }
    public float getRatio() { return ratio; }
    public void setRatio(float ratio) { this.ratio = ratio; }
    public int getTolerance() { return tolerance; }
    public void setTolerance(int tolerance) { this.tolerance = tolerance; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getElapsed() { return elapsed; }
    public void setElapsed(long elapsed) { this.elapsed = elapsed; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public boolean isExposed() { return exposed; }
    public void setExposed(boolean exposed) { this.exposed = exposed; }
    public int getExposeCount() { return exposeCount; }
    public void setExposeCount(int exposeCount) { this.exposeCount = exposeCount; }
    public boolean getCanExpose() { return canExpose; }
    public void setCanExpose(boolean canExpose) { this.canExpose = canExpose; }
}
