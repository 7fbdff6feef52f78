/*
 * Holds the settings for a slider: size ratios, radius, margin, colour, value range, scale,
 * orientation, direction and touch flags, with defaults set where the fields are declared. Objects
 * can only be made by the nested Builder. Its constructor creates one options object, and each
 * builder setter hands that object to a private static helper that writes the field. build()
 * returns that same object, so builder calls made after build() still change options already
 * handed out. Once built, setProgress is the only public method here that changes state, and it
 * rewrites only the offset.
 */
package com.fenrezo.slider;

import android.graphics.Color;

import direction.Direction;

import label.LabelFormatter;

import orientation.Orientation;

public class SliderOptions {
    private float thicknessRatio = 0.25f;
    private float radius = 5;
    private float margin = 0.0f;
    private int color = Color.BLACK;
    /**
     * -1 marks a bound as unset for hasRange. The builder accepts any int, so a real bound of -1
     * reads the same as no bound.
     */
    private int minValue = -1, maxValue = -1;
    private float scale = 1.f;
    /**
     * No method in this class assigns this field, so getLabelFormatter returns null and callers
     * must allow for that.
     */
    private LabelFormatter labelFormatter;
    /**
     * Starts at 0 and changes only through setProgress.
     */
    private float offset= 0;
    /**
     * No method changes this ratio, so setProgress always scales by 0.18.
     */
    private float progressRatio=0.18f;
    private float fillRatio = .8f;
    private boolean clickable = true;
    private boolean visible = true;
    private boolean draggable = true;
    private boolean snapToStep = true;
    private Orientation orientation = Orientation.DEFAULT;
    private Direction direction = Direction.DEFAULT;
    private boolean showLabel = true;

    /**
     * Private so that instances can only come from Builder, which starts from the defaults above.
     */
    private SliderOptions() {
    }

    public float getThicknessRatio() {
        return thicknessRatio;
    }

    public float getOffset() {
        return offset;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getColor() {
        return color;
    }

    public float getMargin() {
        return margin;
    }

    public float getFillRatio() {
        return fillRatio;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public float getScale() {
        return scale;
    }

    public Direction getDirection() {
        return direction;
    }

    public LabelFormatter getLabelFormatter() {
        return labelFormatter;
    }


    public float getRadius() {
        return radius;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isShowLabel() {
        return showLabel;
    }


    public boolean isClickable() {
        return clickable;
    }


    public boolean isDraggable() {
        return draggable;
    }

    public boolean isSnapToStep() {
        return snapToStep;
    }

    /**
     * Check if values range is set
     *
     * @return true means the range is set
     */
    public boolean hasRange() {
        // Both bounds must differ from -1. For example, min 0 with max -1 gives false, and min 0
        // with max 100 gives true.
        return minValue != -1 && maxValue != -1;
    }

    /**
     * 按比例设置偏移量
     * @param pro
     */
    public void setProgress(float pro) {
        // Offset is the progress times progressRatio, replacing any earlier offset. For example,
        // pro 0.5 gives 0.5 × 0.18 = 0.09.
        this.offset=pro*progressRatio;
    }


    /**
     * Slider options builder
     */
    public static class Builder {
        /**
         * The one options object this builder fills. build() returns it without copying, so two
         * build() calls return the same object.
         */
        private SliderOptions wrapped;

        public Builder() {
            wrapped = new SliderOptions();
        }

        public SliderOptions build() {
            return wrapped;
        }


        /**
         * Set whether the view can be clicked
         *
         * @param clickable clickable flag
         * @return this builder
         */
        public Builder setClickable(boolean clickable) {
            SliderOptions.setClickable(wrapped, clickable);
            return this;
        }


        /**
         * Set orientation
         *
         * @param orientation orientation of slider
         * @return this builder
         */
        public Builder setOrientation(Orientation orientation) {
            SliderOptions.setOrientation(wrapped, orientation);
            return this;
        }

        /**
         * Set max value
         *
         * @param maxValue max value
         * @return this builder
         */
        public Builder setMaxValue(int maxValue) {
            SliderOptions.setMaxValue(wrapped, maxValue);
            return this;
        }

        /**
         * Set min value
         *
         * @param minValue min value
         * @return this builder
         */
        public Builder setMinValue(int minValue) {
            SliderOptions.setMinValue(wrapped, minValue);
            return this;
        }




        /**
         * Set scale
         *
         * @param scale scale
         * @return this builder
         */
        public Builder setScale(float scale) {
            SliderOptions.setScale(wrapped, scale);
            return this;
        }





        /**
         * Set whether the slider is draggable
         *
         * @param isDraggable slider is draggable
         * @return this builder
         */
        public Builder setDraggable(boolean isDraggable) {
            SliderOptions.setDraggable(wrapped, isDraggable);
            return this;
        }

        /**
         * Set whether to snap to step
         *
         * @param isSnapToStep snap to step flag
         * @return this builder
         */
        public Builder setSnapToStep(boolean isSnapToStep) {
            SliderOptions.setSnapToStep(wrapped, isSnapToStep);
            return this;
        }
    }


    /**
     * Each helper from here down writes one field of the given options and returns the value
     * passed in. Builder ignores that return value.
     */
    private static float setScale(SliderOptions sliderOptions, float scale) {
        sliderOptions.scale = scale;
        return scale;
    }

    private static Orientation setOrientation(SliderOptions sliderOptions, Orientation orientation) {
        sliderOptions.orientation = orientation;
        return orientation;
    }





    private static int setMaxValue(SliderOptions sliderOptions, int maxValue) {
        sliderOptions.maxValue = maxValue;
        return maxValue;
    }

    private static int setMinValue(SliderOptions sliderOptions, int minValue) {
        sliderOptions.minValue = minValue;
        return minValue;
    }




    private static boolean setClickable(SliderOptions sliderOptions, boolean clickable) {
        sliderOptions.clickable = clickable;
        return clickable;
    }



    private static boolean setDraggable(SliderOptions sliderOptions, boolean isDraggable) {
        sliderOptions.draggable = isDraggable;
        return isDraggable;
    }

    private static boolean setSnapToStep(SliderOptions sliderOptions, boolean isSnapToStep) {
        sliderOptions.snapToStep = isSnapToStep;
        return isSnapToStep;
    }


}
