/*
 * Plain mutable holder of buffer and size values, a pixel array and a list of MetricsInfo entries
 * with a current one; cursor, frameCount and flags start at zero and pixels at null.
 */
package ads.splash.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据类，保存若干数值字段与 MetricsInfo 列表
 */
public class RenderState {
    public int bufferWidth;
    public int bufferHeight;
    public int stride;
    public int width;
    public int offsetY;
    public boolean dirty;
    public int cursor = 0;
    public int[] pixels = null;
    public int height;
    public List<MetricsInfo> frames = new ArrayList();
    public MetricsInfo currentFrame;
    public int frameCount = 0;
    public int flags = 0;
}
