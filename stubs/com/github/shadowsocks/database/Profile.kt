// Stand-in for the proxy core's Profile (the core is not served and its tunnel runs only on a
// device): one server the core can switch to.
package com.github.shadowsocks.database

class Profile {
    var id: Long = 0
    var host: String = ""
    var remotePort: Int = 0
    var password: String = ""
    var method: String = ""
}
