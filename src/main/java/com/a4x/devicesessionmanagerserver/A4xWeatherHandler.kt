/*
 * Redirects any proxied request whose path contains "weather" to one fixed external city-weather
 * endpoint, and lets every other request pass by.
 */
package com.a4x.devicesessionmanagerserver

import com.a4x.localserver.HTTPProxyRequest
import com.a4x.localserver.ProxyResult

class A4xWeatherHandler : ProxyResult.Handler {
    override fun handle(request: HTTPProxyRequest): ProxyResult {
        if (request.path.contains("weather")) {
            val targetUrl = "http://t.weather.itboy.net/api/weather/city/101010100"
            // Only baseURL and path are replaced; copy carries every other field of the incoming
            // request over.
            val newRequest = request.copy(
                baseURL = "http://t.weather.itboy.net",
                path = "/api/weather/city/101010100"
            )
            println("[A4xWeatherHandler] 匹配到天气请求，正在转发至: $targetUrl")
            return ProxyResult.forward(request, newRequest)
        }
        return ProxyResult.bypass()
    }
}
