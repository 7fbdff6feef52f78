/*
 * Stand-in for the swipe-back library's slide configuration (its obfuscated config a_2 and
 * builder b_2), which no registry serves. It keeps what the builder is given; swipeback.SliderUtils
 * hands the direction and the edge-only flag to Slidr (com.r0adkll:slidableactivity), which slides.
 */
package com.fenrezo.slider;

import orientation.SlideOrientation;

public class a_2 {

    public int color;
    public SlideOrientation orientation = SlideOrientation.HORIZONTAL_TO_RIGHT;
    public boolean edgeOnly;
    public float threshold;
    public boolean f;
    public boolean g;

    public static class b_2 {
        private final a_2 config = new a_2();

        public b_2 d(int color) {
            config.color = color;
            return this;
        }

        public b_2 c(SlideOrientation orientation) {
            config.orientation = orientation;
            return this;
        }

        public b_2 b(boolean edgeOnly) {
            config.edgeOnly = edgeOnly;
            return this;
        }

        public b_2 e(float threshold) {
            config.threshold = threshold;
            return this;
        }

        public b_2 f(boolean value) {
            config.f = value;
            return this;
        }

        public b_2 g(boolean value) {
            config.g = value;
            return this;
        }

        public a_2 a() {
            return config;
        }
    }
}
