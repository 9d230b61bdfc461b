/*
 * Fetches pages of video search results from the Pixabay videos API over OkHttp and maps each hit
 * to a NetVideo. search stores the query and resets page to 1, searchMore keeps both, and
 * processSearch builds each request from them, so search has to run before searchMore for the
 * query to be set. page advances only after a successful response, so a failed call asks for the
 * same page next time. The request runs with execute(), blocking the calling thread, and trending
 * and stream extraction do no network work here.
 */
package com.mivozo.app.videodownloader.base.network

import com.google.gson.Gson
import com.mivozo.app.videodownloader.base.entities.network.NetVideo
import com.mivozo.app.videodownloader.base.entities.network.NetVideoLink
import com.mivozo.app.videodownloader.base.entities.network.PixabayVideo
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class PixabayApiImpl(
    val client: OkHttpClient,
    val gson: Gson
) : VideoApi {
    var query: String = ""
    var page: Int = 1

    override fun init() {

    }

    override suspend fun getTrending(): List<NetVideo> {
        return listOf()
    }

    @Throws(UnsupportedEncodingException::class)
    override suspend fun search(parameter: VideoApi.SearchParameter): List<NetVideo> {
        this.query = parameter.query
        this.page = 1
        return processSearch()
    }

    @Throws(UnsupportedEncodingException::class)
    override suspend fun searchMore(): List<NetVideo> {
        return processSearch()
    }

    @Throws(UnsupportedEncodingException::class)
    fun processSearch(): List<NetVideo> {
        // The query is URL-encoded as UTF-8, so "red car" is sent as q=red+car.
        val url =
            "https://pixabay.com/api/videos/?key=YOUR_PIXABAY_API_KEY&q=${URLEncoder.encode(query, "UTF-8")}&page=$page"
        val request: Request = Request.Builder()
            .url(url)
            .build()
        val response = client.newCall(request).execute()
        val finalVideos = mutableListOf<NetVideo>()
        response.use {
            val body = response.body
            if (!response.isSuccessful || body == null) {
                throw IOException("Unexpected code $response")
            }
            // page is incremented before the body is parsed, so if parsing then fails, the next
            // call still asks for the following page.
            page++
            val jsonObj = JSONObject(body.string())
            val videos = jsonObj.getJSONArray("hits")
            for (i in 0 until videos.length()) {
                val videoJsonObj = videos.getJSONObject(i)
                // Gson fills the plain fields; url and thumb are then overwritten from the nested
                // tiny rendition and from picture_id.
                val pixabayVideo =
                    gson.fromJson(videoJsonObj.toString(), PixabayVideo::class.java)
                pixabayVideo.url = videoJsonObj.getJSONObject("videos").getJSONObject("tiny")
                    .getString("url")
                pixabayVideo.thumb =
                    "https://i.vimeocdn.com/video/${pixabayVideo.picture_id}_640x360.jpg"
                // duration is scaled by 1000, so 12 becomes 12000, and the id gets a Pixabay_
                // prefix.
                val netVideo = NetVideo(
                    title = pixabayVideo.tags,
                    desc = pixabayVideo.user,
                    author = "",
                    thumb = pixabayVideo.thumb,
                    url = pixabayVideo.url,
                    duration = pixabayVideo.duration * 1_000,
                    id = "Pixabay_${pixabayVideo.id}"
                )
                finalVideos.add(netVideo)
            }
        }
        return finalVideos
    }

    override suspend fun extractStreamUrl(parameter: VideoApi.ExtractLinkParameter): NetVideoLink {
        // The given url is returned unchanged with an empty second field, so no extraction happens
        // for this source.
        return NetVideoLink(parameter.id, "", parameter.url)
    }

}
