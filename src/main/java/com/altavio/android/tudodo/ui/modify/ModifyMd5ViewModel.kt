/*
 * Holds the state of a screen that takes a video from a content Uri, shows its path and MD5, and
 * saves a modified copy, with each result exposed as nullable LiveData. getSrcFilePath fills
 * filePath and md5, and saveVideoFile fills newMd5 and resultPath. Both run on the IO dispatcher
 * within viewModelScope, so they publish with postValue, and any failure posts a fixed message to
 * error.
 */
package com.altavio.android.tudodo.ui.modify

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media.MediaSaver
import app.util.MediaUriHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ModifyMd5ViewModel : ViewModel() {

    val filePath: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

    val md5: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

    val newMd5: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

    val resultPath: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

    val error: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

    fun getSrcFilePath(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val path = MediaUriHelper.getRealPath(uri)
            val srcMd5 = MediaSaver.computeMd5ForPath(path)
            // Both the resolved path and its MD5 must be non-empty; otherwise both are posted as
            // null, so values from an earlier pick are cleared.
            if (!path.isNullOrEmpty() && !srcMd5.isNullOrEmpty()) {
                filePath.postValue(path)
                md5.postValue(srcMd5)
            } else {
                filePath.postValue(null)
                md5.postValue(null)
                error.postValue("获取视频资源文件出现异常！")
            }
        }
    }

    fun saveVideoFile(videoPath: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // newMd5 and resultPath are posted whether or not the save succeeded, so observers get
            // whatever the callback passes on failure.
            MediaSaver.saveVideoWithCallback(videoPath) { success, path, md5 ->
                newMd5.postValue(md5)
                resultPath.postValue(path)
                if (!success) {
                    error.postValue("修改视频文件md5的值出现异常！")
                }
            }
        }
    }

}
