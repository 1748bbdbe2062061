/*
 * Adds a text watermark to a local image and replies with the path of the new file. excuteFunction
 * chains verifyData into addWatermark, and both run on the io scheduler, while the reply is sent
 * on the main thread. verifyData checks that the image path and the watermark text exist.
 * addWatermark decodes and rotates the bitmap, records its size, converts the watermark JSON into
 * WaterMask parameters and draws into a new file. imageWidth must be set before
 * parseMarkModelToParam runs, because line wrapping depends on it. Success replies with a Jmodel
 * whose data holds "image", and every error replies with error_code "400".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.selrivo.youpu.attachment.jsbridge.model.MarkModel
import com.galnovex.cysatec.base.esn.ESNBaseApplication
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.util.BitmapUtils
import com.galnovex.cysatec.base.esn.util.DensityUtils
import com.galnovex.cysatec.base.esn.util.GsonUtils
import com.galnovex.cysatec.base.esn.util.StorageUtil
import com.galnovex.cysatec.base.esn.util.StringUtil
import com.galnovex.cysatec.base.esn.util.photomask.WaterMask
import com.galnovex.cysatec.base.esn.vo.Jmodel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.math.ceil
import org.json.JSONObject

/**
 * 给图片加水印
 */
class ImageAddWatermarkBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : JsBridgeModel(callback) {

    companion object {
        const val PARAMS_IMAGE = "image"
        const val PARAMS_WATERMARK = "watermark"
        const val PARAMS_TEXT = "text"

        /**
         * font 字号为默认
         */
        const val TEXT_SIZE_NORMAL = 0

        /**
         * font 字号为大号
         */
        const val TEXT_SIZE_LARGE = 1

        /**
         * font 字号为小号
         */
        const val TEXT_SIZE_SMALL = 2
    }

    /**
     * Written by addWatermark from the rotated bitmap and read by parseMarkModelToParam to compute
     * characters per line. As instance state, it holds the size of the last image processed.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0


    @SuppressLint("CheckResult")
    override fun excuteFunction(context: IWebBrowser?, data: JSONObject?) {
        // An exception thrown inside either Observable.create block is delivered to onError, so a
        // validation failure never reaches addWatermark.
        verifyData(data)
                .flatMap {
                    this.addWatermark(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: String) {
                        onSuccess(t)
                    }

                    // Only errors that carry a message produce a reply. An error whose message is
                    // null sends nothing to the page.
                    override fun onError(e: Throwable) {
                        e.message?.run {
                            onFailed(this)
                        }
                    }

                })
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {
    }

    /**
     * Example: "photo.jpg" becomes "photo_galnovex_watermark_<millis>.jpg". "photo" or ".hidden"
     * (a dot at index 0) becomes "galnovex_watermark_<millis>" with no extension. mkdir creates
     * only the last directory level.
     */
    private fun getOutputPath(imagePath: String): String {
        val imageFile = File(imagePath)
        var imageName = imageFile.name
        if (imageName.contains(".")) {
            val index = imageName.lastIndexOf(".")
            if (index > 0) {
                imageName = StringBuilder(imageName).insert(index, "_galnovex_watermark_${System.currentTimeMillis()}").toString()
            } else {
                imageName = "galnovex_watermark_${System.currentTimeMillis()}"
            }
        } else {
            imageName = "galnovex_watermark_${System.currentTimeMillis()}"
        }
        val imageDir = File(StorageUtil.WATER_MARK_PATH)
        if (!imageDir.exists()) {
            imageDir.mkdir()
        }
        return File(imageDir.absoluteFile, imageName).absolutePath
    }

    /**
     * 加水印
     */
    private fun addWatermark(model: JSONObject): Observable<String> {
        // The fields were already checked by verifyData, so getString and getJSONObject here read
        // values known to exist.
        return Observable.create { observer ->
            val imagePath = model.getString(PARAMS_IMAGE)
            val imageFile = File(imagePath)
            if (imageFile.exists().not()) {
                throw DataErrorException("file $imagePath is not exists")
            }
            // The EXIF rotation is applied first, so that width and height match the image as
            // displayed, which is the width the text wrapping uses.
            val bitmap = BitmapUtils.rotate(BitmapFactory.decodeFile(imagePath), BitmapUtils.getExifOrientation(imagePath))
            imageWidth = bitmap.width
            imageHeight = bitmap.height
            val markModel = GsonUtils.toObject(model.getJSONObject(PARAMS_WATERMARK), MarkModel::class.java)
            val waterMark = parseMarkModelToParam(markModel)
            val outputPath = getOutputPath(imagePath)
            WaterMask.draw(ESNBaseApplication.getContext(), bitmap, outputPath, waterMark)
            // The bitmap is recycled as soon as draw returns, so draw must not keep using it after
            // returning.
            bitmap.recycle()
            observer.onNext(outputPath)
            observer.onComplete()
        }
    }

