// Sticker quads (dynamicSticker/StickerFilter, StickersManager.getStickerPointsByType,
// gldraw/VertexArray). aPosition.zw is the quad's anchor and aPosition.xy a corner's offset from
// it, both in clip space. The offset is turned by aSpin (radians, anticlockwise) where x and y
// have the same scale, which uAspectRatio (target width / height, given by Sticker3dFilter; 1 when
// not given) sets. aTextureId picks the sampler.
uniform float uAspectRatio;
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
attribute float aTextureId;
attribute float aSpin;
varying vec2 vTextureCoord;
varying float vTextureId;

void main() {
    float aspect = uAspectRatio > 0.0 ? uAspectRatio : 1.0;
    float c = cos(aSpin);
    float s = sin(aSpin);
    vec2 offset = vec2(aPosition.x * aspect, aPosition.y);
    offset = vec2(offset.x * c - offset.y * s, offset.x * s + offset.y * c);
    gl_Position = vec4(aPosition.z + offset.x / aspect, aPosition.w + offset.y, 0.0, 1.0);
    vTextureCoord = aTextureCoord;
    vTextureId = aTextureId;
}
