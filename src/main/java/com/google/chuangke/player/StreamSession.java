package com.google.chuangke.player;

/**
 * 播放地址实体类
 */
public final class StreamSession {

    /**
     * 播放地址
     */
    public String url;

    /**
     * 过期时间
     */
    public long expireTime;

    /**
     * 当前缓存
     */
    public int bufferSize;

    /**
     * 当前连接数
     */
    public int connectionCount;
}