    /**
     * 验证数据
     */
    private fun verifyData(model: JSONObject?): Observable<JSONObject> {
        // Null data fails immediately, without creating the deferred checks.
        if (model == null) {
            return Observable.error(DataErrorException("data must be required"))
        }
        // The checks run at subscribe time on the io thread. A value of the wrong type makes
        // getJSONObject throw a JSONException, and its message reaches onFailed.
        return Observable.create { observer ->
            if (model.has(PARAMS_IMAGE).not()) {
                throw DataErrorException("field $PARAMS_IMAGE must be required")
            }
            val imagePath = model.getString(PARAMS_IMAGE)
            if (imagePath.isEmpty()) {
                throw DataErrorException("field $PARAMS_IMAGE must be required")
            }
            if (model.has(PARAMS_WATERMARK).not()) {
                throw DataErrorException("field $PARAMS_WATERMARK must be required")
            }
            val jsonMark = model.getJSONObject(PARAMS_WATERMARK)
            if (jsonMark.has(PARAMS_TEXT).not()) {
                throw DataErrorException("field $PARAMS_TEXT in $PARAMS_WATERMARK must be required")
            }
            val text = jsonMark.getString(PARAMS_TEXT)
            if (text.isEmpty()) {
                throw DataErrorException("field $PARAMS_TEXT in $PARAMS_WATERMARK must be required")
            }
            // Emits the original JSON unchanged, and addWatermark reads the image and watermark
            // from it again.
            observer.onNext(model)
        }
    }

    /**
     * 成功
     */
    private fun onSuccess(outputPath: String) {
        // Unlike the three-argument callback helper, this serializes a Jmodel itself and passes it
        // to callback.callback.
        callback.callback(GsonUtils.toJson(Jmodel<Any>().apply { data = hashMapOf("image" to outputPath) }))
    }

    /**
     * 失败
     */
    private fun onFailed(msg: String) {
        callback.callback(GsonUtils.toJson(Jmodel<Any>().apply {
            error_code = "400"
            error_description = msg
        }))
    }

    /**
     * 解析前端传的参数
     */
    private fun parseMarkModelToParam(markModel: MarkModel): WaterMask.WaterMaskParam {
        val waterMark = WaterMask.WaterMaskParam()
        // A position outside the range center_bottom..center of the WaterMask location constants
        // falls back to center.
        waterMark.location = if (markModel.position >= WaterMask.DefWaterMaskParam.Location.center_bottom && markModel.position <= WaterMask.DefWaterMaskParam.Location.center) {
            markModel.position
        } else {
            WaterMask.DefWaterMaskParam.Location.center
        }
        waterMark.txtColor = if (StringUtil.isEmptyOrNull(markModel.color)) {
            -1
        } else {
            // An unparseable color string makes Color.parseColor throw IllegalArgumentException,
            // which becomes a "400" reply. An empty color gives -1, which is opaque white as an
            // ARGB int.
            Color.parseColor(markModel.color)
        }
        // Font 1 gives 24, font 0 gives 20, font 2 gives 16, and any other value gives 20. The
        // size is treated as sp when the wrap width is computed below.
        waterMark.txtSize = when (markModel.font) {
            TEXT_SIZE_LARGE -> 24
            TEXT_SIZE_NORMAL -> 20
            TEXT_SIZE_SMALL -> 16
            else -> 20
        }
        // An alpha outside 0.0..1.0 falls back to 0.5.
        waterMark.textAlpha = if (markModel.alpha >= 0.0 && markModel.alpha <= 1.0) {
            markModel.alpha.toFloat()
        } else {
            0.5f
        }
        // Centered top and bottom text may use the full width inside the margins, while every
        // other position uses 80% of it.
        val singleLineNumFactor = if (waterMark.location == WaterMask.DefWaterMaskParam.Location.center_top || waterMark.location == WaterMask.DefWaterMaskParam.Location.center_bottom) {
            1.0
        } else {
            0.8
        }
        val margin = DensityUtils.dipTopx(ESNBaseApplication.getContext(), 20f)
        //每行字数
        val singleLineNum = (((imageWidth - margin * 2) * singleLineNumFactor) / DensityUtils.sp2px(ESNBaseApplication.getContext(), waterMark.txtSize.toFloat())).toInt().coerceAtLeast(1)
        waterMark.txt = ArrayList()
        markModel.text.split("\n").forEach {
            //一个段落的行数
            val lineNum = ceil(it.length.toDouble() / singleLineNum).toInt()
            // An empty paragraph (lineNum 0) is still added, so blank lines from consecutive "\n"
            // are kept.
            if (lineNum == 0 || lineNum == 1) {
                waterMark.txt.add(it)
            } else {
                for (index in 0 until lineNum) {
                    if (index == lineNum - 1) {
                        waterMark.txt.add(it.substring(index * singleLineNum, it.length))
                    } else {
                        waterMark.txt.add(it.substring(index * singleLineNum, (index + 1) * singleLineNum))
                    }
                }
            }
        }
        return waterMark
    }

    /**
     * Thrown inside the create blocks, so its message becomes the reply's error_description.
     */
    class DataErrorException(msg: String) : Exception(msg)

}
