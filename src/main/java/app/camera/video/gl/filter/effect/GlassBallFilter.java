package app.camera.video.gl.filter.effect;

import app.video.render.gl.filter.base.BaseFilter;

/**
 * Glass ball: a sphere of radius 0.25 in the centre shows the picture refracted upside down and shaded; outside it the picture is unchanged.
 */
public class GlassBallFilter extends BaseFilter {
    public GlassBallFilter() {
        super(DEFAULT_VERTEX,
                "precision mediump float;\n"
                        + "varying vec2 vCoordinate;\n"
                        + "uniform sampler2D uTexture;\n"
                        + "void main() {\n"
                        + "    vec2 d = vCoordinate - vec2(0.5);\n"
                        + "    float r = length(d);\n"
                        + "    if (r < 0.25) {\n"
                        + "        float z = sqrt(0.0625 - r * r) / 0.25;\n"
                        + "        vec4 c = texture2D(uTexture, vec2(0.5) - d * (1.0 - 0.6 * z));\n"
                        + "        gl_FragColor = vec4(c.rgb * (0.7 + 0.3 * z), c.a);\n"
                        + "    } else {\n"
                        + "        gl_FragColor = texture2D(uTexture, vCoordinate);\n"
                        + "    }\n"
                        + "}\n");
    }
}
