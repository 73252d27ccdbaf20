/*
 * Holds nullable camera and hub domain strings, taken from YAML or the fallback.
 */
package com.a4x.devicesessionmanager.models

data class VirtualDomain(val cameraAsset: String?, val hubAsset: String?)
