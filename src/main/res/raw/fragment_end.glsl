// The ending: the camera's frame blurred (9 taps, uBlur apart) and darkened by a tenth, as
// frosted glass, with the logo over it across the whole width, between uLogoTop and
// uLogoTop - uLogoHeight (bottom-up coordinates). The logo texture is a premultiplied Bitmap,
// row 0 at its top.
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vCameraCoord;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
uniform sampler2D uLogoTexture;
uniform float uLogoTop;
uniform float uLogoHeight;
uniform float uBlur;

void main() {
    vec4 sum = vec4(0.0);
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            sum += texture2D(sTexture, vCameraCoord + vec2(float(x), float(y)) * uBlur);
        }
    }
    vec3 back = sum.rgb / 9.0 * 0.9;
    vec4 logo = vec4(0.0);
    float t = (uLogoTop - vTextureCoord.y) / uLogoHeight;
    if (uLogoHeight > 0.0 && t >= 0.0 && t <= 1.0) {
        logo = texture2D(uLogoTexture, vec2(vTextureCoord.x, t));
    }
    gl_FragColor = vec4(logo.rgb + back * (1.0 - logo.a), 1.0);
}
