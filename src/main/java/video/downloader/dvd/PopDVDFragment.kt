/*
 * An abstract BaseDVDFragment subclass that adds no members; GuideFragment and HistoryFragment
 * extend it.
 */
package video.downloader.dvd

abstract class PopDVDFragment : BaseDVDFragment() {

}
