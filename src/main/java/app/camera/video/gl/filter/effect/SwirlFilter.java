/*
 * A GLES 2 swirl: each fragment samples at its offset from the centre, turned by an angle that
 * shrinks with distance.
 */
package app.camera.video.gl.filter.effect;

import app.video.render.gl.filter.base.BaseFilter;

/**
 * Swirl: texels within 0.5 of the centre turned by up to one radian, most at the centre.
 */
public class SwirlFilter extends BaseFilter {
    public SwirlFilter() {
        // The angle is ((0.5 − r)/0.5)², so r = 0.25 gives 0.25 rad. For r ≥ 0.5 the angle is 0,
        // and samples there are unchanged.
        super(DEFAULT_VERTEX,
                "precision mediump float;\n"
                        + "varying vec2 vCoordinate;\n"
                        + "uniform sampler2D uTexture;\n"
                        + "void main() {\n"
                        + "    vec2 d = vCoordinate - vec2(0.5);\n"
                        + "    float a = max(0.5 - length(d), 0.0) / 0.5;\n"
                        + "    a = a * a;\n"
                        + "    d = vec2(d.x * cos(a) - d.y * sin(a), d.x * sin(a) + d.y * cos(a));\n"
                        + "    gl_FragColor = texture2D(uTexture, vec2(0.5) + d);\n"
                        + "}\n");
    }
}
