/*
 * Bundles the app's use cases, the camera's use cases split into attach, keep and detach lists,
 * their configs, and the primary and optional secondary stream-spec results.
 */
package app.camera

import M.K0_2
import g0.d_2

data class CalculatedUseCaseInfo(
    val appUseCases: LinkedHashSet<*>,
    val cameraUseCases: ArrayList<*>,
    val cameraUseCasesToAttach: ArrayList<*>,
    val cameraUseCasesToKeep: ArrayList<*>,
    val cameraUseCasesToDetach: ArrayList<*>,
    val streamSharing: d_2?,
    val placeholderForExtensions: K0_2?,
    val useCaseConfigs: HashMap<*, *>,
    val primaryStreamSpecResult: StreamSpecQueryResult,
    val secondaryStreamSpecResult: StreamSpecQueryResult?
)
