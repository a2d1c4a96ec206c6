package app.channel;

/*
 * 渠道可用性检查
 */
public interface Channel {
}
