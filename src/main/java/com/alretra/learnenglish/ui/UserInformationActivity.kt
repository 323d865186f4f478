/*
 * Lets the user edit the child's profile (gender, nickname, birthday and head image) and sends it
 * as multipart form parts through UserInfoRecordsViewModel. initView fills the form from the
 * stored user info and a saved head-image address. The birthday label opens a date picker, and the
 * head image opens a dialog offering the camera or the album. Both image routes scale the picture
 * to 66×66, write it as PNG into output_image.jpg in the external cache dir, and set imgPath and
 * imgBytes, which saveInformation puts into the upload. The dialog field must already be set by
 * showHeadImgDialog when an image result arrives, because both result routes dismiss it.
 */
package com.alretra.learnenglish.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.bilibili.magicasakura.widgets.TintButton
import com.bilibili.magicasakura.widgets.TintEditText
import com.bilibili.magicasakura.widgets.TintTextView
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.utils.BitmapUtils
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.learnenglish.utils.DeviceUtils
import com.alretra.learnenglish.utils.GlideUtils
import com.alretra.learnenglish.utils.ThemeUtils
import com.alretra.learnenglish.utils.ToByteUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.UserPreferences as UserSp
import com.alretra.learnenglish.widgets.BirthdayPickerDialog
import com.alretra.library.adapter.SharedPrefsHelper

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Overrides the getContentView, showBack, initViewModel and initView hooks of LightBarActivity;
 * initViewModel is left empty and the view model is fetched on save instead.
 */
class UserInformationActivity : LightBarActivity() {
    /**
     * Assigned only in saveInformation, so it is unset until the user first taps save.
     */
    private lateinit var viewModel: UserInfoRecordsViewModel
    /**
     * A new dialog is built on every tap of the birthday label; the field stays null until the
     * first tap.
     */
    private var birthDialog: BirthdayPickerDialog? = null
    /**
     * The three request codes must differ, because onActivityResult and onRequestPermissionsResult
     * route by them; the camera code is also used for the camera permission request.
     */
    private val takePhotoRequestCode = 1
    private val albumRequestCode = 2
    /**
     * Assigned only by showHeadImgDialog; onActivityResult and displayImage dismiss it, so
     * reaching them before the dialog was ever shown would throw on the lateinit access.
     */
    private lateinit var dialog : Dialog

    /**
     * Today's date, with a 1-based month, filled in by initView; it is the picker's starting
     * selection and decides which picked parts get 年/月/日 suffixes.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    /**
     * Absolute path of the cache file once a picture was saved; while it is empty, saveInformation
     * falls back to userHeadImg for the upload's file name.
     */
    private var imgPath = ""
    private var imageUri: Uri? = null
    private val storagePermissionRequestCode = 3  //读取文件权限requestCode
    /**
     * Content of the uploaded file part; it stays empty unless a picture was picked on this
     * screen.
     */
    private var imgBytes: ByteArray = ByteArray(0)
    /**
     * Head-image address read in initView, or empty when none is stored.
     */
    private var userHeadImg = ""

    override fun getContentView(): Int {
        // Theme index 2 selects the pink style; initView checks the same index to swap in the pink
        // backgrounds.
        if (ThemeUtils.getThemeIndex(this) == 2) {
            setTheme(R.style.PinkLightThemeWhiteBg)
        }
        return R.layout.activity_user_information
    }

    override fun showBack() = true

    override fun initViewModel() {}

