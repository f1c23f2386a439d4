// Stand-in for the proxy core's service interface: the service's state as a BaseService.State
// ordinal.
package com.github.shadowsocks.aidl

interface IShadowsocksService {
    val state: Int
}
