/*
 * Holds the server settings as four nested value groups, with a built-in fallback and a shared,
 * mutable default that initDefault can replace from a YAML asset. Code that takes default as a
 * parameter value, like ServiceName.from, sees the asset values only when initDefault has run
 * first.
 */
package com.a4x.devicesessionmanager.models

import com.google.gson.Gson
import android.content.Context
import org.yaml.snakeyaml.Yaml
import java.io.InputStreamReader

data class DeviceSessionServerConfig(
  val virtualDomain: VirtualDomain,
  val queryKey: QueryKey,
  val serviceNameEnum: ServiceNameEnum,
  val pathPrefix: PathPrefix
) {
  companion object {
    val fallback = DeviceSessionServerConfig(
      virtualDomain = VirtualDomain("api-cam", "api-hub"),
      queryKey = QueryKey(
        "hubSn", "camSn", "serviceName", ServiceNameFlags(
          "bxs", "cxs", "1"
        )
      ),
      serviceNameEnum = ServiceNameEnum(
        "hub", "cam", "bch", "local"
      ),
      pathPrefix = PathPrefix(
        "camerastorage", "videoFile"
      )
    )

    /**
     * Starts as fallback, so reads made before initDefault get the built-in values.
     */
    var default = fallback

    // Loads the config from the bundled config.yaml asset; any failure falls back to the built-in config.
    fun initDefault(context: Context) {
      try {
        context.assets.open("config.yaml").let {
          val data = Yaml().load<Any>(InputStreamReader(it)) as Map<*, *>
          val converter = Gson()
          // Turning the YAML map into JSON and back lets Gson fill the nested data classes by
          // matching key names to field names.
          default = converter.fromJson(converter.toJson(data), DeviceSessionServerConfig::class.java)
        }
      } catch (e: Exception) {
        e.printStackTrace()
        default = fallback;
      }
    }
  }
}
