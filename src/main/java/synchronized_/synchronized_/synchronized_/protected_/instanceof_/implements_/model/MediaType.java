/*
 * Maps media kinds to integer codes, and isImage checks a nullable Integer against the two image
 * codes.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

public enum MediaType {
    IMAGE(1),
    VIDEO(2),
    IMAGE_GIF(3),
    UNKNOWN(-1),
    TEST_TEXT(-1001),
    APP(4);

    public int code;

    /**
     * Null returns false; for example, 3 gives true and 2 gives false.
     */
    public static boolean isImage(Integer mediaType) {
        return mediaType!=null && (IMAGE.code==mediaType || IMAGE_GIF.code==mediaType);
    }

    MediaType(int type){
        code = type;
    }

    public int getCode(){
        return code;
    }
}
