// The ending: the camera's frame (through the SurfaceTexture's matrix) under the logo, which
// uses the rectangle's own coordinates.
uniform mat4 uMVPMatrix;
uniform mat4 uTexMatrix;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
varying vec2 vCameraCoord;
varying vec2 vTextureCoord;

void main() {
    gl_Position = uMVPMatrix * aPosition;
    vCameraCoord = (uTexMatrix * aTextureCoord).xy;
    vTextureCoord = aTextureCoord.xy;
}
