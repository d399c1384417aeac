package ads3

import java.io.File

/** The CPU figures that a copied fingerprint names the device by. */
object CpuInfo {
    private fun read(path: String): String = try {
        File(path).readText().trim()
    } catch (e: Exception) {
        ""
    }

    fun getCpuMinFreq(): String = read("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq")

    fun getCpuMaxFreq(): String = read("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")

    fun getCpuName(): String = read("/proc/cpuinfo").lines()
        .firstOrNull { it.startsWith("Hardware") || it.startsWith("model name") }
        ?.substringAfter(":")?.trim() ?: ""

    fun getCpuCount(): Int = Runtime.getRuntime().availableProcessors()
}
