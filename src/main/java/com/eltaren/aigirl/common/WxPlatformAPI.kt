/*
 * Wraps a single IWXAPI registered under WX_APP_ID, kept in the companion object with the context
 * used to load drawables. init must run first, and repeated calls are ignored. The share methods
 * build a WXMediaMessage for a web page or an image and attach a heavily compressed thumbnail.
 * They wrap it in a SendMessageToWX.Req with a timestamped transaction and the caller's scene,
 * then send it. pay copies order fields from a string map into a PayReq and sends that the same
 * way.
 */
package com.eltaren.aigirl.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.eltaren.aigirl.Constants
import com.eltaren.aigirl.R

import java.io.ByteArrayOutputStream

class WxPlatformAPI private constructor() {
    companion object{
        private var WX_APP_ID = "YOUR_WX_APP_ID"
        lateinit var  api : IWXAPI
        private lateinit var _context : Context
        private var initStats : Boolean = false
        fun init(context: Context){
            if(initStats){
                return
            }
            _context = context
            // Only the first context is kept. The true argument asks the SDK to check the app
            // signature.
            api = WXAPIFactory.createWXAPI(context,WX_APP_ID,true)
            api.registerApp(WX_APP_ID)
            initStats = true
        }
        /**
         * type is copied into req.scene, so the caller picks the destination scene.
         */
        fun shareUrlToWxFriend(type : Int){
            val webpage = WXWebpageObject()
            webpage.webpageUrl = "https://www.app.example"
            val msg = WXMediaMessage(webpage)
            msg.title = "初见"
            msg.description = "哥哥，你是不是捡到过我的一寸照片？"
            val thumbBmp = BitmapFactory.decodeResource(_context.resources,R.drawable.logo)
            // The logo is decoded fresh on each call, and needRecycle frees it once it is encoded.
            msg.thumbData = bmpToByteArray(thumbBmp, true)  // 设置缩略图


            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            req.scene = type
            api.sendReq(req)
        }
        fun shareImageToWxFriend(type: Int){
            
            // The full-size random drawable becomes the shared image itself.
            val bitmap = BitmapFactory.decodeResource(_context.resources,Constants.randomShareRes())
            val imgObj = WXImageObject(bitmap)
    
            val mediaMessage = WXMediaMessage(imgObj)
            // The image is scaled to 750 by 1334 whatever its aspect ratio.
            // shareImageBmpToByteArray then keeps only the top-left 750 by 750 square.
            val thumbBmp = Bitmap.createScaledBitmap(bitmap, 750, 1334, true)
            mediaMessage.thumbData = shareImageBmpToByteArray(thumbBmp,true)
    
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = mediaMessage
            req.scene = type
            bitmap.recycle()
            api.sendReq(req)
            
        }
        /**
         * Each field is read by its exact lowercase key. A missing key leaves that PayReq field
         * null, and the request is still sent.
         */
        fun pay(map:MutableMap<String,String>){
            val request = PayReq()
            request.appId = map["appid"]
            request.partnerId = map["partnerid"]
            request.prepayId = map["prepayid"]
            request.packageValue = map["package"]
            request.nonceStr = map["noncestr"]
            request.timeStamp = map["timestamp"]
            request.sign = map["sign"]
            api.sendReq(request)
            
        }
        /**
         * The result comes only from isWXAppInstalled.
         */
        fun isWXAppInstalledAndSupported():Boolean{
            return api.isWXAppInstalled
        }
        private fun buildTransaction(type:String) : String{
            // The type prefix is joined to the current millisecond time, so "img" at 123 gives
            // "img123". Two calls of one type in the same millisecond get equal ids.
            return type + System.currentTimeMillis()
        }
        
        private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    
            val output = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 10 has no effect and the whole bitmap is
            // encoded.
            bmp.compress(Bitmap.CompressFormat.PNG, 10, output)
            if (needRecycle) {
                bmp.recycle()
            }
    
            val result = output.toByteArray()
            output.close()
    
            return result
        }
        
        private fun shareImageBmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
            // width and size both take the smaller side, so the result is square. For a 750 by
            // 1334 input, both are 750.
            val width = if (bmp.height > bmp.width) bmp.width else bmp.height
            val size = if (bmp.height > bmp.width) bmp.width else bmp.height
            
            // 创建一个新的正方形 Bitmap，并在其中绘制原图左上角的区域
            val compressedBitmap = Bitmap.createBitmap(width, size, Bitmap.Config.RGB_565)
            val canvas = Canvas(compressedBitmap)
            // The source and destination rects are equal, so the region is copied unscaled.
            // Whatever lies past the square in a tall or wide image is dropped.
            canvas.drawBitmap(bmp, Rect(0, 0, width, size), Rect(0, 0, width, size), null)
    
            if (needRecycle) {
                // Recycling is safe only after drawBitmap, since the pixels now live in
                // compressedBitmap.
                bmp.recycle()
            }
    
            val output = ByteArrayOutputStream()
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 10, output) // 此处的10代表压缩质量，取值范围是0~100
            compressedBitmap.recycle() // 回收compressedBitmap对象，避免内存泄漏
            
            val result = output.toByteArray()
            output.close()
            
            return result
        }
    }
}
