/*
 * Sticker types, each pairing the string key used to look up its data with a layer number; face
 * parts use 0 to 5, and screen overlays use 10 and above.
 */
package cn.garmevio.dynamicSticker;

public enum StickerType {

    Face("face", 0),
    Head("head", 1),
    Eye("eye", 2),
    Nose("nose", 3),
    Mouth("mouth", 4),
    Shoulder("shoulder", 5),

    Foreground("foreground", 10),
    Frame("frame", 11),
    WaterMark("watermark", 15);

    public String typeName;
    public int layer;

    StickerType(String name, int layer) {
        this.typeName = name;
        this.layer = layer;
    }
}
