/*
 * Shows the signed-in user's account name and inviter code from CacheSp, lets the user pick one
 * photo as an avatar, and logs out by blanking the stored credentials. Tapping the avatar row
 * starts PhotoPicker, and onActivityResult passes the first chosen path to compressImage.
 * compressImage decodes a downsampled bitmap into the bitampLogo field and shrinks it with
 * zoomImage when a side still exceeds 500. Its subscriber then shows that field in the avatar
 * view.
 */
package com.bellatra.xintao.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.bellatra.xintao.R
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.util.CacheSp
import com.bellatra.xintao.util.ToastCompat
import com.bellatra.xintao.widget.CircleImageView
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import me.iwf.photopicker.PhotoPicker

class UserInfoActivity : BaseActivity(), View.OnClickListener {

    var path: String? = ""
    /**
     * Holds the latest decoded avatar. compressImage writes it inside map and the subscriber reads
     * it, so this field, not the stream value, carries the bitmap.
     */
    private var bitampLogo: Bitmap? = null

    override fun onClick(v: View?) {
        when (v) {
            findViewById<RelativeLayout>(R.id.ly_avatar) -> {
                getPhoto()
            }
            findViewById<Button>(R.id.logout) -> {
                // Logout overwrites the name, password, token and inviter entries with empty
                // strings instead of removing them, then finishes the activity.
                CacheSp.putString(Constants.USER_NAME, "")
                CacheSp.putString(Constants.USER_PASSWD, "")
                CacheSp.putString(Constants.USER_TOKEN, "")
                CacheSp.putString(Constants.USER_INVITER, "")
                ToastCompat.showToastShort("注销成功!")
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        val title:String = resources.getString(R.string.personal_info)
        setTitlebar(title)
        initClick()
        loadLogo()
        setStatusBar()
    }

    private fun loadLogo() {
        val civ:CircleImageView = findViewById(R.id.iv_avatar)
        // The avatar always starts as the bundled default image. A photo picked later is only set
        // on the view by compressImage's subscriber.
        civ.setImageResource(R.mipmap.ic_user_logo)

        val tvAcc:TextView = findViewById(R.id.et_account)
        tvAcc.text = CacheSp.getString(Constants.USER_NAME)

        val tvCode:TextView = findViewById(R.id.et_inviter)
        tvCode.text = CacheSp.getString(Constants.USER_INVITER)
    }

    private fun initClick() {
        findViewById<RelativeLayout>(R.id.ly_avatar).setOnClickListener(this)
        findViewById<Button>(R.id.logout).setOnClickListener(this)
    }

    private fun getPhoto() {
        // Limits selection to one image, allows the camera and GIFs, and turns preview off. The
        // request code passed to start must equal the one checked in onActivityResult.
        PhotoPicker.builder()
            .setPhotoCount(1) // 可以选择几张图片的上限
            .setShowCamera(true) // 显示拍照按钮
            .setShowGif(true) // 显示gif图片
            .setPreviewEnabled(false) // 是否开启预览功能
            .start(this, 0X0e9)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs only for a successful result carrying this screen's request code, so a cancelled
        // pick or null data leaves the avatar unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 0X0e9) {
            if (data != null) {
                // A missing SELECTED_PHOTOS extra returns early and an empty list does nothing.
                // Only the first path is used, since the picker allows one photo.
                val selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS") ?: return
                if (selectedPhotos.size > 0) {
                    compressImage(selectedPhotos[0])
                }
            }
        }
    }

    private fun compressImage(imagePath: String) {
        // The map step decodes the file into bitampLogo and emits an empty string only to trigger
        // the subscriber, which shows the bitmap if one was produced.
        Observable.just(imagePath)
                .map { image ->
                    val newOpts = BitmapFactory.Options()
                    //设置只读取图片的大小，而不把他们加载的内存
                    newOpts.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(imagePath, newOpts)
                    // After the bounds-only decode, outWidth and outHeight hold the file's pixel
                    // size, and hh becomes the longer side.
                    val w = newOpts.outWidth
                    val h = newOpts.outHeight
                    var hh = w
                    if (h > w) {
                        hh = h
                    }
                    //判断原图大小是否在要求宽高范围内，如果不在则计算缩放比例
                    if (hh > 500) {
                        // Example: 1800x1200 gives be = 3. The decoder rounds inSampleSize down to
                        // a power of two, so it decodes at 900x600, and zoomImage then brings that
                        // to 500x333. Images whose longer side is 500 or less are decoded as they are.
                        var be = hh / 500//设置缩放比例
                        //重新读取图片，注意此时才需要把bitmap加载到内存中
                        if (be >= 1) {
                            newOpts.inSampleSize = be
                            newOpts.inJustDecodeBounds = false
                            bitampLogo = BitmapFactory.decodeFile(imagePath, newOpts)
                            // Subsampling only divides by whole factors, so the decoded bitmap can
                            // still exceed 500 on a side and then needs the exact scale from
                            // zoomImage.
                            if (bitampLogo!!.height > 500 || bitampLogo!!.width > 500) {
                                bitampLogo = zoomImage(bitampLogo!!, 500f);
                            }
                        }
                    } else {
                        bitampLogo = BitmapFactory.decodeFile(imagePath)
                    }
                    ""
                }.compose(bindLife())
                .subscribe {
                    if (bitampLogo != null) {
                        val civ:CircleImageView = findViewById(R.id.iv_avatar)
                        civ.setImageBitmap(bitampLogo)
                    }
                }
    }

    /**
     * Scales the bitmap so its longer side equals defaultSize while keeping the aspect ratio: for
     * 600x800 and 500, scale is 500/800 = 0.625, giving 375x500. The true argument turns on
     * filtering.
     */
    private fun zoomImage(bgimage: Bitmap, defaultSize: Float): Bitmap {
        // 获取这个图片的宽和高
        val width = bgimage.width.toFloat()
        val height = bgimage.height.toFloat()
        var scale = defaultSize / (if (height > width) height else width)

        // 创建操作图片用的matrix对象
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        // 创建新的图片
        return Bitmap.createBitmap(bgimage, 0, 0, width.toInt(), height.toInt(),
            matrix, true)

    }

    private fun saveBitmap2File(bitmap: Bitmap, savePath: String) {
        saveBitmap2File(bitmap, savePath, Bitmap.CompressFormat.JPEG, 85)
    }

    private fun saveBitmap2File(bitmap: Bitmap, savePath: String, format: Bitmap.CompressFormat, quality: Int) {
        val file = File(path!!)
        if (file.exists()) {
            file.delete()
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(savePath)
            //通过io流的方式来压缩保存图片
            bitmap.compress(format, quality, fos)
        } catch (e: Exception) {
        } finally {
            CacheSp.putString(Constants.USER_LOGO, savePath)
            try {
                if (null != fos) {
                    fos.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

    }
}
