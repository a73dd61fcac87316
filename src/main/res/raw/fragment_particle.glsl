// One sampler a sticker part (StickersManager.mTypeCount of them, on texture units 1..7);
// the textures are premultiplied Bitmaps.
precision mediump float;
varying vec2 vTextureCoord;
varying float vTextureId;
uniform sampler2D uTexture0;
uniform sampler2D uTexture1;
uniform sampler2D uTexture2;
uniform sampler2D uTexture3;
uniform sampler2D uTexture4;
uniform sampler2D uTexture5;
uniform sampler2D uTexture6;

void main() {
    if (vTextureId < 0.5) {
        gl_FragColor = texture2D(uTexture0, vTextureCoord);
    } else if (vTextureId < 1.5) {
        gl_FragColor = texture2D(uTexture1, vTextureCoord);
    } else if (vTextureId < 2.5) {
        gl_FragColor = texture2D(uTexture2, vTextureCoord);
    } else if (vTextureId < 3.5) {
        gl_FragColor = texture2D(uTexture3, vTextureCoord);
    } else if (vTextureId < 4.5) {
        gl_FragColor = texture2D(uTexture4, vTextureCoord);
    } else if (vTextureId < 5.5) {
        gl_FragColor = texture2D(uTexture5, vTextureCoord);
    } else {
        gl_FragColor = texture2D(uTexture6, vTextureCoord);
    }
}
