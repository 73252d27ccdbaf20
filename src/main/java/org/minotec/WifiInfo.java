/*
 * Holds a Wi-Fi network's BSSID and SSID as public fields with getters.
 */
package org.minotec;

class WifiInfo {
  public String BSSID;
  public String SSID;

  public WifiInfo() {}

  public String getBssid() {
    return BSSID;
  }

  public String getSsid() {
    return SSID;
  }
}
