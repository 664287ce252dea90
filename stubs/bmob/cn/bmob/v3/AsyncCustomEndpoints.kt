// Stand-in for the Bmob SDK's cn.bmob.v3.AsyncCustomEndpoints (stubs/bmob): runs the app's four cloud functions
// on this device against the LocalTables rows and answers with the JSON text the server would send.
// WxWapPay/WxQueryPayStatus are a billing stand-in: an order stays unpaid (payStatus 0) unless a test calls
// markOrderPaidForTest; nothing in the app calls it.
package cn.bmob.v3

import android.net.Uri
import cn.bmob.v3.datatype.BmobDate
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.CloudCodeListener
import com.google.gson.JsonObject
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class AsyncCustomEndpoints {

    fun callEndpoint(name: String, params: JSONObject?, listener: CloudCodeListener): Disposable = background({
        val input = params ?: JSONObject()
        when (name) {
            "VideoParse" -> videoParse(input)
            "DeleteAccount" -> deleteAccount(input)
            "WxWapPay" -> wxWapPay(input)
            "WxQueryPayStatus" -> wxQueryPayStatus(input)
            else -> throw BmobException(9015, "cloud function $name not found.")
        }.toString()
    }, { result, e -> listener.done(result, e) })

    /** The user row of userId when authCode is that row's current one, else null. */
    private fun signedInUser(input: JSONObject): JsonObject? =
        LocalTables.rows(LocalTables.USER).firstOrNull { it.text("objectId") == input.optString("userId") }
            ?.takeIf { !it.text("authCode").isNullOrEmpty() && it.text("authCode") == input.optString("authCode") }

    private fun answer(code: Int, msg: String) = JSONObject().put("code", code).put("msg", msg)

    private fun refused() = answer(403, "unknown user or authCode")

    /** Reads the media of the page at parseUrl: og:video or <video> source, og:image or <img> sources, og:title or <title>. */
    private fun videoParse(input: JSONObject): JSONObject {
        signedInUser(input) ?: return refused()
        val url = input.optString("parseUrl").toHttpUrlOrNull() ?: return answer(400, "parseUrl is not a web address")
        val html = try {
            val request = Request.Builder().url(url).header("User-Agent", USER_AGENT).build()
            client.newCall(request).execute().use { if (it.isSuccessful) it.body?.string() else null }
        } catch (e: IOException) {
            null
        } ?: return answer(502, "page could not be fetched")

        val metas = Regex("<meta\\b[^>]*>", RegexOption.IGNORE_CASE).findAll(html).map { attributes(it.value) }.toList()
        fun meta(vararg names: String) = metas.filter { (it["property"] ?: it["name"]) in names }.mapNotNull { it["content"] }
        fun sources(pattern: String) = Regex(pattern, RegexOption.IGNORE_CASE).findAll(html).map { decode(it.groupValues[1]) }.toList()

        val video = (meta("og:video", "og:video:url", "og:video:secure_url") +
            sources("<video\\b[^>]*\\bsrc\\s*=\\s*[\"']([^\"']+)") +
            sources("<video\\b[^>]*>[\\s\\S]*?<source\\b[^>]*\\bsrc\\s*=\\s*[\"']([^\"']+)"))
            .firstNotNullOfOrNull { resolve(url, it) }
        val images = meta("og:image").ifEmpty { sources("<img\\b[^>]*\\bsrc\\s*=\\s*[\"']([^\"']+)") }
            .mapNotNull { resolve(url, it) }.distinct()
        val title = meta("og:title").firstOrNull()
            ?: Regex("<title[^>]*>([\\s\\S]*?)</title>", RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1)?.let(::decode)

        // With a video, one picture is only its cover; more make a picture set beside it.
        val type = when {
            video != null && images.size > 1 -> 3
            video != null -> 2
            images.isNotEmpty() -> 1
            else -> return answer(404, "no video or pictures found on the page")
        }
        return answer(200, "success")
            .put("type", type)
            .put("platform", url.host)
            .put("video_url", video ?: "")
            .put("cover", images.firstOrNull() ?: "")
            .put("text", title?.trim() ?: "")
            .put("images", JSONArray(images))
    }

    private fun deleteAccount(input: JSONObject): JSONObject {
        val user = signedInUser(input) ?: return refused()
        val userId = user.text("objectId")
        LocalTables.edit(LocalTables.USER) { rows -> rows.removeAll { it.text("objectId") == userId } }
        return answer(200, "success").put("userId", userId)
    }

    /**
     * Stores an unpaid order for the package and answers a local page as its H5 payment address. Like the provider's
     * page, it goes on at once to the payment app's weixin:// address, which carries the order's outTradeNo.
     */
    private fun wxWapPay(input: JSONObject): JSONObject {
        val user = signedInUser(input) ?: return refused()
        val goods = LocalTables.rows(GOODS).firstOrNull { it.text("objectId") == input.optString("goodsId") }
            ?: return answer(404, "goods not found")
        val outTradeNo = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()) +
            "%06d".format(LocalTables.random.nextInt(1_000_000))
        val total = goods.get("total")?.asDouble ?: 0.0
        val page = File(LocalTables.dir(), "pay/$outTradeNo.html").apply { parentFile?.mkdirs() }
        val handOver = "weixin://wap/pay?outTradeNo=$outTradeNo"
        page.writeText("<html><head><meta http-equiv=\"refresh\" content=\"0;url=$handOver\"></head>" +
            "<body><p>Billing stand-in: order $outTradeNo, ¥$total, not paid.</p></body></html>")
        LocalTables.edit(ORDER) { rows ->
            rows.add(LocalTables.newRow().apply {
                addProperty("outTradeNo", outTradeNo)
                addProperty("userId", user.text("objectId"))
                addProperty("goodsId", goods.text("objectId"))
                addProperty("total", total)
                addProperty("payStatus", 0)
                listOf("appName", "appChannel", "device", "platform").forEach { addProperty(it, input.optString(it)) }
            })
        }
        return answer(200, "success").put("h5_url", Uri.fromFile(page).toString()).put("outTradeNo", outTradeNo)
    }

    private fun wxQueryPayStatus(input: JSONObject): JSONObject {
        val user = signedInUser(input) ?: return refused()
        val userId = user.text("objectId")
        val order = LocalTables.rows(ORDER).firstOrNull {
            it.text("outTradeNo") == input.optString("outTradeNo") && it.text("userId") == userId
        } ?: return answer(404, "order not found")
        val payStatus = order.get("payStatus").asInt
        return answer(200, if (payStatus == 1) "paid" else "订单未支付").put("payStatus", payStatus).put("userId", userId)
    }

    companion object {
        private const val GOODS = "GoodsInfo"
        private const val ORDER = "_WxOrder"
        private const val USER_AGENT = "Mozilla/5.0 (Linux; Android 15; Mobile) AppleWebKit/537.36 Mobile Safari/537.36"
        private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()

        /**
         * For tests only: the payment provider's notice that order [outTradeNo] was paid. Marks it paid and, as the
         * server does, gives its user the package's membership: vipType = the package's goodsType, vipTime = now (or
         * the end of a running membership) plus goodsNum days. False when there is no such unpaid order.
         */
        @JvmStatic
        fun markOrderPaidForTest(outTradeNo: String): Boolean {
            val order = LocalTables.edit(ORDER) { rows ->
                rows.firstOrNull { it.text("outTradeNo") == outTradeNo && it.get("payStatus").asInt == 0 }
                    ?.also { it.addProperty("payStatus", 1) }
            } ?: return false
            val goods = LocalTables.rows(GOODS).firstOrNull { it.text("objectId") == order.text("goodsId") } ?: return false
            LocalTables.edit(LocalTables.USER) { rows ->
                val user = rows.firstOrNull { it.text("objectId") == order.text("userId") } ?: return@edit
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                val running = user.getAsJsonObject("vipTime")?.text("date")?.let { runCatching { format.parse(it) }.getOrNull() }
                val start = maxOf(running?.time ?: 0L, System.currentTimeMillis())
                val end = Date(start + TimeUnit.DAYS.toMillis(goods.get("goodsNum").asLong))
                user.addProperty("vipType", goods.get("goodsType").asInt)
                user.add("vipTime", LocalTables.gson.toJsonTree(BmobDate(end)))
                user.addProperty("updatedAt", LocalTables.now())
            }
            return true
        }
    }

    private fun attributes(tag: String): Map<String, String> =
        Regex("([\\w:-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')").findAll(tag)
            .associate { it.groupValues[1].lowercase() to decode(it.groupValues[2].drop(1).dropLast(1)) }

    private fun decode(text: String) = text.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
        .replace("&gt;", ">").replace("&amp;", "&")

    private fun resolve(page: HttpUrl, link: String): String? = page.resolve(link.trim())?.toString()
}
