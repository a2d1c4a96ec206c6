/*
 * Plain data holder with no behavior: seven public ints, an int array and two boolean flags, all
 * left at Java defaults until a caller assigns them.
 */
package ads.splash.data;

/**
 * 数据类，保存若干数值与标志字段
 */
public class MetricsInfo {

    public int alpha;

    public int marginBottom;

    public int marginRight;

    public int paddingLeft;

    public int paddingTop;

    public int sourceHeight;

    public int sourceWidth;

    public int sampleCount;
    public int[] sizes;
    public boolean enabled;
    public boolean locked;

}
