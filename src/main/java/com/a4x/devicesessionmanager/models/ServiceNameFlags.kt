/*
 * Holds nullable hub, camera and trueValue strings, nested inside QueryKey.
 */
package com.a4x.devicesessionmanager.models

data class ServiceNameFlags(val hub: String?, val camera: String?, val trueValue: String?)
