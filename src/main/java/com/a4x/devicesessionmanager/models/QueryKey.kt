/*
 * Groups nullable key strings for both serial numbers, the service name and nested flags.
 */
package com.a4x.devicesessionmanager.models

data class QueryKey(
  val hubSerialNumber: String?,
  val cameraSerialNumber: String?,
  val serviceName: String?,
  val serviceNameFlags: ServiceNameFlags?
)
