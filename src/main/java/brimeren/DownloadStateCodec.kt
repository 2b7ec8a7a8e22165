/*
 * Encodes and decodes the JSON strings that record a segmented download's progress and its list of
 * pieces, and tells whether a source is HLS. All methods sit on the nested JsonHelper, which
 * callers reach through the single helper instance in the companion object. Progress is a flat
 * object. The piece list is a JSON array stored as a string inside a "pieceList" field, so writing
 * and reading it each take two steps.
 */
package brimeren

import android.text.TextUtils
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class DownloadStateCodec {

    class JsonHelper {

        fun buildProgressJson(
            downloadingUrl: String,
            downloadPath: String,
            downloadedByte: Long,
            currentIndex: Int,
            totalPieceNum: Int
        ): String {
            val json = JSONObject()
            json.put("downloadingUrl", downloadingUrl)
            json.put("downloadPath", downloadPath)
            json.put("downloadedByte", downloadedByte)
            json.put("currentIndex", currentIndex)
            json.put("totalPieceNum", totalPieceNum)
            return json.toString()
        }

        /**
         * A null list returns "", which parsePieceList turns into an empty list. Durations are
         * written as text and read back with toFloat.
         */
        fun buildPieceListJson(segments: List<Segment>?): String {
            if (segments == null) {
                return ""
            }
            val item = JSONObject()
            val pieces = JSONArray()
            for (segment in segments) {
                val obj = JSONObject()
                obj.put("pieceUrl", segment.url)
                obj.put("pieceDuration", segment.duration.toString())
                pieces.put(obj)
            }
            // The array goes in as a string, not a nested array; parsePieceList relies on this by
            // calling getString and then parsing the result again.
            item.put("pieceList", pieces.toString())
            return item.toString()
        }

        /**
         * Unlike parseProgress, this throws JSONException to the caller on malformed JSON or a
         * missing "pieceList" key. After clearPieceList the field is "", so the result is an empty
         * list.
         */
        fun parsePieceList(json: String?): PieceList {
            if (TextUtils.isEmpty(json)) {
                return PieceList(ArrayList())
            }
            val obj = JSONObject(json)
            val pieceListText = obj.getString("pieceList")
            if (TextUtils.isEmpty(pieceListText)) {
                return PieceList(ArrayList())
            }
            val pieces = JSONArray(pieceListText)
            val pieceList = arrayListOf<Segment>()
            for (i in 0 until pieces.length()) {
                val e = pieces[i] as JSONObject
                pieceList.add(Segment(e.getString("pieceUrl"), e.getString("pieceDuration").toFloat()))
            }
            return PieceList(pieceList)
        }

        /**
         * Returns null on any parse failure or missing key, so callers must handle absent
         * progress.
         */
        fun parseProgress(json: String?): DownloadProgress? {
            return try {
                val obj = JSONObject(json)
                DownloadProgress(
                    obj.getString("downloadingUrl"),
                    obj.getString("downloadPath"),
                    obj.getLong("downloadedByte"),
                    obj.getInt("currentIndex"),
                    obj.getInt("totalPieceNum")
                )
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Keeps every other field and replaces the piece list with "". Throws if remark is not
         * valid JSON.
         */
        fun clearPieceList(remark: String): String {
            val obj = JSONObject(remark)
            obj.put("pieceList", "")
            return obj.toString()
        }

        fun isPlayableFile(filePath: String): Boolean {
            return HlsPlaylistBuilder().rebuildPlaylist(filePath)
        }

        /**
         * Returns -1 when the progress string cannot be parsed.
         */
        fun getTotalPieceNum(json: String?): Int {
            val progress = parseProgress(json)
            return progress?.totalPieceNum ?: -1
        }

        fun getDownloadingUrl(json: String?): String? {
            return parseProgress(json)?.downloadingUrl
        }

        fun isHlsSource(mimeType: String?, url: String?): Boolean {
            val byType = !mimeType.isNullOrEmpty() &&
                (mimeType.lowercase(Locale.getDefault()) == "application/x-mpegURL".lowercase(Locale.getDefault()) ||
                    mimeType.lowercase(Locale.getDefault()) == "application/vnd.apple.mpegURL".lowercase(Locale.getDefault()))
            val byUrl = !url.isNullOrEmpty() && url.lowercase(Locale.getDefault()).contains("m3u8")
            return byType || byUrl
        }
    }

    companion object {
        @JvmField
        val helper = JsonHelper()
    }
}
