/*
 * Holds an okhttp3 Address, a Proxy and a resolved socket address as one value. Equality and
 * hashing use all three fields, but toString shows only the socket address.
 */
package net.soltezo

import okhttp3.Address
import java.net.InetSocketAddress
import java.net.Proxy

class Route(val address: Address, val proxy: Proxy, val socketAddress: InetSocketAddress) {
    override fun equals(other: Any?): Boolean {
        return other is Route &&
                other.address == address &&
                other.proxy == proxy &&
                other.socketAddress == socketAddress
    }

    override fun hashCode(): Int {
        // Starts from 17 and folds in each field with multiplier 31, covering the same three
        // fields that equals compares.
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    override fun toString(): String {
        return "Route{$socketAddress}"
    }
}
