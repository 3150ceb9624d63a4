/*
 * Declares calls to set the socket options on a connection manager, which option returns, and to
 * read them back.
 */
package com.xuhao.android.libsocket.sdk.client.connection.abilities;

import com.xuhao.android.libsocket.sdk.client.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.client.connection.IConnectionManager;

/**
 * 设置Socket连接基础配置
 */

public interface IConfiguration {

    IConnectionManager option(OkSocketOptions options);
    
    OkSocketOptions getOption();

}
