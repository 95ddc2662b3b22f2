package com.netease.nimlib.net.common;

/**
 * 一条连接的设置。
 */
public class ConnectionConfig {
}
