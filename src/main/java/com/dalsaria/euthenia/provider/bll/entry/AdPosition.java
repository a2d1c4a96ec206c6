package com.dalsaria.euthenia.provider.bll.entry;

import android.support.annotation.NonNull;

/**
 * @desc   广告位
 * 投所广告位配置:
 *
 * 此类的枚举和服务端的配置需要对应
 */
public enum AdPosition {
    /**
     *    启动广告
     */
    SPLASH(1),
    /**
     *    屏保广告
     */
    SCREEN_SAVER(2),
    /**
     *    影片开始前视频广告
     */
    VIDEO_PRE(3),
    /**
     *    影片暂停广告
     */
    VIDEO_PAUSE(4),
    /**
     *    播放漂浮广告
     */
    VIDEO_FLOAT(5),
    /**
     *    退出广告
     */
    AD_EXIT(6),

    /**
     * 未知广告
     */
    UNKNOWN(-1);

    /**
     * The id is public and has a setter, so changing it at runtime changes what
     * convertToAdPositionType returns for every caller.
     */
    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    AdPosition(int id) {
        this.id = id;
    }

    /**
     * 将 给出的id 转换成 {@link AdPosition }的广告位枚举类型,
     * 如果不是找到指定的枚举,则返回未知类型 {@link AdPosition#UNKNOWN}
     *
     * @param id 广告位id
     * @return AdPosition
     */
    @NonNull
    public static AdPosition convertToAdPositionType(int id) {
        // This is a linear scan over all constants. If two constants share an id, the one declared
        // first wins.
        for (AdPosition adPositionType : values()) {
            if (adPositionType.getId() == id) {
                return adPositionType;
            }
        }
        // Ids the server sends that have no matching constant map here instead of null, which
        // keeps the @NonNull contract.
        return UNKNOWN;
    }


}
