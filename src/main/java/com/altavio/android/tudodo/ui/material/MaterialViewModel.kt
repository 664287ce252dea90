/*
 * Validates a target URL, turns it into a path, checks connectivity and then requests material
 * info through MaterialDataHelper. Each failed check posts a message to messageLiveData and stops
 * before any request. On success, processMaterialInfo hands the model to four handlers. Each
 * handler launches its own IO coroutine and posts one derived value: image URLs, selectable
 * pictures, video info or text. The helper's second callback posts the path to urlPathLiveData,
 * and the returned disposable goes into the inherited disposables list.
 */
package com.altavio.android.tudodo.ui.material

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.altavio.android.tudodo.common.viewmodel.RxJavaViewModel
import com.altavio.android.tudodo.data.helper.MaterialDataHelper
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.data.model.MultiPictureInfoModel
import com.altavio.android.tudodo.data.model.VideoInfoModel
import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.NetworkChecker
import app.util.UrlParser

class MaterialViewModel: RxJavaViewModel() {
    /**
     * Receives the text from whichever check in loadMaterialFromUrl fails first.
     */
    val messageLiveData by lazy { MutableLiveData<String>() }
    val loadingLiveData by lazy { MutableLiveData<Boolean>() }
    val imageUrlsLiveData by lazy { MutableLiveData<List<String>>() }
    val multiPictureLiveData by lazy { MutableLiveData<List<MultiPictureInfoModel>>() }
    val videoLiveData by lazy { MutableLiveData<VideoInfoModel>() }
    val textLiveData by lazy { MutableLiveData<String>() }
    /**
     * Posted only by the second callback given to MaterialDataHelper.loadMaterialInfoData; its
     * builder refuses null values.
     */
    val urlPathLiveData: UnPeekLiveData<String> by lazy { UnPeekLiveData.Builder<String>().setAllowNullValue(false).create() }

    /**
     * The checks run in a fixed order: empty target, unparsable path, then no network. Each
     * failure posts one message and returns, so loadingLiveData and the content streams are left
     * untouched.
     */
    fun loadMaterialFromUrl(userId: String, authorId: String?, targetUrl: String?) {
        if(targetUrl.isNullOrEmpty()) {
            messageLiveData.postValue("需要解析的地址不能为空")
            return
        }
        val urlPath = UrlParser.parse(targetUrl)
        if(urlPath.isNullOrEmpty()) {
            messageLiveData.postValue("解析的地址不合法！")
            return
        }
        if(!NetworkChecker.isConnected(AppContext.applicationContext)) {
            messageLiveData.postValue("无网络连接！")
            return
        }
        loadMaterialInfo(userId, authorId, urlPath)
    }

    /**
     * The helper may return null; then nothing is tracked.
     */
    private fun loadMaterialInfo(userId: String, authorId: String?, urlPath: String) {
        val disposable = MaterialDataHelper.loadMaterialInfoData(userId, authorId, urlPath, { processMaterialInfo(it) },
            { urlPathLiveData.postValue(urlPath) })
        if(null != disposable) {
            // The disposable list is created on first use
            if(disposables == null) {
                disposables = ArrayList()
            }
            disposables?.add(disposable)
        }
    }

    /**
     * The four handlers run in separate coroutines, so their posts can arrive in any order. The
     * true on loadingLiveData is posted right after launching them and may reach observers before
     * their results.
     */
    private fun processMaterialInfo(materialInfo: MaterialInfoModel) {
        handleSinglePictureData(materialInfo)
        handleMultiPictureData(materialInfo)
        handleVideoInfoData(materialInfo)
        handleWritingTextData(materialInfo)
        loadingLiveData.postValue(true)
    }

    /**
     * For type 1 or 3, all images are copied as they are, empty strings included. For any other
     * type, the cover becomes a one-item list; for example, type 2 with cover "c" gives ["c"]. A
     * missing source gives an empty list, never null.
     */
    fun handleSinglePictureData(materialInfoModel: MaterialInfoModel) {
        viewModelScope.launch(Dispatchers.IO) {
            if(materialInfoModel.type == 1 || materialInfoModel.type == 3) {
                val images: List<String>? = materialInfoModel.images
                if(images.isNullOrEmpty()) {
                    imageUrlsLiveData.postValue(ArrayList())
                } else {
                    val urls = ArrayList<String>()
                    urls.addAll(images)
                    imageUrlsLiveData.postValue(urls)
                }

            } else {
                val cover: String? = materialInfoModel.cover
                if(cover.isNullOrEmpty()) {
                    imageUrlsLiveData.postValue(ArrayList())
                } else {
                    val urls = ArrayList<String>()
                    urls.add(cover)
                    imageUrlsLiveData.postValue(urls)
                }
            }
        }
    }

    /**
     * Only type 1 or 3 produces entries. Each non-empty URL becomes an unselected item and empty
     * strings are dropped, so ["a", "", "b"] yields two items.
     */
    fun handleMultiPictureData(materialInfoModel: MaterialInfoModel) {
        viewModelScope.launch(Dispatchers.IO) {
            if(materialInfoModel.type == 1 || materialInfoModel.type == 3) {
                val images: List<String>? = materialInfoModel.images
                if(images.isNullOrEmpty()) {
                    multiPictureLiveData.postValue(ArrayList())
                } else {
                    val multiPictures = ArrayList<MultiPictureInfoModel>()
                    for (image in images) {
                        if(image.isNotEmpty()) {
                            multiPictures.add(MultiPictureInfoModel(image, false))
                        }
                    }
                    multiPictureLiveData.postValue(multiPictures)
                }
            } else {
                multiPictureLiveData.postValue(ArrayList())
            }
        }
    }

    /**
     * For type 2 or 3 with a non-empty videoUrl, the cover is passed along even when it is null.
     * Every other case posts null, so observers must accept null.
     */
    fun handleVideoInfoData(materialInfoModel: MaterialInfoModel) {
        viewModelScope.launch(Dispatchers.IO) {
            if(materialInfoModel.type == 2 || materialInfoModel.type == 3) {
                val videoUrl: String? = materialInfoModel.videoUrl
                val coverUrl: String? = materialInfoModel.cover
                if(videoUrl.isNullOrEmpty()) {
                    videoLiveData.postValue(null)
                } else {
                    val videoInfo = VideoInfoModel(coverUrl, videoUrl)
                    videoLiveData.postValue(videoInfo)
                }
            } else {
                videoLiveData.postValue(null)
            }
        }
    }

    /**
     * The text is forwarded unchanged, including null.
     */
    fun handleWritingTextData(materialInfoModel: MaterialInfoModel) {
        viewModelScope.launch(Dispatchers.IO) {
            val text: String? = materialInfoModel.text
            textLiveData.postValue(text)
        }
    }
}
