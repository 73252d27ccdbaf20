/*
 * Holds the strings that ServiceName.from compares against; that mapping never reads local.
 */
package com.a4x.devicesessionmanager.models

data class ServiceNameEnum(
  val hub: String?,
  val camera: String?,
  val hubCamera: String?,
  val local: String?
)
