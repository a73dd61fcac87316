// A colour matrix: rgba' = M * rgba + offset (offsets in 0..1), as beautify.ImageProcessor
// does on photos in 0..255.
precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform mat4 uColorMatrix;
uniform vec4 uColorOffset;

void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    gl_FragColor = clamp(uColorMatrix * color + uColorOffset, 0.0, 1.0);
}
