/*
 * Pairs nullable camera and hub path prefixes, taken from YAML or the fallback.
 */
package com.a4x.devicesessionmanager.models

data class PathPrefix(val cameraAsset: String?, val hubAsset: String?)
