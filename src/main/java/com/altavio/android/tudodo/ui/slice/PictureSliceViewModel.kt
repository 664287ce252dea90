/*
 * Cuts a picture into equal tiles and saves each tile, reporting the outcome through LiveData.
 * loadSliceTypes posts the five grid options for the UI. savePicture resolves the image path,
 * decodes it off the main thread, then passes the bitmap and grid code to sliceAndSaveByGridType,
 * which picks one of five slicing methods. Each slicing method crops tiles row by row, hands every
 * tile to MediaSaver and collects the boolean results. The save counts as successful only when
 * results were collected and none is false, and the outcome is posted as text to messageData.
 */
package com.altavio.android.tudodo.ui.slice

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altavio.android.tudodo.data.model.SliceTypeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.media.MediaSaver
import app.util.BitmapLoader
import app.util.MediaUriHelper

class PictureSliceViewModel : ViewModel() {

    /**
     * @return LiveData
     */
    val sliceTypes: MutableLiveData<List<SliceTypeModel>> by lazy {
        // Created on first access; loadSliceTypes fills it with postValue from a background
        // thread, so observers receive the list on the main thread.
        MutableLiveData<List<SliceTypeModel>>()
    }

    /**
     * @return LiveData
     */
    val messageData: MutableLiveData<String> by lazy {
        // Carries the success or failure text from savePicture; postValue is used, so two quick
        // posts can be merged and observers may see only the last.
        MutableLiveData<String>()
    }

    /**
     * 装载数据
     */
    fun loadSliceTypes() {
        // Runs on Dispatchers.Default and publishes with postValue, so this call returns before
        // sliceTypes holds the list.
        viewModelScope.launch(Dispatchers.Default) {
            // The ids 5 down to 1 match the gridType codes handled by sliceAndSaveByGridType.
            val list = ArrayList<SliceTypeModel>()
            // 默认选择第一个
            list.add(SliceTypeModel(5, true))
            list.add(SliceTypeModel(4, false))
            list.add(SliceTypeModel(3, false))
            list.add(SliceTypeModel(2, false))
            list.add(SliceTypeModel(1, false))
            sliceTypes.postValue(list)
        }
    }