    override fun initView() {
        findViewById<TextView>(R.id.activityTitle).text = "宝宝信息修改"

        if (ThemeUtils.getThemeIndex(this) == 2) {
            findViewById<TintEditText>(R.id.etUserInfoName).setBackgroundResource(R.drawable.radius_guide_birth_pink)
            findViewById<TintTextView>(R.id.tvUserInfoBirth).setBackgroundResource(R.drawable.radius_guide_birth_pink)
            if (DeviceUtils.isPad(this))
                findViewById<ImageView>(R.id.iv_userinfo_top).setBackgroundResource(R.mipmap.pad_pink_userinfo_top_bg)
            else
                findViewById<ImageView>(R.id.iv_userinfo_top).setBackgroundResource(R.mipmap.pink_userinfo_top_bg)
        }

        // Gender, username and birthday come from this record; the head image comes from a
        // separate shared-preference key below.
        val userInfo = UserSp.getInstance().userInfo

        // 使用sp保存用户头像地址
        val headImgPath = SharedPrefsHelper.getValue(this, "headImg", "") as String
        if (!TextUtils.isEmpty(headImgPath)) {
            // The image request carries an added referer header, and the default avatar shows
            // while it loads.
            GlideUtils.getGlideRequests(this)
                    .load(GlideUrl(headImgPath, LazyHeaders.Builder()
                            .addHeader("referer", "media-host.example")
                            .build()))
                    .placeholder(R.drawable.default_avatar)
                    .into(findViewById<CircleImageView>(R.id.ivUserInfoHeadImg))
            userHeadImg = headImgPath
        } else {
            userHeadImg = ""
            findViewById<CircleImageView>(R.id.ivUserInfoHeadImg).setBackgroundResource(R.drawable.default_avatar)
        }

        // Gender 0 checks the girl button and any other value checks the boy button, matching the
        // 0/1 values saveInformation sends.
        if (userInfo.gender == 0) {
            findViewById<RadioButton>(R.id.rbUserInfoGirl).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.rbUserInfoBoy).isChecked = true
        }
        findViewById<TintEditText>(R.id.etUserInfoName).setText(userInfo.username)
        // An empty or "0" birthday means none is set, so only a hint is shown and the label's text
        // stays empty.
        if (TextUtils.isEmpty(userInfo.birthday) || userInfo.birthday == "0") {
            findViewById<TintTextView>(R.id.tvUserInfoBirth).hint = "请选择宝宝生日"
        } else {
            // The stored birthday must have at least eight characters in yyyyMMdd order:
            // characters 0–3, 4–5 and 6–7 become year, month and day, joined with dashes. A
            // shorter value makes substring throw.
            val mbirth = "" + userInfo.birthday
            val year = mbirth.substring(0, 4)
            val month = mbirth.substring(4, 6)
            val day = mbirth.substring(6, 8)
            findViewById<TintTextView>(R.id.tvUserInfoBirth).text = "$year-$month-$day"
        }
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so the first month reads 0 and is kept here as 1.
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)
        // Listeners are attached after the date fields are filled, so the picker always starts
        // from today's date.
        findViewById<RelativeLayout>(R.id.rlUserHeadImg).setOnClickListener { showHeadImgDialog(windowManager) }
        findViewById<TintTextView>(R.id.tvUserInfoBirth).setOnClickListener { showBirthPicker() }
        findViewById<TintButton>(R.id.btnUserInfoSave).setOnClickListener { saveInformation() }
    }

    private fun showBirthPicker() {
        // The dialog is preselected with today's date, passed as strings built from the year,
        // month and day fields.
        birthDialog = BirthdayPickerDialog(this)
        birthDialog!!.setSelectedDate(year.toString() + "", month.toString() + "", day.toString() + "")
        // Shown at the bottom of the root layout; the listener is attached right after, before any
        // date can be picked.
        birthDialog!!.showAtLocation(findViewById<RelativeLayout>(R.id.rlUserInformation), Gravity.BOTTOM, 0, 0)
        birthDialog!!.setOnDateSelectedListener(object : BirthdayPickerDialog.OnDateSelectedListener {
            // These parameters shadow the fields, so the fields are reached through
            // this@UserInformationActivity.
            override fun onDateSelected(year: String, month: String, day: String) {
                Logger.e("==年==$year==月==$month==日==$day")
                var s2 : String
                // 与初始日期相同的部分补上年、月、日后缀
                if (year == this@UserInformationActivity.year.toString() + "" || month == this@UserInformationActivity.month.toString() + "" || day == this@UserInformationActivity.day.toString() + ""){
                    Logger.e("＝＝走着了＝＝")
                    // Each picked part equal to today's value gets its suffix appended; a picked
                    // year equal to the current year becomes that year plus 年, while a month
                    // differing from today's is kept exactly as the picker returned it.
                    s2 = if (year == this@UserInformationActivity.year.toString() + "") year+"年" else year
                    s2 += if (month == this@UserInformationActivity.month.toString() + "") month+"月" else month
                    s2 += if (day == this@UserInformationActivity.day.toString() + "") day+"日" else day
                    Logger.i("＝＝＝＝s1＝＝＝＝"+s2)
                }else {
                    // When no part matches today's date, the three strings are joined as returned,
                    // with nothing appended.
                    s2 = "$year${month}$day"
                    Logger.i("＝＝＝＝s2＝＝＝＝"+s2)
                }
                // The joined string is parsed with the yyyy年MM月dd日 pattern and reformatted as
                // yyyy-MM-dd; if parsing fails, the stack trace is printed and the label keeps its
                // previous text.
                try {
                    val date = SimpleDateFormat("yyyy年MM月dd日").parse(s2)
                    val dateString = SimpleDateFormat("yyyy-MM-dd").format(date)
                    findViewById<TintTextView>(R.id.tvUserInfoBirth).text = dateString
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Validates the form, builds the multipart body and passes its parts to the view model; each
     * failed check shows a toast and returns before anything is sent.
     */
    private fun saveInformation() {
        val gender: Int
        // Boy maps to 1 and girl to 0; with neither checked, the save stops.
        if (findViewById<RadioButton>(R.id.rbUserInfoBoy).isChecked) {
            gender = 1
        } else if (findViewById<RadioButton>(R.id.rbUserInfoGirl).isChecked) {
            gender = 0
        } else {
            ToastUtils.showCustomToast(this, "请选择性别")
            return
        }
        // A blank nickname is rejected first, and then a nickname containing surrogate or special
        // characters.
        if (CommonUtils.isBlank(findViewById<TintEditText>(R.id.etUserInfoName).text.toString())) {
            ToastUtils.showCustomToast(this, "请输入宝贝昵称")
            return
        } else {
            //不可以emoji表情输入
            if (CommonUtils.containsSurrogate(findViewById<TintEditText>(R.id.etUserInfoName).text.toString()) || CommonUtils.containsSpecialChar(findViewById<TintEditText>(R.id.etUserInfoName).text.toString())) {
                ToastUtils.showCustomToast(this, "只能输入中文，英文，数字")
                return
            }
        }
        // Without a newly picked picture, the stored head-image address takes the place of the
        // path.
        if (TextUtils.isEmpty(imgPath)) {
            imgPath = userHeadImg
        }
        Logger.i("===拍照上传===$imgPath")
        // The File serves only for its name, the last path segment; the uploaded content is
        // imgBytes, which is empty when no picture was picked here.
        val file = File(imgPath)
        val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("gender", gender.toString())
                .addFormDataPart("userName", findViewById<TintEditText>(R.id.etUserInfoName).text.toString())
                .addFormDataPart("birthday", findViewById<TintTextView>(R.id.tvUserInfoBirth).text.toString())
                .addFormDataPart("file", file.name,
                        RequestBody.create(MediaType.parse("multipart/form-data"), imgBytes))
        Logger.i("==file.name==" + file.name + "==gender==" + gender + " ==userName==" + findViewById<TintEditText>(R.id.etUserInfoName).text.toString() + "==birthday==" + findViewById<TintTextView>(R.id.tvUserInfoBirth).text.toString())
        // Only the parts are passed on; the FORM type set on the builder is not part of what the
        // view model receives.
        val parts = builder.build().parts()

        // The view model and a new observer are obtained on every save; the screen finishes when
        // userInfoEdit emits exactly "1", compared case-sensitively.
        viewModel = ViewModelProviders.of(this).get(UserInfoRecordsViewModel::class.java)
        viewModel.userInfoEdit.observe(this, Observer {
            if (it.equals("1", false)) {
                finish()
            }
        })
        // The multipart parts are sent as gender, userName, birthday and file. The birthday is the
        // displayed yyyy-MM-dd text, or empty if no date was set (the prompt is only a hint).
        viewModel.updateUserInfo(parts)
    }

    /**
     * Builds a full-width dialog from popup_head_img and keeps it in the dialog field so the image
     * handlers can dismiss it after a pick.
     */
    private fun showHeadImgDialog(windowManager: WindowManager) {
        val inflate = View.inflate(this, R.layout.popup_head_img, null)
        val btnCamera = inflate.findViewById<Button>(R.id.btnCamera)
        val btnPicture = inflate.findViewById<Button>(R.id.btnPicture)
        val btnCancel = inflate.findViewById<Button>(R.id.btnCancel)

        dialog = Dialog(this, R.style.transparentFrameWindowStyle)
        dialog.setContentView(inflate, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))

        val win = dialog.window
        //设置动画
        win!!.setWindowAnimations(R.style.main_menu_animstyle)
        // The window attributes are edited in place and applied through onWindowAttributesChanged
        // before show().
        val lp = win.attributes

        lp.x = 0 //设置x坐标
        lp.y = windowManager.defaultDisplay.height
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        btnCamera.setOnClickListener { takePhoto() }
        // The album opens only once the storage permission is held, either at once or after
        // onRequestPermissionsResult grants it.
        btnPicture.setOnClickListener {
            //检查读取文件权限
            checkStoragePermission()
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
            ToastUtils.showCustomToast(this, "已取消")
        }

        dialog.onWindowAttributesChanged(lp)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Routes by request code: the camera result reads the photo back from imageUri set in
     * takePhoto, and the album result is resolved by one of the two handlers by API level. Any
     * result other than RESULT_OK is ignored, leaving imgPath and imgBytes unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == takePhotoRequestCode) {
            Logger.i("==TAKE_PHONE==")
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // 将拍摄的照片显示出来
                    Logger.i("===拍照回调ImageUri===$imageUri")
                    // imageUri must still hold the value from takePhoto; if the stream cannot be
                    // opened, the FileNotFoundException is caught by the outer try and nothing
                    // below runs.
                    val photo = BitmapFactory.decodeStream(contentResolver.openInputStream(imageUri))

                    //Scaled size 照片压缩
                    val resizeBitmap = BitmapUtils.scaleBitmap(photo, 66, 66)
                    findViewById<CircleImageView>(R.id.ivUserInfoHeadImg).setImageBitmap(resizeBitmap)
                    // Glide then loads the same bitmap center-cropped into the same view,
                    // replacing the image set just before.
                    GlideUtils.getGlideRequests(this)
                            .asBitmap()
                            .centerCrop()
                            .load(resizeBitmap)
                            .placeholder(R.drawable.default_avatar)
                            .into(findViewById<CircleImageView>(R.id.ivUserInfoHeadImg))
                    dialog.dismiss()

                    // The scaled photo overwrites the cache file the camera wrote to, encoded as
                    // PNG, for which the quality value of 100 is ignored.
                    val outputImage = File(externalCacheDir, "output_image.jpg")
                    try {
                        if (!outputImage.exists()) {
                            outputImage.createNewFile()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    //保存图片
                    try {
                        val fos = FileOutputStream(outputImage)
                        resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                        fos.close()
                        // imgPath changes only after the write succeeds; on an IOException it
                        // keeps its previous value.
                        imgPath = outputImage.absolutePath
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Logger.e("===Exception===" + e.toString())
                    }

                    // The bytes are read back from the file just written, so the upload matches
                    // what was saved.
                    imgBytes = ToByteUtils.readStream(outputImage.absolutePath)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == albumRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // From KitKat on, the picker can return a document URI that has to be resolved;
                // older versions get a URI that is queried directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    handleImageOnKitkat(data)
                } else {
                    handleImageBeforeKitkat(data)
                }
            }
        }
    }

    private fun takePhoto() {
        // Any earlier file is deleted and an empty one is created, so the camera writes into a
        // fresh file.
        val outputImage = File(externalCacheDir, "output_image.jpg")
        try {
            if (outputImage.exists()) {
                outputImage.delete()
            }
            outputImage.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= 24) {
            //向下兼容7.0  FileProvider.getUriForFile(context, authority, file)，其中authority参数对应的值要和manifest中provider的authorities属性一致。
            imageUri = FileProvider.getUriForFile(this, "com.alretra.learnenglish.fileprovider", outputImage)
        } else {
            imageUri = Uri.fromFile(outputImage)
        }

        // On Marshmallow and later, without the CAMERA permission only the request is made and no
        // capture starts in this call; imageUri is already set either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionCheck = checkSelfPermission(Manifest.permission.CAMERA)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(android.Manifest.permission.CAMERA), takePhotoRequestCode)
                return
            }
        }

        // EXTRA_OUTPUT makes the camera app write the full photo to imageUri, where
        // onActivityResult reads it back.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, takePhotoRequestCode)
    }

    /**
     * 检查读写文件权限
     */
    private fun checkStoragePermission(){
        //检查读取文件权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //没有读取文件权限，进行读取文件操作权限申请
            ActivityCompat.requestPermissions(this,
                    arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    storagePermissionRequestCode)
        } else {
            openAlbum()
        }
    }

    /**
     * 权限申请消息通知
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the storage request code is handled; an empty grant array, as when the request is
        // interrupted, counts as a denial.
        if (requestCode == storagePermissionRequestCode) {
            //同意授权
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum()
            } else {
                //用户拒绝权限请求
                ToastUtils.showCustomToast(this, "您没有给予权限")
            }
        }
    }

    /**
     * Any picker app can return one image of any image type; the result arrives under
     * albumRequestCode.
     */
    private fun openAlbum() {
        val intent = Intent(Intent.ACTION_GET_CONTENT) // "android.intent.action.GET_CONTENT"
        intent.type = "image/*"
        startActivityForResult(intent, albumRequestCode)
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun handleImageOnKitkat(data: Intent?) {
        var imagePath: String? = null
        // data is asserted non-null, since an RESULT_OK album result is expected to carry the
        // picked URI.
        val uri = data!!.data
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的uri，则通过document id处理
            val docId = DocumentsContract.getDocumentId(uri!!)
            if ("com.android.providers.media.documents" == uri.authority) { //media格式
                // A media document id has the form type:id, such as image:42; the part after the
                // colon, 42, becomes the _ID filter on the external images table.
                val id = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                val selection = MediaStore.Images.Media._ID + "=" + id
                val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                imagePath = getImagePath(contentUri, selection)
            } else if ("com.android.providers.downloads.documents" == uri.authority) {  //download类型
                // A numeric downloads document id is a row of the public downloads; any other id
                // (e.g. "msf:12") is looked up through the document itself.
                val contentUri = docId.toLongOrNull()?.let { ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it) } ?: uri
                imagePath = getImagePath(contentUri, null)
            }
        } else if ("content".equals(uri!!.scheme, true)) {
            //content类型，获取的路径作为参数接着处理
            imagePath = getImagePath(uri, null)
        } else if ("file".equals(uri.scheme, true)) {
            //file类型，直接处理
            imagePath = uri.path
        }

        // Content URIs are resolved by a query and file URIs by their path; any other scheme, or
        // an unmatched document authority, leaves imagePath null, which displayImage reports as a
        // bad image.
        displayImage(imagePath)
    }

    /**
     * Before KitKat the returned URI is queried directly, with no document-id handling.
     */
    private fun handleImageBeforeKitkat(data: Intent?) {
        val uri = data!!.data
        val imagePath = getImagePath(uri, null)
        displayImage(imagePath)
    }

    /**
     * Returns null when the query gives no cursor, no rows or no DATA column.
     */
    private fun getImagePath(uri: Uri, selection: String?): String? {
        var path: String? = null
        val cursor = contentResolver.query(uri, null, selection, null, null)

        if (cursor != null) {
            // getColumnIndex returns -1 when the DATA column is missing, so this check keeps
            // getString from reading a nonexistent column.
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }

            // The cursor is closed whenever the query returned one, whether or not a path was
            // found.
            cursor.close()
        }

        return path
    }

    /**
     * Decodes the picked file downsampled, shows it, and saves a 66×66 copy into the shared cache
     * file that becomes the upload; a null or empty path only shows an error toast.
     */
    private fun displayImage(imagePath: String?) {
        if (!TextUtils.isEmpty(imagePath)) {
            Logger.i("===图库选择照片路径===$imagePath")
            val options = BitmapFactory.Options()
            // The first decode reads only the dimensions, which calculateInSampleSize turns into a
            // sampling factor aiming at about 480×800.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, options) // Returns null, sizes are in the options variable
            options.inSampleSize = calculateInSampleSize(options, 480, 800)
            options.inJustDecodeBounds = false
            val bmp = BitmapFactory.decodeFile(imagePath, options) // decode with inSampleSize

            val bitmap  = BitmapUtils.scaleBitmap(bmp, 66, 66)
            // The downsampled bitmap is shown directly, then Glide loads the 66×66 copy
            // center-cropped into the same view.
            findViewById<CircleImageView>(R.id.ivUserInfoHeadImg).setImageBitmap(bmp)
            GlideUtils.getGlideRequests(this)
                    .asBitmap()
                    .centerCrop()
                    .load(bitmap)
                    .placeholder(R.drawable.default_avatar)
                    .into(findViewById<CircleImageView>(R.id.ivUserInfoHeadImg))

            dialog.dismiss()
            // This is the same cache file as the camera route uses, so whichever source ran last
            // decides the upload.
            val outputImage = File(externalCacheDir, "output_image.jpg")
            try {
                if (!outputImage.exists()) {
                    outputImage.createNewFile()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            //保存图片
            try {
                val fos = FileOutputStream(outputImage)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
                imgPath = outputImage.absolutePath
            } catch (e: IOException) {
                e.printStackTrace()
                Logger.e("===Exception===" + e.toString())
            }

            // imgPath points at the cache file only if the write above succeeded; otherwise the
            // bytes come from the earlier path.
            imgBytes = ToByteUtils.readStream(imgPath)

        } else {
            ToastUtils.showCustomToast(this, "错误的图片")
        }
    }

    //计算InSampleSize，获取压缩比例
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Images within 480 wide and 800 high keep a factor of 1. Otherwise each side's ratio is
        // rounded and the smaller is used: 1080×1920 gives round(2.25)=2 and round(2.4)=2, so 2;
        // 3000×4000 gives 6 and 5, so 5, which leaves both sides at or above roughly the requested
        // size.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width

            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            // Choose the smallest ratio as inSampleSize value
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        // The result can be 0, as with 100×1000, where the width ratio rounds to 0 and the height
        // ratio to 1; BitmapFactory treats any value below 1 as 1.
        return inSampleSize
    }
}
