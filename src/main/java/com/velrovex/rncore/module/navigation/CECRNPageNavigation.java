package com.velrovex.rncore.module.navigation;

/**
 * Navigation bar settings JS registers for one page: its title and whether the bar is hidden.
 */
public class CECRNPageNavigation {

    private String title;
    private boolean hidden;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