    /**
     * 按宫格类型切割并保存，全部保存成功时返回 true
     *
     * @param srcBitmap 源图片
     * @param gridType  5: 3*3 4: 3*2 3: 2*2 2: 三列 1: 两列
     */
    fun sliceAndSaveByGridType(srcBitmap: Bitmap, gridType: Int): Boolean {
        // Starts false, so a path that never reaches a slicing method returns false; this includes
        // an unknown gridType, a zero-sized source or a thrown exception.
        var allSaved = false
        // Any exception from cropping or saving, such as one from a zero tile size, is caught and
        // leaves allSaved false, so callers only ever see a boolean.
        try {
            val srcWidth = srcBitmap.width
            val srcHeight = srcBitmap.height
            if (srcWidth > 0 && srcHeight > 0) {
                // Code 5 gives 9 tiles, 4 gives 3 columns by 2 rows (6 tiles), 3 gives 2 by 2 (4
                // tiles), 2 gives three full-height columns and 1 gives two.
                when (gridType) {
                    5 -> {
                        allSaved = sliceAndSaveGrid3x3(srcBitmap)
                    }
                    4 -> {
                        allSaved = sliceAndSaveGrid3x2(srcBitmap)
                    }
                    3 -> {
                        allSaved = sliceAndSaveGrid2x2(srcBitmap)
                    }
                    2 -> {
                        allSaved = sliceAndSaveThreeColumns(srcBitmap)
                    }
                    1 -> {
                        allSaved = sliceAndSaveTwoColumns(srcBitmap)
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
        }
        return allSaved
    }

    /**
     * 保存图片
     *
     * @param imageUri   图片地址
     * @param gridType   5: 3*3 4: 3*2 3: 2*2 2: 三列 1: 两列
     */
    fun savePicture(imageUri: Uri?, gridType: Int) {
        // Decoding and slicing run on Dispatchers.Default, off the main thread; results reach the
        // UI only through messageData.
        viewModelScope.launch(Dispatchers.Default) {
            val path = MediaUriHelper.getRealPath(imageUri)
            var srcBitmap = BitmapLoader.decodeFile(path)
            // If the path cannot be decoded into a bitmap, the coroutine ends early with the
            // failure message and nothing is sliced.
            if(srcBitmap == null) {
                messageData.postValue("保存图片失败！")
                return@launch
            }
            // sliceAndSaveByGridType runs inside this coroutine, so the message reflects whatever
            // save results it had collected by the time it returned.
            if(sliceAndSaveByGridType(srcBitmap, gridType)) {
                messageData.postValue("保存图片成功！")
            } else {
                messageData.postValue("保存图片失败！")
            }
        }
    }

    /**
     * 3*3
     */
    fun sliceAndSaveGrid3x3(srcBitmap: Bitmap): Boolean {
        // 保存结果集合
        val gridImages = ArrayList<Boolean>()
        // 获取每个宫格的宽高
        val srcWidth = srcBitmap.width
        val srcHeight = srcBitmap.height
        //  3*3切割
        var gridWidth: Float = srcWidth / 3f
        // Tile sizes are truncated to whole pixels. A 1000x900 source gives 333x300 tiles at x 0,
        // 333 and 666, so the last pixel column is dropped and x + width never exceeds the source.
        // A side under 3 px gives a zero size, which createBitmap rejects; the exception reaches
        // sliceAndSaveByGridType and yields false.
        var gridHeight: Float = srcHeight / 3f
        var allSaved = false

        // The outer loop walks rows (i, the y offset) and the inner loop walks columns (j, the x
        // offset), so tiles reach MediaSaver in reading order, starting at the top left.
        for (i in 0..2) {
            for (j in 0..2) {
                val gridImage: Bitmap? = Bitmap.createBitmap(srcBitmap,
                    (j * gridWidth).toInt(), (i * gridHeight).toInt(),
                    gridWidth.toInt(), gridHeight.toInt()
                )

                gridImage?.config = Bitmap.Config.ARGB_8888
                // The callback records each save result and then recycles the tile, so the tile
                // must not be used after its result arrives.
                MediaSaver.saveBitmap(gridImage) { saved ->
                    gridImages.add(saved)
                    gridImage?.recycle()
                }
            }
        }

        // An empty result list leaves allSaved false; only a non-empty list with no false entry
        // yields true. With nine tiles and one failed save, failedSaves has one element and the
        // method returns false.
        if (!gridImages.isNullOrEmpty()) {
            val failedSaves = gridImages.filter {
                (false) == it
            }
            allSaved = failedSaves.isEmpty()
        }

        return allSaved
    }

    /**
     * 3*2
     */
    fun sliceAndSaveGrid3x2(srcBitmap: Bitmap): Boolean {
        // 保存结果集合
        val gridImages = ArrayList<Boolean>()
        // 获取每个宫格的宽高
        val srcWidth = srcBitmap.width
        val srcHeight = srcBitmap.height
        //  3*2切割
        val gridWidth: Float = srcWidth / 3f
        // A 1000x900 source gives 333x450 tiles at x 0, 333 and 666 and y 0 and 450; width
        // truncation drops the last pixel column, while 900 splits evenly.
        val gridHeight: Float = srcHeight / 2f
        var allSaved = false

        for (i in 0 .. 1) {
            for (j in 0 .. 2) {
                val gridImage: Bitmap? = Bitmap.createBitmap(srcBitmap,
                    (j * gridWidth).toInt(), (i * gridHeight).toInt(),
                    gridWidth.toInt(), gridHeight.toInt()
                )

                // 保存
                gridImage?.config = Bitmap.Config.ARGB_8888
                MediaSaver.saveBitmap(gridImage) { saved ->
                    gridImages.add(saved)
                    gridImage?.recycle()
                }
            }
        }

        if (!gridImages.isNullOrEmpty()) {
            val failedSaves = gridImages.filter {
                (false) == it
            }
            allSaved = failedSaves.isEmpty()
        }

        return allSaved
    }

    /**
     * 2*2
     */
    fun sliceAndSaveGrid2x2(srcBitmap: Bitmap): Boolean {
        // 保存结果集合
        val gridImages = ArrayList<Boolean>()
        // 获取每个宫格的宽高
        val srcWidth = srcBitmap.width
        val srcHeight = srcBitmap.height
        //  2*2切割
        val gridWidth: Float = srcWidth / 2f
        // With an odd side the half is truncated: a 1001x900 source gives 500x450 tiles at x 0 and
        // 500, leaving out the final pixel column.
        val gridHeight: Float = srcHeight /2f
        var allSaved = false

        for (i in 0 .. 1) {
            for (j in 0 .. 1) {
                val gridImage: Bitmap? = Bitmap.createBitmap(srcBitmap,
                    (j * gridWidth).toInt(), (i * gridHeight).toInt(),
                    gridWidth.toInt(), gridHeight.toInt()
                )

                // 保存
                gridImage?.config = Bitmap.Config.ARGB_8888
                MediaSaver.saveBitmap(gridImage) { saved ->
                    gridImages.add(saved)
                    gridImage?.recycle()
                }
            }
        }

        if (!gridImages.isNullOrEmpty()) {
            val failedSaves = gridImages.filter {
                (false) == it
            }
            allSaved = failedSaves.isEmpty()
        }

        return allSaved
    }

    /**
     * 3
     */
    fun sliceAndSaveThreeColumns(srcBitmap: Bitmap): Boolean {
        // 保存结果集合
        val gridImages = ArrayList<Boolean>()
        // 获取每个宫格的宽高
        val srcWidth = srcBitmap.width
        val srcHeight = srcBitmap.height
        //  3切割
        val gridWidth: Float = srcWidth / 3f
        var allSaved = false

        for (i in 0 .. 2) {
            val gridImage: Bitmap? = Bitmap.createBitmap(srcBitmap,
                (i * gridWidth).toInt(), 0,
                gridWidth.toInt(), srcHeight
            )

            // 保存
            gridImage?.config = Bitmap.Config.ARGB_8888
            MediaSaver.saveBitmap(gridImage) { saved ->
                gridImages.add(saved)
                gridImage?.recycle()
            }
        }

        if (!gridImages.isNullOrEmpty()) {
            val failedSaves = gridImages.filter {
                (false) == it
            }
            allSaved = failedSaves.isEmpty()
        }

        return allSaved
    }

    /**
     * 2
     */
    fun sliceAndSaveTwoColumns(srcBitmap: Bitmap): Boolean {
        // 保存结果集合
        val gridImages = ArrayList<Boolean>()
        // 获取每个宫格的宽高
        val srcWidth = srcBitmap.width
        val srcHeight = srcBitmap.height
        //  2切割
        val gridWidth: Float = srcWidth / 2f
        var allSaved = false

        for (i in 0 .. 1) {
            val gridImage: Bitmap? = Bitmap.createBitmap(srcBitmap,
                (i * gridWidth).toInt(), 0,
                gridWidth.toInt(), srcHeight
            )

            // 保存
            gridImage?.config = Bitmap.Config.ARGB_8888
            MediaSaver.saveBitmap(gridImage) { saved ->
                gridImages.add(saved)
                gridImage?.recycle()
            }
        }

        // Two collected true results return true, while an empty list or any false entry returns
        // false.
        if (!gridImages.isNullOrEmpty()) {
            val failedSaves = gridImages.filter {
                (false) == it
            }
            allSaved = failedSaves.isEmpty()
        }

        return allSaved
    }
}
