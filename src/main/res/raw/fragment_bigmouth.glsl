// Big mouth: the picture is magnified around the mouth. position holds 25 face points in
// texture coordinates (glfilter/FaceSnakeFilter.setPosition): 6 and 7 are the mouth's corners,
// 8 and 9 the top of the top lip and the bottom of the bottom lip. mwidth and mheight make
// distances round in pixels; strength is how much the middle is enlarged (0 none).
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform vec2 position[25];
uniform float strength;
uniform float mwidth;
uniform float mheight;

void main() {
    vec2 size = vec2(mwidth, mheight);
    vec2 coord = vTextureCoord * size;
    vec2 centre = (position[8] + position[9]) * 0.5 * size;
    float radius = distance(position[6] * size, position[7] * size);
    float dist = distance(coord, centre);
    if (radius > 0.0 && dist < radius) {
        float weight = 1.0 - strength * 0.5 * (1.0 - (dist * dist) / (radius * radius));
        coord = centre + (coord - centre) * weight;
    }
    gl_FragColor = texture2D(sTexture, coord / size);
}
